/*
 * Fills a photo-picking grid: position 0 is always a camera cell, and every other cell loads its
 * item's image and shows a select button. Selection is read from the static Bimp.tempSelectBitmap
 * list, and a cell shows its 1-based place in that list. A tap on the select button renumbers
 * items and reports to OnChooseBtnClickListener whether it made a selection; no code here adds to
 * or removes from that list. The listener must be set before any tap.
 */
package com.cyroria.tongshi.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.ImageLoader;
import com.cyroria.tongshi.utils.ToastUtil;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片列表适配器
 */
public class ImageGridViewAdapter extends BaseAdapter{

    private OnChooseBtnClickListener mOnChooseBtnClickListener;

    /**
     * Refers to the static list in Bimp, so selections are shared with other code that uses Bimp.
     */
    private ArrayList<ImageItem> selectedDataList = Bimp.tempSelectBitmap;
    private List<ImageItem> dataList;
    private Context mContext;
    private boolean isChecked = false;
    private String mdirPath;
    /**
     * Upper bound on selections; a value of 1 hides the select button on every cell.
     */
    private int mAllowSize;

    public ImageGridViewAdapter(List<ImageItem> list, Context c, int allowSize){
        dataList = list;
        mContext = c;
        mAllowSize = allowSize;
    }

    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ImageItem item=dataList.get(position);

        if (convertView == null) {
            holder=new ViewHolder();
            convertView=View.inflate(mContext, R.layout.grid_item_photo_choose,null);
            holder.ivPhoto=(ImageView) convertView.findViewById(R.id.iv_item_photo);
            setItemWidth(holder.ivPhoto, mContext);
            holder.ivChooseButton=(ImageView) convertView.findViewById(R.id.iv_choose_button);
            holder.flChooseLayout = (FrameLayout) convertView.findViewById(R.id.fl_chooseLayout);
            holder.tvSelectNum = (TextView) convertView.findViewById(R.id.tv_select_num);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
            // A recycled cell whose tag differs from this item's path gets the placeholder until
            // the new image loads. Cells recycled from position 0 carry the camera tag, so they
            // are always reset.
            if (!holder.ivPhoto.getTag().equals(item.imagePath)) {
                holder.ivPhoto.setImageResource(R.drawable.defaultbg);
            }
        }

        // Position 0 is drawn as the camera cell whatever dataList holds there, and its select
        // button is hidden.
        if (position == 0) {
            holder.ivPhoto.setTag("cameratag2015");
            holder.ivPhoto.setImageResource(R.drawable.cameraxx);
            holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER);
            holder.tvSelectNum.setVisibility(View.GONE);
            holder.flChooseLayout.setVisibility(View.GONE);

        } else {
            holder.ivPhoto.setTag(item.imagePath);
            holder.ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(item.imagePath,holder.ivPhoto);
            if (!selectedDataList.contains(item)) {
                holder.tvSelectNum.setVisibility(View.GONE);
            } else {
                holder.tvSelectNum.setVisibility(View.VISIBLE);
                // The number shown comes from the item's index in the shared list: the third item
                // selected shows "3".
                holder.tvSelectNum.setText(""+(selectedDataList.indexOf(item)+1));
            }
            if (mAllowSize == 1) {
                holder.flChooseLayout.setVisibility(View.GONE);
            } else {
                holder.flChooseLayout.setVisibility(View.VISIBLE);
            }

        }




        final int pos = position;
        holder.flChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For an unselected item under the limit, the next number is shown and stored on
                // the item, and isChecked becomes true. At the limit a toast appears and isChecked
                // becomes false. For a selected item, every item numbered above it moves down one:
                // removing #2 of 4 turns #3 and #4 into #2 and #3. Its own number drops to 0 and
                // the grid redraws.
                if (!selectedDataList.contains(dataList.get(pos))) {
                    if (selectedDataList.size() < mAllowSize) {
                        holder.tvSelectNum.setVisibility(View.VISIBLE);
                        holder.tvSelectNum.setText(""+(selectedDataList.size() + 1));
                        item.setSelected(selectedDataList.size() + 1);

                        isChecked = true;
                    } else {
                        ToastUtil.showToast("最多只能选择12张图片");
                        isChecked = false;
                    }
                } else {
                    for (ImageItem imageItem : selectedDataList) {
                        if (imageItem.getSelected() > item.getSelected()) {
                            imageItem.setSelected(imageItem.getSelected() - 1);
                        }
                    }

                    item.setSelected(0);

                    // 刷新数据
                    notifyDataSetChanged();
                    holder.tvSelectNum.setVisibility(View.GONE);
                    isChecked = false;
                }
                Log.e("tvSelectNum", holder.tvSelectNum.getText().toString());
                // Called on every tap, including ones refused at the limit, so the listener must
                // be set by then.
                mOnChooseBtnClickListener.onChooseBtnClick(holder.tvSelectNum, pos, isChecked);

            }
        });

        return convertView;
    }

    public void setOnChooseBtnClickListener(OnChooseBtnClickListener l) {
        mOnChooseBtnClickListener = l;
    }

    /**
     * 点击事件监听器
     */
    public interface OnChooseBtnClickListener {
        /**
         * 图标点击的具体方法
         */
        public void onChooseBtnClick(TextView tvSelectNum, int pos, boolean isChecked);
    }

    /**
     * 控件容器
     */
    private class ViewHolder {
        public ImageView ivPhoto;
        public ImageView ivChooseButton;
        public FrameLayout flChooseLayout;
        public TextView tvSelectNum;
    }

    /**
     * 根据屏幕宽度，每行显示3张时设置单个图片（及图片选择按钮）所占宽度
     * 
     * @param iv_image
     *            ImageView
     * @param mContext
     *            Context
     */
    public void setItemWidth(ImageView iv_image, Context mContext) {
        // Makes each cell a square one third of the display width: 1080 px gives 360 × 360. The
        // image's layout params must be RelativeLayout.LayoutParams, or the cast throws.
        WindowManager mWm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);// 得到屏幕;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_image
                .getLayoutParams();
        int width = mWm.getDefaultDisplay().getWidth() / 3;// 屏幕宽度的三分之一
        params.width = width;
        params.height = width;
        iv_image.setLayoutParams(params);// 设置params中的值
    }

}
