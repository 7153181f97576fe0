/*
 * Feeds a pager with one SplashFragment per splash page, followed by one final page that shows a
 * MainFragment. With 3 splash pages, getCount is 4: positions 0 to 2 build splash fragments and
 * position 3 returns the main fragment.
 */
package com.velnoto.mymobi.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velnoto.mymobi.Fragment.MainFragment;
import com.velnoto.mymobi.Fragment.SplashFragment;
import com.velnoto.mymobi.Model.SplashPage;

import java.util.ArrayList;

public class ViewPageAdapter extends FragmentPagerAdapter {
    ArrayList<SplashPage> Pages;
    Context mContext;
    MainFragment mainFragment;
    public ViewPageAdapter(FragmentManager fm, ArrayList<SplashPage> Pages , Context mContext) {
        super(fm);
        this.mContext = mContext;
        this.Pages=Pages;
        // Created once, so every request for the last position returns this same instance.
        mainFragment=new MainFragment();
    }

    @Override
    public Fragment getItem(int i) {
        // An index equal to Pages.size() or beyond falls through to the main fragment.
        if(i<Pages.size())
            return SplashFragment.newInstance(Pages.get(i));
        else
            return mainFragment;
    }

    @Override
    public int getCount() {
        // The +1 is the trailing main page, so an empty page list still gives a pager of one page.
        return Pages.size()+1;
    }
}
