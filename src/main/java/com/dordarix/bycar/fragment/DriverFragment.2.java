package com.dordarix.bycar.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framewok.util.StringUtils;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.driver.fragment.NearbyOrderFragment;
import com.dordarix.bycar.ui.MessagesActivity;
import com.dordarix.bycar.util.LoginUtil;

/**
 * Driver home screen that drives toolbar views owned by the host activity and hosts a
 * NearbyOrderFragment as its content.
 */
public class DriverFragment extends BaseFragment{
    DrawerLayout drawerLayout;
    private View newsLayout;
    private ImageView backImage, rightImage, newsImage;
    private TextView rightText, subtitleText;

    private NearbyOrderFragment driverFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_driver;
    }

    @Override
    public void bindView(View v) {
        super.bindView(v);

        // Views are looked up on the host activity, not on v. The activity layout must hold
        // back_img, news_layout, right_img, news_img, right_text and drawerLayout, or the calls
        // that follow throw.
        backImage = (ImageView) getActivity().findViewById(R.id.back_img);
        backImage.setOnClickListener(this);

        newsLayout = getActivity().findViewById(R.id.news_layout);
        rightImage = (ImageView) getActivity().findViewById(R.id.right_img);
        newsImage = (ImageView) getActivity().findViewById(R.id.news_img);
        rightText = (TextView) getActivity().findViewById(R.id.right_text);

        newsLayout.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rightImage.setImageResource(R.mipmap.my_message);
        rightImage.setVisibility(View.VISIBLE);
        // The unread dot is shown only when the stored "news" property reads as true. onClick
        // clears it.
        if (StringUtils.toBool(AppContext.getInstance().getProperty("news"))){
            newsImage.setVisibility(View.VISIBLE);
        }
        drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawerLayout);
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // A new child is created here and added in showContentFragment. Running setListeners again
        // would add a second instance to content_frame.
        driverFragment = new NearbyOrderFragment();
        showContentFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the child reference along with the view. setListeners creates a fresh one next
        // time.
        driverFragment = null;
    }

    private void showContentFragment() {
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.add(R.id.content_frame, driverFragment);

        trans.show(driverFragment);
        // Allows the add to go through even after state has been saved. The transaction may then
        // be lost if state is restored.
        trans.commitAllowingStateLoss();
    }

    /**
     * 重新显示时，重新绑定返回按钮的点击事件
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (getActivity() != null) {
                // Another fragment in the same activity can rebind back_img, so the drawer
                // listener is reattached each time this fragment becomes visible again.
                backImage = (ImageView) getActivity().findViewById(R.id.back_img);
                backImage.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                drawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.right_img:
                // A logged-out user is sent to login and the dot stays. Otherwise messages open,
                // the dot is hidden, and "news" is stored as "false" so bindView keeps it hidden.
                if (!StringUtils.toBool(AppContext.getInstance().getProperty("user.isLogin"))) {
                    LoginUtil.startLoginActivity(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), MessagesActivity.class));
                    newsImage.setVisibility(View.GONE);
                    AppContext.getInstance().setProperty("news", "false");
                }
                break;
        }
    }
}
