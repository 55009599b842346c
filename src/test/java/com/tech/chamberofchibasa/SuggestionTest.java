/*
 * Drives the suggestion screen, which lists Blog_message entries as rows in a LinearLayout, shows
 * the signed-in user in its toolbar and profile image, and sends new messages. Messages are seeded
 * with push(), whose keys sort in creation order, so row and map positions follow the order of
 * insertion. The tests cover sending and its empty-text check, admin deletion confirmed through a
 * dialog, an unregistered listener after the screen is destroyed, and use before the auth callback
 * has run or by an account with no email.
 */
package com.tech.chamberofchibasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class SuggestionTest extends AppTest {

    @Test
    public void showsMessagesAndTheUserInTheToolbarAndSendsNewOnes() throws Exception {
        // push() keys sort after earlier ones, so "More parking" is row 0 and "Monthly meetups" is
        // row 1.
        db.child("Blog_message").push().setValue(new BlogSuggestion("More parking", "Asha Rao", "01-Mar-2025 10:15"));
        db.child("Blog_message").push().setValue(new BlogSuggestion("Monthly meetups", "Vikram Shah", "02-Mar-2025 09:00"));
        FirebaseAuth.getInstance().signIn(new FirebaseUser("Ravi Kumar", MEMBER, Uri.fromFile(image("ravi.png"))));
        SuggestionActivity screen = start(SuggestionActivity.class, null);
        LinearLayout messages = screen.findViewById(R.id.layout1);
        assertEquals(2, messages.getChildCount());
        assertEquals("More parking", text(messages.getChildAt(0), R.id.blog_msg));
        assertEquals("Asha Rao", text(messages.getChildAt(0), R.id.blog_username));
        assertEquals("02-Mar-2025 09:00", text(messages.getChildAt(1), R.id.blog_date));
        // The title is the user's name followed by trailing spaces, compared exactly.
        assertEquals("Ravi Kumar      ", ((Toolbar) screen.findViewById(R.id.sugeestion_toolbar)).getTitle().toString());
        ImageView photo = screen.findViewById(R.id.profileImage_suggestion);
        // A width of 8 is expected of the file made by image("ravi.png"), which ties the shown
        // bitmap to the account's photo URI.
        assertEquals(8, loaded(photo).getBitmap().getWidth());

        EditText text = screen.findViewById(R.id.messageTestArea);
        // Sending empty text sets an error on the field instead of storing anything.
        screen.findViewById(R.id.sendButton).performClick();
        assertEquals("Enter Message ", text.getError());
        text.setText("Evening hours please");
        screen.findViewById(R.id.sendButton).performClick();
        // The write reaches the screen's database listener only through a posted callback, so
        // idle() must run before the new row is counted.
        idle();
        assertEquals("", text.getText().toString());
        assertEquals(3, messages.getChildCount());
        assertEquals("Evening hours please", text(messages.getChildAt(2), R.id.blog_msg));
        Map<String, Object> all = stored("Blog_message", Map.class);
        // The new push key sorts after the two seeded ones, so the sent message is the third
        // value.
        Map<?, ?> sent = (Map<?, ?>) all.values().toArray()[2];
        assertEquals("Evening hours please", sent.get("msg"));
        assertEquals("Ravi Kumar", sent.get("username"));
    }

    @Test
    public void adminDeletesOnlyTheTappedMessageOfThatDateAndAClosedScreenStopsListening() {
        db.child("Blog_message").push().setValue(new BlogSuggestion("More parking", "Asha Rao", "01-Mar-2025 10:15 AM"));
        db.child("Blog_message").push().setValue(new BlogSuggestion("Monthly meetups", "Vikram Shah", "01-Mar-2025 10:15 AM"));
        signIn(ADMIN);
        // setup() creates, starts and resumes the screen, and idle() then delivers the seeded
        // messages as rows.
        ActivityController<SuggestionActivity> screen = Robolectric.buildActivity(SuggestionActivity.class).setup();
        idle();
        LinearLayout messages = screen.get().findViewById(R.id.layout1);
        messages.getChildAt(0).findViewById(R.id.delete_blog).performClick();
        confirm();
        Map<?, ?> left = stored("Blog_message", Map.class);
        assertEquals(1, left.size());
        assertEquals("Monthly meetups", ((Map<?, ?>) left.values().iterator().next()).get("msg"));

        // Once the screen is destroyed, the message pushed after it must not be added as a new
        // row, which shows that the listener was removed.
        screen.pause().stop().destroy();
        db.child("Blog_message").push().setValue(new BlogSuggestion("Later", "Asha Rao", "03-Mar-2025 08:00 AM"));
        idle();
        assertEquals(2, messages.getChildCount());
    }

    @Test
    public void sendBeforeTheSignInStateArrivesAndDeleteWithoutEmail() {
        signIn(ADMIN);
        // create() alone lets Send run before the screen has been started or resumed.
        SuggestionActivity early = Robolectric.buildActivity(SuggestionActivity.class).create().get();
        ((EditText) early.findViewById(R.id.messageTestArea)).setText("Early bird");
        early.findViewById(R.id.sendButton).performClick();
        // Nothing else was stored under Blog_message in this test, so the first value is the early
        // message.
        Map<?, ?> sent = (Map<?, ?>) stored("Blog_message", Map.class).values().iterator().next();
        // The username comes from the account signed in by signIn(ADMIN).
        assertEquals("Ravi Kumar", sent.get("username"));

        // This account has a name but no email.
        FirebaseAuth.getInstance().signIn(new FirebaseUser("Ravi Kumar", null, null));
        SuggestionActivity screen = start(SuggestionActivity.class, null);
        ((LinearLayout) screen.findViewById(R.id.layout1)).getChildAt(0).findViewById(R.id.delete_blog).performClick();
        // Without an email, tapping delete opens no confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
