/*
 * Hosts a two-page ViewPager tied to a TabLayout: page 0 shows BlogFragment and page 1 shows
 * BlogVideos. The adapter hands out the two fragment instances held by the activity and recreates
 * either one if its field is null. The close button finishes the activity.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import customfonts.MyTextView;

public class BlogDashboard extends AppCompatActivity {


    MyTextView cmdClose;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private ViewPager viewPager;
    BlogFragment blogFragment;
    BlogVideos blogVideos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_dashboard);


        viewPager = findViewById(R.id.view_pagerEvent);
        mSectionsPagerAdapter = new BlogDashboard.SectionsPagerAdapter(getSupportFragmentManager());
        cmdClose = findViewById(R.id.cmdCloseBlog);

        viewPager.setAdapter(mSectionsPagerAdapter);
        // These fields are assigned after the adapter is attached; the null checks in getItem
        // cover a request that comes before they are set.
        blogFragment = new BlogFragment();
        blogVideos = new BlogVideos();
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("BLOGS"));  //0
        tabLayout.addTab(tabLayout.newTab().setText("VIDEOS"));  //1

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager rebuilds the tabs from getPageTitle, so the labels shown are "BLOG"
        // and "VIDEOS" rather than the texts added above.
        tabLayout.setupWithViewPager(viewPager);
        cmdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            notifyDataSetChanged();
            return POSITION_NONE;
        }
        @Override
        public Fragment getItem(int position) {

            // Position 0 gives the blog page and any other position gives the videos page;
            // getCount keeps positions at 0 and 1.
            switch(position){
                case 0:
                    if(blogFragment==null)
                        blogFragment=new BlogFragment();
                    return blogFragment;
                default:
                    if(blogVideos==null)
                        blogVideos= new BlogVideos();
                    return blogVideos;
            }


        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "BLOG";
                case 1:
                    return "VIDEOS";
            }
            return null;
        }
    }
}
