/*
 * Fragment that shows the evening appointment slots for GeneralDeclarations.glbselectedDate as a
 * grid. On each resume with a network connection, getJSON posts the customer number, "evening" and
 * the date to URL_GET_SESSION in the background. The reply is then parsed by Get_Data into the
 * parallel arrays STIME, SBOOKED and SUNAVAILABLE, which the adapter reads. When the date is
 * today, slots before a cutoff are dropped. Tapping a free slot stores its time in glbselectedTime
 * and opens either the profile screen or the appointment screen.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


public class EveningSession extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Index of the tapped slot, or -1 after each reload; the adapter highlights that row.
     */
    private int mSelected;
    /**
     * One flag per listed slot, set when the slot is tapped so that a second tap does not start a
     * second booking.
     */
    Boolean[] arrSelcted;
    public String[] STIME;
    public String[] SBOOKED;
    public String[] SUNAVAILABLE;
    private GridView gridView;
    TextView txtSessionFinished;
    private Boolean todaySession;
    private Boolean todaySessionFinished;
    private OnFragmentInteractionListener mListener;
    CartListViewAdapter cartListViewAdapter;
    private String JSON_STRING;
    DBCls dbCls;

    /**
     * An empty glbPatientMobile means no profile is known yet. Because startActivityForResult is
     * called on the host activity, the result for request code 111 goes to the activity's
     * onActivityResult, not to this fragment.
     */
    private void BookAppointment(){
            //Ask for the patient profile first if no mobile number is known
            if(GeneralDeclarations.glbPatientMobile.equals("")){
                Intent clnt = new Intent(getActivity().getApplicationContext(), clientProfile.class);
                getActivity().startActivityForResult(clnt,111);
            }else{
                Intent appoint = new Intent(getActivity().getApplicationContext(), AppointmentDisplay.class);
                getActivity().startActivity(appoint);
            }
    }
    /**
     * Returns true only when there is an active network and it is connected; onResume skips the
     * request otherwise and leaves the grid as it was.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getActivity().getSystemService(getActivity().getApplicationContext().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Needs JSON_STRING to be set by getJSON first. The grid is emptied up front, so a failure
     * anywhere below leaves it without an adapter.
     */
    public void Get_Data() {
            gridView.setAdapter(null);
            try{

                JSONObject jsonObject = new JSONObject(JSON_STRING);
                JSONArray jsonArray = jsonObject.getJSONArray(Config.TAG_JSON_ARRAY);
                List<String> TList = new ArrayList<String>();
                List<String> BList = new ArrayList<String>();
                List<String> UList = new ArrayList<String>();
                int counter=0;
                mSelected = -1;

                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                // Both dates must be in dd-MMM-yyyy form; if either fails to parse, control jumps
                // to the catch.
                Date d1 = sdf.parse(GeneralDeclarations.glbCurrentDate);
                Date d2 = sdf.parse(GeneralDeclarations.glbselectedDate.toString());

                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                    String strTime = sdf1.format(calendar.getTime());
                    // Formatting and re-parsing as HH:mm drops the date, so only the clock times
                    // are compared below.
                    Date currentTime = sdf1.parse(strTime);
                    Date chkTime = sdf1.parse("20:45");
                    Calendar calendar1 = Calendar.getInstance();
                    // Up to 20:45 inclusive, the cutoff is now plus 20 minutes; later it is now
                    // itself, so the cutoff never wraps past midnight. For example, at 18:30 the
                    // cutoff is 18:50, so an 18:45 slot is hidden and a 19:00 slot is shown.
                    if(chkTime.after(currentTime) || chkTime.equals(currentTime)){
                        calendar1.add(Calendar.MINUTE, 20);
                    }
                    SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                    Date calCurrentTime = sdf2.parse(sdf2.format(calendar1.getTime()));
                    todaySession = false;

                    if(d1.equals(d2)){
                        todaySession = true;
                        todaySessionFinished = true; //First Set To True But By Checking All Sessions We Will Make It False If Session Pending
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String time = jo.getString("Time");
                            String booked = jo.getString("Booked");
                            String unavailable = jo.getString("Unavailable");
                            // Times are compared after conversion by ConvertTimeStr, but the raw
                            // Time text is what gets listed and shown.
                            String strSessionTime = GeneralDeclarations.ConvertTimeStr(time);
                            Date SessionTime = sdf2.parse(strSessionTime);
                            // A slot is kept when it is at or after the cutoff, and keeping any
                            // slot marks today's session as still open.
                            if(calCurrentTime.before(SessionTime) || calCurrentTime.equals(SessionTime)){
                                todaySessionFinished = false;
                                TList.add(jo.getString("Time"));
                                BList.add(booked);
                                UList.add(unavailable);
                                counter = counter + 1;
                            }
                        }
                    }else{
                        // For any date other than today, every slot is listed whatever the clock
                        // says.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String time = jo.getString("Time");
                            String booked = jo.getString("Booked");
                            String unavailable = jo.getString("Unavailable");
                            TList.add(time);
                            BList.add(booked);
                            UList.add(unavailable);
                            counter = counter + 1;
                        }
                    }


                    // The three arrays are parallel: the same index describes the same slot.
                    STIME = new String[TList.size()];
                    SBOOKED = new String [BList.size()];
                    SUNAVAILABLE = new String [UList.size()];

                    STIME = TList.toArray(STIME);
                    SBOOKED = BList.toArray(SBOOKED);
                    SUNAVAILABLE = UList.toArray(SUNAVAILABLE);

                    cartListViewAdapter = new CartListViewAdapter(getActivity().getApplicationContext(), STIME, SBOOKED, SUNAVAILABLE);
                    gridView.setAdapter(cartListViewAdapter);

                    // counter equals the array length. With no slots, no new array is made, but
                    // the grid is then empty, so no click reads it.
                    if (counter > 0) {
                        arrSelcted = new Boolean[counter];
                        for (int i = 0; i < counter; i++) {
                            arrSelcted[i] = false;
                        }
                    }
                    // The message replaces the grid only for today when no slot passed the cutoff,
                    // and that includes an empty reply, because the flag starts as true. On other
                    // dates an empty reply just shows an empty grid.
                    if(todaySession && todaySessionFinished){
                        gridView.setVisibility(View.GONE);
                        txtSessionFinished.setVisibility(View.VISIBLE);
                    }else{
                        gridView.setVisibility(View.VISIBLE);
                        txtSessionFinished.setVisibility(View.GONE);
                    }
            }catch(Exception ex){
                ex.printStackTrace();
            }
    }

    /**
     * The date from ConvertDate is parsed and reformatted as yyyy-MM-dd, so the server gets
     * zero-padded fields. If parsing fails, no request is sent.
     */
    public void getJSON(){
        try{
            SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy-MM-dd");
            String dt = GeneralDeclarations.ConvertDate(GeneralDeclarations.glbselectedDate);
            Date d = sdfNew.parse(dt);
            String Bkdt = sdfNew.format(d);

            class GetJSON extends AsyncTask<Void,Void,String> {
                ProgressDialog loading;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try{
                        // The progress dialog cannot be cancelled by the user, and any error while
                        // showing it is ignored.
                        loading = ProgressDialog.show(getContext(), "Processing","Wait...",false,false);
                    }catch(Exception ex){

                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try{
                        // onPostExecute runs on the UI thread, so Get_Data can update views here.
                        loading.dismiss();
                        JSON_STRING = s;
                        Get_Data();
                    }catch(Exception ex){

                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    // Bkdt is captured from getJSON, so the request uses the date as it was when
                    // getJSON ran.
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("glbMainCustomerNo",String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                    hashMap.put("Session","evening");
                    hashMap.put("AppDate",Bkdt);
                    RequestHandler rh = new RequestHandler();
                    String s = rh.sendPostRequest(Config.URL_GET_SESSION,hashMap);
                    return s;
                }
            }
            GetJSON getJSON = new GetJSON();
            getJSON.execute();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public EveningSession() {
        // Required empty public constructor
    }
    /**
     * The arguments bundle is kept when the framework re-creates the fragment and is read back in
     * onCreate.
     */
    public static EveningSession newInstance(String param1, String param2) {
        EveningSession fragment = new EveningSession();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_evening_session, container, false);
        // The grid starts visible and the message hidden until Get_Data decides which one to show.
        gridView = view.findViewById(R.id.gridViewEvening);
        gridView.setVisibility(View.VISIBLE);
        txtSessionFinished = view.findViewById(R.id.txtEveningSessionFinished);
        txtSessionFinished.setVisibility(View.GONE);
        dbCls = new DBCls(getActivity().getApplicationContext());
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning from the profile or appointment screen reloads the
        // slots.
        if(isNetworkAvailable()) {
            getJSON();
        }
        super.onResume();

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /************************************** Involving Class CartListViewAdapter ***************************************/

    protected class CartListViewAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater = null;

        public CartListViewAdapter(Context context, String[] strTime, String[] strBooked, String[] strUnavailable) {
            this.context = context;
            STIME = strTime;
            SBOOKED = strBooked;
            SUNAVAILABLE = strUnavailable;
            inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return STIME.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row and recomputes its look from mSelected, which is why
            // notifyDataSetChanged is enough to move the highlight.
            final Holder holder = new Holder();

            View view = inflater
                    .inflate(R.layout.session_listview, parent, false);

            holder.vTime = view.findViewById(R.id.txtSessionTime);
            holder.vTime.setText(STIME[position]);

            holder.linearLayout = view.findViewById(R.id.lytSession);

            // Booked "0" means the slot is free. Only free slots that are not currently selected
            // get a click listener, so tapping the highlighted slot does nothing.
            if (SBOOKED[position].equals("0")) {
                if (mSelected == position) {
                    holder.vTime.setBackgroundResource(R.drawable.btnsessionpressed);
                    holder.vTime.setTextColor(Color.WHITE);
                } else {
                    holder.vTime.setBackgroundResource(R.drawable.btnsessionnormal);
                    holder.vTime.setTextColor(Color.parseColor("#fd015c13"));

                    holder.linearLayout.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            // Tapping slot 2, for example, sets mSelected to 2, flags
                            // arrSelcted[2], redraws the grid, stores STIME[2] in glbselectedTime
                            // and then starts the booking flow.
                            if (!arrSelcted[position]) {
                                mSelected = position;
                                arrSelcted[position] = true;
                                cartListViewAdapter.notifyDataSetChanged();

                                GeneralDeclarations.glbselectedTime = STIME[position];
                                holder.vTime.setBackgroundResource(R.drawable.btnsessionpressed);
                                holder.vTime.setTextColor(Color.WHITE);
                                BookAppointment();
                            }
                        }
                    });
                }
            } else {
                // For a slot that is not free, Unavailable "1" takes precedence. Booked "1"
                // otherwise shows the disabled style, and any other value keeps the layout's
                // default look.
                if(SUNAVAILABLE[position].equals("1")) {
                    holder.vTime.setBackground(null);
                    holder.vTime.setBackgroundResource(R.drawable.btnsessionunavailable);
                    holder.vTime.setTextColor(Color.WHITE);
                }else {
                    if (SBOOKED[position].equals("1")) {
                        holder.vTime.setBackground(null);
                        holder.vTime.setBackgroundResource(R.drawable.btnsessiondisable);
                        holder.vTime.setTextColor(Color.BLACK);
                    }
                }
            }
            return view;
        }

        public class Holder {
            TextView vTime;
            LinearLayout linearLayout;
        }
    }
}
