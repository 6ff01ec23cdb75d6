/*
 * Shows a message center with three categories, fetching the newest message of each from the
 * server and marking unread ones with a dot image. loadMessages sends a signed request. On
 * success, showMessages fills each category's text and time and decides the dot's visibility from
 * two stored properties per category: the last seen message id (keyed by the push_type string
 * itself) and an isClicked_newsN flag. Tapping a category hides its dot, sets its flag to "true"
 * and opens FragmentDetailsActivity for that category, so the dot stays hidden until a different
 * message id arrives.
 */
package com.dordarix.bycar.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.AppToast;
import com.android.framewok.util.StringUtils;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.MessagesInfoEntity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.util.DateUtil;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心
 */
public class MessagesActivity extends BaseActivity {

    /**
     * Category rows; the binding wires clicks on them to the goto methods below.
     */
    @BindView(R.id.receive_message_layout)
    View receiveMessageLayout;
    @BindView(R.id.order_message_layout)
    View orderMessageLayout;
    @BindView(R.id.system_message_layout)
    View systemMessageLayout;
    /**
     * Unread dots: newsImg1 belongs to system messages (push_type 1), newsImg2 to orders (2) and
     * newsImg3 to received items (3).
     */
    @BindView(R.id.news_img1)
    AppCompatImageView newsImg1;
    @BindView(R.id.news_img2)
    AppCompatImageView newsImg2;
    @BindView(R.id.news_img3)
    AppCompatImageView newsImg3;
    @BindView(R.id.received_time)
    AppCompatTextView receivedTime;
    @BindView(R.id.received_content)
    AppCompatTextView receivedContent;
    @BindView(R.id.system_message_content)
    AppCompatTextView systemMessageContent;
    @BindView(R.id.system_message_time)
    AppCompatTextView systemMessageTime;
    @BindView(R.id.delivery_content)
    AppCompatTextView deliveryContent;
    @BindView(R.id.delivery_time)
    AppCompatTextView deliveryTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_messages;
    }

    @Override
    public void initData() {
        mTitleText.setText("消息");
    }

    @Override
    public void initViews() {
        // The fetch runs each time initViews is called, so the dots and texts reflect the server
        // state at that point.
        loadMessages();
    }

    @OnClick(R.id.receive_message_layout)
    public void gotoReceiveMessages() {
        // Hiding the dot and storing "true" together means a later load with the same message id
        // keeps the dot hidden. The "type" extra carries the same code as push_type, here 3.
        newsImg3.setVisibility(View.GONE);
        AppContext.getInstance().setProperty("isClicked_news3", "true");
        Bundle bundle = new Bundle();
        bundle.putString("title", "收件提醒");
        bundle.putString("type", "3");
        bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 15);
        openActivity(FragmentDetailsActivity.class, false, bundle);
    }

    @OnClick(R.id.order_message_layout)
    public void gotoOrderMessages() {
        // Same as the received category, for orders, with type and flag number 2.
        newsImg2.setVisibility(View.GONE);
        AppContext.getInstance().setProperty("isClicked_news2", "true");
        Bundle bundle = new Bundle();
        bundle.putString("title", "订单提醒");
        bundle.putString("type", "2");
        bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 15);
        openActivity(FragmentDetailsActivity.class, false, bundle);
    }

    @OnClick(R.id.system_message_layout)
    public void gotoSystemMessages() {
        // Same pattern for system messages, with type and flag number 1.
        newsImg1.setVisibility(View.GONE);
        AppContext.getInstance().setProperty("isClicked_news1", "true");
        Bundle bundle = new Bundle();
        bundle.putString("title", "系统消息");
        bundle.putString("type", "1");
        bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 15);
        openActivity(FragmentDetailsActivity.class, false, bundle);
    }

    private void loadMessages() {
        // The request carries the method name, the saved user token and an API version, and the
        // whole map passes through ParamSigner before it is sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "api.fd.classification");
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        ApiManager.getInstance().getApiService()
                .getMessageList(ParamSigner.sign(map))
                .compose(new ProgressTransformer().forActivity(this))
                .subscribe(new BaseObserver<Response<List<MessagesInfoEntity>>>(this) {
                    @Override
                    public void onSuccess(Response<List<MessagesInfoEntity>> response) {
                        // A successful response with a null result leaves all views as laid out. A
                        // failed one shows the server's message or, when that is empty, the
                        // generic failed string.
                        if (response.isSuccess()) {
                            if (response.result != null) {
                                showMessages(response.result);
                            }
                        } else {
                            if (TextUtils.isEmpty(response.message)) {
                                AppToast.makeToast(MessagesActivity.this, R.string.failed);
                            } else {
                                AppToast.makeToast(MessagesActivity.this, response.message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String desc) {
                        AppToast.makeToast(MessagesActivity.this, desc);
                    }
                });
    }

    private void showMessages(List<MessagesInfoEntity> result) {
        // Entries with empty content are skipped, so neither their dot nor their stored id
        // changes. When several entries share a push_type, the last one in the list sets the text
        // and the stored id.
        for (MessagesInfoEntity entity : result) {
            if (!TextUtils.isEmpty(entity.content)) {
                // push_type must be a decimal integer string, since Integer.parseInt throws on
                // anything else; codes other than 1 to 3 are ignored.
                switch (Integer.parseInt(entity.push_type)) {
                    case 1:
                        // The stored property keyed by push_type holds the last seen message id;
                        // the first message in a category is always flagged as new, clearing a
                        // click made while the category was empty.
                        if (AppContext.getInstance().getProperty(entity.push_type) == null) {
                            AppContext.getInstance().setProperty(entity.push_type, entity.message_id);
                            newsImg1.setVisibility(View.VISIBLE);
                            AppContext.getInstance().setProperty("isClicked_news1", "false");
                        } else if (!AppContext.getInstance().getProperty(entity.push_type).equals(entity.message_id)) {
                            newsImg1.setVisibility(View.VISIBLE);
                            AppContext.getInstance().setProperty(entity.push_type, entity.message_id);
                            AppContext.getInstance().setProperty("isClicked_news1", "false");
                        } else if (AppContext.getInstance().getProperty("isClicked_news1") != null && StringUtils.toBool(AppContext.getInstance().getProperty("isClicked_news1"))) {
                            newsImg1.setVisibility(View.GONE);
                        } else {
                            newsImg1.setVisibility(View.VISIBLE);
                        }
                        systemMessageContent.setText(entity.content);
                        // create_time is in seconds and is scaled to milliseconds before
                        // formatting, so "1500" becomes 1500000 ms; a non-numeric value makes
                        // Long.parseLong throw.
                        systemMessageTime.setText(DateUtil.formatTime(Long.parseLong(entity.create_time) * 1000L));
                        break;
                    case 2:
                        // Orders follow the same three-way rule as case 1, using isClicked_news2
                        // and newsImg2 and filling the delivery text and time.
                        if (AppContext.getInstance().getProperty(entity.push_type) == null) {
                            AppContext.getInstance().setProperty(entity.push_type, entity.message_id);
                            newsImg2.setVisibility(View.VISIBLE);
                            AppContext.getInstance().setProperty("isClicked_news2", "false");
                        } else if (!AppContext.getInstance().getProperty(entity.push_type).equals(entity.message_id)) {
                            newsImg2.setVisibility(View.VISIBLE);
                            AppContext.getInstance().setProperty(entity.push_type, entity.message_id);
                            AppContext.getInstance().setProperty("isClicked_news2", "false");
                        } else if (AppContext.getInstance().getProperty("isClicked_news2") != null && StringUtils.toBool(AppContext.getInstance().getProperty("isClicked_news2"))) {
                            newsImg2.setVisibility(View.GONE);
                        } else {
                            newsImg2.setVisibility(View.VISIBLE);
                        }
                        deliveryContent.setText(entity.content);
                        deliveryTime.setText(DateUtil.formatTime(Long.parseLong(entity.create_time) * 1000L));
                        break;
                    case 3:
                        // Received items use isClicked_news3 and newsImg3 and fill the received
                        // text and time.
                        if (AppContext.getInstance().getProperty(entity.push_type) == null) {
                            AppContext.getInstance().setProperty(entity.push_type, entity.message_id);
                            newsImg3.setVisibility(View.VISIBLE);
                            AppContext.getInstance().setProperty("isClicked_news3", "false");
                        } else if (!AppContext.getInstance().getProperty(entity.push_type).equals(entity.message_id)) {
                            newsImg3.setVisibility(View.VISIBLE);
                            AppContext.getInstance().setProperty(entity.push_type, entity.message_id);
                            AppContext.getInstance().setProperty("isClicked_news3", "false");
                        } else if (AppContext.getInstance().getProperty("isClicked_news3") != null && StringUtils.toBool(AppContext.getInstance().getProperty("isClicked_news3"))) {
                            newsImg3.setVisibility(View.GONE);
                        } else {
                            newsImg3.setVisibility(View.VISIBLE);
                        }
                        receivedContent.setText(entity.content);
                        receivedTime.setText(DateUtil.formatTime(Long.parseLong(entity.create_time) * 1000L));
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
