/*
 * Lists the ways a user may verify before joining the current domain: by mail, by work card photo
 * or by location. onCreate loads the domain before initViews, because initViews finishes by
 * reading the domain's allowed methods into three flags and filling three button slots. The first
 * slot always shows the domain's default method. The second and third slots show the other two
 * methods in a fixed order, or are hidden with their containers when the domain does not allow
 * them. Mail opens ChooseCheckTypeActivity, work card opens TakePhotoActivity and location opens
 * ChooseBuildingActivity; initData then writes the title.
 */
package com.cyroria.tongshi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroria.tongshi.entity.Domain;
import com.cyroria.tongshi.manager.UserInfoManager;
import com.milelix.tongshi.R;

public class VerifyListActivity extends BaseActivity implements OnClickListener
{
    private ImageView btnBack;

    private TextView tvTitle;

    /**
     * Each flag starts true and is only cleared in initVerifyMethod when its bit is missing.
     */
    private boolean hasMailCheck = true;

    private boolean hasCardCheck = true;

    private boolean haslocalCheck = true;

    Domain mDomain;

    private int mArrLength = 0;

    private int mCheckType;

    /**
     * Three slots filled in initDefaultVerifyMethod; their view ids do not decide which method
     * each slot shows.
     */
    private Button btnCheckFirst, btnCheckSecond, btnCheckThird;
    /**
     * Containers of the second and third slots, hidden together with their buttons so no empty
     * space is left.
     */
    private LinearLayout llBtnContContainerSecond, llBtnContContainerThird;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_list);

        getActionBar().hide();

        // Loaded before initViews, which reads it through initVerifyMethod.
        mDomain = UserInfoManager.getDomain();

        initViews();
        initEvent();
        initData();
    }

    private void initViews()
    {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.aty_verifylist_tv_title);
        btnCheckFirst = (Button) findViewById(R.id.aty_verifylist_btn_mail);
        btnCheckSecond = (Button) findViewById(R.id.aty_verifylist_btn_card);
        btnCheckThird = (Button) findViewById(R.id.aty_verifylist_btn_loacl);
        llBtnContContainerSecond = (LinearLayout) findViewById(R.id.aty_verifylist_btn_container_second);
        llBtnContContainerThird = (LinearLayout) findViewById(R.id.aty_verifylist_btn_container_third);

        // Runs last here because it writes text and listeners onto the buttons found above.
        initVerifyMethod();
    }

    /**
     * Reads the domain's verify method bitmask (1 = mail, 4 = work card, 8 = location)
     * and lays out the buttons starting from the default method.
     */
    private void initVerifyMethod()
    {
        int verifyMethod = mDomain.getVerifyMethod();
        int default_verify_method = mDomain.getDefaultVerifyMethod();
        // Example: verifyMethod 5 gives 5 & 1 = 1 and 5 & 4 = 4, so mail and card stay allowed,
        // while 5 & 8 = 0 clears haslocalCheck; any other bits, such as 2, are ignored.
        if ((verifyMethod & 1) == 0)
        {
            hasMailCheck = false;
        }
        if ((verifyMethod & 4) == 0)
        {
            hasCardCheck = false;
        }
        if ((verifyMethod & 8) == 0)
        {
            haslocalCheck = false;
        }

        initDefaultVerifyMethod(default_verify_method);
    }

    private void initDefaultVerifyMethod(int default_verify_method)
    {
        // The default method fills the first slot without checking its flag, so it shows even when
        // its bit is clear. A value other than 1, 4 or 8 matches no case: all buttons keep their
        // layout text, get no listener, and none are hidden.
        switch (default_verify_method)
        {
            case 1:
                btnCheckFirst.setText(getResources().getString(R.string.text_verity_mail));
                btnCheckFirst.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        startActivity(new Intent(VerifyListActivity.this, ChooseCheckTypeActivity.class));
                    }
                });
                {
                    // The bare braces around this part only group statements; the checks below run
                    // whenever the default is mail. Example: verifyMethod 9 (1 | 8) hides the work
                    // card slot and shows location in the third slot.
                    if (hasCardCheck)
                    {
                        btnCheckSecond.setText(getResources().getString(R.string.text_verity_workcard));
                        btnCheckSecond.setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                startActivity(new Intent(VerifyListActivity.this, TakePhotoActivity.class));
                            }
                        });
                    }
                    else
                    {
                        // Hiding the second slot does not move the third method up; the third slot
                        // is filled independently below.
                        btnCheckSecond.setVisibility(View.GONE);
                        llBtnContContainerSecond.setVisibility(View.GONE);
                    }

                    if (haslocalCheck)
                    {
                        btnCheckThird.setText(getResources().getString(R.string.text_verity_local));
                        btnCheckThird.setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                startActivity(new Intent(VerifyListActivity.this, ChooseBuildingActivity.class));
                            }
                        });
                    }
                    else
                    {
                        btnCheckThird.setVisibility(View.GONE);
                        llBtnContContainerThird.setVisibility(View.GONE);
                    }
                }
                break;

            case 4:
                // With work card as the default, mail takes the second slot and location the
                // third, the same layout as the mail case.
                btnCheckFirst.setText(getResources().getString(R.string.text_verity_workcard));
                btnCheckFirst.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        startActivity(new Intent(VerifyListActivity.this, TakePhotoActivity.class));
                    }
                });
                {
                    if (hasMailCheck)
                    {
                        btnCheckSecond.setText(getResources().getString(R.string.text_verity_mail));
                        btnCheckSecond.setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                startActivity(new Intent(VerifyListActivity.this, ChooseCheckTypeActivity.class));
                            }
                        });
                    }
                    else
                    {
                        btnCheckSecond.setVisibility(View.GONE);
                        llBtnContContainerSecond.setVisibility(View.GONE);
                    }

                    if (haslocalCheck)
                    {
                        btnCheckThird.setText(getResources().getString(R.string.text_verity_local));
                        btnCheckThird.setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                startActivity(new Intent(VerifyListActivity.this, ChooseBuildingActivity.class));
                            }
                        });
                    }
                    else
                    {
                        btnCheckThird.setVisibility(View.GONE);
                        llBtnContContainerThird.setVisibility(View.GONE);
                    }
                }
                break;

            case 8:
                // With location as the default, the third slot holds the work card instead of
                // location, and mail stays second.
                btnCheckFirst.setText(getResources().getString(R.string.text_verity_local));
                btnCheckFirst.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        startActivity(new Intent(VerifyListActivity.this, ChooseBuildingActivity.class));
                    }
                });
                {
                    if (hasMailCheck)
                    {
                        btnCheckSecond.setText(getResources().getString(R.string.text_verity_mail));
                        btnCheckSecond.setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                startActivity(new Intent(VerifyListActivity.this, ChooseCheckTypeActivity.class));
                            }
                        });
                    }
                    else
                    {
                        btnCheckSecond.setVisibility(View.GONE);
                        llBtnContContainerSecond.setVisibility(View.GONE);
                    }

                    // Example: verifyMethod 8 with default 8 clears both other flags, leaving only
                    // the location button visible.
                    if (hasCardCheck)
                    {
                        btnCheckThird.setText(getResources().getString(R.string.text_verity_workcard));
                        btnCheckThird.setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                startActivity(new Intent(VerifyListActivity.this, TakePhotoActivity.class));
                            }
                        });
                    }
                    else
                    {
                        btnCheckThird.setVisibility(View.GONE);
                        llBtnContContainerThird.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    private void initEvent()
    {
        // Only the back button uses this activity as its listener; the slot buttons have their own
        // anonymous listeners.
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                scrollToFinishActivity();
                break;

            default:
                break;
        }
    }

    private void initData()
    {
        // The title wraps the domain's group name between two fixed pieces of text written as
        // Unicode escapes.
        tvTitle.setText("\u7533\u8bf7\u52a0\u5165" + mDomain.getGroupName() + "\u540c\u4e8b\u793e\u533a");
    }

}
