/*
 * Drives the member directory: the list, deletes, connectivity alerts and the edit screen. The
 * seed writes two cards keyed by phone number; Vikram Shah (9123456780) is listed before Asha Rao
 * (9876543210), so rows follow the keys, not the names. Admins see the phone, the serial and the
 * edit and delete buttons; members see blanks and hidden buttons and are refused. Edits are saved
 * under the phone number, and the old key is removed when the number changes.
 */
package com.tech.chamberofchibasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

public class MemberDirectoryTest extends AppTest {

    private void seed() throws Exception {
        String photo = Uri.fromFile(image("asha.png")).toString();
        // Both cards share one photo file.
        db.child("Information/9876543210").setValue(new ProfileInformation(photo, "Asha Rao", "9876543210", "asha@mail.example", "Treasurer"));
        db.child("Information/9123456780").setValue(new ProfileInformation(photo, "Vikram Shah", "9123456780", "vik@mail.example", "Secretary"));
    }

    private List<View> members(MemberProfileActivity screen) {
        return rows((RecyclerView) screen.findViewById(R.id.member_profile_List));
    }

    @Test
    public void adminSeesPhonesAndSerialsAndPhotos() throws Exception {
        seed();
        signIn(ADMIN);
        List<View> rows = members(start(MemberProfileActivity.class, null));
        assertEquals(2, rows.size());
        assertEquals("Vikram Shah", text(rows.get(0), R.id.visiting_name));
        assertEquals("Secretary", text(rows.get(0), R.id.visiting_desination));
        assertEquals("9123456780", text(rows.get(0), R.id.visiting_phone));
        // Asha Rao is the second row, so her serial is 2.
        assertEquals("2", text(rows.get(1), R.id.serial_no_member));
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.visiting_delete).getVisibility());
        assertPhotoDialog(rows.get(1).findViewById(R.id.visiting_image));
    }

    @Test
    public void othersSeeNoPhoneNoSerialNoEditAndAreRefusedDelete() throws Exception {
        seed();
        signIn(MEMBER);
        MemberProfileActivity screen = start(MemberProfileActivity.class, null);
        View row = members(screen).get(0);
        assertEquals("Vikram Shah", text(row, R.id.visiting_name));
        // A member sees blank text rather than a hidden phone view.
        assertEquals("", text(row, R.id.visiting_phone));
        assertEquals("", text(row, R.id.serial_no_member));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.visiting_edit).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.visiting_delete).getVisibility());
        // performClick still reaches an INVISIBLE view, so the refusal must come from the click
        // handler itself, not only from hiding the button.
        row.findViewById(R.id.visiting_delete).performClick();
        assertEquals("You are Not Authorized person ", latestMessage());
        idle();
        assertEquals(2, members(screen).size());
    }

    @Test
    public void adminDeletesOnlyTheTappedMemberOfThatPhone() throws Exception {
        seed();
        // A card with the same phone as Asha Rao, a non-numeric key and no photo. Firebase orders
        // non-numeric keys after numeric ones, so it stays last, and only the tapped key
        // 9876543210 may be deleted.
        db.child("Information/old-card").setValue(new ProfileInformation(null, "Asha Rao", "9876543210", "asha@mail.example", "Member"));
        signIn(ADMIN);
        MemberProfileActivity screen = start(MemberProfileActivity.class, null);
        members(screen).get(1).findViewById(R.id.visiting_delete).performClick();
        confirm();
        assertNull(stored("Information/9876543210", Object.class));
        List<View> rows = members(screen);
        assertEquals(2, rows.size());
        assertEquals("Vikram Shah", text(rows.get(0), R.id.visiting_name));
        // The surviving card is the one saved as Member.
        assertEquals("Member", text(rows.get(1), R.id.visiting_desination));
    }

    @Test
    public void offlineShowsNoInternetAlert() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Marks both mobile and wifi as disconnected, so no network is available when the
            // screen starts.
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        signIn(ADMIN);
        start(MemberProfileActivity.class, null);
        assertEquals("No Internet Connection", latestMessage());
    }

    @Test
    public void deviceWithoutMobileRadioOpensTheListsOnWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile entry stands for a device without a mobile radio; with wifi connected,
        // neither list may show a dialog.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        signIn(ADMIN);
        start(MemberProfileActivity.class, null);
        start(NewImpContact.class, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adminEditsMemberWithNewPhotoAfterFieldChecks() throws Exception {
        seed();
        signIn(ADMIN);
        MemberProfileActivity list = start(MemberProfileActivity.class, null);
        members(list).get(1).findViewById(R.id.visiting_edit).performClick();
        // Idling after the click and then checking that no second screen was started rules out the
        // edit screen being opened twice.
        idle();
        EditMemberProfile edit = (EditMemberProfile) follow(list);
        assertNull(shadowOf(list).getNextStartedActivity());
        EditText name = edit.findViewById(R.id.edit_member_name);
        EditText designation = edit.findViewById(R.id.edit_member_design);
        EditText phone = edit.findViewById(R.id.edit_member_phone);
        assertEquals("Asha Rao", name.getText().toString());
        assertEquals("asha@mail.example", ((EditText) edit.findViewById(R.id.edit_member_mail_id)).getText().toString());

        // Like the contact form, the checks run in order (name, designation, empty phone, then a
        // wrong phone) and stop at the first failure.
        View finish = edit.findViewById(R.id.edit_member_finish_btn);
        name.setText("");
        designation.setText("");
        finish.performClick();
        assertEquals("Name Field is empty", name.getError());
        assertNull(designation.getError());
        name.setText("Asha R. Rao");
        finish.performClick();
        assertEquals("Designation Field is Empty", designation.getError());
        designation.setText("President");
        phone.setText("");
        finish.performClick();
        assertEquals("Phone Field is Empty", phone.getError());
        // A five-digit number is refused; the ten-digit 9876543210 below is accepted.
        phone.setText("98765");
        finish.performClick();
        assertEquals("Number is incorrect", phone.getError());

        phone.setText("9876543210");
        // On this screen, the photo picker opens from the camera menu item.
        shadowOf(edit).clickMenuItem(R.id.camera_id);
        File photo = image("new.png");
        pickPhoto(edit, photo);
        // The failed rounds after the first upload must leave that upload as the saved image.
        photoStepsWithoutUploadCloseTheDialog(edit, () -> shadowOf(edit).clickMenuItem(R.id.camera_id));
        finish.performClick();
        ProfileInformation saved = stored("Information/9876543210", ProfileInformation.class);
        assertEquals("Asha R. Rao", saved.getName());
        assertEquals("President", saved.getDesignation());
        // The saved URI points at a copy whose path contains Photo and whose length matches
        // new.png.
        File stored = new File(Uri.parse(saved.getImage()).getPath());
        assertTrue(stored.getPath().contains("Photo"));
        assertEquals(photo.length(), stored.length());
        // Finishing starts the home grid and closes the edit screen.
        Intent home = shadowOf(edit).getNextStartedActivity();
        assertEquals(GridIconActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void editWithoutNewPhotoKeepsTheOldOneAndMovesAChangedNumber() throws Exception {
        seed();
        String old = stored("Information/9123456780", ProfileInformation.class).getImage();
        signIn(ADMIN);
        // The intent is built by hand with the extra keys the edit screen reads; Eimage carries
        // the already stored image URI.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMemberProfile.class)
                .putExtra("Ename", "Vikram Shah").putExtra("Ephone", "9123456780").putExtra("Email", "vik@mail.example")
                .putExtra("Edesignation", "Chair").putExtra("Eimage", old);
        EditMemberProfile edit = start(EditMemberProfile.class, intent);
        ((EditText) edit.findViewById(R.id.edit_member_phone)).setText("9000000099");
        edit.findViewById(R.id.edit_member_finish_btn).performClick();
        ProfileInformation saved = stored("Information/9000000099", ProfileInformation.class);
        assertEquals("Chair", saved.getDesignation());
        assertEquals(old, saved.getImage());
        assertNull(stored("Information/9123456780", Object.class));
    }
}
