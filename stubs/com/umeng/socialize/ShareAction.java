// Stands in for Umeng share's com.umeng.socialize.ShareAction. open() shows a plain share board: the platforms
// listed, the title and the link shared. No share client is on the device: picking a platform closes the board.
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] platforms = {};
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public void open() {
        final Dialog board = new Dialog(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        line(list, web.title);
        line(list, web.url);
        for (SHARE_MEDIA platform : platforms) {
            line(list, platform.name()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.dismiss();
                }
            });
        }
        board.setContentView(list);
        board.show();
    }

    private TextView line(LinearLayout list, String text) {
        TextView view = new TextView(activity);
        view.setPadding(32, 24, 32, 24);
        view.setText(text);
        list.addView(view);
        return view;
    }
}
