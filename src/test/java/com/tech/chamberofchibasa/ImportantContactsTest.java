/*
 * Drives the important-contacts screens: the list, the add screen and the edit screen. Most tests
 * seed three contacts under keys 1, 2 and 10. The add flow must write under 11, one past the
 * largest numeric key, or under 1 when nothing is stored. The list shows rows in key order, with
 * the serial column giving the row position rather than the stored serial. Only the admin may add,
 * edit or delete; a member gets a refusal dialog or nothing happens.
 */
package com.tech.chamberofchibasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

public class ImportantContactsTest extends AppTest {

    /** Keys 1, 2 and 10: Firebase orders them as numbers, so 10 is the last. */
    private void seed() throws Exception {
        // The contacts are written in reverse of their expected order, so list order must come
        // from the keys and not from the order of writes; only Fire Station has a photo.
        db.child("Important_contact/10").setValue(new ImpContact(10, "Fire Station", "9000000010", Uri.fromFile(image("fire.png")).toString()));
        db.child("Important_contact/2").setValue(new ImpContact(2, "Police", "9000000002"));
        db.child("Important_contact/1").setValue(new ImpContact(1, "Hospital", "9000000001"));
    }

    private List<View> contacts(NewImpContact screen) {
        return rows((RecyclerView) screen.findViewById(R.id.imp_con_List_newImp));
    }

    @Test
    public void listsContactsInKeyOrderWithSmsCallAndPhoto() throws Exception {
        seed();
        signIn(MEMBER);
        NewImpContact screen = start(NewImpContact.class, null);
        List<View> rows = contacts(screen);
        assertEquals(3, rows.size());
        assertEquals("Hospital", text(rows.get(0), R.id.imp_contact_name));
        View fire = rows.get(2);
        assertEquals("Fire Station", text(fire, R.id.imp_contact_name));
        assertEquals("9000000010", text(fire, R.id.imp_contact_mobile));
        // The serial shows the row position, 3, not the stored serial 10.
        assertEquals("3", text(fire, R.id.serial_no));

        // ACTION_VIEW with an sms: URI opens a message to the number; ACTION_DIAL with a tel: URI
        // opens the dialer without placing the call.
        fire.findViewById(R.id.imp_cont_msg).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:9000000010", sms.getDataString());
        fire.findViewById(R.id.imp_cont_contact).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:9000000010", call.getDataString());
        assertPhotoDialog(fire.findViewById(R.id.imp_contact_photo));
    }

    @Test
    public void recycledRowWithoutPhotoDropsThePreviousPhoto() throws Exception {
        seed();
        signIn(MEMBER);
        RecyclerView list = start(NewImpContact.class, null).findViewById(R.id.imp_con_List_newImp);
        View fire = rows(list).get(2);
        ImageView photo = fire.findViewById(R.id.imp_contact_photo);
        // Waits for Picasso to finish loading first, so a late load cannot be mistaken for the
        // rebind's result.
        BitmapDrawable firePhoto = loaded(photo);
        // Rebinding the Fire Station holder to position 0 reuses its view for Hospital, which has
        // no photo, so the old bitmap must be replaced.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(fire), 0);
        assertEquals("Hospital", text(fire, R.id.imp_contact_name));
        assertNotSame(firePhoto, photo.getDrawable());
    }

    @Test
    public void okWaitsUntilTheStoredContactsHaveArrived() throws Exception {
        seed();
        signIn(ADMIN);
        // Only create() runs, so the stored contacts are still queued on the main looper and OK
        // starts disabled; idling delivers them and enables OK.
        View ok = Robolectric.buildActivity(AddImportantContactActivity.class).create().get().findViewById(R.id.btn_ok);
        assertFalse(ok.isEnabled());
        idle();
        assertTrue(ok.isEnabled());
    }

    @Test
    public void addChecksFieldsInOrderThenWritesUnderTheNextKey() throws Exception {
        seed();
        signIn(ADMIN);
        NewImpContact list = start(NewImpContact.class, null);
        shadowOf(list).clickMenuItem(R.id.add);
        AddImportantContactActivity add = (AddImportantContactActivity) follow(list);
        EditText name = add.findViewById(R.id.imp_contact_name_alert);
        EditText phone = add.findViewById(R.id.imp_contact_number_alert);
        View ok = add.findViewById(R.id.btn_ok);
        // The fields are checked in order and the checks stop at the first failure: with both
        // fields empty, only the name shows an error.
        ok.performClick();
        assertEquals("Name is Empty", name.getError());
        assertNull(phone.getError());
        name.setText("Ambulance");
        ok.performClick();
        assertEquals("Number is Empty", phone.getError());
        // 108 is refused as a number, while the ten-digit 9000000108 is accepted.
        phone.setText("108");
        ok.performClick();
        assertEquals("Number is incorrect", phone.getError());
        phone.setText("9000000108");
        ok.performClick();

        // The next key is 11, one past the largest key 10; a count-based key would have been 4 and
        // collided with nothing stored.
        ImpContact saved = stored("Important_contact/11", ImpContact.class);
        assertEquals(11, saved.getSerial_number());
        assertEquals("Ambulance", saved.getImp_name());
        assertEquals("9000000108", saved.getImp_cont());
        // Saving finishes the add screen and starts the list; the new contact sorts last, at row
        // 3, after key 10.
        assertTrue(add.isFinishing());
        List<View> rows = contacts((NewImpContact) follow(add));
        assertEquals("Ambulance", text(rows.get(3), R.id.imp_contact_name));
    }

