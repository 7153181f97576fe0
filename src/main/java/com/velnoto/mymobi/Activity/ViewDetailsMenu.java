/*
 * Shows a titled, scrollable page of HTML text passed in by the caller, with a back button that
 * closes it. onCreate finds the views, fills them from the "Title" and "HTML" extras in init, then
 * wires the button.
 */
package com.velnoto.mymobi.Activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnoto.mymobi.R;
import com.velnoto.mymobi.app.BaseActivity;

public class ViewDetailsMenu extends BaseActivity {
    private TextView TitleToolbarViewDtails;
    private TextView txtShowDetails;
    private Button btnBackViewDetails;

    @Override
    public void initView() {
        TitleToolbarViewDtails = findViewById(R.id.TitleToolbarViewDtails);
        txtShowDetails = findViewById(R.id.txtShowDetails);
        btnBackViewDetails = findViewById(R.id.btnBackViewDetails);
    }

    @Override
    public void addListener() {
        btnBackViewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void init() {
        // getExtras gives null when the caller sent no extras, so a caller must supply "Title" and
        // "HTML".
        Bundle bundle = getIntent().getExtras();
        TitleToolbarViewDtails.setText(bundle.getString("Title"));
        // The TextView scrolls its own content, so long HTML needs no surrounding ScrollView.
        txtShowDetails.setMovementMethod(new ScrollingMovementMethod());
        // FROM_HTML_MODE_COMPACT exists only from API 24 and separates block elements with single
        // line breaks; older devices use the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtShowDetails.setText(Html.fromHtml(bundle.getString("HTML"), Html.FROM_HTML_MODE_COMPACT));
        } else {
            txtShowDetails.setText(Html.fromHtml(bundle.getString("HTML")));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_details_menu);
        initView();
        init();
        addListener();
    }
}
