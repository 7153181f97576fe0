/*
 * Runs a four-page swipeable onboarding screen and, on the same start, asks for the permissions
 * the app needs. onCreate inflates the layout, then initView finds the views, init builds the
 * pager and starts the prompts, and addListener attaches a page listener, in that order. init
 * marks first launch as done, may open the battery-optimisation exemption screen, and starts
 * checkPermissions unless Base reports the user was deactivated before. onRequestPermissionsResult
 * continues the flow: it either moves on to the overlay permission or initCRBT, or reopens the
 * permission check from a dialog.
 */
package com.velnoto.mymobi.Activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;
import com.velnoto.mymobi.Adapter.ViewPageAdapter;
import com.velnoto.mymobi.Model.SplashPage;
import com.velnoto.mymobi.R;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.OnboardingPageTransformer;
import com.velnoto.mymobi.app.BaseActivity;

import java.util.ArrayList;

public class SplashTreasureActivity extends BaseActivity {
    PageIndicatorView Indecator;
    /**
     * Public and static, so it holds the AlarmManager fetched in init for any code that reads the
     * class field, not just this screen.
     */
    public static AlarmManager alarmManager;
    ViewPager viewPager;
    ArrayList<SplashPage> splashPages;
    ImageView imgBack;

    @Override
    public void initView() {
        viewPager = findViewById(R.id.viewpager);
        Indecator = findViewById(R.id.indicator_splash);
        imgBack = findViewById(R.id.imgBack);
    }

    @Override
    public void addListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void init() {
        setupSplashPages();
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), splashPages, SplashTreasureActivity.this);
        viewPager.setAdapter(viewPageAdapter);

        // Passing true draws the pages in reverse order, last to first, as the transformer's
        // overlapping animation needs.
        viewPager.setPageTransformer(true, new OnboardingPageTransformer());

        // The indicator follows the pager's pages, four from setupSplashPages, and moves as the
        // user swipes.
        Indecator.setViewPager(viewPager);

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Only from API 24 upward; on older devices the user is not sent to the
        // battery-optimisation screen at all.
        if (Build.VERSION.SDK_INT > 23) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            // The request screen opens only while the app is still optimised, so a user who
            // already exempted it is not asked again.
            if (!pm.isIgnoringBatteryOptimizations(getPackageName())) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }

        // commit writes synchronously, so the first-run flag is false as soon as this screen
        // starts, before the user has swiped through any page.
        getSharedPreferences("FirstTimeApp", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit();
        Base base = new Base(SplashTreasureActivity.this);
        // checkPermissions is skipped entirely for a user Base marks as deactivated before;
        // results with ALL_PERMISSIONS_RC are handled in onRequestPermissionsResult.
        if (!base.isUserDeactivatedBefore()) {
            checkPermissions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_treasure);
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.Black));
        }
        // initView must run before init, which uses viewPager and Indecator and would fail on null
        // views.
        initView();
        init();
        addListener();
    }

    private void setupSplashPages() {
        // Pages are numbered 1 to 4, each with an image and two string resources; list order is
        // page order in the pager.
        splashPages = new ArrayList<>();
        splashPages.add(new SplashPage(1, R.drawable.group21, R.string.Title1, R.string.TextSplash1));
        splashPages.add(new SplashPage(2, R.drawable.group20, R.string.Title2, R.string.TextSplash2));
        splashPages.add(new SplashPage(3, R.drawable.group22, R.string.Title3, R.string.TextSplash3));
        splashPages.add(new SplashPage(4, R.drawable.group19, R.string.Title4, R.string.TextSplash4));

    }

    /**
     * ALL_PERMISSIONS_RC is the runtime permission round. ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE
     * re-checks the overlay permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ALL_PERMISSIONS_RC) {
            if (isAllPermissionsGranted()) {
                // The overlay settings screen exists only from API 23, so on older devices
                // initCRBT runs right after the runtime permissions are granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                } else {
                    initCRBT();
                }
            } else {
                // builder is shared from BaseActivity, so both buttons must be set before
                // ShowDialog. The button labelled cancel only clears IsDoilogOpen, leaving the
                // permissions ungranted.
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IsDoilogOpen = false;

                    }
                });


                // The button labelled ok reruns checkPermissions, so the user is asked again until
                // they grant all or press cancel.
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        IsDoilogOpen = false;
                        checkPermissions();

                    }
                });


                ShowDialog(getResources().getString(R.string.all_permissions_needed), getResources().getString(R.string.cancel), false);
            }
        } else if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            // Below API 23 this branch does nothing, because the overlay request is only started
            // from API 23.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(getApplicationContext())) { // android.permission.SYSTEM_ALERT_WINDOW


                    builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IsDoilogOpen = false;

                        }
                    });


                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            IsDoilogOpen = false;
                            checkPermissions();

                        }
                    });


                    ShowDialog(getResources().getString(R.string.all_permissions_needed), getResources().getString(R.string.cancel), false);

                } else {
                    initCRBT();
                }
            }
        }
    }
}
