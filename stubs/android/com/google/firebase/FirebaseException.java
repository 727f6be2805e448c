// Stand-in for the phone sign-in service (Firebase Auth), which can't be had here.
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
