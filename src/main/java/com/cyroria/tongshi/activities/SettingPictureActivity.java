/*
 * Picture settings screen with a toggle for loading pictures on Wi-Fi, stored under the preference
 * key "isWifiLoadPicOpen", and a display of the ImageLoader disk cache size. Tapping the clear row
 * asks through DialogUtil, and confirming empties the disk cache and blanks the size label.
 */
package com.cyroria.tongshi.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.FileSizeUtils;
import com.cyroria.tongshi.utils.PrefUtils;
import com.milelix.tongshi.R;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;

public class SettingPictureActivity extends BaseActivity {

    ToggleButton mWifiLoadPicture;
    TextView mTvClearData;
    TextView mTvDataSize;
    RelativeLayout mRlClearData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_picture);


        setTitle("图片设置");
        setHomeBackEnable(true);
        mWifiLoadPicture = (ToggleButton) findViewById(R.id.wifi_loading_picture);
        mTvClearData = (TextView) findViewById(R.id.tv_clear_data);
        mTvDataSize= (TextView) findViewById(R.id.data_size);
        mRlClearData= (RelativeLayout) findViewById(R.id.rl_clear_data);

        // Defaults to true when the key has never been written, so the toggle starts on.
        Boolean isWifiLoadPicOpen = PrefUtils.getBoolean("isWifiLoadPicOpen", true, this);
        if (isWifiLoadPicOpen) {
            mWifiLoadPicture.setToggleOn();
        } else {
            mWifiLoadPicture.setToggleOff();
        }
        mWifiLoadPicture.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                // Each toggle writes the new state at once; nothing is deferred until the screen
                // closes.
                if (on) {
                    PrefUtils.putBoolean("isWifiLoadPicOpen", true, getApplication());
                } else {
                    PrefUtils.putBoolean("isWifiLoadPicOpen", false, getApplication());
                }
            }
        });
        // The size is computed once on create; after clearing, the label is blanked rather than
        // recomputed.
        mTvDataSize.setText(getDataSize());

        mRlClearData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil dialogUtil = new DialogUtil();
                dialogUtil.ShowChooseDialog(SettingPictureActivity.this,
                        "是否要清除缓存？");
                dialogUtil.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {
                    @Override
                    public void OnPositiveButtonClicked() {
                        // Only the disk cache is cleared; ImageLoader's memory cache is left
                        // alone.
                        ImageLoader.getInstance().clearDiskCache();
                        mTvDataSize.setText("");

                    }
                });
            }
        });
    }
    /**
     * Takes the disk cache directory from ImageLoader, passes its absolute path to
     * FileSizeUtils.getFileOrFilesSize and appends "MB" to the value returned.
     */
    public String getDataSize() {
        File file = ImageLoader.getInstance().getDiskCache().getDirectory();
        String path = file.getAbsolutePath();
        String dataSize = FileSizeUtils.getFileOrFilesSize(path, 3)+"MB";
        return dataSize;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu hidden.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
