/*
 * Collects a membership request from four text fields, checks them, writes the request under the
 * "Requested_Member" node of the Firebase Realtime Database and then moves on to GridIconActivity.
 * The signed-in user is read in onCreate and kept current by an auth state listener that is only
 * registered between onStart and onStop. The options menu opens the request list only for a user
 * whose email exactly matches one of seven fixed addresses; anyone else gets a refusal dialog.
 */
package com.tech.chamberofchibasa;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class MemberRequestPage extends AppCompatActivity {

    /**
     * Bound in onCreate; submit_member_request reads them, so it must not run before onCreate.
     */
    EditText ename,eform,emobile1,emobile2;
    FirebaseAuth.AuthStateListener stateListener;
    /**
     * May be null when nobody is signed in; the submit and menu code both check for null before
     * using it.
     */
    FirebaseUser user;
    private FirebaseAuth mAuth;
    private FirebaseDatabase database;
    /**
     * Parent node for all requests; each submission becomes one child of it.
     */
    private DatabaseReference myRef;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_request_page);
        //my toolbar
        Toolbar toolbar = findViewById(R.id.member_request_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAuth = FirebaseAuth.getInstance();
        user = mAuth.getCurrentUser();
        stateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                user = firebaseAuth.getCurrentUser();
                if(user != null){
                }else if(user != null){

                }

            }
        };
        //Realtime database
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("Requested_Member");
        ename = findViewById(R.id.mr_name);
        eform = findViewById(R.id.mr_form);
        emobile1 = findViewById(R.id.mr_mobile1);
        emobile2 = findViewById(R.id.mr_mobile2);
    }
    /**
     * The View argument is unused, so the signature only suits a click handler. Checks run in
     * order and only the first failing field gets an error, so one tap flags at most one field;
     * the second mobile is optional and never checked.
     */
    public  void submit_member_request(View view){
        String name = ename.getText().toString();
        String form = eform.getText().toString();
        String mobile1 = emobile1.getText().toString();
        String mobile2 = emobile2.getText().toString();
        if(TextUtils.isEmpty(name)){
            ename.setError("Name Field is Empty");
        }else if(TextUtils.isEmpty(form)){
            eform.setError("Form Field is Empty");
        }else if(TextUtils.isEmpty(mobile1)) {
            emobile1.setError("Mobile Field is Empty");
        }else if(mobile1.length() !=10){
            Toast.makeText(this,"Number is Incorrect",Toast.LENGTH_SHORT).show();
            emobile1.setError("Number is incorrect");
        }else {
            // With a display name, setValue replaces whatever is stored under that child, so a
            // second request by the same name overwrites the first.
            String display_name = user != null ? user.getDisplayName() : null;
            // Without a display name the request gets a key of its own
            (display_name != null ? myRef.child(display_name) : myRef.push()).setValue(new ReqMemberPerson(name, form, mobile1, mobile2));
            // Fields are cleared only after the write is started.
            ename.setText("");
            eform.setText("");
            emobile1.setText("");
            emobile2.setText("");
            Toast.makeText(this,"Data Send " , Toast.LENGTH_SHORT).show();
            startActivity(new Intent(MemberRequestPage.this,GridIconActivity.class));
            // Closing this screen keeps Back from returning to a cleared form.
            finish();
        }

    }
    @Override
    public void onStart() {
        super.onStart();
        // The listener is only active while the activity is started; onStop removes it.
        mAuth.addAuthStateListener(stateListener);
    }
    //remove the listener when stopped
    @Override
    protected void onStop() {
        super.onStop();
        if(stateListener !=null){
            mAuth.removeAuthStateListener(stateListener);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.item_list,menu);
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() ==R.id.item_list_id){
           // Exact, case-sensitive match against seven addresses; a null user or null email falls
           // to the refusal dialog.
           if(user != null && user.getEmail() != null && (user.getEmail().equals("admin1@mail.example") ||user.getEmail().
                     equals("admin2@mail.example") ||user.getEmail().equals("admin3@mail.example")
                     ||user.getEmail().equals("admin4@mail.example") ||user.getEmail().
                     equals("admin5@mail.example")  ||user.getEmail().equals("admin6@mail.example") ||user.getEmail().
                     equals("admin7@mail.example"))){
               startActivity(new Intent(MemberRequestPage.this,MemberrequestFinalList.class));
               // This screen is closed, so Back from the list does not return here.
               finish();
           }else{
               AlertDialog alert = new AlertDialog.Builder(MemberRequestPage.this)
                       .setMessage("You are Not Authorized person ").create();
               alert.show();
           }

        }
        // Every item, including the one handled above, is still passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
