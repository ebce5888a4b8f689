/*
 * Turns a list of sections into list rows, each showing an image looked up from the section id,
 * the section name, and a small dot badge shown only when the section has new posts. Each row is
 * inflated fresh and gets its own new badge attached to its tips layout.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.utils.Res;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.views.BadgeView;
import com.milelix.tongshi.R;

import java.util.List;

public class MyPopAdapter extends BaseAdapter {

    List<Section> mList;
    Context mContext;

    public MyPopAdapter(List<Section> mList, Context context) {
        this.mList = mList;
        this.mContext = context;
        // Res needs the context before getView can call getDrawableID.
        Res.init(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the row position, so it follows row order rather than section identity.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The passed-in view is not reused, so every call builds a fresh row and badge.
        view = View.inflate(mContext, R.layout.list_item_home_pop_section, null);
        ImageView ivPlate = (ImageView) view.findViewById(R.id.iv_plate);
        LinearLayout llTips = (LinearLayout) view.findViewById(R.id.ll_tips);

        // The drawable name comes from the id; section id 3 looks up "home_pop_3".
        ivPlate.setImageResource(Res.getDrawableID("home_pop_"+ mList.get(i).getSectionId()));

        TextView tvPlate = (TextView) view.findViewById(R.id.tv_plate);
        tvPlate.setText(mList.get(i).getName());

        BadgeView bv = getBadgeView(llTips);

        if(mList != null && mList.size() > 0) {
            // badge marks sections with new posts
            if (mList.get(i).getIsNewPost()) {
                bv.show();
            } else {
                bv.hide();
            }
        }

        return view;
    }


    @NonNull
    private BadgeView getBadgeView(LinearLayout llTips) {
        BadgeView bv = new BadgeView(mContext, llTips);
        // An 8dp square dot, converted to pixels for the screen density.
        bv.setWidth(ScreenUtils.dpToPxInt(mContext, 8f));
        bv.setHeight(ScreenUtils.dpToPxInt(mContext, 8f));
        bv.setBadgePosition(2);
        return bv;
    }

}
