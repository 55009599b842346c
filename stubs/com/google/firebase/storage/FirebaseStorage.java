/*
 * Stand-in for Firebase Storage, which no registry serves here: the bucket is a local folder, and
 * an object's download URL is the file Uri of its copy there.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;
    private final File bucket = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(bucket);
    }
}
