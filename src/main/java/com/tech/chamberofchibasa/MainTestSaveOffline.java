package com.tech.chamberofchibasa;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

public class MainTestSaveOffline extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        //Creates the FirebaseDatabase instance and allows FirebaseDatabase offline capabilities
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }
}
