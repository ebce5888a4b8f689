/*
 * Uploads a batch of picked images to the upload server and reports the result through listener
 * callbacks. excute shows an optional loading view and runs upLoadImages on a DatabaseTask.
 * upLoadImages builds one Media per ImageItem and sends each file through initHttpUtils and
 * uploadMethod. The request callbacks share the success and failure counters, the flag and two
 * parallel lists (imageInfos and mMedias), and post listener calls to the UI thread through
 * UIThreadTask. Set the listener before calling excute, since onUploadStart is posted only when a
 * listener is already present.
 */
package com.cyroria.tongshi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyroria.tongshi.activities.DialogActivity;
import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.MediaDao;
import com.cyroria.tongshi.entity.UploadImage;
import com.cyroria.tongshi.httptask.CompensateImageHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.task.DatabaseTask;
import com.cyroria.tongshi.task.UIThreadTask;
import com.milelix.tongshi.entity.ImageInfo;
import com.milelix.tongshi.entity.ImageItem;

import java.io.File;
import java.util.ArrayList;

import galbeza.client.CsCommon;

public class UploadImageHelper {
    public final static int ERROR_HTTP = 0;
    public final static int ERROR_JSON = 1;
    public final static int ERROR_HAS_FAIL = 2;
    public static int ERROR_CODE = -1;

    private onUploadImageListener mListener;
    private onSinglePicUploadListener mSinglePicUploadListener;
    private ArrayList<Media> mMedias = new ArrayList<Media>();
    private FrameLayout mLoading;
    /**
     * These counters are never reset by upLoadImages, so a second run of the same helper keeps
     * counting from the totals of the first.
     */
    int hasSendCountSuccess = 0;
    int hasSendCountFail = 0;
    int UploadImageTimes = 0;
    private boolean isUploadImageSuccess = true;
    Context context;
    private ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
    /**
     * Set true once successes reach sendMediaCount and false after a failed response; uploadMethod
     * returns it.
     */
    boolean flag = false;
    String nickname;
    CsCommon.CompensateImageTargetType targetType;
    ArrayList<ImageItem> datalist;
    /**
     * Number of successes needed before onUploadSuccess is posted.
     */
    int sendMediaCount;

    /**
     * Only this constructor sets datalist and sendMediaCount, so only helpers built with it
     * actually upload anything.
     */
    public UploadImageHelper(Context context, ArrayList<ImageItem> datalist, String publishPostId, int sendMediaCount, String nickname, CsCommon.CompensateImageTargetType targetType) {
        super();
        this.context = context;
        this.datalist = datalist;
        this.sendMediaCount = sendMediaCount;
        this.nickname = nickname;
        this.targetType = targetType;
    }

    /**
     * datalist stays null here, so upLoadImages returns at once and sendMediaCount stays 0.
     */
    public UploadImageHelper(Context context, String publishPostId, String nickname, CsCommon.CompensateImageTargetType targetType) {
        super();
        this.context = context;
        this.nickname = nickname;
        this.targetType = targetType;
    }

    public interface onUploadImageListener {
        public void onUploadStart();

        public void onUploadProgress(int successCount, int sendmediaCount);

        public void onUploadSuccess(ArrayList<ImageInfo> imageInfos);

        public void onUploadFail(String error, int code);

        /**
         * method is ERROR_HTTP for a connection failure or ERROR_JSON for a non-zero server
         * error_code; hasFailCount is the running failure total.
         */
        public void onUploadMethodFail(String error, int method, int hasFailCount);
    }

    public interface onSinglePicUploadListener {
        public void onSinglePicUpload(long currenSize, long TotalSize);
    }


    /**
     * 获取Medias
     */
    public ArrayList<Media> getMedias() {
        // Returns the live list, which upLoadImages replaces and the failure path clears, so
        // callers should not hold on to it across runs.
        return mMedias;
    }

    public void setOnUploadImageListener(onUploadImageListener listener) {
        mListener = listener;
    }


    /**
     * loading may be null; the uploads then run without showing a progress view.
     */
    public void excute(FrameLayout loading) {
        mLoading = loading;

        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }


