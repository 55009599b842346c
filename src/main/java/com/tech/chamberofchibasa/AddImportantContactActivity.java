/*
 * Collects a name, a ten-character phone number and an optional cropped photo, and adds them as a
 * new contact under the Important_contact node of Firebase Realtime Database. onCreate wires the
 * form and starts two listeners on that node. The child listener keeps the key of the last child
 * delivered in serial_no, and the single value read enables OK once the existing children have
 * been seen. Tapping the photo starts a gallery pick, then a crop in onActivityResult, then
 * storage(), which uploads the crop and sets downloadUri_add. OK checks the fields, writes an
 * ImpContact at key serial_no+1 with the photo URL only when an upload has succeeded, then opens
 * NewImpContact and finishes.
 */
package com.tech.chamberofchibasa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class AddImportantContactActivity extends AppCompatActivity implements View.OnClickListener {

    EditText add_imp_name, add_imp_phone;
    ImageView add_imp_image;
    Button imp_cont_camcel, imp_cont_ok;
    //----------------For Firebase
    private FirebaseDatabase database_add;
    private DatabaseReference myRef_add,databaseReference_add;
    private FirebaseAuth mAuth_add;
    private StorageReference mStorageRef_add;
    /**
     * resultURI_add holds the latest crop result and is the source of each upload. downloadUri_add
     * holds the URL of the last successful upload and stays null until one succeeds, which decides
     * whether OK saves a photo.
     */
    private Uri resultURI_add, downloadUri_add;
    /**
     * Request code for the gallery pick; onActivityResult compares it to tell the pick apart from
     * the cropper's own request code.
     */
    private static final int IMG_REQ_add = 100;
    private ProgressDialog progressDialog_add;
    FirebaseAuth.AuthStateListener stateListener_add;
    ChildEventListener childListener_add;
    FirebaseUser user_add;
    /**
     * Key of the last contact seen by the child listener. It stays 0 on an empty node, so the
     * first contact is stored under key 1.
     */
    int serial_no=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_important_contact);
        //----------------------Important function for Firebase
        database_add = FirebaseDatabase.getInstance();
        // Both references point at the same Important_contact node: myRef_add is used for writes,
        // databaseReference_add for the two listeners.
        myRef_add = database_add.getReference().child("Important_contact");
        databaseReference_add=FirebaseDatabase.getInstance().getReference().child("Important_contact");
        mStorageRef_add = FirebaseStorage.getInstance().getReference();
        add_imp_name = findViewById(R.id.imp_contact_name_alert);
        add_imp_phone = findViewById(R.id.imp_contact_number_alert);
        add_imp_image = findViewById(R.id.imp_contact_photo_alert);
        add_imp_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent cam_intent = new Intent(Intent.ACTION_PICK);
                cam_intent.setType("image/*");
                startActivityForResult(cam_intent, IMG_REQ_add);

            }
        });
        imp_cont_camcel = findViewById(R.id.btn_cancel);
        imp_cont_ok = findViewById(R.id.btn_ok);
        imp_cont_camcel.setOnClickListener(this);
        imp_cont_ok.setOnClickListener(this);
        // OK waits for the stored contacts, so that serial_no holds the last key when it is pressed
        imp_cont_ok.setEnabled(false);
        progressDialog_add = new ProgressDialog(this);
        progressDialog_add.setTitle("Image is Uploading");
        progressDialog_add.setMessage("Please Wait..........");
        // Not cancelable, so the dialog blocks the form until the upload callback, or a crop that
        // ends without an image, dismisses it. OK cannot be pressed while an upload is running.
        progressDialog_add.setCancelable(false);
        progressDialog_add.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Remembers the key of the last stored contact so a new one gets the next number
        childListener_add = databaseReference_add.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // Keys must parse as integers, or parseInt throws NumberFormatException. Children
                // are delivered in key order and integer keys sort numerically, so with keys 1, 2
                // and 3 serial_no ends at 3 and the next contact goes to 4. Later additions, this
                // screen's own write included, update it too.
                serial_no=Integer.parseInt(dataSnapshot.getKey());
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
        // Value events come after the child events of the same data, so the last key is known here
        databaseReference_add.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                imp_cont_ok.setEnabled(true);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the child listener so it no longer changes serial_no once the activity is gone;
        // the single value listener is removed by Firebase after its one call.
        databaseReference_add.removeEventListener(childListener_add);
    }

    @Override
    protected void onActivityResult(int req_code, int res_code, Intent intent) {
        super.onActivityResult(req_code, res_code, intent);
        // The picked image goes to the cropper first, and only the crop result is stored. The
        // dialog shown here is dismissed when the upload finishes, or when no crop comes back.
        if (req_code == IMG_REQ_add && res_code == RESULT_OK) {
            // The cropper starts with the picked image's URI and returns with
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE, which the next block handles.
            CropImage.activity(intent.getData()).setGuidelines(CropImageView.Guidelines.ON).start(this);
            progressDialog_add.show();
        }
        if (req_code == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (res_code == RESULT_OK) {

                resultURI_add = result.getUri();

                // fit() scales the crop to the image view, so the form shows the new photo before
                // the upload ends.
                Picasso.with(AddImportantContactActivity.this).load(resultURI_add).fit().into(add_imp_image);
                // Only a new crop result is uploaded, so an earlier crop is not uploaded again
                storage();
            } else {
                if (res_code == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(this, "Image Cropping Failed", Toast.LENGTH_SHORT).show();
                }
                // Without a cropped image no upload runs to dismiss the dialog
                progressDialog_add.dismiss();
            }
        }

    }

    public void storage() {

        // The file is stored under Photo and named after the last path segment of the crop URI.
        // putFile returns a task that runs the upload in the background, and the listener runs
        // when it ends.
        StorageReference stref = mStorageRef_add.child("Photo").child(resultURI_add.getLastPathSegment());
        UploadTask task = stref.putFile(resultURI_add);


        task.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                // A failed upload has no result; the last uploaded photo, if any, is kept
                if (task.isSuccessful()) {
                    // This is the URL that OK later saves with the contact.
                    downloadUri_add = task.getResult().getDownloadUrl();
                } else {
                    Toast.makeText(AddImportantContactActivity.this, "Image Uploading Failed", Toast.LENGTH_SHORT).show();
                }
                progressDialog_add.dismiss();
            }

        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddImportantContactActivity.this);
                // Cancel only shows a message dialog; the form keeps its input and the activity
                // stays open.
                builder.setMessage("No data ").create().show();



                break;
            }
            case R.id.btn_ok: {
                String name_imp = add_imp_name.getText().toString();
                String phone_imp = add_imp_phone.getText().toString();
                // Checks run in order and stop at the first failure, marking only that field. Only
                // the phone's length is checked, so "98765" fails and any ten characters pass.
                if (TextUtils.isEmpty(name_imp)) {
                    add_imp_name.setError("Name is Empty");

                } else if (TextUtils.isEmpty(phone_imp)) {
                    add_imp_phone.setError("Number is Empty");

                } else if (phone_imp.length() != 10) {
                    add_imp_phone.setError("Number is incorrect");

                } else {


                    if (downloadUri_add == null) {
                        // The new contact takes the key and serial one above the last key seen.
                        // With no successful upload it is written without a photo URL, and the
                        // write is not awaited before the screen changes.
                        myRef_add.child(String.valueOf(serial_no+1)).setValue(new ImpContact(serial_no+1, name_imp, phone_imp));
                        progressDialog_add.dismiss();
                        startActivity(new Intent(AddImportantContactActivity.this, NewImpContact.class));
                        finish();

                    }
                    // Exclusive with the branch above, because downloadUri_add is not changed
                    // between the two checks.
                    if (downloadUri_add != null) {
                        progressDialog_add.dismiss();
                        myRef_add.child(String.valueOf(serial_no+1)).setValue(new ImpContact(serial_no+1, name_imp, phone_imp, downloadUri_add.toString()));

                        startActivity(new Intent(AddImportantContactActivity.this, NewImpContact.class));
                        finish();
                    }


                }


                break;
            }


        }
    }

    @Override
    public void onBackPressed()
    {
        // Back opens the home screen as a new task instead of returning to the previous screen;
        // this activity is not finished.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
