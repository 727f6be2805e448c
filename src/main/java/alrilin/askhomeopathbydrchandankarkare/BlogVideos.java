/*
 * Lists YouTube videos, one embedded player per row. onCreateView binds the list and always calls
 * getJSON. That task shows a progress dialog, posts the customer number to GetYouTubeVideos.php,
 * then stores the reply and calls GetData. GetData turns each "result" element into iframe HTML
 * and builds a VideoViewAdapter over it. Each row's WebView then loads that HTML.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogVideos extends Fragment {

    protected String[] sVideos;


    ListView listView;
    VideoViewAdapter videoViewAdapter;
    /**
     * SVideoLinks and SEntryNo are parallel arrays built by GetData in reply order, one entry per
     * video.
     */
    String[] SVideoLinks ;
    String[] SEntryNo ;
    protected String JSON_STRING = "";


    /**
     * The adapter is removed before parsing, so a reply that fails to parse leaves the list empty
     * rather than showing stale rows.
     */
    private void GetData() {
        listView.setAdapter(null);
        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");

            List<YouTubeVideosClass> YouTubeList  = new Vector<YouTubeVideosClass>();
            ArrayList<String> VideoLinks = new ArrayList<String>();
            ArrayList<String> ListOfEntryNo = new ArrayList<String>();

            for (int i = 0; i < result.length(); i++) {
                JSONObject jo = result.getJSONObject(i);

                String EntryNo = jo.getString("EntryNo");
                String YouTubeLink = jo.getString("YouTubeLink");

                YouTubeList.add(new YouTubeVideosClass("<iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/" + YouTubeLink + "\" frameborder=\"0\" allowfullscreen></iframe>"));
                VideoLinks.add(YouTubeLink);
                ListOfEntryNo.add(EntryNo);
            }

            SVideoLinks = new String[VideoLinks.size()];
            SEntryNo = new String[ListOfEntryNo.size()];

            // toArray fills the presized arrays, keeping element i aligned with YouTubeList
            // element i.
            SEntryNo = ListOfEntryNo.toArray(SEntryNo);
            SVideoLinks = VideoLinks.toArray(SVideoLinks);

            videoViewAdapter = new VideoViewAdapter(getActivity().getApplicationContext(), SEntryNo, YouTubeList);
            listView.setAdapter(videoViewAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row count comes from the outer SEntryNo, which the constructor overwrites, while row content
     * comes from youtubeVideoList; GetData builds both with the same length.
     */
    protected class VideoViewAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;
        Context context;
        List<YouTubeVideosClass> youtubeVideoList;

        public VideoViewAdapter(Context context, String[] SailorID, List<YouTubeVideosClass> youtubeVideoList) {
            super();
            this.context = context;
            // Assigning the outer field here means getCount reads exactly the array passed in.
            BlogVideos.this.SEntryNo = SailorID;
            this.youtubeVideoList = youtubeVideoList;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return SEntryNo.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            WebView vWebview;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView = convertView;
            rowView = inflater.inflate(R.layout.lyt_video, parent, false);
            holder.vWebview = rowView.findViewById(R.id.videoWebView);
            holder.vWebview.getSettings().setJavaScriptEnabled(true);

            YouTubeVideosClass mi = youtubeVideoList.get(position);
            WebView rsWebView = holder.vWebview;
            // loadData renders the stored iframe markup directly as an HTML page.
            rsWebView.loadData(mi.getVideoUrl(), "text/html", "utf-8");

            return rowView;
        }
    }

    public void getJSON() {
        try {
            // onPreExecute and onPostExecute run on the UI thread, and only doInBackground does
            // the network post.
            class GetJSON extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try {
                        // If the dialog cannot be shown, the exception is swallowed and loading
                        // stays null. The dismiss call later throws, and its catch skips storing
                        // the reply and filling the list.
                        loading = ProgressDialog.show(BlogVideos.this.getContext(), "Processing", "Wait...", false, false);
                    } catch (Exception e) { }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        loading.dismiss();
                        JSON_STRING = s;
                        GetData();
                    } catch (Exception e) {}
                }

                @Override
                protected String doInBackground(Void... v) {
                    HashMap<String,String> params = new HashMap<>();
                    RequestHandler rh = new RequestHandler();

                    params.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));

                    String res = rh.sendPostRequest("https://www.clinicbackend.example/php/gn_clinic/GetYouTubeVideos.php",params);
                    return res;
                }
            }

            GetJSON gj = new GetJSON();
            gj.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_blog_videos, container, false);
        listView = v.findViewById(R.id.lstVideoList);
        // Unlike the blog page, this fetch runs without a connectivity check.
        getJSON();
        return v;

    }

    /**
     * Despite the field name, videoUrl holds the complete iframe HTML built in GetData, not a bare
     * URL, and the adapter loads it as page content.
     */
    public class YouTubeVideosClass {
        String videoUrl;

        public YouTubeVideosClass() {
            super();
        }

        public YouTubeVideosClass(String videoUrl) {
            super();
            this.videoUrl = videoUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }

}
