/*
 * Hosts the web portal's dashboard in a WebView, with a progress spinner while pages load and a
 * retry panel when loading fails. The WebViewClient steers navigation. A go.aspx?p= link carries a
 * numeric user ID that is stored in shared preferences. For an active user, that link also flags
 * contents for update and schedules the failed-request check. /click/ links open in an external
 * browser, and any page outside a fixed set of paths is redirected to the dashboard. The Error
 * flag decides whether a finished page is shown, and AddressURL holds the page that the retry
 * button reloads. The permission-result handler first asks for runtime permissions and then for
 * the overlay permission.
 */
package com.velnoto.mymobi.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velnoto.mymobi.R;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.app.BaseActivity;

public class MainActivity extends BaseActivity {

    private WebView wvMain;

    private ProgressBar pnlWebViewProgressMain;

    private RelativeLayout pnlRetryMain;

    /**
     * Set by a main-frame error or by starting a page while offline, and cleared only by the retry
     * button. Until then, finished pages stay hidden behind the retry panel.
     */
    private Boolean Error = false;

    private Button btnRetryMain;

    /**
     * Starts as the dashboard URL and is replaced by each URL passed to onPageFinished.
     */
    private String AddressURL;

    @Override
    public void initView() {
        wvMain = findViewById(R.id.wvMain);
        pnlWebViewProgressMain = findViewById(R.id.pnlWebViewProgressMain);
        pnlRetryMain = findViewById(R.id.pnlRetryMain);
        btnRetryMain = findViewById(R.id.btnRetryMain);
    }

    @Override
    public void addListener() {
        wvMain.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pnlWebViewProgressMain.setVisibility(View.GONE);
                if (!Error)
                    wvMain.setVisibility(View.VISIBLE);
                AddressURL = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.toLowerCase().contains("go.aspx?p=")) {
                    // The ID is the text after the ten characters of "go.aspx?p=", so
                    // ".../go.aspx?p=42" stores 42. Any non-digit text after the marker makes
                    // parseInt throw.
                    int UserId = Integer.parseInt(url.substring(url.indexOf("go.aspx?p=") + 10));

                    SharedPreferences.Editor share = getSharedPreferences("App", MODE_PRIVATE).edit();
                    share.putInt("UserID", UserId);
                    // commit writes synchronously, so the ID is saved before Base is constructed
                    // below.
                    share.commit();

                    Base base = new Base(MainActivity.this);

                    if (base.isUserActive()) {
                        DataBase dataBase = new DataBase(MainActivity.this);
                        dataBase.setNeedUpdateContents(true);

                        setAlarmCheckFailedRequests(base);
                    }

                    // Returning false lets the WebView load the go.aspx page itself after the ID
                    // is saved.
                    return false;

                } else if (url.toLowerCase().contains("/click/")) {
                    openBrowser(url);
                    // Returning true stops the WebView from loading the link, so only the external
                    // browser shows it.
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) // a failed image or script leaves the page shown
                    return;
                Error = true;
                pnlRetryMain.setVisibility(View.VISIBLE);
                wvMain.setVisibility(View.GONE);
                pnlWebViewProgressMain.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                wvMain.setVisibility(View.GONE);
                pnlWebViewProgressMain.setVisibility(View.VISIBLE);

                try {
                    if (isOnline()) {
                        // Dashboard, login, sign-in, fpwd, go.aspx and err.aspx pages load
                        // normally. Any other URL triggers a load of the dashboard, whose own
                        // onPageStarted then passes this check.
                        if (url.toLowerCase().contains("/dashboard") || url.toLowerCase().contains("/login") || url.toLowerCase().contains("/sign-in") || url.toLowerCase().contains("/fpwd") || url.toLowerCase().contains("/go.aspx") || url.toLowerCase().contains("/err.aspx")) {
                        } else {
                            wvMain.loadUrl("https://www.portal.example/en/dashboard");
                        }
                    } else {
                        // Being offline at page start shows the same retry panel as a main-frame
                        // load error.
                        Error = true;
                        pnlRetryMain.setVisibility(View.VISIBLE);
                        wvMain.setVisibility(View.GONE);
                        pnlWebViewProgressMain.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // Any exception here is only printed; the spinner stays as set above.
                    System.out.println("ERROOR");
                }

            }

        });
        btnRetryMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pnlWebViewProgressMain.setVisibility(View.VISIBLE);
                pnlRetryMain.setVisibility(View.GONE);
                wvMain.setVisibility(View.GONE);
                Error = false;
                // Reloads the URL last seen by onPageFinished, or the dashboard if no page has
                // finished yet.
                wvMain.loadUrl(AddressURL);
            }
        });
    }

    @Override
    public void init() {
        // The WebView stays hidden and the spinner shows until the first page finishes without an
        // error.
        pnlWebViewProgressMain.setVisibility(View.VISIBLE);
        wvMain.setVisibility(View.GONE);
        wvMain.getSettings().setJavaScriptEnabled(true);
        wvMain.getSettings().setLoadWithOverviewMode(true);
        wvMain.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wvMain.setScrollbarFadingEnabled(false);
        wvMain.getSettings().setBuiltInZoomControls(false);
        wvMain.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvMain.getSettings().setAllowFileAccess(false); // the dashboard is a web page; it reads no files
        wvMain.getSettings().setSupportZoom(false);
        // Devices from KitKat up get a hardware layer. Honeycomb up to KitKat get a software
        // layer, and older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // chromium, enable hardware acceleration
            wvMain.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // older android version, disable hardware acceleration
            wvMain.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(getResources().getColor(R.color.Black));

        initView();

        init();

        addListener();

        // Set before the first load, so the retry button has a target even if no page ever
        // finishes.
        AddressURL = "https://www.portal.example/en/dashboard";
        wvMain.loadUrl("https://www.portal.example/en/dashboard");

    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPermissionsWithoutActivation();
        // Runs on every resume, including right after onCreate, so the first dashboard load is
        // started again here.
        wvMain.reload();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any load in progress when the screen is left; onResume reloads on return.
        wvMain.stopLoading();
    }

    /**
     * Two request codes are handled. If any runtime permission is refused, a dialog appears whose
     * ok button calls grantPermissions again. If all are granted, API 23 and up opens the
     * overlay-permission settings screen, and older devices go straight to the check. The overlay
     * code shows the same dialog while overlays are not allowed. Both dialog buttons clear
     * IsDoilogOpen, and cancelable false is passed to ShowDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Boolean cancelable = false;
        if (requestCode == ALL_PERMISSIONS_RC) {
            if (!isAllPermissionsGranted()) {
                builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        IsDoilogOpen = false;
                    }
                });
                builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        IsDoilogOpen = false;
                        grantPermissions();
                    }
                });
                String message = getResources().getString(R.string.all_permissions_needed);
                ShowDialog(message, getResources().getString(R.string.cancel), cancelable);
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
                } else {
                    checkPermissionsWithoutActivation();
                }
            }
        } else if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(getApplicationContext())) {
                    builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            IsDoilogOpen = false;
                        }
                    });
                    builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            IsDoilogOpen = false;
                            grantPermissions();
                        }
                    });
                    String message = getResources().getString(R.string.all_permissions_needed);
                    ShowDialog(message, getResources().getString(R.string.cancel), cancelable);
                } else {
                    checkPermissionsWithoutActivation();
                }
            }
        }
    }
}
