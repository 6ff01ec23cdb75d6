/*
 * Hosts the delivery screen inside the main activity. It takes over the activity's toolbar images
 * and title, and shows one of five child order lists in content_frame, chosen through a
 * CustTabWidget. initData creates all five child fragments, and each is added to the layout only
 * when first shown. The left toolbar image opens the drawer. The right image opens messages and
 * clears the stored unread flag, or starts login first.
 */
package com.dordarix.bycar.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.framewok.util.StringUtils;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.AwaitOrderListResponse;
import com.dordarix.bycar.bean.AwaitedOrder;
import com.dordarix.bycar.driver.fragment.AwaitedOrderListFragment;
import com.dordarix.bycar.driver.fragment.NearbyOrderFragment;
import com.dordarix.bycar.ui.MessagesActivity;
import com.dordarix.bycar.util.LoginUtil;
import com.dordarix.bycar.view.CustTabWidget;

/**
 * 送件界面
 */
public class DriverFragment extends BaseFragment implements CustTabWidget.onTabSelectedListener{

    /**
     * Tab indexes delivered by the tab widget and passed to AwaitedOrderListFragment.newInstance;
     * showTab handles only these five values.
     */
    public static final int TAB_0 = 0;
    public static final int TAB_1 = 1;
    public static final int TAB_2 = 2;
    public static final int TAB_3 = 3;
    public static final int TAB_4 = 4;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    private NearbyOrderFragment firstTabFragment;
    private AwaitedOrderListFragment secondTabFragment;
    private AwaitedOrderListFragment thirdTabFragment;
    private AwaitedOrderListFragment fourthTabFragment;
    private AwaitedOrderListFragment fifthTabFragment;
    /**
     * Index of the tab last shown: set before showTab in initData and after it in onTabSeleceted.
     */
    private int currentTab = 0;
    @BindView(R.id.tab_widget)
    CustTabWidget mTabWidget;

    private ImageView backImg;
    private ImageView rightImg;
    private ImageView newsImg;
    public static AwaitOrderListResponse<AwaitedOrder> awaitOrderList;

    DrawerLayout drawerLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_driver;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // The toolbar views belong to the host activity, not to this fragment's layout. They are
        // therefore found through getActivity(), and this fragment becomes their click listener.
        backImg = getActivity().findViewById(R.id.back_img);
        backImg.setOnClickListener(this);

        rightImg = getActivity().findViewById(R.id.right_img);
        rightImg.setOnClickListener(this);
        rightImg.setImageResource(R.mipmap.my_message);
        rightImg.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.news_layout).setVisibility(View.VISIBLE);

        newsImg = getActivity().findViewById(R.id.news_img);
        // The unread dot shows while the stored "news" property reads as true; onClick clears it.
        if (StringUtils.toBool(AppContext.getInstance().getProperty("news"))) {
            newsImg.setVisibility(View.VISIBLE);
        }
        drawerLayout = getActivity().findViewById(R.id.drawerLayout);

        TextView title = getActivity().findViewById(R.id.title_text);
        title.setText("送件");

        mTabWidget = view.findViewById(R.id.tab_widget);
        mTabWidget.setVisibility(View.VISIBLE);
        mTabWidget.setOnTabSelectedListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        currentTab = TAB_0;
        // Tab 0 (all directions) is the nearby order list; tabs 1-4 keep one direction each.
        firstTabFragment=new NearbyOrderFragment();
        secondTabFragment=AwaitedOrderListFragment.newInstance(TAB_1);
        thirdTabFragment=AwaitedOrderListFragment.newInstance(TAB_2);
        fourthTabFragment=AwaitedOrderListFragment.newInstance(TAB_3);
        fifthTabFragment=AwaitedOrderListFragment.newInstance(TAB_4);
        // All five fragments must exist before any showTab call, because showTab and hideAllTabs
        // dereference each of them. Tab 0 is shown first, then setTabDisplay marks it selected in
        // the widget.
        showTab(currentTab);
        //先显示tab0
        mTabWidget.setTabDisplay(getActivity(),currentTab);
    }

    /**
     * Builds one transaction that first hides every added tab, then adds the chosen tab on first
     * use and shows it. Example: index 2 from tab 0 hides the nearby list and adds and shows
     * thirdTabFragment. A later index 0 only hides it again and shows the nearby list, so each
     * list keeps its state. An index outside 0-4 leaves nothing shown.
     */
    private void showTab(int index){
        //获得一个事务
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideAllTabs(transaction);
        switch (index) {
            case TAB_0:
                // Adding a fragment that is already added throws IllegalStateException, so the add
                // runs only on first selection.
                if (!firstTabFragment.isAdded()) {
                    transaction.add(R.id.content_frame, firstTabFragment);
                }
                transaction.show(firstTabFragment);
                break;
            case TAB_1:
                if (!secondTabFragment.isAdded()) {
                    transaction.add(R.id.content_frame, secondTabFragment);
                }
                transaction.show(secondTabFragment);
                break;
            case TAB_2:
                if (!thirdTabFragment.isAdded()) {
                    transaction.add(R.id.content_frame, thirdTabFragment);
                }
                transaction.show(thirdTabFragment);
                break;
            case TAB_3:
                if (!fourthTabFragment.isAdded()) {
                    transaction.add(R.id.content_frame, fourthTabFragment);
                }
                transaction.show(fourthTabFragment);
                break;
            case TAB_4:
                if (!fifthTabFragment.isAdded()) {
                    transaction.add(R.id.content_frame, fifthTabFragment);
                }
                transaction.show(fifthTabFragment);
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets a tab switch commit even after the activity state was
        // saved, where commit() would throw; such a switch can be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time this fragment is shown again while still attached, it re-registers itself as
        // the back image's listener. That image belongs to the activity, not to this fragment.
        if(!hidden && getActivity() != null){
            backImg = getActivity().findViewById(R.id.back_img);
            backImg.setOnClickListener(this);
        }
    }


    /**
     * Hides the tabs already added: hiding one never added would create it outside the layout, with
     * no views for the list events it receives.
     */
    private void hideAllTabs(FragmentTransaction transaction) {
        if (firstTabFragment.isAdded()) {
            transaction.hide(firstTabFragment);
        }
        if (secondTabFragment.isAdded()) {
            transaction.hide(secondTabFragment);
        }
        if (thirdTabFragment.isAdded()) {
            transaction.hide(thirdTabFragment);
        }
        if (fourthTabFragment.isAdded()) {
            transaction.hide(fourthTabFragment);
        }
        if (fifthTabFragment.isAdded()) {
            transaction.hide(fifthTabFragment);
        }
    }

    @Override
    public void onTabSeleceted(int tab){
        showTab(tab);
        // currentTab takes the new index only after showTab has scheduled its transaction.
        currentTab=tab;
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()){
             case R.id.back_img:
                 drawerLayout.openDrawer(GravityCompat.START);
                 break;
             case R.id.right_img:
                 // The stored login flag is parsed with StringUtils.toBool; unless it reads true,
                 // login starts and the unread dot stays.
                 if(!StringUtils.toBool(AppContext.getInstance().getProperty("user.isLogin"))){
                     LoginUtil.startLoginActivity(getActivity());
                 }else {
                     startActivity(new Intent(getActivity(), MessagesActivity.class));
                     newsImg.setVisibility(View.GONE);
                     // Storing "false" keeps the dot hidden on the next initView, which shows it
                     // only while "news" reads true.
                     AppContext.getInstance().setProperty("news","false");
                 }
                 break;
         }
    }
}
