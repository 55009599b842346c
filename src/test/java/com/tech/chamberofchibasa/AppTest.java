/*
 * Base class for the screen tests. Each test starts from a wiped database root; subclasses then
 * sign a user in, start activities through Robolectric and drive them with these helpers. Database
 * callbacks, dialogs and adapter updates are posted to the main looper, so most helpers end by
 * idling it; otherwise assertions would see stale state. Robolectric's shadows record the intents
 * a screen fires instead of running them, so follow, pick and crop take those intents out and
 * start or answer them by hand. Photo helpers write real PNG files into a temporary folder that is
 * new for each test.
 */
package com.tech.chamberofchibasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the app's screens as a user does: one empty database per test, a signed-in user, clicks. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * ADMIN is the account the screens allow to add, edit and delete; MEMBER is an ordinary
     * account that is refused those actions, as the subclasses' tests show.
     */
    static final String ADMIN = "admin3@mail.example";
    static final String MEMBER = "member@mail.example";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    DatabaseReference db;

    @Before
    public void emptyDatabase() {
        // Clears the whole tree from the root before every test, then idles so the removal has
        // landed before the test seeds its own data.
        db = FirebaseDatabase.getInstance().getReference();
        db.removeValue();
        idle();
    }

    /**
     * Every test user has the same display name and photo and differs only by email, so any change
     * in how a screen behaves comes from the email alone.
     */
    static void signIn(String email) {
        FirebaseAuth.getInstance().signIn(new FirebaseUser("Ravi Kumar", email, Uri.parse("file:///photos/ravi.png")));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume; the idle that follows
        // delivers the first database reads, so lists are already filled when this returns.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the given one asked to open. */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one; if
        // nothing was started it returns null and the getComponent call throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** The list's rows in adapter order, once it is laid out. */
    static List<View> rows(RecyclerView list) {
        idle();
        // The list is laid out as an exact 4000-pixel square; a list too long to fit would leave
        // off-screen positions without a view holder, and the loop would throw on null.
        int spec = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 4000, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** What the database holds at path, read as the app reads it. */
    static <T> T stored(String path, final Class<T> type) {
        // A list is used to carry the value out of the anonymous listener, which can only capture
        // final locals.
        final List<T> value = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing path gives a null value, which is still added, so stored returns null
                // for a deleted node; the assertNull checks rely on this.
                value.add(snapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The callback arrives on the main looper, so idling delivers it; if it never fires,
        // get(0) throws IndexOutOfBoundsException.
        idle();
        return value.get(0);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String latestMessage() {
        // Reads the message of whichever dialog was shown last, so it must be called right after
        // the action that shows the dialog.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    /**
     * Assumes the latest dialog is a support AlertDialog; any other dialog type throws
     * ClassCastException here.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the photo and checks that a dialog shows an image full size. */
    static void assertPhotoDialog(View photo) {
        photo.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.content is the dialog's content frame; its first child is the view the
        // screen set as content.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ImageView);
    }

    File image(String name) throws IOException {
        // TemporaryFolder.newFile throws if the name already exists, so each image in a test needs
        // its own name.
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an 8x8 bitmap as a PNG so the file decodes as a real image; PNG is lossless
            // and ignores the quality value of 100.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Waits for Picasso to put a loaded image into the view. */
    static BitmapDrawable loaded(ImageView view) throws InterruptedException {
        // Polls at most 100 times: each round sleeps 20 ms of real time for the background decode,
        // then runs main-looper tasks due within 100 ms. That is about 2 s of real time at most.
        // If no bitmap arrives, the cast returns null, or throws for another drawable type.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return (BitmapDrawable) view.getDrawable();
    }

    /** Answers the picker that the screen opened with the image; returns the crop screen's request. */
    static Intent pick(Activity activity, File image) {
        ShadowActivity screen = shadowOf(activity);
        // The first request for a result is the picker. Answering it with RESULT_OK and the file
        // URI makes the screen start the crop screen, whose request is the second one returned.
        Intent pick = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return screen.getNextStartedActivityForResult().intent;
    }

    /** Runs the crop screen and hands its result back; with lost, the cropped file is gone before the upload. */
    static void crop(Activity activity, Intent request, boolean lost) {
        // Only create() is run, and the result the crop screen has set by then is read directly.
        // With lost, the file that result points at is deleted, so the upload that follows finds
        // nothing.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, request).create().get();
        Intent result = shadowOf(cropper).getResultIntent();
        if (lost) new File(CropImage.getActivityResult(result).getUri().getPath()).delete();
        // The crop screen's own result code is passed through, so a failed crop reaches the screen
        // as the crop screen reported it.
        shadowOf(activity).receiveResult(request, shadowOf(cropper).getResultCode(), result);
        idle();
    }

    static void pickPhoto(Activity activity, File image) {
        // Picks and crops with the file kept, which is the normal path to an upload.
        crop(activity, pick(activity, image), false);
    }

    /**
     * After a photo is uploaded: a new pick keeps the dialog up until its crop comes back, and a
     * cancelled crop, a failed crop or a failed upload each close it.
     */
    void photoStepsWithoutUploadCloseTheDialog(Activity activity, Runnable openPicker) throws IOException {
        // The rounds must run in this order. Only the first one captures the progress dialog; the
        // later rounds check that this same dialog is closed again after failing.
        openPicker.run();
        Intent request = pick(activity, image("second.png"));
        idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // RESULT_CANCELED with no data is what the screen gets when the user backs out of the crop
        // screen.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertFalse(progress.isShowing());
        openPicker.run();
        // missing.png is never created, so the crop screen has no image to read and reports a
        // failure.
        crop(activity, pick(activity, new File(folder.getRoot(), "missing.png")), false);
        assertEquals("Image Cropping Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        openPicker.run();
        crop(activity, pick(activity, image("third.png")), true);
        assertEquals("Image Uploading Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
    }
}
