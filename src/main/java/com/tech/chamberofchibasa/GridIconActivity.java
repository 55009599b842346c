/*
 * Sets up the home grid and sends each button tap to the screen behind it. onCreate registers this
 * activity as the single click listener for five buttons. onClick maps the tapped view's id to one
 * activity class and starts it, covering the member list, important contacts, suggestions,
 * membership requests and the guest list.
 */
package com.tech.chamberofchibasa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen: one button per screen of the app.
 */
public class GridIconActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_icon);
        // The listeners can only be set after setContentView, because findViewById searches the
        // inflated layout; an id missing from that layout would return null and throw here.
        findViewById(R.id.home_members).setOnClickListener(this);
        findViewById(R.id.home_contacts).setOnClickListener(this);
        findViewById(R.id.home_suggestions).setOnClickListener(this);
        findViewById(R.id.home_request).setOnClickListener(this);
        findViewById(R.id.home_guests).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A view id that matches no case falls through and starts nothing.
        switch (view.getId()) {
            case R.id.home_members:
                startActivity(new Intent(this, MemberProfileActivity.class));
                break;
            case R.id.home_contacts:
                startActivity(new Intent(this, NewImpContact.class));
                break;
            case R.id.home_suggestions:
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case R.id.home_request:
                startActivity(new Intent(this, MemberRequestPage.class));
                break;
            case R.id.home_guests:
                startActivity(new Intent(this, GuestLoginListActivity.class));
                break;
        }
    }
}
