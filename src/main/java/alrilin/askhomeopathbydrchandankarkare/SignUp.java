/*
 * Collects a patient's mobile number and name, checks them and the network, stores them as the
 * only profile in the local database, and then posts them to a server in the background. The
 * sign-up click runs Validation, Save_Local_Data and SaveOnline in that order and stops at the
 * first step that reports failure, so nothing is stored when the input or connectivity is bad. The
 * shared patient globals are set, and the home screen is opened, only after the server's reply
 * comes back non-empty.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import customfonts.MyEditText;
import customfonts.MyTextView;

import java.util.HashMap;

public class SignUp extends AppCompatActivity {
    DBCls dbCls;
    MyEditText txtPMobile;
    MyEditText txtPName;
    MyTextView cmdSignUp;

    /**
     * Reports a connection only when an active network exists and is connected; having no active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Checks the mobile first, then the name, then connectivity, and returns false at the first
     * problem, putting focus and an error on that field. A 9-character mobile fails, while 10 or
     * more characters pass, since only a lower bound is checked. Errors on fields that pass are
     * cleared so old messages don't linger.
     */
    private Boolean Validation() {
        String sPMobile = txtPMobile.getText().toString();
        if (sPMobile.length() == 0) {
            txtPMobile.requestFocus();
            txtPMobile.setError("Please Specify Mobile Number");
            return false;
        } else if (sPMobile.length() < 10){
            txtPMobile.setError("Enter a valid mobile");
            txtPMobile.requestFocus();
            return false;
        }
        else {
            txtPMobile.setError(null);
        }

        String sPName = txtPName.getText().toString();
        if (sPName.length() == 0) {
            txtPName.requestFocus();
            txtPName.setError("Please Specify Your Name");
            return false;
        } else {
            txtPName.setError(null);
        }
        if (!isNetworkAvailable()){;
            Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    /**
     * Returns true as soon as the background request is started, not when the server answers; the
     * real outcome is handled later in onPostExecute. The field values are read here, on the main
     * thread, into finals that the task captures.
     */
    private Boolean SaveOnline() {
        try {
            final String SPName = txtPName.getText().toString();
            final String SPMobile = txtPMobile.getText().toString();
            class AddStudent extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog is not cancelable, which blocks further taps until the reply
                    // arrives.
                    loading = ProgressDialog.show(SignUp.this, "Processing...", "Wait...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // Any exception from dismissing the dialog is swallowed so that the reply is
                    // still handled.
                    try {
                        loading.dismiss();
                    } catch (Exception ex) {
                    }
                    // Home opens only once the server has the profile; an empty reply means the
                    // request failed.
                    if (s == null || s.trim().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    GeneralDeclarations.glbPatientMobile = SPMobile;
                    GeneralDeclarations.glbPatientName = SPName;
                    // Calling finish removes sign-up from the back stack, so Back from the home
                    // screen does not return here.
                    Intent intn = new Intent(SignUp.this, MainActivity.class);
                    startActivity(intn);
                    finish();
                }

                @Override
                protected String doInBackground(Void... v) {
                    // The mobile is sent as both the old and the new number, and the e-mail is
                    // sent empty, matching the empty e-mail saved locally.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                    params.put("Patient_OldMobile", SPMobile);
                    params.put("Patient_EMail",  "");
                    params.put("Patient_Name",  SPName);
                    params.put("Patient_Mobile",  SPMobile);
                    RequestHandler rh = new RequestHandler();
                    String res = rh.sendPostRequest("https://www.clinic-server.example/php/gn_clinic/SaveClientProfile.php", params);
                    return res;
                }
            }
            AddStudent ae = new AddStudent();
            ae.execute();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    /**
     * Clears both profile tables before inserting, so each holds a single row afterwards: the
     * mobile with an empty e-mail, and the name under P_No 1. Any database exception is printed
     * and reported as false.
     */
    protected Boolean Save_Local_Data() {
        try {

            dbCls.getWritableDatabase().execSQL("Delete from Clinic_Master_Patient");
            ContentValues values = new ContentValues();
            values.put("Patient_EMail", "");
            values.put("Patient_Mobile", txtPMobile.getText().toString());
            dbCls.getWritableDatabase().insert("Clinic_Master_Patient", null, values);
            dbCls.getWritableDatabase().execSQL("Delete from Clinic_Master_Patient_Details");
            values = new ContentValues();
            values.put("P_No", 1);
            values.put("Patient_Name", txtPName.getText().toString());
            dbCls.getWritableDatabase().insert("Clinic_Master_Patient_Details", null, values);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // The database helper must exist before a click can reach Save_Local_Data.
        dbCls = new DBCls(this);
        txtPMobile = findViewById(R.id.txtPatientMobile);
        txtPName = findViewById(R.id.txtPatientName);
        cmdSignUp = findViewById(R.id.cmdSignUP);
        cmdSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Validation() == false) {
                    return;
                }
                // The local save happens before the server call, so the profile is on the device
                // even if the request later fails.
                if (Save_Local_Data() == false) {
                    Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
                if (SaveOnline() == false) {
                    Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        });

    }
}
