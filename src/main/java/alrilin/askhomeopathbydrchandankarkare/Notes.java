/*
 * Screen that shows three blog headings and their details fetched from a server. onCreate finds
 * the views and calls getJSON only when a network connection is active; getJSON runs a POST on a
 * background AsyncTask, and its onPostExecute stores the response in JSON_STRING and calls
 * Get_Data on the UI thread. Get_Data parses the first object of the "result" array and writes its
 * six string fields into the text views. The close button finishes the activity.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import customfonts.MyTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notes extends AppCompatActivity {
    MyTextView txtBlogHead1,txtBlogHead2,txtBlogHead3,txtBlogDetails1,txtBlogDetails2,txtBlogDetails3;
    ImageView imgBlog1,imgBlog2,imgBlog3;
    MyTextView cmdClose;

    private String JSON_STRING;
    public String sBlogHead1;
    public String sBlogHead2;
    public String sBlogHead3;
    public String sBlogDetails1;
    public String sBlogDetails2;
    public String sBlogDetails3;

    /**
     * getActiveNetworkInfo returns null when there is no default network, which the null check
     * treats as offline.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Requires JSON_STRING to be set first, which onPostExecute does just before calling this. It
     * expects input shaped like {"result":[{"BlogHead1":...,"BlogDetails3":...}]}. All six
     * getString calls come before any setText, so a malformed response or a missing key throws
     * into the catch and leaves every view unchanged.
     */
    public void Get_Data(){
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(JSON_STRING);

            //Getting the Array
            JSONArray result = jObj.getJSONArray("result");
            // Only index 0 is read; an empty "result" array throws here and is caught below.
            JSONObject jo = result.getJSONObject(0);
            sBlogHead1 = jo.getString("BlogHead1");
            sBlogHead2 = jo.getString("BlogHead2");
            sBlogHead3 = jo.getString("BlogHead3");
            sBlogDetails1 = jo.getString("BlogDetails1");
            sBlogDetails2 = jo.getString("BlogDetails2");
            sBlogDetails3 = jo.getString("BlogDetails3");

            txtBlogHead1.setText(sBlogHead1);
            txtBlogHead2.setText(sBlogHead2);
            txtBlogHead3.setText(sBlogHead3);
            txtBlogDetails1.setText(sBlogDetails1);
            txtBlogDetails2.setText(sBlogDetails2);
            txtBlogDetails3.setText(sBlogDetails3);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void getJSON() {
        try {
            // A local AsyncTask keeps the network call off the main thread, while its result
            // callback still runs on the main thread.
            class GetBulletinJSON extends AsyncTask<Void,Void,String> {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // onPostExecute runs on the UI thread, so Get_Data can update views directly
                    // here.
                    JSON_STRING = s;
                    Get_Data();
                }

                @Override
                protected String doInBackground(Void... voids) {
                    HashMap<String,String> params = new HashMap<>();
                    // The global customer number is the only POST parameter and is sent as a
                    // string.
                    params.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                    RequestHandler rh = new RequestHandler();
                    String res2 = rh.sendPostRequest("https://www.appvendor.example/php/gn_clinic/GetBlog.php",params);
                    return res2;
                }
            }

            GetBulletinJSON gj = new GetBulletinJSON();
            // execute() starts doInBackground on a worker thread; getJSON returns before the
            // response arrives.
            gj.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
     }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);

        imgBlog1 = findViewById(R.id.imgBlog1);
        imgBlog2 = findViewById(R.id.imgBlog2);
        imgBlog3 = findViewById(R.id.imgBlog3);
        txtBlogHead1 = findViewById(R.id.txtBlogHead1);
        txtBlogHead2 = findViewById(R.id.txtBlogHead2);
        txtBlogHead3 = findViewById(R.id.txtBlogHead3);
        txtBlogDetails1 = findViewById(R.id.txtBlogDetails1);
        txtBlogDetails2 = findViewById(R.id.txtBlogDetails2);
        txtBlogDetails3 = findViewById(R.id.txtBlogDetails3);
        cmdClose = findViewById(R.id.cmdCloseBlog);
        // When offline no request is made and the text views keep the content from the layout.
        if (isNetworkAvailable()) {
            getJSON();
        }

        cmdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
