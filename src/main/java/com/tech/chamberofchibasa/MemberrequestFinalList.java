/*
 * Lists every child under "Requested_Member" in a RecyclerView through a FirebaseUI
 * FirebaseRecyclerAdapter, so rows follow the database live. Each row has a delete button that
 * works only for the same seven fixed email addresses and asks for confirmation first. On Ok it
 * queries children by their mobile1 value and removes only the one whose key matches the tapped
 * row. The adapter is built in each onStart and cleaned up in onStop, in the same window in which
 * the auth listener keeps user current for the delete check.
 */
package com.tech.chamberofchibasa;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class MemberrequestFinalList extends AppCompatActivity {

    private DatabaseReference databaseReference_02;
    private RecyclerView recyclerView_02;
    private LinearLayoutManager mLayoutManager_02;
    private FirebaseUser user;
    private FirebaseAuth  mAuth;

    private FirebaseAuth.AuthStateListener stateListener;
    /**
     * A new instance is made in every onStart, so this only holds the adapter for the current
     * started period.
     */
    private FirebaseRecyclerAdapter<ReqMemberPerson,ReqMemViewHolder> recyclerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberrequest_final_list);
        Toolbar toolbar = findViewById(R.id.final_member_list_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_name);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //main recycler function
        recyclerView_02 = findViewById(R.id.member_request_List_recycler);
        recyclerView_02.setHasFixedSize(true);
        mLayoutManager_02 = new LinearLayoutManager(this);
        // Together these show the last child at the top: children A, B, C are drawn as C, B, A.
        mLayoutManager_02.setReverseLayout(true);
        mLayoutManager_02.setStackFromEnd(true);
        recyclerView_02.setLayoutManager(mLayoutManager_02);
        // create a new databaseRefrence
        databaseReference_02 = FirebaseDatabase.getInstance().getReference().child("Requested_Member");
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

    }

    @Override
    protected void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(stateListener);
        // Each child is mapped to a ReqMemberPerson and shown in a member_list row;
        // populateViewHolder runs each time a row is bound.
        recyclerAdapter = new FirebaseRecyclerAdapter<ReqMemberPerson, ReqMemViewHolder>(
                ReqMemberPerson.class,R.layout.member_list,ReqMemViewHolder.class,databaseReference_02){

            @Override
            protected void populateViewHolder(ReqMemViewHolder viewHolder, final ReqMemberPerson model, final int position) {
                viewHolder.setName(model.getName());
                viewHolder.setCompany(model.getForm());
                viewHolder.setMobile1(model.getMobile1());
                View imageButton = viewHolder.mView.findViewById(R.id.member_delete);
                // Taken at bind time, so the click handler remembers which database child this row
                // showed.
                final String key = getRef(position).getKey();

                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads user when the button is tapped, so a sign-out seen by the listener
                        // blocks deleting.
                        if(user != null && user.getEmail() != null && (user.getEmail().equals("admin1@mail.example") ||user.getEmail().
                                equals("admin2@mail.example") ||user.getEmail().equals("admin3@mail.example")
                                || user.getEmail().equals("admin4@mail.example") ||user.getEmail().
                                equals("admin5@mail.example")  ||user.getEmail().equals("admin6@mail.example") ||user.getEmail().
                                equals("admin7@mail.example"))){
                            // Built now but only run when Ok is pressed; it can match several
                            // requests that share the same mobile.
                            final Query matchingQuery = databaseReference_02.orderByChild("mobile1").equalTo(model.getMobile1());
                            new AlertDialog.Builder(MemberrequestFinalList.this)
                                    .setMessage("Are You Sure want to delete").setTitle("Cautions !")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Reads the matches once, leaving no listener on the
                                            // query.
                                            matchingQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    for(DataSnapshot matchingSnapshot: dataSnapshot.getChildren()){
                                                        // Others may share the mobile; only the tapped request goes
                                                        if(matchingSnapshot.getKey().equals(key)){
                                                            // The adapter listens to the same node, so the row
                                                            // vanishes once the removal is applied.
                                                            matchingSnapshot.getRef().removeValue();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });
                                            // Closes the confirmation dialog while the read and
                                            // removal go on in the background.
                                            dialogInterface.cancel();

                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .create().show();

                        }else {
                            AlertDialog alert = new AlertDialog.Builder(MemberrequestFinalList.this)
                                    .setMessage("You are Not Authorized person ").create();
                            alert.show();
                        }

                    }
                });

            }
        };
        recyclerView_02.setAdapter(recyclerAdapter);
    }
    @Override
    protected void onStop() {
        super.onStop();
        if(stateListener !=null){
            // The null check keeps removal from running without a listener.
            mAuth.removeAuthStateListener(stateListener);
        }
        // onStart makes a new adapter, so this one stops listening
        recyclerAdapter.cleanup();
    }

    /**
     * Public and static with a (View) constructor so the adapter can create it from the class
     * passed to it.
     */
    public static class ReqMemViewHolder extends RecyclerView.ViewHolder{
        View mView;
        public ReqMemViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }
        /**
         * Each setter looks up its TextView in the row on every call.
         */
        public void setName(String name){
            TextView name_R = mView.findViewById(R.id.member_list_name);
            name_R.setText(name);
        }
        /**
         * Filled with the request's form field by populateViewHolder.
         */
        public void setCompany(String company){
            TextView company_R = mView.findViewById(R.id.member_list_company);
            company_R.setText(company);
        }
        public void setMobile1(String mob1){
            TextView mobile_R = mView.findViewById(R.id.member_list_contact);
            mobile_R.setText(mob1);
        }

    }
}
