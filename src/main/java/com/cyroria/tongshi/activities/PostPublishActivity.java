/*
 * Lets the user compose and publish a post to a group and section. The screen is built from intent
 * extras, content types stored in the local database, and a shared static image selection in
 * Bimp.tempSelectBitmap. Publishing first checks the input and a shared rate checker. If images
 * are attached, they are written to files off the UI thread and uploaded through
 * UploadImageHelper, and only then is the PostHttpTask sent with the returned image infos; without
 * images the task is sent directly. On success, a MyPost row and the media rows are stored
 * locally, result 9910 is set, and the activity finishes. finish always calls clearpicdata, so the
 * shared selection and its counter are reset when the screen closes.
 */
package com.cyroria.tongshi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.ContentTypeInfo;
import com.cyroria.tongshi.entity.ContentTypeInfoDao;
import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.entity.Media;
import com.cyroria.tongshi.entity.MediaDao;
import com.cyroria.tongshi.entity.MyPost;
import com.cyroria.tongshi.entity.Section;
import com.cyroria.tongshi.entity.SectionDao;
import com.cyroria.tongshi.httptask.PostHttpTask;
import com.cyroria.tongshi.manager.DatabaseManager;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.cyroria.tongshi.utils.Bimp;
import com.cyroria.tongshi.utils.DialogUtil;
import com.cyroria.tongshi.utils.DptoPxUtils;
import com.cyroria.tongshi.utils.FileUtils;
import com.cyroria.tongshi.utils.ImageLoader;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.Res;
import com.cyroria.tongshi.utils.TimeChecker;
import com.cyroria.tongshi.utils.ToastUtil;
import com.cyroria.tongshi.utils.UploadImageHelper;
import com.cyroria.tongshi.views.NoDoubleClickListener;
import com.milelix.tongshi.R;
import com.milelix.tongshi.entity.ImageInfo;
import com.milelix.tongshi.entity.ImageItem;

import java.util.ArrayList;
import java.util.List;

import galbeza.client.CsCommon;

public class PostPublishActivity extends BaseActivity implements ActivityConst {

    private View mTitleLayout = null;
    private View mMarkLayout = null;
    private EditText mContentEditText = null;
    private TextView mNicknameOptionText = null;
    private TextView tvPublishMark = null;
    private View mNicknameOptionLayout = null;
    private View mNicknameAnonymous = null;
    private View mNicknameOnymous = null;
    private View mIspublishNick = null;
    private View mllBottom = null;
    private View mFlChooseSendtype = null;
    private TextView mNicknameOnymousText = null;
    private ImageView mNicknameAnonymousChecked = null;
    private ImageView mNicknameOnymousChecked = null;
    /**
     * Set to false in initNicknameOptionToggle and read in uploadImg, where true would blank the
     * nickname sent with the images.
     */
    boolean mAnonymous = false;

    /**
     * Set when a publish starts and cleared on upload failure, on a post error or success, and in
     * clearpicdata. The publish button checks it to refuse a second tap while a request is in
     * flight.
     */
    boolean ispublishing = false;

    int mSectionId = 0;
    int mGroupId = 0;
    int mDomainId = 0;

    int mHomeGroup = 0;
    int mNicknameOptionType = 0;

    private static final int UPDATE_GV = 1;
    /**
     * Runs on the main thread and receives UPDATE_GV messages from the adapter's loading thread,
     * so grid and placeholder updates happen off that worker thread.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case UPDATE_GV:
                {
                    // getCount is zero only when nothing is selected, so the add-picture
                    // placeholder shows only for an empty selection; otherwise the grid, with its
                    // trailing add tile, takes its place.
                    if (adapter.getCount() > 0) {
                        mLlAddPic.setVisibility(View.GONE);
                    } else {
                        mLlAddPic.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private GridView noScrollgridview;
    private GridAdapter adapter;
    /**
     * -1 means no content type has been chosen yet. Otherwise it indexes both mContentTypeInfos
     * and mMarks, which initContentType fills in the same order.
     */
    private int mTagIndex = -1;

    public static Bitmap bimap;
    /**
     * Static, so it lasts across instances of this screen. publishPost checks it before sending,
     * and it is updated only after a successful post.
     */
    static TimeChecker sLastPublishTimeChecker =
            new TimeChecker(1, 60000);
    private List<ContentTypeInfo> mContentTypeInfos = new ArrayList<>();
    private String[] mMarks;
    private Domain mDomain;
    private Section mCurSection;
    String []names;
    private Button mBtnAddPic;
    private TextView mNickNameHint;

