/*
 * Compound row view that inflates item_discovery into itself, then looks up its title, icon,
 * red-text label, divider line and item container, and attaches a red badge to the red-text label.
 * Callers then configure it through setters: a title, an icon from a URL or a drawable resource,
 * divider visibility, the inner container's top margin, badge visibility and the red label's text.
 */
package com.cyroria.tongshi.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyroria.tongshi.utils.ImageLoaderCfg;
import com.cyroria.tongshi.utils.ScreenUtils;
import com.cyroria.tongshi.views.BadgeView;
import com.milelix.tongshi.R;

public class DiscoveryItemView extends RelativeLayout {

    private View         mLine;
    private RelativeLayout mRlItem;
    private TextView mTvTitle;
    private TextView     mTvRed;
    private ImageView    mIvIcon;
    private BadgeView mBadgeView;
    
    public DiscoveryItemView(Context context) {
        this(context, null);
    }

    public DiscoveryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root must happen before initViewByids, because the findViewById
        // lookups search the inflated children and would return null otherwise.
        View.inflate(context, R.layout.item_discovery, this);
        initViewByids(context);
    }

    private void initViewByids(Context context) {
        mRlItem = (RelativeLayout) findViewById(R.id.rl_item);
        mTvTitle = (TextView) findViewById(R.id.item_disc_title);
        mTvRed = (TextView) findViewById(R.id.item_disc_red);
        mIvIcon = (ImageView) findViewById(R.id.item_disc_icon);
        mLine = findViewById(R.id.item_disc_line);
        
        initBadgeView(context);
    }

    private void initBadgeView(Context context)
    {
        // The badge targets mTvRed, so mTvRed must be found first; showRed and setRedText both act
        // on this label.
        mBadgeView = new BadgeView(context, mTvRed);
        // Width and height are both 7.5 dp, converted to pixels for the current screen density.
        mBadgeView.setWidth(ScreenUtils.dpToPxInt(context, 7.5f));
        mBadgeView.setHeight(ScreenUtils.dpToPxInt(context, 7.5f));
        mBadgeView.setBadgeBackgroundColor(Color.RED);
        mBadgeView.setBadgePosition(2);
    }
    
    
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }
    
    public void setIcon(String url) {
        ImageLoader.getInstance().displayImage(url, mIvIcon, ImageLoaderCfg.options3);
    }
    
    public void setIcon(@DrawableRes int idRes){
        mIvIcon.setImageResource(idRes);
    }
    
    public void lineEnable(boolean enable){
        // INVISIBLE keeps the line's space in the layout, so disabling it does not change the
        // row's height.
        mLine.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setMarginTop(int top) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlItem.getLayoutParams();
        layoutParams.setMargins(0, top, 0, 0);
    }
    
    public void showRed(boolean isShow)
    {
        if(isShow)
        {
            mBadgeView.show();
        }
        else
        {
            mBadgeView.hide();
        }
    }

    public void setRedText(String str){
        mTvRed.setText(str);
    }
    
}
