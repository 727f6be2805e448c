/*
 * Shows three fixed blog slots, each with an image, a heading and details text. onCreateView binds
 * the views and, only when a network is connected, calls getJSON. getJSON's task posts the
 * customer number to GetBlog.php, stores the reply in JSON_STRING and calls Get_Data on the UI
 * thread. Get_Data loads image1 to image3 from Config.URL_GET_BLOGIMG and fills the texts from the
 * first object in the reply's "result" array. Tapping an image opens FullScreenView with that
 * slot's index.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import customfonts.MyTextView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogFragment extends Fragment {


    MyTextView cmdClose;
    ImageView imgBlog1,imgBlog2,imgBlog3;
    MyTextView txtBlogDetails1,txtBlogDetails2,txtBlogDetails3;
    MyTextView txtBlogHead1,txtBlogHead2,txtBlogHead3;
    /**
     * These hold the texts last parsed by Get_Data and stay null until a reply has been parsed.
     */
    public String sBlogHead1,sBlogHead2,sBlogHead3;
    public String sBlogDetails1,sBlogDetails2,sBlogDetails3;
    private String JSON_STRING;


    /**
     * Returns true only when an active network exists and is connected. It needs the fragment to
     * be attached, because it calls getActivity.
     */
    private boolean isNetworkAvailable() {
        Context context = getActivity().getApplicationContext();
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Must run after JSON_STRING is set, which is why only the task's onPostExecute calls it.
     */
    public void Get_Data() {
        try {
            String urlImage1 =  Config.URL_GET_BLOGIMG + "image1.png";
            // Invalidating first and loading with both cache policies off forces a fresh download,
            // so an image replaced on the server under the same name shows up.
            Picasso.get().invalidate(urlImage1);
            Picasso.get()
                    .load(urlImage1)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(imgBlog1);

            String urlImage2 =  Config.URL_GET_BLOGIMG + "image2.png";
            Picasso.get().invalidate(urlImage2);
            Picasso.get()
                    .load(urlImage2)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(imgBlog2);

            String urlImage3 =  Config.URL_GET_BLOGIMG + "image3.png";
            Picasso.get().invalidate(urlImage3);
            Picasso.get()
                    .load(urlImage3)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(imgBlog3);



            // A missing or malformed reply throws into the catch below. The text views then keep
            // their layout defaults, while the images already requested above still load.
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");
            // Only the first element is read. It must carry the keys BlogHead1 to BlogHead3 and
            // BlogDetails1 to BlogDetails3, or getString throws before any text is set.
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

    /**
     * The request runs on a background thread, and the result is handed back through onPostExecute
     * on the UI thread.
     */
    public void getJSON() {
        try {
            class GetBulletinJSON extends AsyncTask<Void, Void, String> {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    JSON_STRING = s;
                    Get_Data();  //show the fetched blog entries
                }

                @Override
                protected String doInBackground(Void... v) {
                    HashMap<String,String> params = new HashMap<>();
                    RequestHandler rh = new RequestHandler();

                    params.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));

                    String res = rh.sendPostRequest("https://www.clinicbackend.example/php/gn_clinic/GetBlog.php",params);
                    return res;
                }
            }

            GetBulletinJSON gj = new GetBulletinJSON();
            gj.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_blog, container, false);

        imgBlog1= v.findViewById(R.id.imgBlog1);
        imgBlog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fullScreenViewIntent = new Intent(
                        getActivity().getApplicationContext(), FullScreenView.class);
                // The extras pass the slot index (0, 1 or 2 for the three images) and type "B" for
                // blog.
                fullScreenViewIntent.putExtra("id", 0);
                fullScreenViewIntent.putExtra("Type", "B");
                startActivity(fullScreenViewIntent);
            }
        });

        imgBlog2= v.findViewById(R.id.imgBlog2);
        imgBlog2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fullScreenViewIntent = new Intent(
                        getActivity().getApplicationContext(), FullScreenView.class);
                fullScreenViewIntent.putExtra("id", 1);
                fullScreenViewIntent.putExtra("Type", "B");
                startActivity(fullScreenViewIntent);
            }
        });
        imgBlog3= v.findViewById(R.id.imgBlog3);
        imgBlog3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fullScreenViewIntent = new Intent(
                        getActivity().getApplicationContext(), FullScreenView.class);
                fullScreenViewIntent.putExtra("id", 2);
                fullScreenViewIntent.putExtra("Type", "B");
                startActivity(fullScreenViewIntent);
            }
        });


        txtBlogHead1=v.findViewById(R.id.txtBlogHead1);
        txtBlogHead2=v.findViewById(R.id.txtBlogHead2);
        txtBlogHead3=v.findViewById(R.id.txtBlogHead3);
        txtBlogDetails1=v.findViewById(R.id.txtBlogDetails1);
        txtBlogDetails2=v.findViewById(R.id.txtBlogDetails2);
        txtBlogDetails3=v.findViewById(R.id.txtBlogDetails3);

        cmdClose = v.findViewById(R.id.cmdCloseBlog);

        // Offline, nothing is fetched, and because the images are also loaded in Get_Data they
        // stay empty too.
        if(isNetworkAvailable()){
            getJSON();
        }
        cmdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return v;

    }

}
