/*
 * Lists each child of the Information database node as a visiting card. Rows are bound by a
 * FirebaseRecyclerAdapter that is built in onStart and released in onStop. For each row, the
 * signed-in user's email decides what is shown: the listed admin accounts see the phone number, a
 * 1-based serial and working edit/delete buttons, and everyone else sees only name, designation
 * and photo. Edit finds the row's child by key and opens EditMemberProfile with its fields as
 * extras. Delete asks for confirmation, then queries by phone and removes only the child whose key
 * matches the row. onCreate also warns with a dialog when neither mobile nor Wi-Fi is up.
 */
package com.tech.chamberofchibasa;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class MemberProfileActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private FirebaseDatabase database;
    /**
     * Points at Information with keepSynced set, so the local copy of that node stays current
     * while the app runs.
     */
    private DatabaseReference myRef;
    private DatabaseReference myRefMob;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    FirebaseAuth.AuthStateListener stateListener;
    /**
     * Read by populateViewHolder and the click handlers for the admin check; null while nobody is
     * signed in.
     */
    FirebaseUser user;
    /**
     * Rebuilt in every onStart and released in every onStop, so onStop relies on onStart having
     * assigned it.
     */
    private FirebaseRecyclerAdapter<ProfileInformation, BlogViewHolder> recyclerAdapter;
    private FirebaseAuth mAuth;
    /**
     * The same Information path as myRef; the adapter, the edit scan and the delete query all go
     * through this reference.
     */
    private DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_profile);

        toolbar=findViewById(R.id.member_profile_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.app_name);


        database=FirebaseDatabase.getInstance();
        myRef=database.getReference().child("Information");
        myRefMob=database.getReference().child("Numbers");
        // keepSynced holds the node in Firebase's local cache even when no listener is attached.
        myRef.keepSynced(true);




        databaseReference=FirebaseDatabase.getInstance().getReference().child("Information");
        recyclerView=findViewById(R.id.member_profile_List);
        recyclerView.setHasFixedSize(true);
        mLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // Called for its side effect: the "No Internet Connection" dialog when the device is
        // offline.
        isInternetOn();


        mAuth= FirebaseAuth.getInstance();
        // Read once here so rows bound before the auth listener first fires already see the
        // current account.
        user = mAuth.getCurrentUser();

        // Refreshes user on sign-in and sign-out while the activity is started.
        stateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                user = firebaseAuth.getCurrentUser();
                if (user != null || user!=null) {

                } else {


                }
            }
        };



    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Added here and removed in onStop, so the listener runs only while the screen is started.
        mAuth.addAuthStateListener(stateListener);
        // Firebase maps each child of Information onto a ProfileInformation. populateViewHolder
        // then runs for each row as it is bound, and again when that child changes.
        recyclerAdapter=new FirebaseRecyclerAdapter<ProfileInformation, BlogViewHolder>(ProfileInformation.class,R.layout.visiting_card,BlogViewHolder.class,databaseReference) {
            @Override
            protected void populateViewHolder(final BlogViewHolder viewHolder, final ProfileInformation model, int position) {

          // Serial shown to admins is 1-based: adapter position 0 displays "1", position 4
          // displays "5".
          int pos=position+1;
                // The database key of this row's child. Edit and delete use it to act on exactly
                // this member.
                final String key = getRef(position).getKey();

                // Only the listed admin accounts see phone numbers and the edit/delete buttons
                if(user == null || user.getEmail() == null || !user.getEmail().equals("admin1@mail.example") && !user.getEmail().equals("admin2@mail.example")&& !user.getEmail().equals("admin3@mail.example") && !user.getEmail().equals("admin4@mail.example") && !user.getEmail().equals("admin5@mail.example") && !user.getEmail().equals("admin6@mail.example") && !user.getEmail().equals("admin7@mail.example"))
                {
                    viewHolder.setName(model.getName());

                    // Explicitly blanked, so a recycled card that earlier held a number does not
                    // keep showing it.
                    viewHolder.setPhone("");

                   viewHolder.setDesignation(model.getDesignation());
                    viewHolder.setImage(getApplicationContext(), model.getImage());
                    // INVISIBLE hides the buttons but keeps their space, so the card layout does
                    // not shift.
                    viewHolder.mView.findViewById(R.id.visiting_edit).setVisibility(View.INVISIBLE);
                    viewHolder.mView.findViewById(R.id.visiting_delete).setVisibility(View.INVISIBLE);

                }else {
                    viewHolder.setName(model.getName());
                    viewHolder.setPhone(model.getPhone());
                    viewHolder.setSerial(""+pos);
                    viewHolder.setDesignation(model.getDesignation());
                    viewHolder.setImage(getApplicationContext(), model.getImage());

                }

                // Tapping the photo opens it in a title-less dialog with a transparent background,
                // filling the dialog window.
                viewHolder.mView.findViewById(R.id.visiting_image).setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        final Dialog builder = new Dialog(getWindow().getContext());
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

                            }
                        });
                        final ImageView imageView = new ImageView(getWindow().getContext());
                        // A member without an image falls back to the bundled man drawable instead
                        // of an empty view.
                        if (model.getImage() != null) {
                            Picasso.with(getWindow().getContext()).load(model.getImage()).into(imageView);
                        } else {
                            Picasso.with(getWindow().getContext()).load(R.drawable.man).into(imageView);
                        }
                        builder.addContentView(imageView, new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        builder.show();
                    }
                });



                viewHolder.mView.findViewById(R.id.visiting_edit).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The same admin test is repeated at click time, so it uses the account
                        // signed in when the button is pressed.
                        if(user == null || user.getEmail() == null || !user.getEmail().equals("admin1@mail.example") && !user.getEmail().equals("admin2@mail.example") && !user.getEmail().equals("admin3@mail.example") && !user.getEmail().equals("admin4@mail.example")&&!user.getEmail().equals("admin5@mail.example") && !user.getEmail().equals("admin6@mail.example") && !user.getEmail().equals("admin7@mail.example"))
                        {
                            new AlertDialog.Builder(MemberProfileActivity.this)
                                    .setMessage("You are Not Authorized person " )
                                    .create()
                                    .show();
                        }
                        else
                        {
                            // A ChildEventListener first calls onChildAdded once for each existing
                            // child, so this works as a scan over all members for the row's key.
                            databaseReference.addChildEventListener(new ChildEventListener() {
                                @Override
                                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                                    // Only the tapped member opens the edit screen, and only once
                                    if (!dataSnapshot.getKey().equals(key)) {
                                        return;
                                    }
                                    databaseReference.removeEventListener(this);

                                    // Only the key comes from the snapshot. Name, phone, mail,
                                    // designation and image come from the row's bound model.
                                    Intent intentUpdate = new Intent(MemberProfileActivity.this, EditMemberProfile.class);

                                    intentUpdate.putExtra("Enode",dataSnapshot.getKey());
                                    intentUpdate.putExtra("Ename", model.getName());
                                    intentUpdate.putExtra("Ephone", model.getPhone());
                                    intentUpdate.putExtra("Email", model.getMail_id());
                                    intentUpdate.putExtra("Edesignation", model.getDesignation());
                                    intentUpdate.putExtra("Eimage", model.getImage());
                                    startActivity(intentUpdate);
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


                        }
                    }
                });

                viewHolder.mView.findViewById(R.id.visiting_delete).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if(user == null || user.getEmail() == null || !user.getEmail().equals("admin1@mail.example") && !user.getEmail().equals("admin2@mail.example") && !user.getEmail().equals("admin3@mail.example") && !user.getEmail().equals("admin4@mail.example") && !user.getEmail().equals("admin5@mail.example") && !user.getEmail().equals("admin6@mail.example") && !user.getEmail().equals("admin7@mail.example"))
                        {
                            new AlertDialog.Builder(MemberProfileActivity.this)
                                    .setMessage("You are Not Authorized person " )
                                    .create()
                                    .show();
                        }
                        else
                        {

                            // Narrows the candidates to members with the same phone before the key
                            // check below.
                            final  Query matchingQuery =databaseReference.orderByChild("phone").equalTo(model.getPhone());

                            // Not cancelable, so the dialog closes only through Ok or Cancel.
                            new AlertDialog.Builder(MemberProfileActivity.this)
                                    .setMessage("Are You Sure want to delete")
                                    .setTitle("Cautions !")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int which) {
                                            // Reads the matching children once; the listener is
                                            // not kept after this read.
                                            matchingQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    for (DataSnapshot matchingSnapshot: dataSnapshot.getChildren()) {
                                                        // Others may share the phone; only the tapped member goes
                                                        if (matchingSnapshot.getKey().equals(key)) {
                                                            matchingSnapshot.getRef().removeValue();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                }
                                            });
                                            // Closes the dialog at once; the removal finishes
                                            // later, when the query result arrives.
                                            dialogInterface.cancel();

                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            dialogInterface.dismiss();
                                        }
                                    })
                                    .create()
                                    .show();


                        }
                    }
                });
                }

        };

        recyclerView.setAdapter(recyclerAdapter);
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (stateListener != null) {
            mAuth.removeAuthStateListener(stateListener);
        }
        // onStart makes a new adapter, so this one stops listening
        recyclerAdapter.cleanup();

    }

    public final boolean isInternetOn() {

        // Missing NetworkInfo for a radio is treated as DISCONNECTED by stateOf. For example, no
        // mobile radio plus Wi-Fi CONNECTED returns true.
        ConnectivityManager connec = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State mobile = stateOf(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        NetworkInfo.State wifi = stateOf(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        // CONNECTING counts as online, so a link that is still coming up does not trigger the
        // warning.
        if (mobile == NetworkInfo.State.CONNECTED ||
                mobile == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTED) {

            return true;
        } else if (mobile == NetworkInfo.State.DISCONNECTED ||
                wifi == NetworkInfo.State.DISCONNECTED) {

            new AlertDialog.Builder(MemberProfileActivity.this)
                    .setTitle(R.string.app_name)
                    .setMessage("No Internet Connection")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

        }
        // Reached both after the alert and when no branch matched; true is returned only from the
        // first branch.
        return false;

    }

    /** A device without a mobile radio or without Wi-Fi has no NetworkInfo of that type. */
    static NetworkInfo.State stateOf(NetworkInfo info) {
        return info != null ? info.getState() : NetworkInfo.State.DISCONNECTED;
    }


    /**
     * Holds the card's root view; each setter looks up its child view by id on every call.
     */
    public static class BlogViewHolder extends RecyclerView.ViewHolder {

        View mView;


        public BlogViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        public void setName(String name){
            TextView heading = mView.findViewById(R.id.visiting_name);
            // Loads the font from assets on every bind, so fonts/AdobeHebrew-BoldItalic.otf must
            // exist in the app's assets.
            Typeface typeface=Typeface.createFromAsset(mView.getContext().getAssets(),"fonts/AdobeHebrew-BoldItalic.otf");
            heading.setTypeface(typeface);
            heading.setText(name);

        }
        public void setPhone(String phone){
            TextView details = mView.findViewById(R.id.visiting_phone);
            details.setText(phone);

        }
        public void setDesignation(String designation){
            TextView details = mView.findViewById(R.id.visiting_desination);
            details.setText(designation);
        }

       public void setImage(final Context context , final String photo)
        {
            final  CircleImageView photoImage=mView.findViewById(R.id.visiting_image);

            // First tries only Picasso's local cache, so a photo seen before shows without a
            // network request.
            Picasso.with(context).load(photo).networkPolicy(NetworkPolicy.OFFLINE).into(photoImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {

                }
                @Override
                public void onError() {
                    // On a cache miss, fetches the photo from the network and shows the person
                    // icon if that fails too.
                    Picasso.with(context).load(photo).error(R.drawable.ic_person_white_36dp).into(photoImage);

                }

            });
        }

        /**
         * Called only in the admin branch with the 1-based position text.
         */
        public void setSerial(String serial)
        {
            TextView details = mView.findViewById(R.id.serial_no_member);
            details.setText(serial);
        }



    }


}
