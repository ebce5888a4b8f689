package com.cyroria.tongshi.adapters;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyroria.tongshi.entity.GroupSection;
import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.views.BadgeDrawable;
import com.milelix.tongshi.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 板块表适配器
 */
public class SectionAdapter extends BaseAdapter {
    /**
     * Starts empty rather than null. setData may still pass null, and the count then becomes 0.
     */
    private List<GroupSection> mData = new ArrayList<>();

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public GroupSection getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycles rows through ViewHolder. Static texts and the icon are bound asynchronously, while
     * the badge is bound synchronously.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder itemHolder;
        if (convertView == null) {
            convertView = View.inflate(viewGroup.getContext(), R.layout.item_section, null);
            itemHolder = new ViewHolder();
            itemHolder.icon = (ImageView) convertView.findViewById(R.id.item_section_icon);
            itemHolder.title = (TextView) convertView.findViewById(R.id.item_section_title);
            itemHolder.postCount = (TextView) convertView.findViewById(R.id.item_section_count);
            itemHolder.desc = (TextView) convertView.findViewById(R.id.item_section_desc);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        GroupSection groupSection = mData.get(position);

        // getSection() runs on the io scheduler and the views are filled on the main thread. The
        // row's icon, title and description appear after getView returns.
        Observable.just(groupSection).map(new Func1<GroupSection, Section>() {
            @Override
            public Section call(GroupSection groupSection) {
                return groupSection.getSection();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Section>() {
            @Override
            public void call(Section section) {
                String url = section.getIconUrl();
                ImageLoader.getInstance().displayImage(url, itemHolder.icon, ImageLoaderCfg.options3);
                itemHolder.title.setText(section.getName());
                itemHolder.desc.setText(section.getDescription());
            }
        });

        int totalPostCount = groupSection.getTotalPostCount();
        // Unread count is total minus already-seen posts, e.g. total 12 and cur 9 shows a red
        // "+3". Zero or a negative difference hides the badge.
        int newPostCount = totalPostCount - groupSection.getCurPostCount();
        if (newPostCount > 0) {
            itemHolder.postCount.setVisibility(View.VISIBLE);
            itemHolder.postCount.setText("+" + newPostCount);
            itemHolder.postCount.setTextColor(Color.RED);
        } else {
            itemHolder.postCount.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Builds a red number badge as a spannable via BadgeDrawable type 1.
     */
    private SpannableString drawRedNum(int count) {
        BadgeDrawable.Builder builder = new BadgeDrawable.Builder()
                .type(1)
                .badgeColor(Color.RED)
                .number(count);

        BadgeDrawable badge = builder.build();

        SpannableString sp = new SpannableString(TextUtils.concat("", badge.toSpannable()));

        return sp;
    }

    public void setData(List<GroupSection> data) {
        // Replaces the list reference without copying it, then redraws.
        mData = data;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        TextView postCount;
    }

}
