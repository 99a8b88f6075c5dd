/*
 * Dialog-style screen that shows the image named by the intent's "url" extra, scaled with
 * FIT_CENTER, and closes through onBackPressed when OK is tapped.
 */
package com.fenrizo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tellelin.framework.BaseActivity;
import com.rentatec.zzdc.R;

public class AlertActivity extends BaseActivity {
    String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.app_mdialog);
        Intent intent = this.getIntent();
        String url = intent.getStringExtra("url");
        ((NetImageView) this.findViewById(R.id.iv)).setImageUrl(url, ImageView.ScaleType.FIT_CENTER);
        // OK takes the same path as the back key, so any back handling in this activity also
        // applies.
        aq.find(R.id.btn_ok).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