    @Test
    public void firstContactGetsKeyOneWithItsUploadedPhotoAndBackGoesHome() throws Exception {
        // With an empty database, the first contact must get key 1.
        signIn(ADMIN);
        AddImportantContactActivity add = start(AddImportantContactActivity.class, null);
        ((EditText) add.findViewById(R.id.imp_contact_name_alert)).setText("Hospital");
        ((EditText) add.findViewById(R.id.imp_contact_number_alert)).setText("9000000001");
        add.findViewById(R.id.imp_contact_photo_alert).performClick();
        File photo = image("hospital.png");
        pickPhoto(add, photo);
        // This runs after the first photo is already uploaded; the saved copy later still matches
        // hospital.png's length, so the failed rounds do not replace the uploaded image.
        photoStepsWithoutUploadCloseTheDialog(add, () -> add.findViewById(R.id.imp_contact_photo_alert).performClick());
        add.findViewById(R.id.btn_ok).performClick();

        ImpContact saved = stored("Important_contact/1", ImpContact.class);
        assertEquals(1, saved.getSerial_number());
        // The stored URI points at a copy in a folder named Photo, with the same byte length as
        // the picked file.
        File copy = new File(Uri.parse(saved.getImp_image()).getPath());
        assertTrue(copy.getParent().endsWith("Photo"));
        assertEquals(photo.length(), copy.length());
        assertEquals("Hospital", text(contacts((NewImpContact) follow(add)).get(0), R.id.imp_contact_name));

        // Back on the add screen starts the launcher's home category instead of returning to the
        // list.
        add.onBackPressed();
        Intent home = shadowOf(add).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void adminEditsContactUnderItsOwnKeyWithNewPhoto() throws Exception {
        seed();
        signIn(ADMIN);
        NewImpContact list = start(NewImpContact.class, null);
        // Row 1 is Police, stored under key 2.
        contacts(list).get(1).findViewById(R.id.imp_cont_edit).performClick();
        EditAddImportantContactActivity edit = (EditAddImportantContactActivity) follow(list);
        EditText name = edit.findViewById(R.id.imp_contact_name_alert);
        assertEquals("Police", name.getText().toString());
        assertEquals("9000000002", ((EditText) edit.findViewById(R.id.imp_contact_number_alert)).getText().toString());
        name.setText("City Police");
        edit.findViewById(R.id.imp_contact_photo_alert).performClick();
        pickPhoto(edit, image("police.png"));
        photoStepsWithoutUploadCloseTheDialog(edit, () -> edit.findViewById(R.id.imp_contact_photo_alert).performClick());
        edit.findViewById(R.id.btn_ok).performClick();

        // The edit keeps key 2 and serial 2, and the list still has 3 rows, so no new entry was
        // created.
        ImpContact saved = stored("Important_contact/2", ImpContact.class);
        assertEquals("City Police", saved.getImp_name());
        assertEquals(2, saved.getSerial_number());
        assertTrue(new File(Uri.parse(saved.getImp_image()).getPath()).exists());
        assertEquals(3, contacts((NewImpContact) follow(edit)).size());
    }

    @Test
    public void editWithoutNewPhotoKeepsTheStoredOne() throws Exception {
        seed();
        // Reads the seeded fire.png URI before any edit, to compare with what is stored
        // afterwards.
        String photo = stored("Important_contact/10", ImpContact.class).getImp_image();
        signIn(ADMIN);
        NewImpContact list = start(NewImpContact.class, null);
        contacts(list).get(2).findViewById(R.id.imp_cont_edit).performClick();
        // Pressing OK at once, with no photo step, must leave the stored photo as it was.
        follow(list).findViewById(R.id.btn_ok).performClick();
        assertEquals(photo, stored("Important_contact/10", ImpContact.class).getImp_image());
    }

    @Test
    public void adminDeletesOnlyTheTappedContactOfThatPhone() throws Exception {
        seed();
        // A second contact under key 3 shares Police's phone, so deleting Police must go by key
        // and remove only key 2.
        db.child("Important_contact/3").setValue(new ImpContact(3, "Police Control", "9000000002"));
        signIn(ADMIN);
        NewImpContact list = start(NewImpContact.class, null);
        contacts(list).get(1).findViewById(R.id.imp_cont_delete).performClick();
        confirm();
        assertNull(stored("Important_contact/2", Object.class));
        assertNotNull(stored("Important_contact/3", Object.class));
        // Three rows remain, for keys 1, 3 and 10.
        assertEquals(3, contacts(list).size());
    }

    @Test
    public void othersAreRefusedEditAndDeleteAndCannotAdd() throws Exception {
        seed();
        signIn(MEMBER);
        NewImpContact list = start(NewImpContact.class, null);
        View row = contacts(list).get(0);
        row.findViewById(R.id.imp_cont_edit).performClick();
        assertEquals("You are Not Authorized person ", latestMessage());
        row.findViewById(R.id.imp_cont_delete).performClick();
        assertEquals("You are Not Authorized person ", latestMessage());
        // For a member, the add menu item starts no screen.
        shadowOf(list).clickMenuItem(R.id.add);
        assertNull(shadowOf(list).getNextStartedActivity());
        // After idling, the list still has 3 rows, so none of the refused actions changed the
        // data.
        idle();
        assertEquals(3, contacts(list).size());
    }
}
