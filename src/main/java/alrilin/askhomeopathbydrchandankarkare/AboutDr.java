/*
 * Shows the doctor's profile screen. On creation it binds four text views and an image, checks for
 * an active connection, and if there is one starts a background POST that returns JSON. When the
 * response arrives on the main thread, Get_Data loads the portrait with caching turned off, parses
 * the "result" array and fills the four text views from its first entry. With no connection, only
 * a Snackbar appears and the views keep their layout text. The close button just finishes the
 * activity.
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
import android.widget.ImageView;

import com.daimajia.slider.library.SliderLayout;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import customfonts.MyTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutDr extends AppCompatActivity{




    MyTextView txt_aboutdr, txt_servicefacility,txt_payment,txt_Charges;

    ImageView imgDr;
    SliderLayout galleryImgs;
    HashMap<String, Integer> file_maps = new HashMap<>();


    /**
     * Raw response body, stored by onPostExecute just before it calls Get_Data; Get_Data parses
     * whatever is here, so that order must hold.
     */
    private String JSON_STRING;
    public String sAboutDr, sServiceFacility, sPayement, sContact, sCharges;

    MyTextView cmdClose;

    /**
     * Each array holds one value per element of the response's result array, but only index 0 ever
     * reaches the screen.
     */
    public String[] SABOUTDR, SSERVICEFACILITY, SPAYMENT, SCHARGES;


    /**
     * True only when an active network exists and reports connected; this does not test whether
     * the server itself can be reached.
     */
    private boolean isNetworkAvailable(){
        Context context = getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void Get_Data(){
        try {


            String imgUrl = Config.URL_GET_ABOUTDRIMG +"image1.png";
            // Removing the cached copy and loading with NO_CACHE for both network and memory makes
            // each visit download the image again, so a replaced server file shows at once.
            Picasso.get().invalidate(imgUrl);
            Picasso.get().load(imgUrl).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(imgDr);


            // The image request has already started, so the portrait can load even if parsing
            // below fails.
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");

            SABOUTDR = new String[result.length()];
            SSERVICEFACILITY = new String[result.length()];
            SPAYMENT = new String[result.length()];
            SCHARGES = new String[result.length()];




            int aa=0;
            for(int i=0;i<result.length();i++){
                JSONObject jo = result.getJSONObject(i);
                SABOUTDR[aa] = jo.getString("About_Dr");
                SSERVICEFACILITY[aa] = jo.getString("Service_Facility");
                SPAYMENT[aa] = jo.getString("Payment");
                SCHARGES[aa] = jo.getString("Charges");



                aa= aa+1;
            }

            // An empty result array makes index 0 throw; the catch below logs it and none of the
            // four views get text.
            sAboutDr = SABOUTDR[0];
            sServiceFacility = SSERVICEFACILITY[0];
            sPayement = SPAYMENT[0];
            sCharges = SCHARGES[0];



            txt_aboutdr.setText(sAboutDr);
            txt_servicefacility.setText(sServiceFacility);
            txt_payment.setText(sPayement);
            txt_Charges.setText(sCharges);




        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    public void getJSON(){
        try {
            // doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on
            // the main thread, which is what lets Get_Data touch views.
            class GetJSON extends AsyncTask<Void,Void,String> {
                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Arguments false, false make the dialog determinate and not cancelable, so
                    // the screen is blocked until the response arrives.
                    loading = ProgressDialog.show(AboutDr.this,"Processing","Wait...",false,false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    loading.dismiss();
                    JSON_STRING = s;


                    Get_Data();

                }

                @Override
                protected String doInBackground(Void... params) {
                    HashMap<String,String> hashMap = new HashMap<>();
                    // The customer number is the only POST parameter.
                    hashMap.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                    RequestHandler rh = new RequestHandler();
                    String s = rh.sendPostRequest( "https://www.appserver.example/php/gn_clinic/GetAboutDr.php",hashMap);
                    return s;
                }
            }
            GetJSON gj = new GetJSON();
            gj.execute();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_dr);

        txt_aboutdr = findViewById(R.id.txtAboutDr);
        txt_servicefacility = findViewById(R.id.txtServiceFacility);
        txt_payment = findViewById(R.id.txtPayment);
        txt_Charges = findViewById(R.id.txtCharges);
        imgDr = findViewById(R.id.imgDr);

        imgDr.setScaleType(ImageView.ScaleType.CENTER_INSIDE);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);








        cmdClose = findViewById(R.id.cmdCloseAboutUS);

        if(isNetworkAvailable()){
            getJSON();}
        else{

            Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
        }





        cmdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });







    }
}
