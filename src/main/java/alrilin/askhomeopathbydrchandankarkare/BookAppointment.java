/*
 * Shows a booking screen with a strip of five upcoming dates and a one-page pager that holds an
 * EveningSession fragment. fill_calendar builds the dates and hands them to CalendarViewAdapter,
 * which highlights the cell at index mSelected. Tapping a cell stores its date in
 * GeneralDeclarations.glbselectedDate and then calls onResume on the fragment held in
 * eveningSession. Settling on a pager page also calls that onResume. The eveningSession field is
 * shared by the activity, the pager adapter and the click handler. onCreate must look up the views
 * before addBottomDots and fill_calendar use them.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import customfonts.MyTextView1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BookAppointment extends AppCompatActivity {
    /**
     * The listed dates in dd-MMM-yyyy form. fill_calendar sets this array, and the
     * CalendarViewAdapter constructor assigns it again; getCount and getView read it.
     */
    public String[] SDATE;
    /**
     * Holds one flag per listed date, and fill_calendar sets each flag to false.
     */
    Boolean[] arrDateSelcted;
    private CalendarViewAdapter calendarViewAdapter;
    private GridView gridViewCal;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] layouts;
    public EveningSession eveningSession;
    public MorningSession morningSession;
    public OnlineSession onlineSession;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * Index into SDATE of the highlighted cell. As an int field it starts at 0, which matches
     * glbselectedDate being set to SDATE[0].
     */
    private int mSelected;
    /**
     * Redraws the page dots and calls onResume on eveningSession each time the pager selects a
     * page.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
            eveningSession.onResume();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
    /**
     * Walks forward from today and steps over a Sunday (DAY_OF_WEEK 1) before adding a date. If
     * today is Saturday, i=0 adds Saturday and moves to Sunday; i=1 steps to Monday and adds it;
     * the result is Saturday, Monday, Tuesday, Wednesday, Thursday. Any exception is only printed,
     * and the grid then gets no adapter.
     */
    public void fill_calendar() {
        try {
            Calendar c = Calendar.getInstance();
            // Uses the default locale. getView parses the stored strings with this same pattern,
            // so the two patterns must stay the same.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
            String tempdt = df.format(c.getTime());
            // Holds today's date in the list format until the first listed date, which is later
            // on a Sunday, replaces it below.
            GeneralDeclarations.glbselectedDate = tempdt;

            arrDateSelcted = new Boolean[5];
            ArrayList<String> strs = new ArrayList<String>();
            for(int i =0;i<5;i++) {
                // skip Sundays
                if (c.get(Calendar.DAY_OF_WEEK) == 1) {
                    // A single step is enough because the day after Sunday is Monday.
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    tempdt = df.format(c.getTime());
                }

                strs.add(tempdt);
                c.add(Calendar.DAY_OF_YEAR, 1);
                tempdt = df.format(c.getTime());
                arrDateSelcted[i] = false;
            }

            SDATE = new String[strs.size()];
            SDATE = strs.toArray(SDATE);
            // This is today's date unless today is Sunday, in which case it is Monday.
            GeneralDeclarations.glbselectedDate = SDATE[0];
            calendarViewAdapter = new CalendarViewAdapter(getApplicationContext(), SDATE);
            gridViewCal.setAdapter(calendarViewAdapter);
        }catch (Exception ex){ex.printStackTrace();}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_appointment);
        // Stores this activity in a global so it can be reached from elsewhere.
        GeneralDeclarations.glbActToFinish = BookAppointment.this;
        viewPager = findViewById(R.id.view_pager);
        gridViewCal = findViewById(R.id.gridViewCalendar);
        dotsLayout = findViewById(R.id.layoutDots);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);
        // Created before the pager adapter, so getItem and the page listener both use this same
        // instance. After a recreation instantiateItem replaces it with the page the pager restored.
        eveningSession = new EveningSession();
        // dotsLayout must already be found, or addBottomDots fails on it.
        addBottomDots(0);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mSectionsPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Runs last because it needs gridViewCal from the lookups above.
        fill_calendar();
    }

    /**
     * Rebuilds two bullet TextViews. Every bullet gets the inactive colour for currentPage, and
     * then the bullet at currentPage gets the active colour. currentPage must be 0 or 1 and a
     * valid index into both colour arrays.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[2];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }
    /**
     * A single-page adapter that serves the shared eveningSession. instantiateItem writes back
     * whichever fragment FragmentPagerAdapter returns, whether it is new or restored.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            notifyDataSetChanged();
            // Returning POSITION_NONE tells ViewPager to treat the page as changed and rebuild it.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast requires the page to be an EveningSession. getCount is 1, so position is
            // always 0.
            eveningSession = (EveningSession) super.instantiateItem(container, position);
            return eveningSession;
        }

        @Override
        public Fragment getItem(int position) {
            if (eveningSession == null) {
                eveningSession = new EveningSession();
            }
            return eveningSession;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "";
            }
            return null;
        }
    }

    /**
     * Offsets the current page. For example, on page 0 with i=1 the result is 1.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }
    /**
     * Inflates one view per entry of layouts and adds it to the container. layouts must be
     * assigned before this adapter is attached, because getCount reads its length.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }
        @Override
        public int getCount() {
            return layouts.length;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
    /**
     * A grid adapter with one cell per SDATE entry. getItem and getItemId both return the position
     * itself.
     */
    protected class CalendarViewAdapter extends BaseAdapter {
        private LayoutInflater inflater=null;
        Context context;
        public CalendarViewAdapter(Context context, String[] SDATE) {
            super();
            this.context = context;
            BookAppointment.this.SDATE = SDATE;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return SDATE.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class Holder {
            MyTextView1 vDate, vDay, vMonth,vSelDate; LinearLayout vLinearLayout; TextView vCalendarBottom;
        }
        /**
         * Inflates a new cell on every call instead of reusing convertView. It parses
         * SDATE[position] and shows the two-digit day ("dd"), the short weekday ("EE") and the
         * short month ("MMM"). A failed parse returns null.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView;
            try{
                SimpleDateFormat outputFormat; Date date;
                rowView = inflater.inflate(R.layout.calendar_listview, parent, false);
                holder.vSelDate = rowView.findViewById(R.id.txtSelDate);
                holder.vSelDate.setText(SDATE[position]);
                date = new SimpleDateFormat("dd-MMM-yyyy").parse(SDATE[position]);
                holder.vDate = rowView.findViewById(R.id.txtDate);
                outputFormat = new SimpleDateFormat("dd");
                holder.vDate.setText(outputFormat.format(date));

                holder.vDay = rowView.findViewById(R.id.txtDayName);
                outputFormat = new SimpleDateFormat("EE");
                holder.vDay.setText(outputFormat.format(date));

                holder.vMonth = rowView.findViewById(R.id.txtMonth);
                outputFormat = new SimpleDateFormat("MMM");
                holder.vMonth.setText(outputFormat.format(date));

                holder.vCalendarBottom = rowView.findViewById(R.id.textViewCalendarBottom);
                // The selected cell gets yellow text and the pressed background. Every other cell
                // gets white text and the normal background.
                if(mSelected == position){
                    holder.vDate.setTextColor(Color.YELLOW);
                    holder.vDay.setTextColor(Color.YELLOW);
                    holder.vMonth.setTextColor(Color.YELLOW);
                    holder.vCalendarBottom.setBackgroundResource(R.drawable.calendarpressed);
                }else {
                    holder.vDate.setTextColor(Color.WHITE);
                    holder.vDay.setTextColor(Color.WHITE);
                    holder.vMonth.setTextColor(Color.WHITE);
                    holder.vCalendarBottom.setBackgroundResource(R.drawable.calendarbottom);
                }

                holder.vLinearLayout = rowView.findViewById(R.id.layoutCal);
                holder.vLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Updates the index first so that notifyDataSetChanged redraws every cell,
                        // which moves the highlight. The date is stored before onResume, so it is
                        // already current when onResume runs. A new EveningSession is used only if
                        // the field is null.
                        mSelected = position;
                        calendarViewAdapter.notifyDataSetChanged();
                        GeneralDeclarations.glbselectedDate = SDATE[position];
                        if(eveningSession == null) {
                            eveningSession = new EveningSession();
                        }
                        eveningSession.onResume();
                    }
                });
                return rowView;
            }catch(Exception ex){
                ex.printStackTrace();
                return null;
            }
        }
    }
}
