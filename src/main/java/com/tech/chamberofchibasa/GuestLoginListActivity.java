/*
 * Shows each child of the Guest_Information database node as a card with name, email and round
 * photo, and opens a full-screen view of the photo when the photo is tapped. onCreate sets up the
 * toolbar, the list and the database reference. onStart attaches an auth listener and builds a
 * FirebaseRecyclerAdapter over that reference, and onStop detaches both, so the list gets updates
 * only while the screen is visible. Each child is mapped to a GuestInformation, then passed
 * through GuestListViewHolder's setters into the card views.
 */
package com.tech.chamberofchibasa;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class GuestLoginListActivity extends AppCompatActivity {

    private RecyclerView recyclerView_03;
    private LinearLayoutManager mLayoutManager_03;
    private DatabaseReference databaseReference_03;
    private FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener stateListener;
    FirebaseUser user;
    /**
     * Rebuilt in every onStart and released in every onStop, so onStop relies on onStart having
     * assigned it.
     */
    private FirebaseRecyclerAdapter<GuestInformation,GuestListViewHolder> recyclerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_login_list);

        Toolbar toolbar=findViewById(R.id.guest_list_toolbar);
        setSupportActionBar(toolbar);
        // Not null here because setSupportActionBar was just given the toolbar.
        ActionBar actionBar=getSupportActionBar();
        actionBar.setTitle("Guest Login List");
        actionBar.setDisplayHomeAsUpEnabled(true);
        recyclerView_03=findViewById(R.id.guest_list_recycler);
        // The list's own size does not depend on its rows, so adding or removing rows need not
        // re-measure the RecyclerView.
        recyclerView_03.setHasFixedSize(true);
        mLayoutManager_03=new LinearLayoutManager(this);

        // Reverse layout puts the last adapter position, the last child in database order, at the
        // top. Stack-from-end then keeps a short list against the top edge rather than the bottom.
        mLayoutManager_03.setReverseLayout(true);
        mLayoutManager_03.setStackFromEnd(true);
        recyclerView_03.setLayoutManager(mLayoutManager_03);

        databaseReference_03= FirebaseDatabase.getInstance().getReference().child("Guest_Information");
        mAuth= FirebaseAuth.getInstance();

         // Keeps the user field equal to the signed-in account, or null after sign-out; it runs
         // only between onStart and onStop.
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
    protected void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(stateListener);
        // Firebase maps each child of Guest_Information onto a GuestInformation.
        // populateViewHolder then runs for each row as it is bound, and again when that child
        // changes.
        recyclerAdapter=new FirebaseRecyclerAdapter<GuestInformation, GuestListViewHolder>(GuestInformation.class,R.layout.guest_list_card,GuestListViewHolder.class,databaseReference_03) {
            @Override
            protected void populateViewHolder(GuestListViewHolder viewHolder, final GuestInformation model, int position)
            {
                viewHolder.setName(model.getName());
                viewHolder.setMail(model.getEmail());
                // Application context keeps the image request from holding a reference to this
                // activity.
                viewHolder.setImage(getApplicationContext(), model.getPhoto());

                // This is the same CircleImageView that setImage fills, so tapping the thumbnail
                // opens the enlarged view.
                viewHolder.mView.findViewById(R.id.guset_Login_image).setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        // model is final, so the click opens the photo of the row it was bound to.
                        final Dialog builder = new Dialog(getWindow().getContext());
                        // With no title and a transparent window background, only the image is
                        // visible in the dialog.
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {

                            }
                        });
                        // A fresh ImageView owned by the dialog, loaded with Picasso's default
                        // policy rather than offline-first.
                        ImageView imageView = new ImageView(getWindow().getContext());
                            Picasso.with(getWindow().getContext()).load(model.getPhoto()).into(imageView);

                        // MATCH_PARENT in both directions makes the image fill the dialog window.
                        builder.addContentView(imageView, new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        builder.show();
                    }
                });

            }
        };
        recyclerView_03.setAdapter(recyclerAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(stateListener!=null)
        {
            mAuth.removeAuthStateListener(stateListener);
        }
        // onStart makes a new adapter, so this one stops listening
        recyclerAdapter.cleanup();
    }
    /**
     * Holds the row's root view; each setter looks up its child view by id on every call.
     */
    public static class GuestListViewHolder extends RecyclerView.ViewHolder {

        View mView;

        public GuestListViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        // Sets the name
        public void setName(String name)
        {
            TextView name_R = mView.findViewById(R.id.guset_Login_name);
            name_R.setText(name);

        }
        // Sets the mail id
        public void setMail(String mail) {

            TextView mail_R = mView.findViewById(R.id.guset_Login_mail);
            mail_R.setText(mail);
        }
        // Sets the image, trying the offline cache first
        public void setImage(final Context context , final String photo)
        {
            final CircleImageView photoImage = mView.findViewById(R.id.guset_Login_image);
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
    }


}
