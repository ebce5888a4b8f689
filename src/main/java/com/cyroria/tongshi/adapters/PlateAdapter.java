package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.utils.LogUtils;
import com.milelix.tongshi.R;

import java.util.List;

/**
 * Grid of sections that skips the first list entry. Adapter position p shows mList entry p+1 with
 * icon ICONS[p].
 */
public class PlateAdapter extends BaseAdapter {

	/**
	 * Icon order follows list entries 1 onward. There are 7 icons, so at most 8 sections can be
	 * shown.
	 */
	public static int[] ICONS = {
			R.drawable.icon_menu_life_2x,
			R.drawable.icon_menu_love_2x,
			R.drawable.icon_menu_market_2x,
			R.drawable.icon_menu_house_2x,
			R.drawable.icon_menu_group_2x,
			R.drawable.icon_menu_money_2x,
			R.drawable.icon_menu_car_2x
	};

	List<Section> mList;
	Context mContext;

	public PlateAdapter(List<Section> list, Context context) {
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The list must hold at least one entry. An empty list gives a count of -1.
		return mList.size() - 1;
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i + 1);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Inflates a fresh view on every call, so convertView is never reused.
		view = View.inflate(mContext, R.layout.list_item_plate, null);
		ImageView ivPlate = (ImageView) view.findViewById(R.id.iv_plate);
		TextView tvPlate = (TextView) view.findViewById(R.id.tv_plate);
		LogUtils.d("Section == ", mList.get(position + 1).getSectionId() + ".." + mList.get(position + 1).getName());
		tvPlate.setText(mList.get(position + 1).getName());

		if (mList != null && mList.size() > 0) {
			String url = mList.get(position).getIconUrl();
			LogUtils.d(url);
		}
		ivPlate.setImageResource(ICONS[position]);
		return view;
	}
}
