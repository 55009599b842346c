/*
 * Edits an existing contact under the Important_contact node of Firebase Realtime Database, with
 * the same form and photo flow as the add screen. onCreate fills the form from the intent extras
 * Ename, Ephone, Enode and the optional Eimage, and keeps the node key in serial_no. Tapping the
 * photo runs a gallery pick, a crop in onActivityResult, and storage(), which uploads the crop and
 * replaces downloadUri_add. OK checks the fields and overwrites the contact at key serial_no, then
 * opens NewImpContact and finishes.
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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class EditAddImportantContactActivity extends AppCompatActivity implements View.OnClickListener {

    EditText add_imp_name, add_imp_phone;
    ImageView add_imp_image;
    Button imp_cont_camcel, imp_cont_ok;
    //----------------For Firebase
    private FirebaseDatabase database_add;
    /**
     * Both references point at the Important_contact node; writes go through myRef_add.
     */
    private DatabaseReference myRef_add,databaseReference_edit_important_contact;
    private FirebaseAuth mAuth_add;
    private StorageReference mStorageRef_add;
    /**
     * downloadUri_add starts as the stored photo URL when Eimage is passed and is replaced by each
     * successful upload. While it is null the contact is saved without a photo.
     */
    private Uri resultURI_add, downloadUri_add;
    private static final int IMG_REQ_add = 100;
    private ProgressDialog progressDialog_add;
    FirebaseAuth.AuthStateListener stateListener_add;
    FirebaseUser user_add;
    /**
     * Key of the contact being edited, taken from Enode. Unlike the add screen, it is written back
     * unchanged.
     */
    int serial_no=0;
    //-----------For Bundle
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_add_important_contact);
        //----------------------Important function for Firebase
        database_add = FirebaseDatabase.getInstance();
        myRef_add = database_add.getReference().child("Important_contact");
        mStorageRef_add = FirebaseStorage.getInstance().getReference();
        databaseReference_edit_important_contact=FirebaseDatabase.getInstance().getReference().child("Important_contact");

        add_imp_name = findViewById(R.id.imp_contact_name_alert);
        add_imp_phone = findViewById(R.id.imp_contact_number_alert);
        add_imp_image = findViewById(R.id.imp_contact_photo_alert);
        add_imp_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen image comes back to onActivityResult under IMG_REQ_add.
                Intent cam_intent = new Intent(Intent.ACTION_PICK);
                cam_intent.setType("image/*");
                startActivityForResult(cam_intent, IMG_REQ_add);

            }
        });
        imp_cont_camcel = findViewById(R.id.btn_cancel);
        imp_cont_ok = findViewById(R.id.btn_ok);
        imp_cont_camcel.setOnClickListener(this);
        imp_cont_ok.setOnClickListener(this);
        progressDialog_add = new ProgressDialog(this);
        progressDialog_add.setTitle("Image is Uploading");
        progressDialog_add.setMessage("Please Wait..........");
        progressDialog_add.setCancelable(false);
        progressDialog_add.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Fill the form with the contact that is being edited
        bundle=getIntent().getExtras();
        // The branches differ only in the photo. With Eimage the stored URL is shown and kept for
        // saving; without it downloadUri_add stays null.
        if(bundle.get("Eimage") != null)
        {
            add_imp_name.setText(bundle.get("Ename").toString());
            add_imp_phone.setText(bundle.get("Ephone").toString());
            // getInt returns 0 when Enode is absent or not an int, so the contact would then be
            // written at key 0.
            serial_no=bundle.getInt("Enode");
            // The stored photo is saved again unless a new one is uploaded
            downloadUri_add = Uri.parse(bundle.get("Eimage").toString());
            Picasso.with(this).load(bundle.get("Eimage").toString()).into(add_imp_image);

        }
        else{
            add_imp_name.setText(bundle.get("Ename").toString());
            add_imp_phone.setText(bundle.get("Ephone").toString());
            serial_no=bundle.getInt("Enode");


        }

    }

    @Override
    protected void onActivityResult(int req_code, int res_code, Intent intent) {
        super.onActivityResult(req_code, res_code, intent);
        // The picked image is cropped first, and only the crop result is uploaded. The dialog
        // closes when the upload completes, or when no crop comes back.
        if (req_code == IMG_REQ_add && res_code == RESULT_OK) {
            // The cropper returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE, which the next block
            // handles.
            CropImage.activity(intent.getData()).setGuidelines(CropImageView.Guidelines.ON).start(this);
            progressDialog_add.show();
        }
        if (req_code == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (res_code == RESULT_OK) {

                resultURI_add = result.getUri();

                // fit() scales the crop to the image view, so the new photo shows before the
                // upload ends.
                Picasso.with(EditAddImportantContactActivity.this).load(resultURI_add).fit().into(add_imp_image);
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

        // The file is stored under Photo, named after the last path segment of the crop URI; the
        // upload runs in the background.
        StorageReference stref = mStorageRef_add.child("Photo").child(resultURI_add.getLastPathSegment());
        UploadTask task = stref.putFile(resultURI_add);


        task.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                // A failed upload has no result; the last uploaded photo, if any, is kept
                if (task.isSuccessful()) {
                    // Replaces the URL that came in through Eimage, so OK saves the new photo.
                    downloadUri_add = task.getResult().getDownloadUrl();
                } else {
                    Toast.makeText(EditAddImportantContactActivity.this, "Image Uploading Failed", Toast.LENGTH_SHORT).show();
                }
                progressDialog_add.dismiss();
            }

        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel: {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditAddImportantContactActivity.this);
                // Cancel only shows a message dialog; the form and the activity stay as they are.
                builder.setMessage("No data").create().show();



                break;
            }
            case R.id.btn_ok: {
                String name_imp = add_imp_name.getText().toString();
                String phone_imp = add_imp_phone.getText().toString();
                // Checks run in order and stop at the first failure. For the phone only the length
                // counts: "12345" fails, any ten characters pass.
                if (TextUtils.isEmpty(name_imp)) {
                    add_imp_name.setError("Name is Empty");

                } else if (TextUtils.isEmpty(phone_imp)) {
                    add_imp_phone.setError("Number is Empty");

                } else if (phone_imp.length() != 10) {
                    add_imp_phone.setError("Number is incorrect");

                } else {


                    if (downloadUri_add == null) {
                        // setValue replaces everything stored at this key, so the contact is
                        // rewritten with the three-argument ImpContact and carries no photo URL.
                        myRef_add.child(String.valueOf(serial_no)).setValue(new ImpContact(serial_no, name_imp, phone_imp));
                        progressDialog_add.dismiss();
                        startActivity(new Intent(EditAddImportantContactActivity.this, NewImpContact.class));
                        finish();

                    }
                    // Exclusive with the branch above, since downloadUri_add is not changed
                    // between the two checks.
                    if (downloadUri_add != null) {
                        progressDialog_add.dismiss();
                        // Same key as before, so the existing node is overwritten rather than a
                        // new one added.
                        myRef_add.child(String.valueOf(serial_no)).setValue(new ImpContact(serial_no, name_imp, phone_imp, downloadUri_add.toString()));

                        startActivity(new Intent(EditAddImportantContactActivity.this, NewImpContact.class));
                        finish();
                    }


                }


                break;
            }


        }
    }
}
