/*
 * Shows a clinic contact screen: a map with one fixed marker, and text fields filled from a server
 * reply. onCreate binds the views and asks the map fragment for its map. If a connected network
 * exists it starts getJSON; otherwise a snackbar appears and the fields keep their layout text.
 * getJSON fetches on a background thread, stores the reply in JSON_STRING and calls Get_Data on
 * the UI thread, which copies the first entry of the reply's "result" array into five text views.
 * The map setup and the fetch run independently, so either may finish first.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import customfonts.MyTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class contactdr extends AppCompatActivity implements OnMapReadyCallback {

    MyTextView txt_contact, txtClinicName, txtDrName, txtDrMobile, txtDrMail, txtDrAddress, cmdClose;
    private String JSON_STRING;
    public String sContact;
    private GoogleMap map;

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactdr);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);

        txt_contact = findViewById(R.id.txtContact);
        txtClinicName = findViewById(R.id.txtClinicName);
        txtDrName = findViewById(R.id.txtDrName);
        txtDrMobile = findViewById(R.id.txtDrMobile);
        txtDrMail = findViewById(R.id.txtDrMail);
        txtDrAddress = findViewById(R.id.txtDrAddress);
        cmdClose = findViewById(R.id.cmdCloseContactUS);

        // This only registers the activity as the map callback; marker placement happens later in
        // onMapReady, once the fragment delivers the map.
        SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapContact);
        fragment.getMapAsync(this);

        if (!isNetworkAvailable()) {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            getJSON();
        }


        cmdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Must run after JSON_STRING is set, as onPostExecute does. Only element 0 of "result" is
     * read. An empty array, a missing key, or a null or non-JSON reply throws, and the catch shows
     * a toast instead of filling the views.
     */
    public void Get_Data() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");
            jsonObject = result.getJSONObject(0);
            String RClinicName = jsonObject.getString("ClinicName");
            String RDrName = jsonObject.getString("DrName");
            String RDrMobile = jsonObject.getString("DrMobile");
            String RDrMail = jsonObject.getString("DrMail");
            String RDrAddress = jsonObject.getString("ClinicAddress");


            txtClinicName.setText(RClinicName);
            txtDrName.setText(RDrName);
            txtDrMobile.setText(RDrMobile);
            txtDrMail.setText(RDrMail);
            txtDrAddress.setText(RDrAddress);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
        }
    }

    public void getJSON() {
        try {
            // A local class, so the task can write JSON_STRING and use this activity as the
            // dialog's context.
            class GetJSON extends AsyncTask<Void, Void, String> {

                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The dialog cannot be cancelled, so it covers the screen until onPostExecute
                    // dismisses it.
                    loading = ProgressDialog.show(contactdr.this, "Processing", "Wait...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    loading.dismiss();
                    // onPostExecute runs on the UI thread, so Get_Data can set the text views
                    // directly.
                    JSON_STRING = s;

                    Get_Data();
                }

                @Override
                protected String doInBackground(Void... params) {

                    HashMap<String, String> hashMap = new HashMap<>();
                    // The customer number is the only value posted, and the reply string goes
                    // unchanged to onPostExecute.
                    hashMap.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));


                    RequestHandler rh = new RequestHandler();
                    String s = rh.sendPostRequest("https://api.clinic-app.example/php/gn_clinic/GetContact.php", hashMap);

                    return s;

                }
            }
            GetJSON gj = new GetJSON();
            gj.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;

        // The marker position and zoom are fixed in code and do not come from the server reply, so
        // a changed ClinicAddress in the data does not move the pin.
        LatLng clinicLocation = new LatLng(22.296521, 70.769064);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(clinicLocation);
        markerOptions.title("Dr. Alex Sample");
        markerOptions.snippet("Ask Homeopath");
        markerOptions.draggable(true);
        // showInfoWindow opens the title and snippet bubble at once, without a tap on the marker.
        map.addMarker(markerOptions).showInfoWindow();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(clinicLocation, 16.0f));

    }
}