    private FrameLayout mPbLoading;
    private List<ImageInfo> mImageInfoList;
    private ArrayList<Media> mMedias;
    private ArrayList<ImageItem> datalist;
    private String publishPostId;
    private MyPost myPost;
    private RelativeLayout mLlAddPic;
    private TextView mTvContentType;
    private FrameLayout mflAddPic;
    private ImageView mIvChange;

    /**
     * Holds image picks while the user visits the account screen; the 9926 branch of
     * onActivityResult restores them and clears this list.
     */
    public static ArrayList<ImageItem> tempSelectBitmap_publish = new ArrayList<ImageItem>();

    /**
     * Keeps only rows with State 1, then filters them by flag bit: value 1 for a non-open group,
     * value 2 for the open group. For example, flags 1, 2 and 3 give two types for a group, those
     * with flags 1 and 3, since 3 has both bits set. mMarks is then built in the same order, so a
     * dialog index maps straight to mContentTypeInfos. If the DAO is null, mMarks ends up an empty
     * array. The method appends, so it is called once per onCreate.
     */
    private void initContentType(boolean iGroupType){
        ContentTypeInfoDao contentTypeInfoDao = DatabaseManager.getContentTypeInfoDao();
        if (contentTypeInfoDao != null){
            List<ContentTypeInfo> templist = contentTypeInfoDao.queryBuilder().where(ContentTypeInfoDao.Properties.State.eq(1)).list();
            for (ContentTypeInfo typeInfo : templist){
                LogUtils.d("typeInfo.flag:" + typeInfo.getFlag());
                if (iGroupType){
                    if ((typeInfo.getFlag() & 1) != 0){
                        mContentTypeInfos.add(typeInfo);
                    }
                }else{
                    if ((typeInfo.getFlag() & 2) != 0){
                        mContentTypeInfos.add(typeInfo);
                    }
                }
            }
            LogUtils.d("获取集合的templist.size:" + templist.size());
        }
        LogUtils.d("获取集合的size:" + mContentTypeInfos.size());
        List<String> stringList = new ArrayList<>();
        for (ContentTypeInfo contentTypeInfo : mContentTypeInfos){
            String name = contentTypeInfo.getName();
            stringList.add(name);
        }
        LogUtils.d("str的size:" + stringList.size());
        mMarks = stringList.toArray(new String[stringList.size()]);
    }
    /**
     * The title is the domain's group name followed by a fixed suffix; the hint is also fixed.
     */
    private void initHintText(){
        String groupName = mDomain.getGroupName();
        setTitle(groupName+"新话题");
        mContentEditText.setHint("发表新话题，八卦、吐槽、向公司谏言，与同事们一起讨论");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The section is loaded by the section_id extra, which defaults to 0. The group defaults
        // to the user's home group when the intent has no group_id. bindViewsByIds must run before
        // the branch below, because both paths set the hint on mContentEditText.
        super.onCreate(savedInstanceState);
        Res.init(this);
        setContentView(R.layout.activity_post_publish);
        setSwipeBackEnable(false);
        // Default result, replaced by RESULT_CANCELED when going back and by 9910 with post data
        // on success.
        setResult(Activity.RESULT_OK);
        setHomeBackEnable(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                showBackDialog();
            }
        });
        mHomeGroup = UserInfoManager.getDomain().getGroupId();
        mGroupId = getIntent().getIntExtra("group_id", mHomeGroup);
        mSectionId = getIntent().getIntExtra("section_id", 0);
        LogUtils.d("section id : "+mSectionId);
        SectionDao sectionDao = DatabaseManager.getSectionDao();
        assert sectionDao != null;
        mCurSection = sectionDao.load((long)mSectionId);
        mDomain = UserInfoManager.getDomain();
        mDomainId= mDomain.getDomainId().intValue();

        bindViewsByIds();
        // A non-open group gets bit-1 content types and a title from its group name. The open
        // group gets bit-2 types and a title from mCurSection, so a section must load for that
        // path.
        if (mGroupId != UserInfoManager.getOpenGroupid()) {
            initContentType(true);
            initHintText();
        } else {
            initContentType(false);
            mContentEditText.setHint("人在江湖漂，哪能不挨刀，说说工作中好玩的那些事...");
            setTitle(mCurSection.getName()+"新话题");
        }
        mTvContentType.setText("话题类别(必选)");
        mMarkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        mTvContentType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The items are mMarks, so which is also the position of the chosen entry in
                // mContentTypeInfos. Choosing records it in mTagIndex and raises the keyboard for
                // typing.
                new AlertDialog.Builder(PostPublishActivity.this)
                        .setItems(mMarks, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTvContentType.setText(mContentTypeInfos.get(which).getName());
                                mTagIndex = which;
                                showInputMethod();
                            }
                        }).show();
            }
        });
        // Same chooser as the content-type label, so tapping the title row also picks the type.
        mTitleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(PostPublishActivity.this)
                        .setItems(mMarks, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mTvContentType.setText(mContentTypeInfos.get(which).getName());
                                mTagIndex = which;
                                showInputMethod();
                            }
                        }).show();
            }
        });
        mContentEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_addpic_focused);
        // ispublishing is still false here in onCreate, so the listener is always installed; the
        // check inside it is what guards an in-flight publish.
        if (!ispublishing){
        setRightTextView(R.string.publish_publish, new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (ispublishing){
                    ToastUtil.showToast("正在发送中，请稍后");
                }else {
                    // The spinner is shown before validation, and each early return in publishPost
                    // hides it again.
                    mPbLoading.setVisibility(View.VISIBLE);
                    // The title passed is the label text, which holds the chosen type name once a
                    // type is picked.
                    publishPost(mTvContentType.getText().toString().trim(),
                            mContentEditText.getText().toString().trim());
                }
            }
        });}

        // Forwards to the add-picture button, whose listener opens the album picker.
        mLlAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnAddPic.performClick();
            }
        });
        initNicknameOptionToggle();
    }

    private void bindViewsByIds(){
        mTitleLayout=findViewById(R.id.ll_publish_title);
        mMarkLayout = findViewById(R.id.ll_publish_mark);
        mContentEditText = (EditText)findViewById(R.id.et_publishactivity_comment);
        mTvContentType = (TextView)findViewById(R.id.tv_content_type);
        tvPublishMark = (TextView)findViewById(R.id.tv_publish_mark);
        mNicknameOptionText = (TextView)findViewById(R.id.setting_nickname_option);
        mNicknameOptionLayout = findViewById(R.id.ll_nickname_option);
        mNicknameAnonymous = findViewById(R.id.setting_anonymous);
        mNicknameOnymous = findViewById(R.id.setting_onymous);
        mNicknameOnymousText = (TextView)findViewById(R.id.tv_onymous);
        mNicknameAnonymousChecked = (ImageView)findViewById(R.id.iv_anonymous);
        mNicknameOnymousChecked = (ImageView)findViewById(R.id.iv_onymous);
        mIspublishNick =findViewById(R.id.ll_ispublish_nick);
        mFlChooseSendtype = findViewById(R.id.fl_choose_send_type);
        mllBottom = findViewById(R.id.ll_bottom);
        mBtnAddPic = (Button)findViewById(R.id.btn_add_picture);
        mflAddPic = (FrameLayout)findViewById(R.id.fl_photo);
        mPbLoading = (FrameLayout)findViewById(R.id.fl_pb_loading);
        mLlAddPic = (RelativeLayout)findViewById(R.id.ll_add_picture);
        mNickNameHint = (TextView)findViewById(R.id.setting_nickname_option_new);
        mIvChange = (ImageView)findViewById(R.id.icon_change_user);
    }

    private void initNicknameOptionToggle() {
        // Publishing starts as the named user; showChooseDialog can switch to anonymous later.
        mNicknameOptionType = 1;
        mAnonymous = false;
        mNickNameHint.setText("楼主 "+ UserInfoManager.getNickname());
        // The hint text and the change icon both open the identity chooser.
        mNickNameHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDialog();

            }
        });
        mIvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseDialog();
            }
        });
        mFlChooseSendtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mBtnAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choosePicture();
            }
        });


        // Grid setup happens here, so it depends on this method being called from onCreate.
        Init();
    }

    /**
     * 切换用户对话框
     */
    private void showSwitchUserDialog() {

        // The dialog's wording and its confirm button depend on whether the user already has a
        // slaver account: without one it offers to register a new nickname, with one it offers to
        // switch accounts.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String tietle ="\""+UserInfoManager.getNickname()+"\"的身份形象不适合发表这个话题？";
        String content;
        if (UserInfoManager.getSlaver() == null){
           content = "为了更好地保护隐私，你可以到“账号管理”中注册一个新的昵称。新旧昵称所发表的内容、私信完全独立。";
        }else{
           content = "可以到“账号管理”中切换账号";
        }
        String s = null;
        if (UserInfoManager.getSlaver() == null){
            s = "注册新昵称";
        }else{
            s = "去切换账号";
        }
        View view=View.inflate(this, R.layout.dialog_switch_user,null);
        TextView tvTitle =(TextView)view.findViewById(R.id.dialog_title);
        TextView tvContent =(TextView)view.findViewById(R.id.dialog_content);
        TextView btn_cancel = (TextView)view.findViewById(R.id.btn_cancel);
        TextView btn_anonymity = (TextView)view.findViewById(R.id.btn_anonymity);
        TextView btn_ok= (TextView)view.findViewById(R.id.btn_ok);

        tvTitle.setText(tietle);
        tvContent.setText(content);
        btn_ok.setText(s);

        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        btn_anonymity.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {

                                             }
                                         }
        );
        btn_cancel.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              alertDialog.dismiss();
                                          }
                                      }
        );
        btn_ok.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          // Without a slaver account, the current picks are copied
                                          // aside before leaving, so the 9926 result can restore
                                          // them if the live selection is empty on return.
                                          if (UserInfoManager.getSlaver() == null){
                                              //当前用户没有注册小号，将已选图片临时保存
                                              if (Bimp.tempSelectBitmap != null){
                                                  tempSelectBitmap_publish.addAll(Bimp.tempSelectBitmap);
                                              }
                                          }
                                          final Intent intent = new Intent(PostPublishActivity.this,SettingUserInfoList.class);
                                          // Request code 9926 is handled in onActivityResult,
                                          // which refreshes the nickname hint.
                                          startActivityForResult(intent,9926);
                                          hideInputMethod();
                                          alertDialog.dismiss();

                                      }
                                  }
        );
        alertDialog.show();
    }

    public void showChooseDialog(){
        // Rebuilt on every call so the first entry shows the current nickname. Index 0 posts under
        // that name and index 1 posts anonymously.
        names = new String[]{"楼主 "+UserInfoManager.getNickname(), "楼主 匿名发言"};
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // isPostAnoymous is sent as the post's anonymity flag and also blanks the name
                    // passed to the image upload.
                    isPostAnoymous = false;
                    mNickNameHint.setText(names[0]);
                } else if (which == 1) {
                    isPostAnoymous = true;
                    mNickNameHint.setText(names[1]);

                }

            }
        }).show();
    }
    private boolean isPostAnoymous = false;
    public void Init() {
        // A transparent selector hides the grid's press highlight. adapter.update starts the
        // thread that syncs Bimp.max with the selection and refreshes the grid.
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                // The trailing add tile sits at the position equal to the selection size, so a tap
                // there opens the picker. Any other position opens the gallery viewer for that
                // image index, passed as ID.
                if (arg2 == Bimp.tempSelectBitmap.size()) {
                    choosePicture();
                } else {
                    Intent intent = new Intent(PostPublishActivity.this,GridviewGalleryActivity.class);
                    intent.putExtra("ID", arg2);
                    startActivity(intent);
                    hideInputMethod();
                }
            }

        });

    }

    public void choosePicture(){
        hideInputMethod();
        // Request code 8015 is handled in onActivityResult, which refreshes the grid and the
        // placeholder.
        Intent intent = new Intent(PostPublishActivity.this,AllAlbumActivity.class);
        intent.putExtra("isfrompost", true);
        startActivityForResult(intent, 8015);
    }
    /**
     * 根据屏幕大小设置Item的大小
     */
    public void setItemWidth(ImageView iv_image, Context mContext) {
        // Each cell is a square a quarter of the screen width after 45dp is taken off. For
        // example, a 1080px screen at density 3 loses 135px, giving (1080−135)/4 = 236px with
        // integer division. The cast expects the image's parent to be a LinearLayout.
        WindowManager mWm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_image
                .getLayoutParams();

        int width =(mWm.getDefaultDisplay().getWidth()-DptoPxUtils.diptopx(this,45))/4;
        params.width = width;
        params.height = width;
        iv_image.setLayoutParams(params);
    }

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }




    @Override
    protected void onRestart() {
        // Re-syncs the grid when returning from the album or gallery screens, which may have
        // changed the shared selection.
        adapter.update();
        super.onRestart();
    }


    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        /**
         * One extra slot is the add tile, added only for 1 to 11 selections. For example, 3 images
         * give 4 cells, 12 give 12 with no add tile, and 0 gives 0, leaving the placeholder layout
         * in view instead.
         */
        public int getCount() {
            int x = Bimp.tempSelectBitmap.size();
            if(x>0&&x<12){
                x++;
            }
            return x;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a cell and its holder once, then reuses them through the view tag when the
            // grid recycles views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            setItemWidth(holder.image, PostPublishActivity.this);
            // This is the add tile. The "last" tag marks it, and the icon replaces any image left
            // from a recycled view.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setTag("last");
                holder.image.setImageResource(R.drawable.compose_pic_add);
            } else {
                ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(
                        Bimp.tempSelectBitmap.get(position).imagePath,
                        holder.image);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * A worker thread moves Bimp.max one step toward the selection size, posting UPDATE_GV
         * after each step. For example, with max 0 and size 2, it steps to 1, then to 2, then
         * posts once more on equality and stops, so three refreshes reach the handler. When max is
         * above size, it decrements once, posts and returns.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (Bimp.max == Bimp.tempSelectBitmap.size()) {
                            Message message = new Message();
                            message.what = UPDATE_GV;
                            mHandler.sendMessage(message);
                            break;
                        } else {
                            if (Bimp.max >= Bimp.tempSelectBitmap.size()) {
                                Bimp.max++;
                                Message message = new Message();
                                message.what = UPDATE_GV;
                                mHandler.sendMessage(message);
                            } else {
                                    Bimp.max--;
                                    Message message = new Message();
                                    message.what = UPDATE_GV;
                                    mHandler.sendMessage(message);
                                    return;

                            }
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        switch (requestCode){
            case 8015:
                hideInputMethod();
                // After the album picker returns, the grid is refreshed, and the placeholder shows
                // only when nothing is selected.
                adapter.notifyDataSetChanged();
                if (adapter.getCount() > 0) {
                    mLlAddPic.setVisibility(View.GONE);
                }else {
                    mLlAddPic.setVisibility(View.VISIBLE);
                }
                break;
            // The nickname may have changed on the account screen. Saved picks are restored only
            // if the live selection is empty, so images are never added twice; the holding list
            // is cleared on every return, so it never carries picks into a later visit.
            case 9926:
                mNickNameHint.setText("楼主 "+UserInfoManager.getNickname());
                if (!tempSelectBitmap_publish.isEmpty() && Bimp.tempSelectBitmap.isEmpty()){
                    Bimp.tempSelectBitmap.addAll(tempSelectBitmap_publish);
                    adapter.update();
                }
                tempSelectBitmap_publish.clear();
                break;
        }
        // Runs after every result: the picture frame is hidden once 12 images are selected.
        if ( Bimp.tempSelectBitmap.size() >= 12) {
            mflAddPic.setVisibility(View.GONE);
        } else {
            mflAddPic.setVisibility(View.VISIBLE);
        }
    }
    private void hideInputMethod(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentEditText.getWindowToken(), 0); //隐藏键盘
    }
    private void showInputMethod(){
        // Called after a content type is chosen. It focuses the text box and forces the soft
        // keyboard open.
        mContentEditText.requestFocus();
        if (mGroupId != UserInfoManager.getOpenGroupid()){
            if (mSectionId == 0){
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mContentEditText,InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,  InputMethodManager.HIDE_IMPLICIT_ONLY);
            }else{
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mContentEditText,InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,  InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }else{
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mContentEditText,InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,  InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void publishPost(String title, final String content) {
        // Checks run in order: a type must be chosen, the content must not be empty, title plus
        // content must reach 10 characters, and the rate checker must allow a post. For example, a
        // 4-character type name with 5 characters of content totals 9 and is rejected. Each
        // failure hides the spinner and sends nothing.
        if (mTagIndex == -1) {
            ToastUtil.showToast("还没有选择话题类别哦");
            mPbLoading.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("帖子内容不能为空");
            mPbLoading.setVisibility(View.GONE);
            return;
        }
        if (title.length() + content.length() < 10){
            ToastUtil.showToast("内容过短，丰富一下内容吧");
            mPbLoading.setVisibility(View.GONE);
            return;
        }
        if (!sLastPublishTimeChecker.check()){
            ToastUtil.showToast("发帖过于频繁，请休息一下吧");
            mPbLoading.setVisibility(View.GONE);
            return;
        }
        ispublishing = true;
        // datalist refers to the shared selection list itself, so the background loop sets bitmap
        // paths on the same ImageItem objects the grid shows.
        datalist = Bimp.tempSelectBitmap;
        if (datalist != null && datalist.size() > 0){
            new AsyncTask<Void, Void, ArrayList<ImageItem>>() {
                @Override
                protected ArrayList<ImageItem> doInBackground(Void... params) {
                    for (int i = 0; i < datalist.size(); i++) {
                        final Bitmap bm = datalist.get(i).getBitmap();
                        if (bm != null) {
                            // The current time plus the item index keeps names unique within one
                            // batch. The saved path is recorded on the item as SDPATH plus the
                            // name plus ".JPEG".
                            final String fileName = System.currentTimeMillis() + "_" + i;
                            FileUtils.saveBitmap(bm, "" + fileName);
                            datalist.get(i).setBitmapPath(FileUtils.SDPATH
                                    + fileName + ".JPEG");
                        }
                    }
                    return datalist;
                }
                @Override
                protected void onPostExecute(ArrayList<ImageItem> list) {
                    super.onPostExecute(list);
                    LogUtils.d("images size:"+list.size());
                    // Runs on the main thread after the files are written and hands the items to
                    // the upload step.
                    uploadImg(title, content, list);
                }
            }.execute();
        }else{
            publishPostTask(title, content, false);
        }
    }

    private void uploadImg(final String title, final String content, final ArrayList<ImageItem> imglist) {
        // Uploads only when the grid has child views. The nickname sent is blank if either
        // anonymity flag is set.
        if (noScrollgridview.getChildCount() > 0){
            String s = mAnonymous ? "" : UserInfoManager.getNickname();
            String s1 = isPostAnoymous ? "" : s;
            final UploadImageHelper helper = new UploadImageHelper(
                    this,  imglist, publishPostId, imglist.size(), s1, CsCommon.CompensateImageTargetType.COMPENSATEIMAGE_TARGET_TYPE_POST);

            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在上传图片,请稍候...");
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The progress bar counts images, and onUploadProgress sets it to the number already
            // sent.
            dialog.setMax(imglist.size());

            helper.setOnUploadImageListener(new UploadImageHelper.onUploadImageListener() {

                @Override
                public void onUploadStart() {
                    mPbLoading.setVisibility(View.GONE);
                    dialog.show();
                    ispublishing = true;

                }

                @Override
                public void onUploadSuccess(
                        ArrayList<ImageInfo> imageInfos) {
                    dialog.dismiss();
                    mPbLoading.setVisibility(View.VISIBLE);
                    mImageInfoList =imageInfos;
                    publishPostTask(title, content, true);
                    mMedias = helper.getMedias();

                }

                @Override
                public void onUploadFail(String error_desc, int error_code) {
                    dialog.dismiss();
                    LogUtils.d("img up error :"+error_desc);
                    ToastUtil.showToast("图片上传失败,请稍候重试");
                    // Clears the in-flight flag so the user can tap publish again.
                    ispublishing = false;
                }

                @Override
                public void onUploadMethodFail(String error_desc, int error_code, int code) {
                    // Acts only while the progress dialog is showing, so a failure after the
                    // dialog has closed changes nothing here.
                    if (dialog.isShowing()){
                        dialog.dismiss();
                        LogUtils.d("img up error :" + error_desc);
                        ToastUtil.showToast("图片上传失败,请稍候重试");
                        ispublishing = false;
                    }
                }

                @Override
                public void onUploadProgress(int hasSendCountSuccess, int sendMediaCount) {
                    dialog.setProgress(hasSendCountSuccess);
                }
            });
            // The helper receives the loading overlay; onUploadStart hides it and shows the
            // progress dialog instead.
            helper.excute(mPbLoading);
        }

    }

    private void publishPostTask(final String title, final String content, final boolean hasPicture) {
        PostHttpTask task = new PostHttpTask() {
            @Override
            public void onError(PostHttpTask task, int code, String desc) {
                super.onError(task, code, desc);
                mPbLoading.setVisibility(View.GONE);
                ispublishing = false;
                DialogUtil dialogUtil = new DialogUtil();
                dialogUtil.ShowConfirmDialog(PostPublishActivity.this, desc);
            }

            @Override
            public void onSuccess(PostHttpTask task) {
                // The post id from the response becomes the target id of the saved media. The rate
                // checker is updated only here, on success.
                hideInputMethod();
                publishPostId = task.getRspPostId();
                if (hasPicture){
                    saveMedias(publishPostId);
                }
                mPbLoading.setVisibility(View.GONE);
                ispublishing = false;
                sLastPublishTimeChecker.update();
                showToastLong("发表成功");
                myPost = new MyPost();
                // The media count is read from the shared selection before finish, because finish
                // calls clearpicdata, which empties that list.
                myPost.setMediaCount(Bimp.tempSelectBitmap.size());
                myPost.setNewLikeCount(0);
                myPost.setNewCommentCount(0);
                myPost.setPostId(task.getRspPostId());
                myPost.setPosition(0);
                DatabaseManager.getMyPostDao().insertOrReplace(myPost);
                Intent data = new Intent();
                data.putExtra("postId",task.getRspPostId());
                data.putExtra("sectionId",task.getReqPlate());
                // Returns result 9910 with the new post id and its section to the caller.
                setResult(9910,data);
                finish();

            }
        };
        // Image infos are attached only for picture posts that got a non-empty list back from the
        // upload.
        if (hasPicture && mImageInfoList != null && !mImageInfoList.isEmpty()){
            task.setReqImageInfos(mImageInfoList);
        }
        // The title sent is always empty. The content type comes from mContentTypeInfos at
        // mTagIndex, which publishPost has already checked is not -1. Post anonymity travels in
        // setReqPostAnoymous, while setReqAnoymous is fixed to false.
        task.setReqGroupId(mGroupId)
                .setReqDomainId(mDomainId)
                .setReqTitle("")
                .setReqContent(content)
                .setReqPlate(mSectionId)
                .setReqAnoymous(false)
                .setReqLackImage(hasPicture)
                .setReqContentType(mContentTypeInfos.get(mTagIndex).getType().intValue())
                .setReqPostAnoymous(isPostAnoymous)
                .execute();
    }

    private void saveMedias(String publishPostId){
        // Each media row gets the new post id and its order in the list as its position, then all
        // rows are written in one transaction. An empty list is not written.
        for (int i=0; i<mMedias.size(); i++){
            Media media = mMedias.get(i);
            media.setTargetId(publishPostId);
            media.setPosition(i);
        }
        MediaDao mediaDao = DatabaseManager.getMediaDao();
        if (mediaDao != null && mMedias.size() > 0){
            mediaDao.insertOrReplaceInTx(mMedias);
        }
    }
    private void showBackDialog(){
        String content = mContentEditText.getText().toString();
        // Leaves at once when nothing was entered: no type chosen, an empty text box, and an empty
        // grid. Otherwise a non-cancelable dialog asks the user to confirm discarding the draft.
        if (mTagIndex == -1 && TextUtils.isEmpty(content) && noScrollgridview.getChildCount() <= 0){
            hideInputMethod();
            scrollToFinishActivity();
        }else{
            hideInputMethod();
            new AlertDialog.Builder(this).setCancelable(false)
                    .setTitle("退出发帖").setMessage("是否确定要放弃当前编辑内容？")
                    .setPositiveButton(getResources().getString(R.string.home_back_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    hideInputMethod();
                                    scrollToFinishActivity();
                                    // Resets the shared image selection after the user confirms
                                    // discarding.
                                    clearpicdata();
                                }
                            }).setNegativeButton(getResources().getString(R.string.home_back_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
    }
    private void clearpicdata(){
        // Each item is marked unselected before the shared list is emptied. Bimp.max goes back to
        // 0 so the next loading thread starts from zero, and clear is called on the ImageLoader
        // instance.
        for (ImageItem item : Bimp.tempSelectBitmap){
            item.setSelected(0);
        }
        Bimp.tempSelectBitmap.clear();
        Bimp.max = 0;
        ImageLoader.getInstance().clear();
        ispublishing = false;
    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though the text box takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mContentEditText.requestFocus();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed and goes through the same discard check as the title-bar back
        // button. Other keys return false without going to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            setResult(Activity.RESULT_CANCELED);
            showBackDialog();
            result = true;
        }
        return result;
    }

    @Override
    public void finish() {
        // Every exit through finish resets the shared selection, so picks never leak into the next
        // time this screen opens.
        clearpicdata();
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
