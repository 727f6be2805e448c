/*
 * Dialog that verifies the patient's stored mobile with an SMS code through Firebase phone
 * authentication. Opening it requests a code at once for GeneralDeclarations.glbPatientMobile. The
 * callbacks keep the verification id when the code is sent, or finish sign-in themselves when the
 * number is verified automatically. A code typed by the user is turned into a credential with that
 * id and used to sign in, and a failed sign-in is reported in a snackbar on the hosting activity.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import customfonts.MyEditText;
import customfonts.MyTextView;

import java.util.concurrent.TimeUnit;

public class VerifyMobileDialog extends Dialog {
    public Activity mActivity;
    private FirebaseAuth mAuth;
    private String mVerificationId;
    MyTextView cmdVerifyOTP;
    private MyEditText editTextCode;
    public VerifyMobileDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lyt_verifymobiledialog);
        mAuth = FirebaseAuth.getInstance();
        editTextCode = findViewById(R.id.txtOTP);
        cmdVerifyOTP = findViewById(R.id.cmdVerifyOTP);
        // The request starts when the dialog is created, so the stored mobile must already be set
        // by then. It is passed without a country prefix, which sendVerificationCode adds.
        sendVerificationCode(GeneralDeclarations.glbPatientMobile);
        cmdVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code =  editTextCode.getText().toString().trim();
                // Codes shorter than six characters are rejected before any credential is built.
                if (code.isEmpty() || code.length() < 6) {
                    editTextCode.setError("Enter valid code");
                    editTextCode.requestFocus();
                    return;
                }
                // The code can only be checked once onCodeSent has handed over its verification id.
                if (mVerificationId == null) {
                    editTextCode.setError("Please wait for the code");
                    editTextCode.requestFocus();
                    return;
                }
                verifyVerificationCode(code);
            }
        });
    }
    /**
     * Prefixes a country calling code to form a full international number. The 60-second value is
     * how long the provider waits for the code to be picked up automatically. Callbacks are
     * delivered on the main thread, so they may update the views.
     */
    private void sendVerificationCode(String mobile) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+91" + mobile,
                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                mCallbacks);
    }
    /**
     * This field is initialised before onCreate runs, so it is ready when sendVerificationCode
     * passes it.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            // When the SMS code was read automatically, it is shown in the field and verified the
            // same way as a typed one.
            String code = credential.getSmsCode();
            if (code != null) {
                editTextCode.setText(code);
                verifyVerificationCode(code);
            } else {
                // Verified at once, without a code: the credential itself signs in.
                signInWithPhoneAuthCredential(credential);
            }
        }
        @Override
        public void onVerificationFailed(FirebaseException firebaseException) {
            // A failure only shows the provider's message; the verify button stays active.
            Toast.makeText(mActivity, firebaseException.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);
            mVerificationId = s;
        }
    };
    private void verifyVerificationCode(String code) {
        //creating the credential
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        //signing the user
        signInWithPhoneAuthCredential(credential);
    }
    /**
     * The listener is tied to the hosting activity, and the failure snackbar looks for a view with
     * the id parent in that activity's layout, not in this dialog. Invalid-code errors get their
     * own message; all other failures share a generic one.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(mActivity,
                new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                        } else {
                            String message = "Somthing is wrong, we will fix it soon...";
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                message = "Invalid code entered...";
                            }
                            Snackbar snackbar = Snackbar.make(mActivity.findViewById(R.id.parent), message, Snackbar.LENGTH_LONG);
                            snackbar.setAction("Dismiss", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();
                        }
                    }
                });
    }
}
