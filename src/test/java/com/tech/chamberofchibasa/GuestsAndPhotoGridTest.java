/*
 * Checks the guest list, the photo grid adapter, and that four list screens stop following the
 * database once stopped. Data is written straight into the database before a screen starts, so the
 * first read after start fills each list. The restart test needs a new adapter to replace the old
 * one, and the old adapter must receive no later writes.
 */
package com.tech.chamberofchibasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GuestsAndPhotoGridTest extends AppTest {

    @Test
    public void guestListShowsEachGuestWithPhoto() throws Exception {
        Map<String, Object> guest = new HashMap<>();
        guest.put("name", "Lata Menon");
        guest.put("email", "lata@mail.example");
        guest.put("photo", Uri.fromFile(image("lata.png")).toString());
        // push() stores the guest under a generated key, so the screen has to show any child of
        // Guest_Information, whatever its key.
        db.child("Guest_Information").push().setValue(guest);
        signIn(MEMBER);
        GuestLoginListActivity screen = start(GuestLoginListActivity.class, null);
        List<View> rows = rows((RecyclerView) screen.findViewById(R.id.guest_list_recycler));
        assertEquals(1, rows.size());
        assertEquals("Lata Menon", text(rows.get(0), R.id.guset_Login_name));
        assertEquals("lata@mail.example", text(rows.get(0), R.id.guset_Login_mail));
        assertPhotoDialog(rows.get(0).findViewById(R.id.guset_Login_image));
    }

    @Test
    public void listsOfAStoppedScreenStopFollowingTheDatabase() {
        signIn(ADMIN);
        // The three arrays run in parallel: screen i shows list lists[i], which is fed from node
        // nodes[i].
        Class<?>[] screens = {GuestLoginListActivity.class, MemberrequestFinalList.class, NewImpContact.class, MemberProfileActivity.class};
        int[] lists = {R.id.guest_list_recycler, R.id.member_request_List_recycler, R.id.imp_con_List_newImp, R.id.member_profile_List};
        String[] nodes = {"Guest_Information", "Requested_Member", "Important_contact", "Information"};
        // Only a name is written, and the same map serves all four nodes, because only row counts
        // are checked.
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", "Lata Menon");
        for (int i = 0; i < screens.length; i++) {
            ActivityController<?> screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            RecyclerView list = screen.get().findViewById(lists[i]);
            RecyclerView.Adapter<?> stopped = list.getAdapter();
            // A full stop-and-restart cycle on an empty database. A new entry is written after it;
            // the old adapter staying at zero rows while the new one shows the entry proves the
            // stopped listener was detached.
            screen.pause().stop().restart().resume();
            assertNotSame(stopped, list.getAdapter());
            db.child(nodes[i]).push().setValue(entry);
            idle();
            assertEquals(0, stopped.getItemCount());
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void photoGridHasOneCellPerUrlAndOpensTheTappedOne() throws Exception {
        GridIconActivity host = start(GridIconActivity.class, null);
        CopyOnWriteArrayList<String> urls = new CopyOnWriteArrayList<>();
        urls.add(Uri.fromFile(image("one.png")).toString());
        urls.add(Uri.fromFile(image("two.png")).toString());
        // The grid gets the home activity only as a Context and is measured 1000 by 1000 by hand,
        // so both cells are created as child views without a host layout.
        GridView grid = new GridView(host);
        grid.setAdapter(new CustomAdapter(host, urls));
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        grid.measure(spec, spec);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(2, grid.getChildCount());
        assertPhotoDialog(grid.getChildAt(1));
    }
}
