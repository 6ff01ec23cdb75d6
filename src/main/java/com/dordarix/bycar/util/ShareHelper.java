/*
 * Shares a web page through the social share panel. setShareContent must run first: it stores the
 * activity and a page with title, description, link and launcher-icon thumbnail. share then opens
 * the panel for that page.
 */
package com.dordarix.bycar.util;

import android.app.Activity;

import com.dordarix.bycar.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 友盟分享：先设内容，再打开分享面板
 */
public class ShareHelper {

    private Activity activity;
    private UMWeb web;

    /**
     * 分享一个网页：标题、描述、链接；type 是调用处的分享编号，不影响分享内容
     */
    public void setShareContent(Activity activity, String title, String text, String url, int type) {
        this.activity = activity;
        web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(text);
        web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));
    }

    public void share() {
        // The panel lists the five platforms given here, in this order.
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .withMedia(web)
                .open();
    }
}
