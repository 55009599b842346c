/*
 * Edits a member profile stored under the Information node of Firebase Realtime Database, where
 * each profile's key is its phone number. onCreate fills the text fields and a round picture from
 * the extras Ename, Edesignation, Ephone, Email and Eimage. The camera menu item starts a gallery
 * pick, onActivityResult sends the choice to the cropper, and storage() uploads the crop and sets
 * downloadUri_edit. The finish button checks the fields and moves the profile if the number
 * changed. It then writes a ProfileInformation with the new or old picture URL, opens
 * GridIconActivity and finishes.
 */
package com.tech.chamberofchibasa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditMemberProfile extends AppCompatActivity implements  View.OnClickListener {
    //----------------For Firebase
    private FirebaseDatabase database_edit;
    /**
     * myRef_edit is the Information node that holds the profiles; myRefM_edit is the Numbers node.
     */
    private DatabaseReference myRef_edit,myRefM_edit;
    private StorageReference mStorageRef_edit;
    /**
     * downloadUri_edit stays null until an upload succeeds, and while it is null the picture URL
     * from Eimage is saved again.
     */
    private Uri resultURI_edit,downloadUri_edit;
    /**
     * Request code for the gallery pick, compared in onActivityResult.
     */
    private static final int IMG_REQ_edit=120;
    private ProgressDialog progressDialog_edit;
    //---------------For edit text
    EditText edit_name,edit_designation,edit_number,edit_mail;
    Button finish_btn;
    //-----------For Bundle
    private Bundle bundle;
    //---------------For circle image
    private CircleImageView edit_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_member_profile);
        Toolbar toolbar=findViewById(R.id.edit_member_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();
        // The toolbar was just installed with setSupportActionBar, so getSupportActionBar returns
        // its action bar here.
        actionBar.setIcon(R.mipmap.ic_launcher);

        actionBar.setTitle("");
        actionBar.setSubtitle("    Edit Profile ");
        edit_image=findViewById(R.id.edit_member_picture);
        edit_name=findViewById(R.id.edit_member_name);
        edit_designation=findViewById(R.id.edit_member_design);
        edit_number=findViewById(R.id.edit_member_phone);
        edit_mail=findViewById(R.id.edit_member_mail_id);
        // Each extra is read with get and toString, so Ename, Edesignation, Ephone, Email and
        // Eimage must all be present when the activity starts.
        bundle=getIntent().getExtras();
        edit_name.setText(bundle.get("Ename").toString());
        edit_designation.setText(bundle.get("Edesignation").toString());
        edit_number.setText(bundle.get("Ephone").toString());
        edit_mail.setText(bundle.get("Email").toString());

        //----------------------Important function for Firebase
        database_edit = FirebaseDatabase.getInstance();
        myRef_edit = database_edit.getReference().child("Information");
        mStorageRef_edit = FirebaseStorage.getInstance().getReference();
        myRefM_edit = database_edit.getReference().child("Numbers");
        // keepSynced keeps the local copy of Numbers current even while no listener is attached.
        myRefM_edit.keepSynced(true);
        progressDialog_edit = new ProgressDialog(this);
        progressDialog_edit.setTitle("Image is Uploading");
        progressDialog_edit.setMessage("Please Wait..........");
        progressDialog_edit.setCancelable(false);
        progressDialog_edit.setProgressStyle(ProgressDialog.STYLE_SPINNER);


        // Shows the current picture from the Eimage URL until a new crop replaces it.
        Picasso.with(this).load(bundle.get("Eimage").toString()).into(edit_image);
        finish_btn=findViewById(R.id.edit_member_finish_btn);
        // Only the finish button is registered, so onClick does not check the view id.
        finish_btn.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int req_code, int res_code, Intent intent) {
        super.onActivityResult(req_code, res_code, intent);
        // The picked image goes to the cropper first. The dialog opened here is closed by the
        // upload callback, or when no crop comes back.
        if (req_code == IMG_REQ_edit && res_code == RESULT_OK) {
            // The cropper returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE, which the next block
            // handles.
            CropImage.activity(intent.getData()).setGuidelines(CropImageView.Guidelines.ON).start(this);
            progressDialog_edit.show();
        }
        if (req_code == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (res_code == RESULT_OK) {

                resultURI_edit = result.getUri();

                // fit() scales the crop to the round view, so the new picture shows before the
                // upload ends.
                Picasso.with(EditMemberProfile.this).load(resultURI_edit).fit().into(edit_image);
                // Only a new crop result is uploaded, so an earlier crop is not uploaded again
                storage();
            } else {
                if (res_code == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(this, "Image Cropping Failed", Toast.LENGTH_SHORT).show();
                }
                // Without a cropped image no upload runs to dismiss the dialog
                progressDialog_edit.dismiss();
            }
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.camera_add,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only camera_id starts the pick; every item still goes on to the default handling.
        if(item.getItemId()== R.id.camera_id)
        {
            Intent cam_intent = new Intent(Intent.ACTION_PICK);
            cam_intent.setType("image/*");
            startActivityForResult(cam_intent, IMG_REQ_edit);
        }
        return super.onOptionsItemSelected(item);
    }

    public void storage() {

        // The file is stored under Photo and named after the last path segment of the crop URI;
        // the upload runs in the background.
        StorageReference stref = mStorageRef_edit.child("Photo").child(resultURI_edit.getLastPathSegment());
        UploadTask task = stref.putFile(resultURI_edit);


        task.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                // A failed upload has no result; the last uploaded photo, if any, is kept
                if (task.isSuccessful()) {
                    // This URL replaces the Eimage picture when the profile is saved.
                    downloadUri_edit= task.getResult().getDownloadUrl();
                } else {
                    Toast.makeText(EditMemberProfile.this, "Image Uploading Failed", Toast.LENGTH_SHORT).show();
                }

                progressDialog_edit.dismiss();


            }

        });
    }

    @Override
    public void onClick(View view) {
         // Checks run in order and stop at the first failure. Email is not checked, and for the
         // number only the length counts: "12345" fails with both a toast and a field error.
         String name=edit_name.getText().toString();
         String designation=edit_designation.getText().toString();
         String number=edit_number.getText().toString();
         String mail=edit_mail.getText().toString();
        if(TextUtils.isEmpty(name))
        {
            edit_name.setError("Name Field is empty");
        }
        else if(TextUtils.isEmpty(designation))
        {
            edit_designation.setError("Designation Field is Empty");
        }
        else if(TextUtils.isEmpty(number))
        {
            edit_number.setError("Phone Field is Empty");
        }
        else if(number.length()!=10)
        {
            Toast.makeText(this,"Number is Incorrect",Toast.LENGTH_SHORT).show();
            edit_number.setError("Number is incorrect");
        }
        else
        {
            if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number) )
            {
                // The child key is the number as entered. A changed number moves the profile, so
                // the child under the old number is removed.
                if(!number.equals(bundle.get("Ephone").toString()))
                {
                    // Example: old number 9876543210, new 9123456789. Information/9876543210 is
                    // removed here and the profile is written to Information/9123456789 below;
                    // with an unchanged number this step is skipped and the write just overwrites
                    // it.
                    myRef_edit.child(bundle.get("Ephone").toString()).removeValue();
                }
                // Keep the old picture unless a new one was uploaded
                if(downloadUri_edit==null)
                {
                    // setValue replaces whatever is stored under this number with the full
                    // profile. The write is not awaited before the screen changes.
                    myRef_edit.child(number).setValue(new ProfileInformation(bundle.get("Eimage").toString(),name,number,mail,designation));
                    startActivity(new Intent(this,GridIconActivity.class));
                    finish();
                }
                else {
                    // Same write as above, but with the newly uploaded picture URL.
                    myRef_edit.child(number).setValue(new ProfileInformation(downloadUri_edit.toString(),name,number,mail,designation));
                    startActivity(new Intent(this,GridIconActivity.class));
                    finish();
                }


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
