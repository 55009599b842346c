/*
 * Shows the Important_contact list from Firebase Realtime Database in a RecyclerView, and lets
 * users call, text or view the photo of each contact. Edit, delete and add are open only to a
 * signed-in user whose email matches one of seven fixed addresses. onCreate wires the toolbar, the
 * list, the database references and an auth listener that keeps user_imp_new current. onStart
 * registers that listener and builds a FirebaseRecyclerAdapter whose populateViewHolder fills each
 * ImportantContactHolder and attaches the per-row click handlers; onStop removes the listener and
 * calls cleanup on the adapter. The handlers read user_imp_new at tap time, so the email check
 * follows sign-in changes made after a row was bound.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NewImpContact extends AppCompatActivity {

    /**
     * Points at the same node as databaseReference_imp_new; this reference is kept synced and is
     * the base for the delete query.
     */
    private DatabaseReference myRef_imp_new;
    /**
     * Feeds the adapter built in onStart.
     */
    private DatabaseReference databaseReference_imp_new;
    private FirebaseDatabase database_imp_new;
    private RecyclerView recyclerView_imp_new;
    private LinearLayoutManager mLayoutManager_imp_new;
    private FirebaseAuth mAuth_imp_new;
    FirebaseAuth.AuthStateListener stateListener_imp_new;
    /**
     * Signed-in user as last seen by onCreate or the auth listener; null when signed out, which
     * makes every email check below fail.
     */
    FirebaseUser user_imp_new;
    private FirebaseRecyclerAdapter<ImpContact, ImportantContactHolder> recyclerAdapter;
    Calendar calendar;
    SimpleDateFormat dateFormat;
    /**
     * Time the activity was created, formatted in onCreate with the yyyy-MM-dd HH:mm:ss pattern.
     */
    String formattedDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_imp_contact);
        Toolbar toolbar_imp = findViewById(R.id.imp_contact_toolbar_newImp);
        setSupportActionBar(toolbar_imp);

        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formattedDate = dateFormat.format(calendar.getTime());

        database_imp_new = FirebaseDatabase.getInstance();
        myRef_imp_new = database_imp_new.getReference().child("Important_contact");
        // keepSynced keeps a local copy of this node current, so reads such as the delete query
        // can be answered from local data.
        myRef_imp_new.keepSynced(true);
        databaseReference_imp_new = FirebaseDatabase.getInstance().getReference().child("Important_contact");

        recyclerView_imp_new = findViewById(R.id.imp_con_List_newImp);
        recyclerView_imp_new.setHasFixedSize(true);
        mLayoutManager_imp_new = new LinearLayoutManager(this);
        recyclerView_imp_new.setLayoutManager(mLayoutManager_imp_new);

        // Shows a No Internet Connection dialog when neither mobile nor Wi-Fi is up.
        isInternetOn();

        mAuth_imp_new = FirebaseAuth.getInstance();
        user_imp_new = mAuth_imp_new.getCurrentUser();
        // Only refreshes user_imp_new; it is registered in onStart and removed in onStop.
        stateListener_imp_new = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                user_imp_new = firebaseAuth.getCurrentUser();
                if (user_imp_new != null || user_imp_new != null) {
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        mAuth_imp_new.addAuthStateListener(stateListener_imp_new);
        // A new adapter is made on each start. It is bound to the whole Important_contact node,
        // inflates R.layout.imp_contact for each child and maps each child to ImpContact.
        recyclerAdapter = new FirebaseRecyclerAdapter<ImpContact, ImportantContactHolder>(ImpContact.class, R.layout.imp_contact, ImportantContactHolder.class, databaseReference_imp_new) {
            @Override
            protected void populateViewHolder(ImportantContactHolder viewHolder, final ImpContact model, int position) {
                // The shown serial is the row's position plus one, so the first child shows 1. It
                // is not the stored serial number, which goes to the edit screen as Enode.
                final int pos = position + 1;
                // Database key of this row's child, captured at bind time and used by the delete
                // handler to pick out the exact record.
                final String key = getRef(position).getKey();
                // Rows with an image URL load it through setImp_image; rows without one get the
                // person icon.
                if (model.imp_image != null) {
                    viewHolder.setImp_name(model.getImp_name());
                    viewHolder.setImp_cont(model.getImp_cont());
                    viewHolder.setSerial("" + pos);
                    viewHolder.setImp_image(getApplicationContext(), model.getImp_image());
                } else {
                    viewHolder.setImp_name(model.getImp_name());
                    viewHolder.setImp_cont(model.getImp_cont());
                    viewHolder.setSerial("" + pos);
                    // A recycled row may still show another contact's photo
                    Picasso.with(getApplicationContext()).load(R.drawable.ic_person_white_36dp).into((ImageView) viewHolder.mView.findViewById(R.id.imp_contact_photo));
                }

                viewHolder.mView.findViewById(R.id.imp_cont_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a signed-in user with a non-null email equal to one of seven fixed
                        // addresses may edit; anyone else gets a not-authorized dialog.
                        if (user_imp_new != null && user_imp_new.getEmail() != null && (user_imp_new.getEmail().equals("admin1@mail.example") ||
                                user_imp_new.getEmail().equals("admin2@mail.example") ||
                                user_imp_new.getEmail().equals("admin3@mail.example") ||
                                user_imp_new.getEmail().equals("admin4@mail.example") ||
                                user_imp_new.getEmail().equals("admin5@mail.example") ||
                                user_imp_new.getEmail().equals("admin6@mail.example") ||
                                user_imp_new.getEmail().equals("admin7@mail.example"))) {
                            Intent intent = new Intent(NewImpContact.this, EditAddImportantContactActivity.class);
                            // Eimage is sent only when the contact has an image, so for photo-less
                            // contacts the edit screen receives no Eimage extra.
                            if (model.getImp_image() != null) {
                                intent.putExtra("Enode", model.getSerial_number());
                                intent.putExtra("Ename", model.getImp_name());
                                intent.putExtra("Ephone", model.getImp_cont());
                                intent.putExtra("Eimage", model.getImp_image());
                                startActivity(intent);
                            } else {
                                intent.putExtra("Enode", model.getSerial_number());
                                intent.putExtra("Ename", model.getImp_name());
                                intent.putExtra("Ephone", model.getImp_cont());
                                startActivity(intent);
                            }
                        } else {
                            new AlertDialog.Builder(NewImpContact.this).
                                    setMessage("You are Not Authorized person ").create().show();
                        }
                    }
                });

                viewHolder.mView.findViewById(R.id.imp_cont_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_VIEW on an sms: URI opens a messaging app addressed to the
                        // contact's number, and sms_body prefills the text.
                        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                        smsIntent.setData(Uri.parse("sms:" + model.getImp_cont()));
                        smsIntent.putExtra("sms_body", "Enter your Test");
                        startActivity(smsIntent);
                    }
                });

                viewHolder.mView.findViewById(R.id.imp_contact_photo).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the photo opens a title-less dialog with a transparent
                        // background that holds a full-size ImageView.
                        Dialog fbDialogue = new Dialog(getWindow().getContext());
                        fbDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        fbDialogue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        fbDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                            }
                        });

                        ImageView imageView = new ImageView(getWindow().getContext());

                        // Contacts without an image URL show the man drawable instead.
                        if (model.getImp_image() != null) {
                            Picasso.with(getWindow().getContext()).load(model.getImp_image()).into(imageView);
                        } else {
                            Picasso.with(getWindow().getContext()).load(R.drawable.man).into(imageView);
                        }

                        fbDialogue.addContentView(imageView, new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        fbDialogue.show();

                    }
                });
                viewHolder.mView.findViewById(R.id.imp_cont_contact).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", model.getImp_cont(), null)));
                    }
                });

                viewHolder.mView.findViewById(R.id.imp_cont_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same seven-address check as the edit button.
                        if (user_imp_new != null && user_imp_new.getEmail() != null && (user_imp_new.getEmail().equals("admin1@mail.example") ||
                                user_imp_new.getEmail().equals("admin2@mail.example") ||
                                user_imp_new.getEmail().equals("admin3@mail.example") ||
                                user_imp_new.getEmail().equals("admin4@mail.example") ||
                                user_imp_new.getEmail().equals("admin5@mail.example") ||
                                user_imp_new.getEmail().equals("admin6@mail.example") ||
                                user_imp_new.getEmail().equals("admin7@mail.example"))) {

                            // Finds every contact with this phone number; the key test in
                            // onDataChange then limits the removal to this row's record.
                            final Query matchingQuery = myRef_imp_new.orderByChild("imp_cont").equalTo(model.getImp_cont());

                            new AlertDialog.Builder(NewImpContact.this).setMessage("Are You Sure want to delete").setTitle("Cautions !").
                                    setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // A single-value read, so the listener fires once and does not
                                    // stay attached after the delete.
                                    matchingQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            for (DataSnapshot matchingSnapshot : dataSnapshot.getChildren()) {
                                                // Others may share the number; only the tapped contact goes
                                                if (matchingSnapshot.getKey().equals(key)) {
                                                    matchingSnapshot.getRef().removeValue();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                        }
                                    });
                                    // The dialog closes at once while the removal completes
                                    // asynchronously; the adapter drops the row when the child
                                    // disappears from the node.
                                    dialogInterface.cancel();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                        } else {
                            new AlertDialog.Builder(NewImpContact.this).
                                    setMessage("You are Not Authorized person ").create().show();
                        }

                    }
                });
            }
        };
        recyclerView_imp_new.setAdapter(recyclerAdapter);
    }

    /**
     * Wraps one inflated imp_contact row; each setter looks up its view from mView on every call.
     */
    public static class ImportantContactHolder extends RecyclerView.ViewHolder {
        View mView;

        public ImportantContactHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        public void setImp_name(String name) {
            TextView heading = mView.findViewById(R.id.imp_contact_name);
            // The font is loaded from assets on every bind of the row.
            Typeface typeface = Typeface.createFromAsset(mView.getContext().getAssets(), "fonts/AdobeHebrew-BoldItalic.otf");
            heading.setTypeface(typeface);
            heading.setText(name);
        }

        public void setImp_cont(String phone) {
            TextView details = mView.findViewById(R.id.imp_contact_mobile);
            details.setText(phone);
        }

        public void setImp_image(final Context context, final String photo) {
            final CircleImageView photoImage = mView.findViewById(R.id.imp_contact_photo);
            // Try the cached copy first, fall back to the network on failure
            Picasso.with(context).load(photo).networkPolicy(NetworkPolicy.OFFLINE).
                    into(photoImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                            // On a cache miss the image is loaded again without the offline
                            // policy; if that also fails, the person icon is shown.
                            Picasso.with(context).load(photo).error(R.drawable.ic_person_white_36dp).into(photoImage);
                        }
                    });
        }

        public void setSerial(String serial) {
            TextView details = mView.findViewById(R.id.serial_no);
            details.setText(serial);
        }

    }

    /**
     * Adds the add_menu items to the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the seven listed addresses reach the add screen; a tap by anyone else does nothing,
        // and true is returned either way.
        if (item.getItemId() == R.id.add) {
            if (user_imp_new != null && user_imp_new.getEmail() != null && (user_imp_new.getEmail().equals("admin1@mail.example") ||
                    user_imp_new.getEmail().equals("admin2@mail.example") ||
                    user_imp_new.getEmail().equals("admin3@mail.example") ||
                    user_imp_new.getEmail().equals("admin4@mail.example") ||
                    user_imp_new.getEmail().equals("admin5@mail.example") ||
                    user_imp_new.getEmail().equals("admin6@mail.example") ||
                    user_imp_new.getEmail().equals("admin7@mail.example"))) {
                startActivity(new Intent(NewImpContact.this, AddImportantContactActivity.class));
            }
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is detached while the activity is not visible; onStart adds it again.
        if (stateListener_imp_new != null) {
            mAuth_imp_new.removeAuthStateListener(stateListener_imp_new);
        }
        // onStart makes a new adapter, so this one stops listening
        recyclerAdapter.cleanup();
    }

    /**
     * Returns true when mobile or Wi-Fi is connected or connecting. Otherwise, if at least one of
     * them reports DISCONNECTED, it also shows a dialog; both of those paths return false.
     * Example: mobile DISCONNECTED with Wi-Fi CONNECTED returns true and shows no dialog.
     */
    public final boolean isInternetOn() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // MemberProfileActivity.stateOf turns each network's info into the state compared below.
        NetworkInfo.State mobile = MemberProfileActivity.stateOf(connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        NetworkInfo.State wifi = MemberProfileActivity.stateOf(connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI));

        // Check for network connections
        if (mobile == NetworkInfo.State.CONNECTED ||
                mobile == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTING ||
                wifi == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (mobile == NetworkInfo.State.DISCONNECTED ||
                wifi == NetworkInfo.State.DISCONNECTED) {
            new AlertDialog.Builder(this).setTitle(R.string.app_name)
                    .setMessage("No Internet Connection")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();

        }
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button.
        onBackPressed();
        return true;
    }


}
