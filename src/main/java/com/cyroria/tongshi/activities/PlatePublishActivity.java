/*
 * Lets the user pick a section before writing a new topic post: a grid lists SectionManager's
 * sections through a PlateAdapter, and the cancel text button in the top bar closes the screen
 * with scrollToFinishActivity.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.cyroria.tongshi.adapters.PlateAdapter;
import com.cyroria.tongshi.manager.SectionManager;
import com.milelix.tongshi.R;

public class PlatePublishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_plate_publish);
        setTitle("新建主题帖");
        setRightTextView(R.string.dialog_dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToFinishActivity();
            }
        });
        GridView gvPlate = (GridView) findViewById(R.id.gv_plate);
        gvPlate.setAdapter(new PlateAdapter(SectionManager.getsSectionList(), this));
    }
}
