/*
 * Shows the same area-grouped section list as the browse adapter, but for choosing where to
 * publish a post. loadData rebuilds rows from SectionManager.makeSectionFlow, pairing type 0 items
 * with SectionBinder and type 1 items with AreaBinder. While tracking is on, SectionUpdateEvent
 * triggers that rebuild. Clicking a section row starts PostPublishActivity for a result with the
 * section and group ids, so the hosting activity gets the outcome under request code 8801.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.cyroria.tongshi.activities.PostPublishActivity;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.SectionUpdateEvent;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.SectionManager;
import com.milelix.tongshi.R;

import java.util.ArrayList;

public class SectionPublishAdapter extends BaseDataViewAdapter<SectionManager.SectionItem>
    implements EventListenerInterface {

    SectionBinder mSectionBinder;
    AreaBinder mAreaBinder;

    public SectionPublishAdapter(Activity context) {
        super(context);

        // The fields are still null when the constructor body runs, so these checks always build
        // fresh binders.
        if(mSectionBinder == null) {
            mSectionBinder = new SectionBinder(context);
        }

        if(mAreaBinder == null) {
            mAreaBinder = new AreaBinder();
        }

        addType(mSectionBinder.getViewLayoutId());
        addType(mAreaBinder.getViewLayoutId());
        setNotifyOnChange(true);
    }

    public void loadData() {
        ArrayList<SectionManager.SectionItem> sectionItems = SectionManager.makeSectionFlow();
        // Only a non-empty flow replaces the rows; a null or empty flow leaves the previous list
        // on screen.
        if(sectionItems != null && !sectionItems.isEmpty()) {
            clearData();
            for (SectionManager.SectionItem item : sectionItems) {
                // Types other than 0 and 1 are dropped.
                if(item.type == 0) {
                    add(item, mSectionBinder);
                }
                if(item.type == 1) {
                    add(item, mAreaBinder);
                }
            }
        }

    }

    /**
     * Section-intro updates are not handled here, since these rows show only the description and
     * never the last post.
     */
    public void onEvent(SectionUpdateEvent event) {
        loadData();
    }

    /**
     * Section updates reload the list until stopTracking removes this adapter from EventManager.
     */
    public void startTracking() {
        EventManager.addListener(this);
    };
    public void stopTracking() {
        EventManager.removeListener(this);
    };

    /**
     * Renders area heading rows (type 1) with the area name only; returns false for any other
     * type.
     */
    static class AreaBinder implements ViewDataBinder<SectionManager.SectionItem> {
        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_section_area;
        }

        @Override
        public int[] getViewIds() {
            return new int[]{R.id.tv_section_subtitle};
        }

        @Override
        public void prepareView(SparseArray<View> viewCaches) {

        }

        @Override
        public boolean setViewValue(int viewIndex, SparseArray<View> viewCaches, SectionManager.SectionItem data) {
            boolean isHandled = false;

            if(data.type == 1) {
                TextView tv_section_subtitle = (TextView) viewCaches.get(R.id.tv_section_subtitle);
                tv_section_subtitle.setText(data.sectionArea.getName());
                isHandled = true;
            }
            return isHandled;
        }
    }
    /**
     * Renders a selectable section row (type 0) whose click starts publishing into that section.
     */
    static class SectionBinder implements ViewDataBinder<SectionManager.SectionItem> {
        /**
         * Used to build the Intent and to call startActivityForResult, which routes the result
         * back to this activity.
         */
        Activity mActivity;
        public SectionBinder(Activity activity) {
            mActivity = activity;
        }
        @Override
        public int getViewLayoutId() {
            return R.layout.list_item_section;
        }

        @Override
        public int[] getViewIds() {
            return new int[]{R.id.tv_section_title, R.id.tv_section_content, R.id.ll_section};
        }

        @Override
        public void prepareView(SparseArray<View> viewCaches) {

        }

        @Override
        public boolean setViewValue(int viewIndex, SparseArray<View> viewCaches, final SectionManager.SectionItem data) {
            boolean isHandled = false;

            if(data.type == 0) {
                TextView tv_section_title = (TextView) viewCaches.get(R.id.tv_section_title);
                TextView tv_section_content = (TextView) viewCaches.get(R.id.tv_section_content);
                View ll_section = viewCaches.get(R.id.ll_section);
                tv_section_title.setText(data.section.getName());

                // Only the description is shown here; if it is empty or missing, the text is
                // cleared.
                if(!TextUtils.isEmpty(data.section.getDescription())) {
                    tv_section_content.setText(data.section.getDescription());
                }
                else {
                    tv_section_content.setText("");
                }
                ll_section.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, PostPublishActivity.class);
                        // Sent as an int. intValue keeps only the low 32 bits of the id.
                        intent.putExtra("section_id", data.section.getSectionId().intValue());
                        // The group id is passed as whatever type getGroupId returns, while the
                        // section id above is narrowed to int.
                        intent.putExtra("group_id", data.section.getGroupId());

                        // Started for a result so the hosting activity can match the returning
                        // publish screen by request code 8801.
                        mActivity.startActivityForResult(intent, 8801);
                    }
                });


                isHandled = true;
            }
            return isHandled;
        }
    }
}
