/*
 * Two helpers for guest users. One shows a choice dialog whose positive button starts the
 * identity-check screen from the given context; the other fills a supplied Post and UserInfo with
 * fixed placeholder values and links them.
 */
package com.cyroria.tongshi.utils;

import android.content.Context;
import android.content.Intent;

import com.cyroria.tongshi.activities.ChooseCheckTypeActivity;
import com.cyroria.tongshi.entity.Post;
import com.cyroria.tongshi.entity.UserInfo;

public class GuestHelper {
    /**
     * 弹出验证身份提示，确认后跳转至验证身份的界面
     * @param context
     */
    public static void regist(final Context context) {
        DialogUtil dialog = new DialogUtil();
        dialog.ShowChooseDialog(context, "验证公司身份，进入我的同事圈");
        dialog.setPositiveButtonClicked(new DialogUtil.OnPositiveButtonClicked() {
            @Override
            public void OnPositiveButtonClicked() {
                // The activity is started only from the positive-button callback, using the
                // context captured when regist was called.
                context.startActivity(new Intent(context, ChooseCheckTypeActivity.class));
            }
        });
    }

    /**
     * 构造一条虚拟的调薪消息帖子
     * @return 一条虚拟的薪酬帖子
     */
    public static Post virtualPost(Post post, UserInfo sender) {
        // Modify times are the current time in seconds, cast to int. The counts, title, sender -1
        // and sender profile below are fixed constants. Both arguments are mutated, so pass
        // objects that may be overwritten.
        post.setLastAttributeModifyTime((int) (System.currentTimeMillis()/1000));
        post.setLastContentModifyTime((int) (System.currentTimeMillis()/1000));
        post.setLastCommentTime(1462772918);
        post.setType(1);
        post.setViewCount(338);
        post.setCommentCount(388);
        post.setLikeCount(1029);
        post.setTitle("最新调薪消息...");
        post.setContent("");
        post.setIsLike(false);
        post.setSender(-1);
        post.setExtraFlag(0);
        post.setMediaCount(0);
        post.setDispStrategy(1);
        post.setContentType(0);

        sender.setAvatar("");
        sender.setTitleName("产品");
        sender.setNickname("同事APP用户");
        post.setSenderInfo(sender);
        return post;
    }
}
