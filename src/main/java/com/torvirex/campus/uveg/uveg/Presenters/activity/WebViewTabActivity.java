/*
 * Shows a swipeable set of pages, one FragmentAviso per URL from the "urls" extra, each titled
 * from the matching entry of the "titulos" extra. onCreate builds the adapter first. It then wires
 * a TabLayout for the titles, a dot indicator kept in step with the selected page, left and right
 * buttons that step the pager, and a close button. Both arrays must be present and titulos at
 * least as long as urls, because setupViewPager and the indicator read them without checks.
 */
package com.torvirex.campus.uveg.uveg.Presenters.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentAviso;
import com.torvirex.campus.uveg.uveg.R;

import io.github.kshitij_jain.indicatorview.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class WebViewTabActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private IndicatorView mIndicatorView;
    private Button izq, der;
    private FloatingActionButton cerrar;
    /**
     * Parallel arrays from the intent: page i loads urls[i] and shows titulos[i] as its tab title.
     */
    String[] urls;
    String [] titulos;
    TabLayout tabLayout;
    private ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_tabs);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            urls = extras.getStringArray("urls");
            titulos = extras.getStringArray("titulos");
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        mIndicatorView = (IndicatorView) findViewById(R.id.circle_indicator_view);
        // The dot count equals the URL count, which matches the adapter's page count; the listener
        // below moves the highlighted dot on each page change.
        mIndicatorView.setPageIndicators(urls.length);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mIndicatorView.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tabstab);
        // Tab labels come from the adapter's getPageTitle, so the pager must already have its
        // adapter when this runs.
        tabLayout.setupWithViewPager(viewPager);

        izq = (Button) findViewById(R.id.button_izq);
        der = (Button) findViewById(R.id.button_der);
        cerrar = findViewById(R.id.floatingActionButton);

        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cuurentItem = viewPager.getCurrentItem();
                Log.d("cuurentValeIZq", String.valueOf(cuurentItem));
                // Stops at the first page so the index never goes below 0.
                if (cuurentItem > 0) {
                    viewPager.setCurrentItem(cuurentItem - 1);
                    Log.d("cuurentIZq", String.valueOf(cuurentItem));
                }
            }
        });

        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int cuurentItem = viewPager.getCurrentItem();
                Log.d("cuurentValeDer", String.valueOf(cuurentItem));
                if (cuurentItem < adapter.getCount()) {
                    viewPager.setCurrentItem(cuurentItem + 1);
                    Log.d("cuurentDer", String.valueOf(cuurentItem));
                }
            }
        });

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Pages are added in array order before setAdapter, so tab, indicator and page positions share
     * one index.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i=0; i<urls.length; i++) {
            FragmentAviso fragment = new FragmentAviso();
            // Each page's fragment receives its URL through its url field before it is added.
            fragment.url = urls[i];
            adapter.addFragment(fragment, titulos[i]);
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Same stepping as the izq and der listeners; they take a View so they match the click-handler
     * signature.
     */
    public void moveLeft(View view){
        int cuurentItem = viewPager.getCurrentItem();
        if (cuurentItem > 0){
            viewPager.setCurrentItem(cuurentItem - 1);
        }
    }

    public void moveRight(View wiew){
        int cuurentItem = viewPager.getCurrentItem();
        if (cuurentItem < adapter.getCount()){
            viewPager.setCurrentItem(cuurentItem + 1);
        }
    }

    /**
     * Keeps fragments and titles in two lists that addFragment always appends to together, so
     * index i in each refers to the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Closes the screen, like the floating close button.
     */
    public void btnSalir(View v){
        finish();
    }
}
