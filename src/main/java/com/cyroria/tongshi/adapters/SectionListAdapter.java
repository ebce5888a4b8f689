/*
 * Builds a list of section rows grouped under area headings for a browse screen. loadData pulls a
 * flat item sequence from SectionManager.makeSectionFlow. It adds each item with the binder for
 * its type: type 0 goes to SectionBinder and type 1 to AreaBinder. The constructor registers both
 * layouts as view types before any data is added. Between startTracking and stopTracking, section
 * and section-intro update events each trigger a full reload.
 */
package com.cyroria.tongshi.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.cyroria.tongshi.activities.SectionPostListActivity;
import com.cyroria.tongshi.event.EventListenerInterface;
import com.cyroria.tongshi.event.SectionIntroUpdateEvent;
import com.cyroria.tongshi.event.SectionUpdateEvent;
import com.cyroria.tongshi.manager.EventManager;
import com.cyroria.tongshi.manager.SectionManager;
import com.milelix.tongshi.R;

import java.util.ArrayList;

public class SectionListAdapter extends BaseDataViewAdapter<SectionManager.SectionItem>
    implements EventListenerInterface {
    /**
     * Created once in the constructor and reused for every section row added by loadData.
     */
    SectionBinder mSectionBinder;
    AreaBinder mAreaBinder;
    /**
     * Renders type 0 items only. Clicking the row opens SectionPostListActivity for that section.
     */
    static class SectionBinder implements ViewDataBinder<SectionManager.SectionItem> {
        public SectionBinder(Activity mActivity) {
            this.mActivity = mActivity;
        }
        /**
         * Serves as the Intent context and starts the post list screen when a row is clicked.
         */
        Activity mActivity;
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

            // Any other type returns false without touching the views; loadData only pairs type 0
            // items with this binder.
            if(data.type == 0) {
                TextView tv_section_title = (TextView) viewCaches.get(R.id.tv_section_title);
                TextView tv_section_content = (TextView) viewCaches.get(R.id.tv_section_content);
                View ll_section = viewCaches.get(R.id.ll_section);
                tv_section_title.setText(data.section.getName());

                // Content text prefers the latest post from sectionIntro, then the section
                // description, and otherwise sets an empty string so the view does not keep
                // whatever text it held before.
                if(data.sectionIntro != null && !TextUtils.isEmpty(data.sectionIntro.getLastPostContent())) {
                    tv_section_content.setText(data.sectionIntro.getLastPostContent());
                }
                else if(!TextUtils.isEmpty(data.section.getDescription())) {
                    tv_section_content.setText(data.section.getDescription());
                }
                else {
                    tv_section_content.setText("");
                }
                // A new listener is set on each bind, replacing any earlier one, so a click always
                // opens the section captured for this bind.
                ll_section.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, SectionPostListActivity.class);
                        // The whole section object goes in as the extra, so its class must be one
                        // putExtra accepts, such as Serializable or Parcelable.
                        intent.putExtra("section_post", data.section);
                        mActivity.startActivity(intent);
                    }
                });


                isHandled = true;
            }
            return isHandled;
        }
    }
    /**
     * Renders area heading rows (type 1) with only the area name and no click handling; any other
     * type returns false.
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
    public SectionListAdapter(Activity context) {
        super(context);

        // No field initializer sets these, so both checks are true here and fresh binders are
        // always created.
        if(mSectionBinder == null) {
            mSectionBinder = new SectionBinder(context);
        }

        if(mAreaBinder == null) {
            mAreaBinder = new AreaBinder();
        }

        // Registers each binder's layout as a view type so both kinds of row can appear in one
        // list.
        addType(mSectionBinder.getViewLayoutId());
        addType(mAreaBinder.getViewLayoutId());
        setNotifyOnChange(true);
    }

    public void loadData() {
        ArrayList<SectionManager.SectionItem> sectionItems = SectionManager.makeSectionFlow();
        // A null or empty flow leaves the current rows in place instead of clearing them.
        if(sectionItems != null && !sectionItems.isEmpty()) {
            clearData();
            for (SectionManager.SectionItem item : sectionItems) {
                // Items of any type other than 0 or 1 are skipped and never shown.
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
     * Both update events rebuild the whole list rather than patching single rows.
     */
    public void onEvent(SectionUpdateEvent event) {
        loadData();
    }

    public void onEvent(SectionIntroUpdateEvent event) {
        loadData();
    }
    /**
     * Listening continues until stopTracking removes this adapter from EventManager.
     */
    public void startTracking() {
        EventManager.addListener(this);
    };
    public void stopTracking() {
        EventManager.removeListener(this);
    };
}
