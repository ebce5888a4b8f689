/*
 * Lets the user photograph something with the system camera and passes the saved picture on to
 * ShowPicActivity. onCreate loads the current domain, then finds the views and attaches this
 * activity as their click listener. The photo button starts the camera with an output file on
 * external storage, and onActivityResult rebuilds that same path and opens the preview screen with
 * it.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

import java.io.File;

public class TakePhotoActivity extends BaseActivity implements OnClickListener
{
    Domain mDomain;

    private ImageView btnBack;

    private Button btnTakephoto;

    private TextView tvGroup;

    /**
     * Request code sent with the camera intent and matched in onActivityResult to recognise its
     * result.
     */
    private static final int CAMERA_WITH_DATA = 1;

    /**
     * File name under the external storage root; onClick writes the photo there and
     * onActivityResult reads it back, so both build the path from this one constant.
     */
    private static final String TMP_PATH = "workcard_temp.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takephoto);

        getActionBar().hide();

        mDomain = UserInfoManager.getDomain();

        // initViews must run before initEvent, which attaches listeners to the fields initViews
        // fills.
        initViews();
        initEvent();
        initData();
    }

    private void initViews()
    {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnTakephoto = (Button) findViewById(R.id.btn_take_photo);
        tvGroup = (TextView) findViewById(R.id.tv_group);
    }

    private void mailCheck()
    {
        scrollToFinishActivity();
    }

    private void locationCheck()
    {
        Intent intent = new Intent(this, ChooseBuildingActivity.class);
        startActivity(intent);

        scrollToFinishActivity();
    }

    private void initEvent()
    {
        btnBack.setOnClickListener(this);
        btnTakephoto.setOnClickListener(this);
    }

    private void initData()
    {
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {
            case R.id.btn_back:
                scrollToFinishActivity();
                break;
            case R.id.btn_take_photo:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera saves the full image to this file, so the data
                // intent returned to onActivityResult is not needed.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
                startActivityForResult(intent, CAMERA_WITH_DATA);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled or failed capture returns early, so no preview opens for a file that may not
        // exist.
        if (resultCode != RESULT_OK)
        {
            return;
        }

        String path;
        Intent intent;
        switch (requestCode)
        {
            case CAMERA_WITH_DATA:
                path = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;
                intent = new Intent(this, ShowPicActivity.class);
                intent.putExtra("picPath", path);
                // ShowPicActivity receives both the absolute path and the bare file name.
                intent.putExtra("filename", TMP_PATH);
                startActivity(intent);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
