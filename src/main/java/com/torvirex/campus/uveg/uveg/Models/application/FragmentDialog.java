/*
 * Shows a dialog that pages through notices: the "urls" and "titulos" argument arrays give one
 * FragmentAviso page per URL and one title per page. A ViewPager hosts the pages, and its page
 * listener keeps the indicator and the title label in step with the selected page. Left and right
 * buttons step one page, the close icon dismisses, and tapping the title starts WebViewTabActivity
 * with both arrays and then dismisses. The arguments must be set before the dialog is shown, and
 * titulos needs an entry for every URL.
 */
package com.torvirex.campus.uveg.uveg.Models.application;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torvirex.campus.uveg.uveg.Presenters.activity.WebViewTabActivity;
import com.torvirex.campus.uveg.uveg.Presenters.fragment.FragmentAviso;
import com.torvirex.campus.uveg.uveg.R;

import io.github.kshitij_jain.indicatorview.IndicatorView;

public class FragmentDialog extends DialogFragment {
    private View view;
    /**
     * Read from the "urls" argument; its length sets the page count, the offscreen limit and the
     * number of indicator dots.
     */
    private String[] urls;
    /**
     * Indexed by page position when the label changes, so it must have at least as many entries as
     * urls.
     */
    private String[] titulos;
    private ViewPager      viewPager;
    private MyFragmentAdapter adapter;
    private TextView txt_Aviso;
    private ImageView   cerrar;
    private Button izq;
    private Button der;
    private IndicatorView mIndicatorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments both arrays stay null and the use of urls.length below throws, so
        // callers must always pass both arrays.
        if (getArguments() != null) {
            urls = getArguments().getStringArray("urls");
            titulos = getArguments().getStringArray("titulos");
        }

        view = inflater.inflate(R.layout.dialog_avisos, container);


        // Lets the back key close the dialog.
        getDialog().setCancelable(true);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mIndicatorView              = (IndicatorView) view.findViewById(R.id.circle_indicator_view);
        izq = (Button) view.findViewById(R.id.button_izq);
        der = (Button) view.findViewById(R.id.button_der);
        cerrar = (ImageView) view.findViewById(R.id.btnCerrar);
        txt_Aviso = (TextView) view.findViewById(R.id.txt_Aviso);


        adapter = new FragmentDialog.MyFragmentAdapter(getChildFragmentManager());
        // Setting the offscreen limit to the page count keeps every notice page alive, so with 3
        // URLs no page is destroyed and rebuilt while paging.
        viewPager.setOffscreenPageLimit(urls.length);
        viewPager.setAdapter(adapter);
        mIndicatorView.setPageIndicators(urls.length);
        // The first title is set by hand because the page listener is added later and is not
        // called for the initial page.
        txt_Aviso.setText(titulos[0]);

        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPage = viewPager.getCurrentItem();
                // Stops at page 0, so a tap on the first page does nothing.
                if (currentPage > 0) {
                    viewPager.setCurrentItem(currentPage - 1);
                }
            }
        });

        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPage = viewPager.getCurrentItem();
                // On the last page this requests index getCount(), for example 3 with three pages;
                // ViewPager clamps it to the last page, so the view stays put.
                if (currentPage <adapter.getCount() ) {
                    viewPager.setCurrentItem(currentPage+1);
                }
            }
        });

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             Dismiss();
            }
        });

        // A tap on the title shows the same notices full screen, one tab per title.
        txt_Aviso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both arrays go along as the "urls" and "titulos" extras, and the dialog is
                // closed right after so it is not left over the new screen.
                startActivity(new Intent(getActivity(), WebViewTabActivity.class).putExtra("urls", urls).putExtra("titulos", titulos));
                Dismiss();
            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and for button steps alike, so dots and title always match the
                // page shown.
                mIndicatorView.setCurrentPage(position);
                txt_Aviso.setText(titulos[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        return view;
    }

    public FragmentDialog() {
        // Required empty public constructor
    }

    /**
     * Swallows any exception from getting or dismissing the dialog, so calling it when no dialog
     * exists simply does nothing.
     */
    public void Dismiss()
    {
        try {
            getDialog().dismiss();
        } catch (Exception e)
        {

        }
    }
    /**
     * Inner class so it can read the enclosing dialog's urls; its count is the length of that
     * array.
     */
    public class MyFragmentAdapter extends FragmentPagerAdapter {
        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when it has no fragment for the position yet;
            // each new page gets its URL through the public url field.
            FragmentAviso fragmentAviso = new FragmentAviso();
            fragmentAviso.url = urls[i];
            return fragmentAviso;
        }

        @Override
        public int getCount() {
            return urls.length;
        }

    }
}
