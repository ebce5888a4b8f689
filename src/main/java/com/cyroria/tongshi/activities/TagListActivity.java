/*
 * Shows the tags passed in the launching intent under tag_list as rounded, pressable chips in a
 * FlowLayout, and opens SectionPostListActivity for the tapped tag. The chips are built in code,
 * each with its own padding, margin and state-dependent background. The FlowLayout replaces the
 * container's layout contents only when the list is non-empty.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Tag;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.views.FlowLayout;
import com.milelix.tongshi.R;

import java.util.List;

public class TagListActivity extends BaseActivity {

    private LinearLayout mLlContainer;
    private FrameLayout mFlLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        init();
    }


    private void init() {
        initViewByIds();
        initView();
        initData();
    }

    private void initView() {
        setHomeBackEnable(true);
        setTitle("标签");
    }

    private void initData() {
        // The tag_list extra must be present; an empty list leaves the container's layout views in
        // place.
        List<Tag> tags = (List<Tag>) getIntent().getSerializableExtra("tag_list");
        FlowLayout fl = new FlowLayout(this);
        if (!tags.isEmpty()){
            mLlContainer.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                TextView tv_tag = new TextView(this);
                final Tag tag = tags.get(i);
                tv_tag.setText(tag.getDescription());
                tv_tag.setTextColor(getResources().getColor(R.color.v150_app_point_textcolor));
                // 5 dp of vertical and 10 dp of horizontal padding, converted to pixels for the
                // current screen.
                int padding = ScreenUtils.dpToPxInt(TagListActivity.this, 5);
                tv_tag.setPadding(padding * 2, padding, padding * 2, padding);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = ScreenUtils.dpToPxInt(TagListActivity.this, 10);
                tv_tag.setLayoutParams(layoutParams);
                GradientDrawable normalBg = new GradientDrawable();
                // The corner radius is in raw pixels, unlike the dp-converted padding and stroke.
                normalBg.setCornerRadius(30);
                normalBg.setStroke(ScreenUtils.dpToPxInt(TagListActivity.this, 0.5f), Color.parseColor("#55acacac"));
                normalBg.setColor(Color.parseColor("#00000000"));
                GradientDrawable pressedBg = new GradientDrawable();
                pressedBg.setColor(Color.GRAY);
                pressedBg.setCornerRadius(30);
                StateListDrawable selectorBg = new StateListDrawable();
                // The pressed state is added before the empty state set, because the empty set
                // matches every state and StateListDrawable uses the first match; in reverse order
                // the grey pressed background would never show.
                selectorBg.addState(new int[]{android.R.attr.state_pressed}, pressedBg);
                selectorBg.addState(new int[]{}, normalBg);

                tv_tag.setBackgroundDrawable(selectorBg);
                tv_tag.setClickable(true);
                fl.addView(tv_tag);
                tv_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TagListActivity.this, SectionPostListActivity.class);
                        // The tapped Tag itself is passed on, captured for each chip through the
                        // final local.
                        intent.putExtra("tag_post", tag);
                        startActivity(intent);
                    }
                });
            }
            // The FlowLayout is attached only after every chip has been added.
            mLlContainer.addView(fl);
        }
    }


    private void initViewByIds() {
        mLlContainer = (LinearLayout) findViewById(R.id.ll_tags_container);
        mFlLoading =(FrameLayout) findViewById(R.id.fl_loading);
    }
}
