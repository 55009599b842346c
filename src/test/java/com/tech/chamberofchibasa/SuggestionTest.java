package com.tech.chamberofchibasa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

public class SuggestionTest extends AppTest {

    @Test
    public void showsMessagesAndTheUserInTheToolbarAndSendsNewOnes() throws Exception {
        db.child("Blog_message").push().setValue(new BlogSuggestion("More parking", "Asha Rao", "01-Mar-2025 10:15"));
        db.child("Blog_message").push().setValue(new BlogSuggestion("Monthly meetups", "Vikram Shah", "02-Mar-2025 09:00"));
        FirebaseAuth.getInstance().signIn(new FirebaseUser("Ravi Kumar", MEMBER, Uri.fromFile(image("ravi.png"))));
        SuggestionActivity screen = start(SuggestionActivity.class, null);
        LinearLayout messages = screen.findViewById(R.id.layout1);
        assertEquals(2, messages.getChildCount());
        assertEquals("More parking", text(messages.getChildAt(0), R.id.blog_msg));
        assertEquals("Asha Rao", text(messages.getChildAt(0), R.id.blog_username));
        assertEquals("02-Mar-2025 09:00", text(messages.getChildAt(1), R.id.blog_date));
        assertEquals("Ravi Kumar      ", ((Toolbar) screen.findViewById(R.id.sugeestion_toolbar)).getTitle().toString());
        ImageView photo = screen.findViewById(R.id.profileImage_suggestion);
        for (int i = 0; i < 100 && !(photo.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        EditText text = screen.findViewById(R.id.messageTestArea);
        screen.findViewById(R.id.sendButton).performClick();
        assertEquals("Enter Message ", text.getError());
        text.setText("Evening hours please");
        screen.findViewById(R.id.sendButton).performClick();
        idle();
        assertEquals("", text.getText().toString());
        assertEquals(3, messages.getChildCount());
        assertEquals("Evening hours please", text(messages.getChildAt(2), R.id.blog_msg));
        Map<String, Object> all = stored("Blog_message", Map.class);
        Map<?, ?> sent = (Map<?, ?>) all.values().toArray()[2];
        assertEquals("Evening hours please", sent.get("msg"));
        assertEquals("Ravi Kumar", sent.get("username"));
    }

    @Test
    public void adminDeletesTheMessageWithThatDate() {
        db.child("Blog_message").push().setValue(new BlogSuggestion("More parking", "Asha Rao", "01-Mar-2025 10:15"));
        db.child("Blog_message").push().setValue(new BlogSuggestion("Monthly meetups", "Vikram Shah", "02-Mar-2025 09:00"));
        signIn(ADMIN);
        SuggestionActivity screen = start(SuggestionActivity.class, null);
        LinearLayout messages = screen.findViewById(R.id.layout1);
        messages.getChildAt(0).findViewById(R.id.delete_blog).performClick();
        confirm();
        Map<?, ?> left = stored("Blog_message", Map.class);
        assertEquals(1, left.size());
        assertEquals("Monthly meetups", ((Map<?, ?>) left.values().iterator().next()).get("msg"));
    }
}
