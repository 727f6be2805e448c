/*
 * Serves as the home screen: it shows a scrolling clinic notice and a set of buttons that each
 * open another screen. In onCreate, if a network is connected, it starts three requests. One
 * fetches the clinic status into GeneralDeclarations.glbClinicActiveStatus, one fetches the
 * bulletin text into the notice view, and one asks GeneralDeclarations for the SMS balance. Every
 * content button first checks connectivity and then reads that shared static flag, so the button's
 * outcome depends on whether the asynchronous status request has already finished. The feedback
 * path can detour through the client profile screen and return through onActivityResult with code
 * 111.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import customfonts.MyTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Raw response body of the bulletin request, stored in its onPostExecute just before
     * Get_BulletinData parses it.
     */
    private String JSON_BULLETINSTRING;
    /**
     * Text of the first bulletin record, as last shown in txtBulletinNotice.
     */
    public String sNotice;
    public String[] SNOTICE;

    MyTextView txtBulletinNotice;

    MyTextView cmd_AboutDr;
    MyTextView cmd_Contact;
    MyTextView cmd_BookAppointment;
    MyTextView cmd_Gallery;
    MyTextView cmd_Myprofile;
    MyTextView cmd_Exit;
    MyTextView cmdFeedBack;
    MyTextView cmd_Blog;

    // Firebase registration broadcast receiver
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private NotificationManagerCompat mNotificationManagerCompat;

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Returns at once after starting a background POST that carries the customer number; the
     * static clinic flag is set later, on the UI thread, from the first result row.
     */
    public void getClinicStatus(){
        try{

            class GetJSON extends AsyncTask<Void, Void, String> {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String strResult) {
                    super.onPostExecute(strResult);
                    try{

                        // A null response, a missing key, an empty result array or unparsable JSON
                        // all throw into the catch below, which leaves glbClinicActiveStatus at
                        // its previous value.
                        JSONObject jsonObject = new JSONObject(strResult);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        JSONObject jo = jsonArray.getJSONObject(0);
                        String sStatus = jo.getString("StatusVal");

                        // StatusVal "0" or an empty string marks the clinic inactive; any other
                        // value, for example "1" or "2", marks it active.
                        if (sStatus.equals("0") || sStatus.equals("")){
                            GeneralDeclarations.glbClinicActiveStatus = false;
                        }
                        else{
                            GeneralDeclarations.glbClinicActiveStatus = true;
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    // Runs off the UI thread, and the response string is passed unchanged to
                    // onPostExecute.
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("glbMainCustomerNo",String.valueOf(GeneralDeclarations.glbMainCustomerNo));

                    RequestHandler rh = new RequestHandler();
                    String strResult = rh.sendPostRequest("https://clinic.example/php/gn_clinic/GetGNClinicStatus.php",hashMap);
                    return strResult;
                }
            }
            GetJSON gj = new GetJSON();
            gj.execute();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * True only when an active network exists and reports connected; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the stored registration id from the "ah_firebase" preferences with null as the default
     * and logs it; TextUtils.isEmpty treats null and "" alike, so both select the not-received
     * message.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        if (!TextUtils.isEmpty(regId)) {
            Toast.makeText(getApplicationContext(), "Firebase Reg Id: " + regId, Toast.LENGTH_LONG);
        }
        else{
            Toast.makeText(getApplicationContext(), "Firebase Reg Id is not received yet!", Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Takes BulletinBoard from the first element of the "result" array in JSON_BULLETINSTRING and
     * shows it; it must run on the UI thread after the response is stored. Any parse error,
     * including a null response, is printed and the notice keeps its current text.
     */
    public void Get_BulletinData(){
        try {
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(JSON_BULLETINSTRING);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONObject jo = jsonArray.getJSONObject(0);
            sNotice = jo.getString("BulletinBoard");
            txtBulletinNotice.setText(sNotice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same request pattern as getClinicStatus against the bulletin endpoint.
     */
    public void getBulletinJSON(){
        try{

            class GetJSON extends AsyncTask<Void, Void, String> {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String strResult) {
                    super.onPostExecute(strResult);
                    // The response must be stored before Get_BulletinData runs, because that
                    // method reads only the field and not the callback argument.
                    JSON_BULLETINSTRING = strResult;
                    Get_BulletinData();
                }

                @Override
                protected String doInBackground(Void... params) {
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("glbMainCustomerNo",String.valueOf(GeneralDeclarations.glbMainCustomerNo));

                    RequestHandler rh = new RequestHandler();
                    String strResult = rh.sendPostRequest("https://clinic.example/php/gn_clinic/GetBulletinBoard.php",hashMap);
                    return strResult;
                }
            }
            GetJSON gj = new GetJSON();
            gj.execute();
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the developer-profile item is handled here; every other item falls through to the
        // superclass.
        switch (item.getItemId()){
            case R.id.mnuabtdeveloper:{
                Intent intentAbtDeveloper = new Intent(this,DeveloperProfile.class);
                startActivity(intentAbtDeveloper);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu,menu);
        return true;
    }

    private void openNotificationSettingsForApp() {
        // Links to this app's notification settings
        Intent intent = new Intent();
        // The settings action and the two extras pass this app's package name and uid to the
        // system settings screen.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.putExtra("app_package", getPackageName());
        intent.putExtra("app_uid", getApplicationInfo().uid);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the result code, not the request code, so any started activity that returns 111
        // leads on to the feedback screen. This is how the profile screen, started for request 111
        // from the feedback button, hands control back to feedback.
        if (resultCode==111){
            Intent intentFeedback = new Intent(this,FeedBack.class);
            startActivity(intentFeedback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        txtBulletinNotice = findViewById(R.id.txtNoticeBoard);

        cmd_BookAppointment = findViewById(R.id.cmdbookmyappointment);
        cmd_Myprofile = findViewById(R.id.cmdMyProfile);
        cmd_AboutDr = findViewById(R.id.cmdAboutDr);
        cmd_Contact = findViewById(R.id.cmdContact);
        cmd_Gallery = findViewById(R.id.cmdGallery);
        cmd_Blog = findViewById(R.id.cmdNotes);
        cmdFeedBack = findViewById(R.id.cmdFeedBack);
        cmd_Exit = findViewById(R.id.cmdEnd);

        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setLogo(R.drawable.karkaretoolbarlogo);


        // Requests start only if the device is connected at creation. When offline, the clinic
        // flag keeps whatever value it already had and the notice stays empty until the activity
        // is created again.
        if (isNetworkAvailable()){
            getClinicStatus();
            getBulletinJSON();
            GeneralDeclarations.GetSMSBalance();
        }

        // Marks the notice view selected, which Android requires before a marquee-ellipsized
        // TextView scrolls.
        txtBulletinNotice.setSelected(true);

        // Every content button below follows the same rule. When offline it shows a snackbar. When
        // online it opens its target only while glbClinicActiveStatus is true and otherwise does
        // nothing, and taps made before the status response arrives see the flag's earlier value.
        cmd_BookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()){
                    Snackbar.make(findViewById(android.R.id.content),"Please Check Internet Connection",Snackbar.LENGTH_LONG).show();
                }
                else if (GeneralDeclarations.glbClinicActiveStatus) {
                    caseType_dialog dialogCaseType;
                    dialogCaseType = new caseType_dialog(MainActivity.this);
                    dialogCaseType.show();
                }
            }
        });

        cmd_Myprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()){
                    Snackbar.make(findViewById(android.R.id.content),"Please Check Internet Connection",Snackbar.LENGTH_LONG).show();
                }
                else if (GeneralDeclarations.glbClinicActiveStatus) {
                    Intent intentProfile = new Intent(MainActivity.this, myProfile.class);
                    startActivity(intentProfile);
                }
            }
        });

        cmd_AboutDr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()){
                    Snackbar.make(findViewById(android.R.id.content),"Please Check Internet Connection",Snackbar.LENGTH_LONG).show();
                }
                else if (GeneralDeclarations.glbClinicActiveStatus) {
                    Intent intentAbtDr = new Intent(MainActivity.this, AboutDr.class);
                    startActivity(intentAbtDr);
                }
            }
        });

        cmd_Gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()){
                    Snackbar.make(findViewById(android.R.id.content),"Please Check Internet Connection",Snackbar.LENGTH_LONG).show();
                }
                else if (GeneralDeclarations.glbClinicActiveStatus) {
                    Intent intentGallery = new Intent(MainActivity.this, Gallery.class);
                    startActivity(intentGallery);
                }
            }
        });

        cmd_Blog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()){
                    Snackbar.make(findViewById(android.R.id.content),"Please Check Internet Connection",Snackbar.LENGTH_LONG).show();
                }
                else if (GeneralDeclarations.glbClinicActiveStatus) {
                    Intent intentBlog = new Intent(MainActivity.this, BlogDashboard.class);
                    startActivity(intentBlog);
                }
            }
        });

        cmd_Contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()){
                    Snackbar.make(findViewById(android.R.id.content),"Please Check Internet Connection",Snackbar.LENGTH_LONG).show();
                }
                else if (GeneralDeclarations.glbClinicActiveStatus) {
                    Intent intentContact = new Intent(MainActivity.this, contactdr.class);
                    startActivity(intentContact);
                }
            }
        });

        cmdFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()){
                    Snackbar.make(findViewById(android.R.id.content),"Please Check Internet Connection",Snackbar.LENGTH_LONG).show();
                }
                else if (GeneralDeclarations.glbClinicActiveStatus) {
                    // Feedback needs a stored patient mobile number. With none, the profile screen
                    // is started for a result, and onActivityResult opens feedback once that
                    // screen returns code 111.
                    if (GeneralDeclarations.glbPatientMobile.equals("")) {
                        Intent profileIntent = new Intent(getApplicationContext(), clientProfile.class);
                        startActivityForResult(profileIntent, 111);
                    } else {
                        Intent intentFeedback = new Intent(MainActivity.this, FeedBack.class);
                        startActivity(intentFeedback);
                    }
                }
            }
        });

        // Repeats the connectivity check after the buttons are wired, so an offline start shows
        // the snackbar once without any tap.
        if (!isNetworkAvailable()){
            Snackbar.make(findViewById(android.R.id.content),"Please Check Internet Connection",Snackbar.LENGTH_LONG).show();
        }

        cmd_Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends only this activity; other activities in the task are not touched.
                finish();
            }
        });

    }
}
