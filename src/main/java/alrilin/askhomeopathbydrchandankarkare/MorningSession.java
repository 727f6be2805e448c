/*
 * Lists the morning appointment slots for the selected date in a grid and starts booking when a
 * free slot is tapped. Each resume while online calls getJSON, which posts the date and session in
 * the background and hands the response to Get_Data. Get_Data parses the rows into the parallel
 * STIME/SBOOKED/SUNAVAILABLE arrays and rebuilds the adapter. For today's date it keeps only slots
 * at or after a booking deadline and shows a finished message if none remain. A tap records the
 * slot time in GeneralDeclarations and hands over to the profile or appointment screen through the
 * host activity.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A {@link Fragment} showing the morning session time slots.
 * Use the {@link MorningSession#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MorningSession extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private GridView gridView;
    TextView txtSessionFinished;

    DBCls dbCls;

    /**
     * Holds one flag per listed slot, set when that slot is tapped so that a second tap does
     * nothing; it is reallocated on each Get_Data that lists at least one slot.
     */
    Boolean[] arrSelcted;

    /**
     * Index of the tapped slot in the current arrays, reset to -1 on each reload; that row is
     * drawn pressed and gets no click listener.
     */
    private int mSelected;

    private String JSON_STRING;

    /**
     * Parallel arrays with one entry per listed slot, in server order; the adapter reads these
     * outer fields directly.
     */
    public String[] STIME;
    public String[] SBOOKED;
    public String[] SUNAVAILABLE;
    public String[] SNAMAZ;

    CartListViewAdapter cartListViewAdapter;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * todaySession is set when the selected date equals the current date. todaySessionFinished
     * then stays true only if no slot passed the deadline.
     */
    private Boolean todaySession;
    private Boolean todaySessionFinished;

    public MorningSession() {
        // Required empty public constructor
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Goes to the profile screen for result 111 when no patient mobile is stored, otherwise
     * straight to the appointment display. Both are started from the host activity, so any result
     * reaches the activity and not this fragment.
     */
    private void BookAppointment(){
        if (GeneralDeclarations.glbPatientMobile.equals("")) {
            Intent profileIntent = new Intent(getActivity().getApplicationContext(), clientProfile.class);
            getActivity().startActivityForResult(profileIntent, 111);
        } else {
            Intent morningSession = new Intent(getActivity().getApplicationContext(), AppointmentDisplay.class);
            getActivity().startActivity(morningSession);
        }
    }

    /**
     * Rebuilds the grid from JSON_STRING. Clearing the adapter first means a parse failure leaves
     * the grid empty instead of showing the previous date's slots.
     */
    public void Get_Data(){
        gridView.setAdapter(null);
        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray jsonArray = jsonObject.getJSONArray("result");

            JSONObject jo;
            String strTime;
            String strBooked;
            String strUnavailable;
            int iCount=0;

            ArrayList<String> lstTime = new ArrayList<>();
            ArrayList<String> lstBooked = new ArrayList<>();
            ArrayList<String> lstUnavailable = new ArrayList<>();

            mSelected=-1;

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

            // Both stored dates must be in dd-MMM-yyyy form; parsed without a time, they compare
            // equal exactly when they fall on the same day.
            Date dSysyem = sdf.parse((GeneralDeclarations.glbCurrentDate));
            Date dAppointmentDate = sdf.parse(GeneralDeclarations.glbselectedDate.toString());

            Calendar currentCalendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            String strcurrentCalendar = simpleDateFormat.format(currentCalendar.getTime());

            // Reparsing the HH:mm text drops the date so the current time compares with the fixed
            // 20:45 by clock time only.
            Date currentTime = simpleDateFormat.parse(strcurrentCalendar);
            Date finishingTime = simpleDateFormat.parse("20:45");

            Calendar calDeadline = Calendar.getInstance();
            // Up to 20:45 the deadline is now plus 20 minutes, so 10:05 gives 10:25; after 20:45,
            // for example at 21:00, no minutes are added and the deadline is the current time.
            if (finishingTime.after(currentTime) || finishingTime.equals(currentTime)){
                // 20 minute booking deadline
                calDeadline.add(Calendar.MINUTE,20);
            }

            SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
            // Strips the date from the deadline the same way, so it compares with the slot times,
            // which are also parsed from HH:mm.
            String sCurrentTime = sf.format(calDeadline.getTime());
            Date dCompareTime = sf.parse(sCurrentTime);

            // For today only slots not earlier than the deadline are listed
            todaySession = false;
            if (dSysyem.equals(dAppointmentDate)) {
                todaySession=true;
                todaySessionFinished=true;
                for (int iRow = 0; iRow < jsonArray.length(); iRow++) {
                    jo = jsonArray.getJSONObject(iRow);
                    strTime = jo.getString("Time");
                    strBooked = jo.getString("Booked");
                    strUnavailable = jo.getString("Unavailable");

                    // ConvertTimeStr must yield HH:mm text for sf.parse; otherwise the exception
                    // ends the whole parse and the grid stays empty.
                    String sSessionTime = GeneralDeclarations.ConvertTimeStr(strTime);
                    Date dSessionTime = sf.parse(sSessionTime);

                    // A slot is kept when it starts at or after the deadline: with a 10:25
                    // deadline, 10:20 is dropped while 10:25 and 10:30 are kept. Keeping any slot
                    // clears todaySessionFinished.
                    if (dCompareTime.before(dSessionTime) || dCompareTime.equals(dSessionTime)) {
                        todaySessionFinished=false;
                        lstTime.add(jo.getString("Time"));
                        lstBooked.add(strBooked);
                        lstUnavailable.add(strUnavailable);
                        iCount++;
                    }
                }
            }
            else{
                // Any date other than today lists every row unfiltered.
                for (int iRow = 0; iRow < jsonArray.length(); iRow++) {
                    jo = jsonArray.getJSONObject(iRow);
                    strTime = jo.getString("Time");
                    strBooked = jo.getString("Booked");
                    strUnavailable = jo.getString("Unavailable");
                    lstTime.add(strTime);
                    lstBooked.add(strBooked);
                    lstUnavailable.add(strUnavailable);
                    iCount++;
                }
            }

            //Initial array declaration
            STIME=new String[lstTime.size()];
            SBOOKED=new String[lstBooked.size()];
            SUNAVAILABLE=new String[lstUnavailable.size()];

            // toArray fills the presized arrays, and the adapter constructor then assigns the same
            // arrays back to these fields.
            STIME = lstTime.toArray(STIME);
            SBOOKED=lstBooked.toArray(SBOOKED);
            SUNAVAILABLE=lstUnavailable.toArray(SUNAVAILABLE);

            cartListViewAdapter = new CartListViewAdapter(getActivity().getApplicationContext(),STIME,SBOOKED,SUNAVAILABLE);
            gridView.setAdapter(cartListViewAdapter);

            // With zero slots arrSelcted keeps its former value, but no row exists to be tapped.
            if (iCount>0){
                arrSelcted=new Boolean[iCount];
                for (int i=0; i<iCount; i++){
                    arrSelcted[i]=false;
                }
            }

            // The finished message replaces the grid only for today with no slot left; an empty
            // result for another date still shows the empty grid.
            if (todaySession && todaySessionFinished){
                gridView.setVisibility(View.GONE);
                txtSessionFinished.setVisibility(View.VISIBLE);
            }
            else{
                gridView.setVisibility(View.VISIBLE);
                txtSessionFinished.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getJSON(){

        try {

            // Converts the selected date through ConvertDate into yyyy-MM-dd, the form sent as
            // AppDate; a parse failure here is caught below and no request is started.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date subStringData = sdf.parse(GeneralDeclarations.ConvertDate(GeneralDeclarations.glbselectedDate));
            String Bkdt = sdf.format(subStringData) ;

            class GetJSON extends AsyncTask<Void, Void, String> {

                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try{
                        // A failure to show the dialog is swallowed, which leaves loading null.
                        loading = ProgressDialog.show(getContext(), "Processing", "Wait...", false, false);
                    }
                    catch(Exception ex){

                    }
                }

                @Override
                protected void onPostExecute(String strResult) {
                    super.onPostExecute(strResult);
                    try{
                        // dismiss runs first in the same try block, so if loading is null the
                        // empty catch is reached and the result is never parsed.
                        loading.dismiss();
                        JSON_STRING = strResult;
                        Get_Data();
                    }
                    catch (Exception ex){

                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("glbMainCustomerNo",String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                    // The fixed "morning" value selects this session's slots in the shared
                    // session-time request.
                    hashMap.put("Session","morning");
                    hashMap.put("AppDate",Bkdt);

                    RequestHandler rh = new RequestHandler();
                    String strResult = rh.sendPostRequest("https://clinic.example/php/gn_clinic/GetSessionTime.php",hashMap);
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
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MorningSession.
     */
    public static MorningSession newInstance(String param1, String param2) {
        MorningSession fragment = new MorningSession();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches on every resume while online, so returning from another screen reloads availability
     * and clears the selection; when offline, the grid keeps its previous content.
     */
    @Override
    public void onResume() {
        if (isNetworkAvailable()){
            getJSON();
        }
        super.onResume();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_morning_session, container, false);
        gridView = rootView.findViewById(R.id.gridViewMorning);
        // The grid starts visible and the finished message hidden until Get_Data decides
        // otherwise.
        gridView.setVisibility(View.VISIBLE);
        txtSessionFinished=rootView.findViewById(R.id.txtMorningSessionFinished);
        txtSessionFinished.setVisibility(View.GONE);
        dbCls = new DBCls(getActivity().getApplicationContext());
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing while mListener is null.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Grid adapter over the outer STIME, SBOOKED and SUNAVAILABLE arrays. The constructor writes
     * the passed arrays into those outer fields, so the count and the rows follow the latest
     * assignment.
     */
    protected  class CartListViewAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater=null;

        public CartListViewAdapter(Context context,String[] arrTime,String[] arrBooked,String[] arrUnavailable) {
            this.context=context;
            STIME=arrTime;
            SBOOKED=arrBooked;
            SUNAVAILABLE=arrUnavailable;
            inflater = ( LayoutInflater )this.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        public class Holder
        {
            TextView vTime;
            LinearLayout linearLayout;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position and convertView is not reused, so each
            // redraw starts from the layout's defaults.
            Holder holder = new Holder();
            View rowView = inflater.inflate(R.layout.session_listview, parent,false);

            holder.vTime = rowView.findViewById(R.id.txtSessionTime);
            holder.vTime.setText(STIME[position]);

            holder.linearLayout = rowView.findViewById(R.id.lytSession);

            // Booked "0" means free. The selected index is drawn pressed, while other free rows
            // are drawn normally and are clickable.
            if (SBOOKED[position].equals("0")){
                if (mSelected==position) {
                    holder.vTime.setBackgroundResource(R.drawable.btnsessionpressed);
                    holder.vTime.setTextColor(Color.WHITE);
                }
                else{
                    holder.vTime.setBackgroundResource(R.drawable.btnsessionnormal);
                    holder.vTime.setTextColor(Color.parseColor("#fd015c13"));
                    holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the tap and stores the slot time globally for the booking
                            // screens. It then redraws so that only this row appears pressed and
                            // moves on to booking.
                            if (!arrSelcted[position]){
                                mSelected = position;
                                arrSelcted[position]=true;
                                cartListViewAdapter.notifyDataSetChanged();
                                GeneralDeclarations.glbselectedTime = STIME[position];

                                holder.vTime.setBackgroundResource(R.drawable.btnsessionpressed);
                                holder.vTime.setTextColor(Color.WHITE);
                                BookAppointment();
                            }
                        }
                    });
                }
            }
            else {
                // Rows that are not free: Unavailable "1" takes precedence over Booked "1". Any
                // other Booked value with Unavailable not "1" keeps the layout's default look and
                // gets no click handler.
                if (SUNAVAILABLE[position].equals("1")){
                    holder.vTime.setBackground(null);
                    holder.vTime.setBackgroundResource(R.drawable.btnsessionunavailable);
                    holder.vTime.setTextColor(Color.WHITE);
                }
                else if (SBOOKED[position].equals("1")){
                    holder.vTime.setBackground(null);
                    holder.vTime.setBackgroundResource(R.drawable.btnsessiondisable);
                    holder.vTime.setTextColor(Color.BLACK);
                }
            }
            return rowView;
        }

    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
