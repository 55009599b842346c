/*
 * Finds the launcher activity through the package manager, checks the application class, and
 * checks that the launcher opens the home grid. It then taps each home button in turn and follows
 * the intent it starts. The buttons and screens arrays run in parallel; every screen must have a
 * support action bar, and the contacts and request screens must carry their toolbar menu item.
 */
package com.tech.chamberofchibasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher entry, as README says, and opens every screen from home. */
public class LauncherStartTest extends AppTest {

    @Test
    public void launcherOpensHomeAndEachScreen() throws Exception {
        // Signs in as the admin so every screen opens as for a user with full rights.
        signIn(ADMIN);
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainTestSaveOffline);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        assertTrue(home instanceof GridIconActivity);

        int[] buttons = {R.id.home_members, R.id.home_contacts, R.id.home_suggestions, R.id.home_request, R.id.home_guests};
        Class<?>[] screens = {MemberProfileActivity.class, NewImpContact.class, SuggestionActivity.class,
                MemberRequestPage.class, GuestLoginListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Home stays the current activity; follow removes each started intent, so every click
            // is checked against exactly one new screen.
            home.findViewById(buttons[i]).performClick();
            AppCompatActivity screen = (AppCompatActivity) follow(home);
            assertEquals(screens[i], screen.getClass());
            assertNotNull(screen.getSupportActionBar());
            if (screen instanceof NewImpContact) {
                assertNotNull(((Toolbar) screen.findViewById(R.id.imp_contact_toolbar_newImp)).getMenu().findItem(R.id.add));
            }
            if (screen instanceof MemberRequestPage) {
                assertNotNull(((Toolbar) screen.findViewById(R.id.member_request_toolbar)).getMenu().findItem(R.id.item_list_id));
            }
        }
    }
}
