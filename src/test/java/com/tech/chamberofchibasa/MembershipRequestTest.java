package com.tech.chamberofchibasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MembershipRequestTest extends AppTest {

    /**
     * Finds the button by its label rather than by an id and clicks the first match; get(0) throws
     * if no view carries that text.
     */
    private static void submit(MemberRequestPage page) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, "Submit", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * The two seeded requests sort as "Asha Rao" then "Vikram Shah" in the database's string key
     * order, and the first has an empty second mobile.
     */
    private void seed() {
        db.child("Requested_Member/Asha Rao").setValue(new ReqMemberPerson("Asha Rao", "Rao Traders", "9000000001", ""));
        db.child("Requested_Member/Vikram Shah").setValue(new ReqMemberPerson("Vikram Shah", "Shah Textiles", "9000000002", "9000000003"));
    }

    /**
     * The rows the request list's RecyclerView currently shows, one per stored request.
     */
    private List<View> requests(MemberrequestFinalList screen) {
        return rows((RecyclerView) screen.findViewById(R.id.member_request_List_recycler));
    }

    /**
     * Each press of Submit reveals only the first failing field, so the errors appear one at a
     * time as the fields are filled.
     */
    @Test
    public void requestChecksFieldsInOrderThenSavesUnderTheUsersNameAndGoesHome() {
        signIn(MEMBER);
        MemberRequestPage page = start(MemberRequestPage.class, null);
        EditText name = page.findViewById(R.id.mr_name);
        EditText form = page.findViewById(R.id.mr_form);
        EditText mobile1 = page.findViewById(R.id.mr_mobile1);
        // With everything empty, only the name gets an error; the untouched form field still has
        // none, which shows that later fields are not checked yet.
        submit(page);
        assertEquals("Name Field is Empty", name.getError());
        assertNull(form.getError());
        name.setText("Meena Iyer");
        submit(page);
        assertEquals("Form Field is Empty", form.getError());
        form.setText("Iyer Foods");
        submit(page);
        assertEquals("Mobile Field is Empty", mobile1.getError());
        // A five-digit number is refused, while the ten-digit 9000000004 below is accepted.
        mobile1.setText("90000");
        submit(page);
        assertEquals("Number is incorrect", mobile1.getError());
        mobile1.setText("9000000004");
        ((EditText) page.findViewById(R.id.mr_mobile2)).setText("9000000005");
        submit(page);

        // The record is keyed by the signed-in user's name, Ravi Kumar, not by the typed name,
        // which only appears inside the record.
        ReqMemberPerson saved = stored("Requested_Member/Ravi Kumar", ReqMemberPerson.class);
        assertEquals("Meena Iyer", saved.getName());
        assertEquals("Iyer Foods", saved.getForm());
        assertEquals("9000000004", saved.getMobile1());
        assertEquals("9000000005", saved.getMobile2());
        // A successful submit both opens GridIconActivity and finishes the form.
        assertEquals(GridIconActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void adminOpensTheListBeforeTheSignInStateArrivesAndDeletesOnlyTheTappedRequest() throws Exception {
        seed();
        // "Asha R" sorts before "Asha Rao" because it is a prefix of it, giving the row order Asha
        // R, Asha Rao, Vikram Shah.
        db.child("Requested_Member/Asha R").setValue(new ReqMemberPerson("Asha R", "Rao Traders", "9000000001", ""));
        signIn(ADMIN);
        // Only create() runs, so the page is neither started nor resumed when the menu item is
        // clicked.
        MemberRequestPage page = Robolectric.buildActivity(MemberRequestPage.class).create().get();
        shadowOf(page).clickMenuItem(R.id.item_list_id);
        // follow(page) returns the activity that the menu click started.
        MemberrequestFinalList list = (MemberrequestFinalList) follow(page);
        List<View> rows = requests(list);
        assertEquals(3, rows.size());
        assertEquals("Vikram Shah", text(rows.get(2), R.id.member_list_name));
        assertEquals("Shah Textiles", text(rows.get(2), R.id.member_list_company));
        assertEquals("9000000002", text(rows.get(2), R.id.member_list_contact));
        // Row 0 is "Asha R"; confirm() then accepts the confirmation step before the database is
        // checked.
        rows.get(0).findViewById(R.id.member_delete).performClick();
        confirm();
        assertNull(stored("Requested_Member/Asha R", Object.class));
        // Two rows remain, so "Asha Rao", the request whose name shares the prefix, survived.
        assertEquals(2, requests(list).size());
    }

    @Test
    public void othersAreRefusedTheListAndDeleting() {
        seed();
        signIn(MEMBER);
        MemberRequestPage page = start(MemberRequestPage.class, null);
        shadowOf(page).clickMenuItem(R.id.item_list_id);
        assertEquals("You are Not Authorized person ", latestMessage());
        // The refusal also means no list activity was started.
        assertNull(shadowOf(page).getNextStartedActivity());

        // Opening the list directly still shows the rows, so the refusal has to come from the
        // delete button itself.
        MemberrequestFinalList list = start(MemberrequestFinalList.class, null);
        requests(list).get(0).findViewById(R.id.member_delete).performClick();
        assertEquals("You are Not Authorized person ", latestMessage());
        // idle() runs any posted database events, so an unrefused delete would show up as a
        // missing row here.
        idle();
        assertEquals(2, requests(list).size());
    }

    @Test
    public void accountWithoutNameOrEmailSendsARequestAndIsRefusedTheListAndDeleting() {
        seed();
        // The account has no display name, email or photo.
        FirebaseAuth.getInstance().signIn(new FirebaseUser(null, null, null));
        MemberRequestPage page = start(MemberRequestPage.class, null);
        ((EditText) page.findViewById(R.id.mr_name)).setText("Meena Iyer");
        ((EditText) page.findViewById(R.id.mr_form)).setText("Iyer Foods");
        ((EditText) page.findViewById(R.id.mr_mobile1)).setText("9000000004");
        submit(page);
        // Two seeded entries plus the new one make three, so a request is stored even without a
        // name on the account.
        assertEquals(3, stored("Requested_Member", Map.class).size());

        // The first page finished after its submit, as in the first test, so a fresh page is
        // started for the menu check.
        page = start(MemberRequestPage.class, null);
        shadowOf(page).clickMenuItem(R.id.item_list_id);
        assertEquals("You are Not Authorized person ", latestMessage());
        MemberrequestFinalList list = start(MemberrequestFinalList.class, null);
        requests(list).get(0).findViewById(R.id.member_delete).performClick();
        assertEquals("You are Not Authorized person ", latestMessage());
    }
}
