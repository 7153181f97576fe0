/*
 * Builds one onboarding page from a SplashPage passed in its arguments. newInstance stores the
 * page in a Bundle, and onCreateView reads it back to fill the image and the two text views.
 */
package com.velnoto.mymobi.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velnoto.mymobi.Model.SplashPage;
import com.velnoto.mymobi.R;

/**
 * One onboarding page: the image, title and text of a SplashPage.
 */
public class SplashFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the page and onCreateView reads it back.
     */
    private static final String PAGE = "Page";

    public static SplashFragment newInstance(SplashPage page) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PAGE, page);
        SplashFragment fragment = new SplashFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        // The page comes from the arguments, which survive the fragment being recreated, so a
        // fragment must be made through newInstance.
        SplashPage page = (SplashPage) getArguments().getSerializable(PAGE);
        ((ImageView) view.findViewById(R.id.imgSplash)).setImageResource(page.getImageResId());
        ((TextView) view.findViewById(R.id.txtTitleSplash)).setText(page.getTitleResId());
        ((TextView) view.findViewById(R.id.txtTextSplash)).setText(page.getTextResId());
        return view;
    }
}
