package com.tech.chamberofchibasa;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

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
    public void photoGridHasOneCellPerUrlAndOpensTheTappedOne() throws Exception {
        GridIconActivity host = start(GridIconActivity.class, null);
        CopyOnWriteArrayList<String> urls = new CopyOnWriteArrayList<>();
        urls.add(Uri.fromFile(image("one.png")).toString());
        urls.add(Uri.fromFile(image("two.png")).toString());
        GridView grid = new GridView(host);
        grid.setAdapter(new CustomAdapter(host, urls));
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        grid.measure(spec, spec);
        grid.layout(0, 0, 1000, 1000);
        assertEquals(2, grid.getChildCount());
        assertPhotoDialog(grid.getChildAt(1));
    }
}
