/*
 * Runs a shared suggestion board on the Blog_message node of Firebase Realtime Database: users
 * type a message and send it, and every message appears as an inflated row in a scrolling list.
 * onCreate sets up the toolbar, an auth listener that shows the signed-in user's photo and name,
 * the send button and the date format, then calls showMessages. That method's child listener adds
 * a row for each stored message and each newly pushed one, the sender's own included. The child
 * listener lives from onCreate to onDestroy, while the auth listener is added in onStart and
 * removed in onStop. Deleting a row needs a signed-in user whose email is one of seven fixed
 * addresses.
 */
package com.tech.chamberofchibasa;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SuggestionActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView buttonSend;
    private EditText msgArea;
    private LinearLayout layout;
    private ScrollView scrollView;
    private DatabaseReference myRef_blog;
    private FirebaseDatabase database_blog;
    private FirebaseAuth mAuth;
    private FirebaseUser user;
    /**
     * Day, short month, year and 12-hour time to the minute, so messages sent within the same
     * minute get equal date strings.
     */
    SimpleDateFormat dateFormat;
    FirebaseAuth.AuthStateListener stateListener;
    /**
     * Handle returned by addChildEventListener, kept so that onDestroy can detach the same
     * listener.
     */
    ChildEventListener messageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        final Toolbar toolbar = findViewById(R.id.sugeestion_toolbar);
        final CircleImageView imageView = toolbar.findViewById(R.id.profileImage_suggestion);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        // Puts the user's photo in the toolbar image and their display name in the title, with
        // trailing spaces padding the title.
        stateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    Picasso.with(SuggestionActivity.this).load(user.getPhotoUrl()).into(imageView);
                    getSupportActionBar().setTitle(user.getDisplayName() + "      ");
                } else if (user == null) {

                }
            }
        };

        database_blog = FirebaseDatabase.getInstance();
        myRef_blog = database_blog.getReference("Blog_message");
        myRef_blog.keepSynced(true);

        buttonSend = findViewById(R.id.sendButton);
        msgArea = findViewById(R.id.messageTestArea);
        buttonSend.setOnClickListener(this);

        layout = findViewById(R.id.layout1);
        scrollView = findViewById(R.id.blog_scrollView);
        dateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
        showMessages();
    }

    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(stateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (stateListener != null) {
            mAuth.removeAuthStateListener(stateListener);
        }
    }

    @Override
    public void onClick(View view) {
        // uname is null when no one is signed in, and the message is still sent with that null
        // name.
        String msg = msgArea.getText().toString();
        String uname = user != null ? user.getDisplayName() : null;
        if (TextUtils.isEmpty(msg)) {
            msgArea.setError("Enter Message ");
        } else {
            // push() creates a new time-ordered child key. The child listener from showMessages
            // then displays the message, so no row is added here.
            myRef_blog.push().setValue(new BlogSuggestion(msg, uname, dateFormat.format(new Date())));
            msgArea.setText("");
            myRef_blog.keepSynced(true);
        }
    }

    /**
     * Called once from onCreate. onChildAdded fires first for every stored message and then for
     * each new one. The other callbacks are empty, so edits, removals and moves leave the rows
     * already shown as they are.
     */
    public void showMessages() {
        messageListener = myRef_blog.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                // Each child is read as a string map by the names msg, username and date; a
                // missing field gives null text.
                Map<String, String> map = (Map<String, String>) dataSnapshot.getValue();
                String message = map.get("msg");
                String username = map.get("username");
                String date = map.get("date");
                addmessage(message, username, date, dataSnapshot.getKey());
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        myRef_blog.keepSynced(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myRef_blog.removeEventListener(messageListener);
    }

    /**
     * Adds a plain TextView with the btnstyle background on the left, then scrolls the list to the
     * bottom.
     */
    public void addMessageBox(String msg) {
        TextView messageBox = new TextView(this);
        messageBox.setText(msg);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        layoutParams.gravity = Gravity.LEFT;

        messageBox.setBackgroundResource(R.drawable.btnstyle);
        messageBox.setLayoutParams(layoutParams);
        layout.addView(messageBox);
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Builds one row from bolg_message with the message, author and date, wires its delete button
     * and appends the row to layout; key is the child's database key, used to remove only this
     * message.
     */
    public void addmessage(String msg, String username, final String date, final String key) {

        final View view = getLayoutInflater().inflate(R.layout.bolg_message, null);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AdobeHebrew-BoldItalic.otf");
        TextView messageText = view.findViewById(R.id.blog_msg);
        messageText.setText(msg);
        messageText.setTypeface(typeface);


        TextView usernameText = view.findViewById(R.id.blog_username);
        usernameText.setText(username);
        TextView dateText = view.findViewById(R.id.blog_date);
        dateText.setText(date);


        view.findViewById(R.id.delete_blog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the seven listed addresses can delete; for anyone else the tap does
                // nothing.
                if (user != null && user.getEmail() != null && (user.getEmail().equals("admin1@mail.example") ||
                        user.getEmail().equals("admin2@mail.example") ||
                        user.getEmail().equals("admin3@mail.example") ||
                        user.getEmail().equals("admin4@mail.example") ||
                        user.getEmail().equals("admin5@mail.example") ||
                        user.getEmail().equals("admin6@mail.example") ||
                        user.getEmail().equals("admin7@mail.example"))) {

                    // Matches on the date string, which has minute precision. If two messages were
                    // sent in the same minute, both come back, and the key check below removes
                    // only the tapped one.
                    final Query matchingQuery = myRef_blog.orderByChild("date").equalTo(date);

                    new AlertDialog.Builder(SuggestionActivity.this).setMessage("Are You Sure want to delete").setTitle("Cautions !").
                            setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A one-time read, so this listener does not stay attached after the
                            // delete.
                            matchingQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    for (DataSnapshot matchingSnapshot : dataSnapshot.getChildren()) {
                                        // Others may carry the same date; only the tapped message goes
                                        if (matchingSnapshot.getKey().equals(key)) {
                                            matchingSnapshot.getRef().removeValue();
                                        }
                                        myRef_blog.keepSynced(true);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                            dialogInterface.cancel();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();

                }
            }
        });
        layout.addView(view);
        scrollView.arrowScroll(View.FOCUS_DOWN);

    }

}