        new DatabaseTask() {
            @Override
            public void run() {
                upLoadImages();
            }
        }.execute();
    }


    /**
     * Returns without any callback when there is nothing to send.
     */
    public void upLoadImages() {
        if (datalist == null || datalist.size() == 0) {
            return;
        }

        if (mListener != null) {

            // Listener methods are always posted to the UI thread, because this method runs inside
            // a DatabaseTask.
            UIThreadTask.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onUploadStart();
                }
            });

        }
        // Fresh lists and a reset success flag for this run.
        mMedias = new ArrayList<Media>();
        imageInfos = new ArrayList<ImageInfo>();
        isUploadImageSuccess = true;

        for (int i = 0; i < datalist.size(); i++) {
            String filepath = datalist.get(i).getBitmapPath();//压缩图
            String path = datalist.get(i).getImagePath();
            // Width and height are read from the original image path, while the compressed file at
            // filepath is what gets uploaded.
            int[] wdandht = Bimp.getWidthAndHeight(path);
            final Media media = new Media();
            media.setThumbnailPath(filepath);
            // State 1 is set before sending; the failure paths change it to 0.
            media.setUpLoadState(1);
            media.setMediaWidth(wdandht[0]);
            media.setMediaHeight(wdandht[1]);
            // The position records the picked order, which onSuccess uses to insert results in
            // that order.
            media.setPosition(i);
            initHttpUtils(filepath, media);
            // Each send is asynchronous, so this only sees failures that earlier images have
            // already reported; once one is seen, the remaining images are not sent and
            // onUploadFail is posted with ERROR_HAS_FAIL.
            if (!isUploadImageSuccess) {

                if (mListener != null) {
                    UIThreadTask.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onUploadFail("failed operation", ERROR_HAS_FAIL);
                        }
                    });
                }
                return;

            }

        }

    }

    /**
     * Builds the multipart form for one file and returns whatever uploadMethod returns.
     */
    public boolean initHttpUtils(String filePath, final Media media) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("userfile",
                new File(filePath), "image/png");
        params.addBodyParameter("openid", UserInfoManager.getOpenid());
        // 8388608 bytes is 8 × 1024 × 1024, an 8 MiB limit sent as a form field.
        params.addBodyParameter("max_file_size", "8388608");
        params.addBodyParameter("access_token", UserInfoManager.getAccessToken());
        // nickname must not be null here; the field is added only when it is non-empty.
        if (!nickname.isEmpty() && nickname.length() > 0) {
            params.addBodyParameter("nickname", nickname);
        }
        return uploadMethod(params, TongshiApplication.UPLOAD_URL, filePath,
                media);
    }

    public boolean uploadMethod(RequestParams params, String uploadHost,
                                final String filePath, final Media media) {
        LogUtils.d("uploadstart------");

        // With no shared client, nothing is sent and no callback will ever fire for this image.
        if (httpGlobal.httpUtils == null) {
            return false;

        }

        httpGlobal.httpUtils.send(HttpRequest.HttpMethod.POST,
                uploadHost, params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        // Byte progress goes to the single-picture listener only for comment
                        // uploads; post uploads report per-image progress in onSuccess instead.
                        if (targetType == CsCommon.CompensateImageTargetType.COMPENSATEIMAGE_TARGET_TYPE_COMMENT) {
                            if (mSinglePicUploadListener != null) {
                                mSinglePicUploadListener.onSinglePicUpload(current, total);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        final UploadImage uploadImage = JsonUtil.parseJsonToBean(
                                responseInfo.result, UploadImage.class);
                        // An error_code of 0 means the server stored the file; any other value is
                        // handled like a failure but still saves the media below.
                        if (uploadImage.getError_code() == 0) {

                            // Only the success increment is locked on context; the failure counter
                            // and the lists are updated without a lock.
                            synchronized (context) {
                                hasSendCountSuccess++;
                            }

                            ImageInfo imageInfo = new ImageInfo();
                            // The first thumbnail file name returned by the server becomes the
                            // image id used in both the ImageInfo and the Media.
                            imageInfo.imageid = uploadImage.getFile_ids().
                                    getThumbfilenames()[0];
                            imageInfo.width = media.getMediaWidth();
                            imageInfo.height = media.getMediaHeight();
                            // file_size is parsed as a float and truncated, so "123.7" becomes
                            // 123.
                            imageInfo.size = (int) Float.parseFloat(uploadImage.getFile_size());
                            Log.e("imageInfo.size=", imageInfo.size + "kb");
                            // Kept in the picked order, whichever upload finishes first.
                            int at = 0;
                            // Scans for the first stored media whose position is not below this
                            // one; with stored positions 0 and 2 and a new position 1, at ends at
                            // 1. This relies on mMedias and imageInfos having the same length and
                            // order.
                            while (at < imageInfos.size() && mMedias.get(at).getPosition() < media.getPosition()) {
                                at++;
                            }
                            imageInfos.add(at, imageInfo);

                            media.setMediaId(uploadImage.getFile_ids()
                                    .getThumbfilenames()[0]);
                            media.setIsNetUrl(true);
                            media.setUpLoadState(1);
                            media.setMediaSize((int) Float.parseFloat(uploadImage.getFile_size()));
                            // Inserted at the same index as the ImageInfo, which keeps the two
                            // lists parallel.
                            mMedias.add(at, media);

                            Log.e("send", "图片发送成功");
                            if (targetType == CsCommon.CompensateImageTargetType.COMPENSATEIMAGE_TARGET_TYPE_POST) {
                                if (mListener != null) {
                                    UIThreadTask.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListener.onUploadProgress(hasSendCountSuccess, sendMediaCount);
                                        }
                                    });
                                }
                            }
                        } else {
                            // A non-zero error code marks the media failed, counts the failure and
                            // clears everything gathered so far via sendImageAgain.
                            media.setUpLoadState(0);
                            hasSendCountFail++;
                            if (mListener != null) {
                                UIThreadTask.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onUploadMethodFail(uploadImage.getError_message(), ERROR_JSON, hasSendCountFail);
                                    }
                                });

                            }
                            flag = false;
                            sendImageAgain();
                        }

                        // Checked after both branches against the running success total; with
                        // sendMediaCount 3, the third success posts onUploadSuccess with the
                        // imageInfos list itself, not a copy.
                        if (hasSendCountSuccess >= sendMediaCount) {
                            flag = true;
                            if (mListener != null) {
                                UIThreadTask.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onUploadSuccess(imageInfos);

                                    }
                                });
                            }

                        }
                        // Runs for both success and error-code responses, so failed media are
                        // stored with state 0; the onFailure path does not store anything.
                        saveMedias(media);

                    }


                    @Override
                    public void onFailure(HttpException error, final String msg) {
                        Log.e("uploadImage", "连接服务器失败");
                        Log.e("uploadImage", msg);
                        // A connection failure clears the gathered lists before the listener is
                        // told.
                        media.setUpLoadState(0);
                        hasSendCountFail++;
                        sendImageAgain();
                        if (mListener != null) {
                            UIThreadTask.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onUploadMethodFail(msg, ERROR_HTTP, hasSendCountFail);

                                }
                            });
                        }
                    }

                    // Any failure marks the whole batch failed and drops the infos and media
                    // gathered so far. A later success list then holds only images that succeeded
                    // after the failure.
                    public void sendImageAgain() {
                        isUploadImageSuccess = false;
                        imageInfos.clear();
                        mMedias.clear();
                    }
                });

        // The callback runs later, so this returns the flag as left by earlier responses, not the
        // outcome of this request.
        return flag;

    }

    // 上报图片
    private void ReportImages() {

        // Reports only when no failure was seen and the success count exactly matches
        // sendMediaCount.
        if (isUploadImageSuccess && hasSendCountSuccess == sendMediaCount) {
            new CompensateImageHttpTask() {
                @Override
                public void onError(CompensateImageHttpTask task, int error_code, String error_desc) {
                    super.onError(task, error_code, error_desc);
                }

                @Override
                public void onSuccess(
                        CompensateImageHttpTask task) {
                    // The shared selection is cleared only after the report succeeds; onError
                    // keeps it.
                    clearpicdata();


                    Log.e("发帖", "图片贴发表成功");
                }
            }.setReqImageInfos(imageInfos).setReqCompensateImageTargetType(targetType).execute();

        }
    }

    private void showdialog() {
        // Shown only when at least one upload failed and successes plus failures together equal
        // 12.
        if (hasSendCountFail > 0 && (hasSendCountSuccess + hasSendCountFail == 12)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("你有内容发送失败，请进入提醒中查看或重发");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });

            AlertDialog dialog = builder.create();
            // The system-alert window type lets the dialog show from a Context that is not an
            // Activity.
            dialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();

            if (context != null) {

                Intent intent = new Intent(context,
                        DialogActivity.class);
                // NEW_TASK is required when starting an Activity from a Context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }

        }
    }

    private void saveMedias(Media media) {
        MediaDao mediadao = DatabaseManager.getMediaDao();
        // If no DAO is available, the media is not saved and no error is raised.
        if (mediadao != null) {
            mediadao.insertOrReplace(media);
        }
    }

    private void clearpicdata() {
        // Each item's selected flag is reset before the shared list is emptied, so items still
        // held elsewhere no longer read as selected.
        for (ImageItem item : Bimp.tempSelectBitmap) {
            item.setSelected(0);
        }
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
    }

    public void setOnSinglePicUploadListener(onSinglePicUploadListener listener) {
        mSinglePicUploadListener = listener;
    }


}
