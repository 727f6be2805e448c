/*
 * Keeps a contact profile of a mobile number, an optional e-mail and a list of patient names. The
 * data is stored in local SQLite tables and posted to a web service. On creation the
 * Temp_Master_Patient_Details working table is cleared and refilled from the saved
 * Clinic_Master_Patient_Details, and the saved mobile and e-mail are loaded. Adding or deleting
 * names edits only the working table, which the list view mirrors through the shared SNAME array.
 * Saving validates the form, copies the working table back over the saved tables, updates the
 * GeneralDeclarations globals and posts the profile in the background. A separate Firebase
 * phone-auth flow sends an SMS code, signs in with it and records success in ISDeviceVerified,
 * which locks the mobile field.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import customfonts.MyAutocompleteTextView;
import customfonts.MyEditText;
import customfonts.MyTextView;
import customfonts.MyTextView1;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;


public class clientProfile extends AppCompatActivity {
    private int RC_SIGN_IN = 100;
    DBCls dbCls;
    MyEditText txtPMobile;
    MyAutocompleteTextView txtPEmail;
    MyEditText txtPName;
    MyEditText txtOTP;
    /**
     * Mobile loaded from Clinic_Master_Patient, or an empty string when none is stored. Validation
     * fills it with the typed number on a first save, and SaveOnline sends it as Patient_OldMobile
     * next to the current number.
     */
    private String oldMobile;
    MyTextView lblVerified;
    LinearLayout lytVerifyOTP;
    MyTextView cmdVerifyMobile, cmdVerifyOTP, cmdAddName;

    MyTextView cmdSave;

    /**
     * Next free P_No, computed by GetMaxNo right before AddPatient inserts a row.
     */
    private int HighNo;
    ListView lst_PatientNames;

    /**
     * Set from ISDeviceVerified in initTempList and set to true after a successful sign-in. The
     * Save click shows the verify button only while this is false.
     */
    Boolean isDeviceVerified = false;
    private FirebaseAuth mAuth;
    /**
     * Null until onCodeSent stores the id. The OTP click refuses to verify while it is still null.
     */
    private String mVerificationId;

    private ProgressDialog mProgressDialog;

    private String JSON_STRING;


    int srnum = 0;
    /**
     * Names shown in the list, rebuilt by fill_sub_data. The adapter reads this field directly, so
     * building a new array and a new adapter is what refreshes the rows.
     */
    public String[] SNAME;
    // Case-insensitive pattern used to validate the e-mail address
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);


    /**
     * Rebuilds SNAME from the working table, sorted by name, and binds a new adapter to the list.
     */
    private void fill_sub_data() {
        int leng = 0;

        // Clearing the adapter first means an empty table leaves the list with no adapter and a
        // count of 0, which is what Validation checks for.
        lst_PatientNames.setAdapter(null);

        SQLiteDatabase db = dbCls.getReadableDatabase();
        Cursor cur = db.rawQuery("Select * from Temp_Master_Patient_Details order by Patient_Name", null);
        leng = cur.getCount();
        SNAME=new String[leng];
        if (leng > 0) {
            cur.moveToFirst();
            int i = 0;
            do {
                String SPName = cur.getString(cur.getColumnIndex("Patient_Name"));
                // An empty name is displayed as "0" so the row is not blank.
                if(SPName.length()>0){
                    SNAME[i] =  SPName;
                }else{
                    SNAME[i] = "0";
                }


                i++;
            } while (cur.moveToNext());

            ClientListViewAdapter cla = new ClientListViewAdapter(this, SNAME);
            lst_PatientNames.setAdapter(cla);

        }
        cur.close();
    }

    /**
     * Loads the stored mobile and e-mail into the form, then refreshes the name list.
     */
    private void fill_data(){
        int leng = 0;
        SQLiteDatabase db;
        Cursor cur;

        // Reset here so a missing row leaves oldMobile empty, letting Validation take the typed
        // number instead.
        oldMobile="";

        db = dbCls.getReadableDatabase();
        cur = db.rawQuery("Select * from Clinic_Master_Patient", null);
        leng = cur.getCount();
        // Only the first row is read; Save_Local_Data keeps a single row by deleting before it
        // inserts.
        if (leng > 0) {
            cur.moveToFirst();
            String SPMob = cur.getString(cur.getColumnIndex("Patient_Mobile"));
            String SPEmail = cur.getString(cur.getColumnIndex("Patient_EMail"));

            if (SPMob!=null) {
                oldMobile = SPMob;
                txtPMobile.setText(SPMob);
            } else {
                txtPMobile.setText("");
            }

            if (SPEmail!=null) {
                txtPEmail.setText(SPEmail);
            } else {
                txtPEmail.setText("");
            }

            fill_sub_data();
        } else {
            // With no saved profile, all three fields are blanked.
            txtPEmail.setText("");
            txtPMobile.setText("");
            txtPName.setText("");
        }

        // The list is refreshed whether or not a profile row exists.
        fill_sub_data();
        cur.close();

    }
    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Checks the form in order and stops at the first failure, focusing and marking the offending
     * field.
     */
    private Boolean Validation(){
        int cnt = 0;

        // This counts the adapter's rows, i.e. the names currently in the working table.
        cnt = lst_PatientNames.getCount();
        if (cnt == 0) {
            txtPName.setError("Please Specify At Least One Name");
            return false;
        } else {
            txtPName.setError(null);
        }

        if (txtPMobile.getText().toString().length() == 0) {
            txtPMobile.requestFocus();
            txtPMobile.setError("Please Specify Mobile Number");
            return false;
        }else if(txtPMobile.getText().toString().length() < 10) {
            txtPMobile.setError("Enter a valid mobile");
            txtPMobile.requestFocus();
            return  false;
        }else {
            txtPMobile.setError(null);
        }

        // An empty e-mail is accepted, since the address is optional.
        if (txtPEmail.getText().toString().length() == 0) {

        } else {
            if (!EMAIL_PATTERN.matcher(txtPEmail.getText()).matches()) {
                txtPEmail.requestFocus();
                txtPEmail.setError("Please Specify Valid EMail Address");
                return false;
            } else {
                txtPEmail.setError(null);
            }
        }

        // On a first save with no stored mobile, the old and new numbers sent online are the same.
        if(oldMobile.equals("")){
            oldMobile=txtPMobile.getText().toString();
        }
        // The network is checked last, so field errors are reported even when offline, and a
        // profile is never saved locally without a connection to post it.
        if(isNetworkAvailable()){

        }else{
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection", Snackbar.LENGTH_SHORT);
            snackbar.show();
            return false;
        }

        return true;
    }

    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.hide();
        }
    }

    /**
     * Sets HighNo to one more than the first column of the row with the highest P_No, or to 1 for
     * an empty table.
     */
    private void GetMaxNo() {
        SQLiteDatabase db;
        Cursor cur;
        DBCls SDB;

        SDB = new DBCls(this);


        db = SDB.getReadableDatabase();
        cur = db.rawQuery("Select * from Temp_Master_Patient_Details order by P_No desc", null);
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            // For example, if the top row's first column holds "3", HighNo becomes 4.
            HighNo = Integer.parseInt(cur.getString(0).toString()) + 1;
        } else {
            HighNo = 1;
        }
        cur.close();
        SDB.close();
    }
    private Boolean SaveOnline() {
        try {
            // The name comes from the global that Save_Local_Data just set to the lowest-numbered
            // name, so this must run after it, as the Save click does.
            final String SPName = GeneralDeclarations.glbPatientName;
            final String SPEmail = txtPEmail.getText().toString();
            final String SPMobile = txtPMobile.getText().toString();

            class AddStudent extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog cannot be cancelled, so the screen stays blocked until
                    // onPostExecute dismisses it.
                    loading = ProgressDialog.show(clientProfile.this, "Processing...", "Wait...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        loading.dismiss();
                        // The server's response text is shown verbatim as the result message.
                        Toast.makeText(clientProfile.this, s, Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {

                    }
                }

                @Override
                protected String doInBackground(Void... v) {
                    // This runs off the main thread, so it uses only the final values captured
                    // above and never reads the views.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                    params.put("Patient_OldMobile", oldMobile);
                    params.put("Patient_EMail", SPEmail);
                    params.put("Patient_Name", SPName);
                    params.put("Patient_Mobile", SPMobile);

                    RequestHandler rh = new RequestHandler();
                    String res = rh.sendPostRequest("https://www.clinic-service.example/php/gn_clinic/SaveClientProfile.php", params);
                    return res;
                }
            }

            AddStudent ae = new AddStudent();
            ae.execute();
            // True means the task was started, not that the server accepted the profile; the
            // outcome only appears in the later toast.
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Inserts the typed name into the working table unless it is empty or already present, then
     * refreshes the list.
     */
    private void AddPatient() {
        String SPName = "";

        SPName = txtPName.getText().toString();
        if (SPName.length() == 0) {
            // The literal 1 equals Toast.LENGTH_LONG.
            Toast.makeText(this, "Please Enter Patient Name", 1).show();
        } else {
            SQLiteDatabase db;
            Cursor cur;

            db = dbCls.getReadableDatabase();
            // An exact-match parameterised query, so names differing only in case count as
            // different.
            cur = db.rawQuery("Select * from Temp_Master_Patient_Details where Patient_Name=?", new String[]{SPName});
            if (cur.getCount() > 0) {
                Toast.makeText(this, "This Patient Name Already Exists", 1).show();
            } else {
                // The number is computed right before the insert so that each new name gets the
                // next P_No.
                GetMaxNo();
                ContentValues cv = new ContentValues();
                cv.put("P_No", HighNo);
                cv.put("Patient_Name", SPName);
                dbCls.getWritableDatabase().insert("Temp_Master_Patient_Details", null, cv);
                fill_sub_data();
            }
            cur.close();
        }
    }
    /**
     * Replaces the saved profile and saved names with the form and the working table, and updates
     * the globals used elsewhere.
     */
    protected Boolean Save_Local_Data(){
        boolean BF = false;

        // Delete-then-insert keeps exactly one profile row for fill_data to read.
        dbCls.getWritableDatabase().execSQL("Delete from Clinic_Master_Patient");

        ContentValues SCV = new ContentValues();
        SCV.put("Patient_EMail", txtPEmail.getText().toString());
        SCV.put("Patient_Mobile", txtPMobile.getText().toString());
        dbCls.getWritableDatabase().insert("Clinic_Master_Patient", null, SCV);

        GeneralDeclarations.glbPatientEmail = txtPEmail.getText().toString();
        GeneralDeclarations.glbPatientMobile = txtPMobile.getText().toString();

        // The saved names are rebuilt from the working copy, keeping each P_No.
        dbCls.getWritableDatabase().execSQL("Delete from Clinic_Master_Patient_Details");
        SQLiteDatabase db = dbCls.getReadableDatabase();
        Cursor cur = db.rawQuery("Select * from Temp_Master_Patient_Details order by P_No", null);
        int leng = cur.getCount();
        if (leng > 0) {
            cur.moveToFirst();
            do {
                int SPNo = cur.getInt(cur.getColumnIndex("P_No"));
                String SPName = cur.getString(cur.getColumnIndex("Patient_Name"));
                ContentValues cv = new ContentValues();
                cv.put("P_No", SPNo);
                if(SPName.length()>0){
                    cv.put("Patient_Name", SPName);
                }else{
                    cv.put("Patient_Name", "");
                }

                dbCls.getWritableDatabase().insert("Clinic_Master_Patient_Details", null, cv);
            } while (cur.moveToNext());
        }
        cur.close();

        // glbPatientName becomes the name with the smallest P_No. For example, with names numbered
        // 2 and 5 it takes the one numbered 2; with no names it is left unchanged.
        SQLiteDatabase db1 = dbCls.getReadableDatabase();
        Cursor cur1 = db1.rawQuery("Select * from Clinic_Master_Patient_Details order by P_No", null);
        int leng1 = cur1.getCount();
        if (leng1 > 0) {
            cur1.moveToFirst();
            GeneralDeclarations.glbPatientName = cur1.getString(cur1.getColumnIndex("Patient_Name"));
        }
        cur1.close();
        // Returns true once every step has run; a database error throws instead of returning
        // false.
        BF = true;
        return BF;

    }
    /**
     * Copies the saved names into the cleared working table and sets the verification UI from
     * ISDeviceVerified.
     */
    private void initTempList()
    {

        SQLiteDatabase db = dbCls.getReadableDatabase();
        Cursor cur = db.rawQuery("Select * from Clinic_Master_Patient_Details order by Patient_Name", null);
        int leng = cur.getCount();
        if (leng > 0) {
            cur.moveToFirst();
            do {
                int SPNo = cur.getInt(cur.getColumnIndex("P_No"));
                String SPName = cur.getString(cur.getColumnIndex("Patient_Name"));
                ContentValues cv = new ContentValues();
                cv.put("P_No", SPNo);
                if(SPName.length()>0){
                    cv.put("Patient_Name", SPName);
                }else{
                    cv.put("Patient_Name", "");
                }

                // P_No is kept so that GetMaxNo continues the saved numbering.
                dbCls.getWritableDatabase().insert("Temp_Master_Patient_Details", null, cv);
            } while (cur.moveToNext());

            SQLiteDatabase DB = dbCls.getReadableDatabase();
            // Any row at all counts as verified; its content is not read.
            Cursor cur1 = DB.rawQuery("Select * from ISDeviceVerified", null);
            int leng1 = cur1.getCount();
            isDeviceVerified=false;
            if (leng1 > 0) {
                isDeviceVerified=true;
                cur.moveToFirst();
                lblVerified.setVisibility(View.VISIBLE);
                txtPMobile.setEnabled(false);

            }else{
                lblVerified.setVisibility(View.GONE);
                txtPMobile.setEnabled(true);
                cmdVerifyMobile.setVisibility(View.VISIBLE);
            }
            cur1.close();

        }else{
            // With no saved names, the verify button stays hidden until the first save reveals it.
            lblVerified.setVisibility(View.GONE);
            txtPMobile.setEnabled(true);
            cmdVerifyMobile.setVisibility(View.GONE);
        }
        cur.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_profile);
        dbCls = new DBCls(this);
        txtPName = findViewById(R.id.txtPatientName);
        txtPMobile = findViewById(R.id.txtPatientMobile);
        txtPEmail = findViewById(R.id.txtPatientEmail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);
        lst_PatientNames = findViewById(R.id.lstPatientNames);
        cmdSave = findViewById(R.id.cmdSaveProfileDetails);
        cmdVerifyMobile = findViewById(R.id.cmdVerifyMobile);
        txtOTP = findViewById(R.id.txtOTP);
        cmdVerifyOTP = findViewById(R.id.cmdVerifyOTP);
        cmdAddName = findViewById(R.id.cmdAddName);

        lytVerifyOTP = findViewById(R.id.lytOTP);
        lblVerified = findViewById(R.id.lblVerified);


        cmdVerifyMobile.setVisibility(View.GONE);
        lytVerifyOTP.setVisibility(View.GONE);

        // The order matters: clear the working table, copy the saved names into it, then load the
        // form. Skipping the clear would duplicate names left from an earlier visit.
        dbCls.getWritableDatabase().execSQL("Delete from Temp_Master_Patient_Details");
        initTempList();
        fill_data();

        cmdAddName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPatient();
                txtPName.setText("");
            }
        });

        cmdSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, then the local save, then the online post; a failed
                // online post still sets the result.
                if (!Validation()) return;
                if (!Save_Local_Data()) {
                    Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!SaveOnline()) {
                    Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                }
                // A saved profile hands back 111: MainActivity then opens FeedBack.
                setResult(111);

                // After a save, the verify button is revealed only for an unverified device.
                if(!isDeviceVerified) {
                    cmdVerifyMobile.setVisibility(View.VISIBLE);
                }
            }
        });

        cmdVerifyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //first getting the values
                String mobile = txtPMobile.getText().toString().trim();

                //validating mobile
                if (mobile.isEmpty() || mobile.length() < 10) {
                    txtPMobile.setError("Enter a valid mobile");
                    txtPMobile.requestFocus();
                    return;
                }

                lytVerifyOTP.setVisibility(View.VISIBLE);

                //sending otp
                GeneralDeclarations.glbPatientMobile=mobile;
                sendVerificationCode(GeneralDeclarations.glbPatientMobile);
            }
        });
        cmdVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //first getting the otp from the edittext
                String code = txtOTP.getText().toString().trim();

                //checking the code validation
                if (code.isEmpty() || code.length() < 6) {
                    txtOTP.setError("Enter valid code");
                    txtOTP.requestFocus();
                    return;
                }
                // The code can only be checked once onCodeSent has handed over its verification id.
                if (mVerificationId == null) {
                    txtOTP.setError("Please wait for the code");
                    txtOTP.requestFocus();
                    return;
                }

                //verifying the entered otp
                verifyVerificationCode(code);
            }
        });



        // Created last, but it is only used in sign-in callbacks that run after the user acts.
        mAuth = FirebaseAuth.getInstance();
    }

    /**
     * Requests an SMS code for the number with the +91 country calling code prepended, a 60 second
     * timeout, and callbacks delivered on the main thread.
     */
    private void sendVerificationCode(String mobile) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+91"+mobile,
                60,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                mCallbacks);
    }

    /**
     * The outcomes of verifyPhoneNumber: instant or auto-retrieved completion, failure, or a sent
     * code whose id is stored for the manual OTP step.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            //Getting the code sent by SMS
            String code = phoneAuthCredential.getSmsCode();

            //sometime the number is verified at once, without a code
            //in this case the code will be null
            //so the credential itself signs in
            if (code != null) {
                txtOTP.setText(code);
                //verifying the code
                verifyVerificationCode(code);
            } else {
                signInWithPhoneAuthCredential(phoneAuthCredential);
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            // On failure only a toast is shown; the OTP layout stays visible so the user can
            // retry.
            Toast.makeText(clientProfile.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }


        @Override
        public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            super.onCodeSent(s, forceResendingToken);

            //storing the verification id that is sent to the user
            mVerificationId = s;
        }
    };

    /**
     * Pairs the stored verification id with the entered code; the OTP click guarantees the id is
     * not null here.
     */
    private void verifyVerificationCode(String code) {
        //creating the credential
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);

        //signing the user
        signInWithPhoneAuthCredential(credential);
    }


    /**
     * Signs in with the credential; on success it records the device as verified and locks the
     * mobile field.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Delete-then-insert leaves one row, which is all initTempList needs
                            // to see.
                            dbCls.getWritableDatabase().execSQL("Delete from ISDeviceVerified");
                            ContentValues cv = new ContentValues();
                            cv.put("ISVerified", Boolean.valueOf(true));
                            dbCls.getWritableDatabase().insert("ISDeviceVerified", null, cv);

                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Phone Successfully Verified", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                            cmdVerifyMobile.setVisibility(View.GONE);
                            lytVerifyOTP.setVisibility(View.GONE);
                            lblVerified.setVisibility(View.VISIBLE);
                            txtPMobile.setEnabled(false);
                            isDeviceVerified=true;

                        } else {
                            //verification unsuccessful.. display an error message
                            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Something is wrong, we will fix it soon...", Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    }
                });
    }

    /**
     * Serves rows from the activity's SNAME field, each with the name and a delete control.
     */
    protected class ClientListViewAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater = null;

        public ClientListViewAdapter(Context context, String[] SName) {
            this.context = context;

            // This assigns the activity's field, so the adapter and fill_sub_data share one array.
            SNAME=SName;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            notifyDataSetChanged();
        }

        public class ClientHolder {
            MyTextView1 vName;
            TextView vDeletePatientName;
        }

        @Override
        public int getCount() {
            return SNAME.length;
        }

        @Override
        public Object getItem(int position) {
            // The position itself stands in for the item; names are read from SNAME.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call; convertView is not used.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ClientHolder bkHolder = new ClientHolder();
            View rowView = inflater.inflate(R.layout.lyt_patientnames,
                    parent, false);

            bkHolder.vName = rowView
                    .findViewById(R.id.txtListViewPatientName);
            bkHolder.vName.setText(SNAME[position]);

            bkHolder.vDeletePatientName = rowView
                    .findViewById(R.id.cmdDeletePatientName);
            bkHolder.vDeletePatientName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes every working-table row with that name; the saved tables change only
                    // on the next Save.
                    dbCls.getWritableDatabase().execSQL("Delete from Temp_Master_Patient_Details where Patient_Name=?", new Object[]{SNAME[position]});
                    fill_sub_data();
                }
            });
            return rowView;
        }

    }

}
