/*
 * Shows the user's bank cards in a RecyclerView through BaseListFragment: createRequest supplies
 * the signed list request, and createAdapter supplies the adapter that renders each
 * BankCardEntity. A footer button opens the add-card screen, and the list refreshes when
 * AddBankCardEvent arrives. Each row can be deleted after a confirmation dialog; on success the
 * card is removed on the server and its row is dropped locally. Tapping a row posts BankNameEvent
 * with that card and closes the activity, so the list also works as a card picker for whoever
 * subscribes.
 */
package com.dordarix.bycar.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Flowable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.android.framewok.util.AlertDialogHelper;
import com.android.framewok.util.AppToast;
import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseListFragment;
import com.dordarix.bycar.bean.BankCardEntity;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.event.AddBankCardEvent;
import com.dordarix.bycar.event.BankNameEvent;
import com.dordarix.bycar.event.DeleteBankCardEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankCardListFragment extends BaseListFragment<BankCardEntity, CommonListResponse<BankCardEntity>> {

    @Override
    public void bindView(View view) {
        super.bindView(view);

        // The footer button's height comes from a dimension resource, while its margins are raw
        // pixel values: 100 on the left and right, 20 above and below.
        float height = getResources().getDimension(R.dimen.btn_next_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height);
        int space = 20;
        params.setMargins(100, space, 100, space);
        mDynamicFooterView.setVisibility(View.VISIBLE);
        // Inflated with a null parent, so the layout params given to addView below set its size.
        View addView = inflater.inflate(R.layout.layout_add_bank_textview, null);
        mDynamicFooterView.addView(addView, params);
        TextView addBtn = view.findViewById(R.id.add_bank);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens FragmentDetailsActivity with a title and display type 28. This list gets
                // no result back directly and reloads only when AddBankCardEvent arrives.
                Intent intent = new Intent(getActivity(), FragmentDetailsActivity.class);
                intent.putExtra("title", "添加银行卡");
                intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 28);
                startActivity(intent);
            }
        });
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new BankCardAdapter(getActivity());
    }

    @Override
    protected void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected Flowable<CommonListResponse<BankCardEntity>> createRequest() {
        // Built like the other signed requests in this class. The page is fixed at "1", so each
        // call asks for the first page only.
        Map<String, String> data = new HashMap<>();
        data.put("page", "1");
        data.put("method", "api.fd.userbank");
        data.put("token", AppContext.getInstance().getProperty("user.token"));
        data.put("version", "v1_5");

        String body = ParamSigner.sign(data);
        return ApiManager.getInstance().getApiService().getBankCards(body);
    }

    /**
     * Runs on the main thread because refresh reloads the list and touches views.
     * AddBankCardFragment posts this event after a successful bind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddBankCardEvent(AddBankCardEvent event) {
        refresh();
    }

    /**
     * Sends a signed delete request for the card's relation_id. The call runs on the io scheduler
     * and the reply is handled on the main thread, so the adapter can be changed directly.
     * position is the index the row had when it was bound.
     */
    private void deleteBankCard(final BankCardEntity entity, final int position) {
        Map<String, String> data = new HashMap<>();
        data.put("relation_id", entity.relation_id);
        data.put("method", "api.fd.delbank");
        data.put("token", AppContext.getInstance().getProperty("user.token"));
        data.put("version", "v1_5");

        String body = ParamSigner.sign(data);
        ApiManager.getInstance().getApiService().removeBankCard(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subscribers.DefaultSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        // The subscriber is raw, so each emitted item arrives as an Object and is
                        // cast to Response.
                        handleResponse((Response) o);
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A null throwable falls back to the generic send-error text.
                        AppToast.makeToast(getActivity(), t != null ? t.getMessage() : getString(R.string.error_send));
                    }

                    public void handleResponse(Response response) {
                        if(response.isSuccess()) {
                            // DeleteBankCardEvent lets other listeners react, while this list is
                            // updated in place rather than fetched again.
                            EventBus.getDefault().post(new DeleteBankCardEvent());
                            adapter.getItems().remove(position);
                            adapter.notifyItemRemoved(position);
                            // Every remaining row is marked changed so it gets bound again.
                            // convert captures position in its click listeners: after index 1 is
                            // removed from three cards, the card that moved from 2 to 1 would
                            // otherwise still delete or pick index 2, which no longer exists.
                            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                        } else {
                            AppToast.makeToast(getActivity(), R.string.error_send);
                        }
                    }
                });
    }

    /**
     * Adapter for the card rows; convert looks up each row's views by id through
     * BaseViewHolder.findView and wires that row's delete and pick actions.
     */
    public class BankCardAdapter extends BaseRecyclerAdapter<BankCardEntity> {

        public BankCardAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_bank_card_list;
        }

        @Override
        public void convert(BaseViewHolder holder, final int position) {
            AppCompatTextView bankName = holder.findView(R.id.bank_name);
            CircleImageView bankLogo = holder.findView(R.id.bank_logo);
            AppCompatTextView deleteBankCard = holder.findView(R.id.delete_bank_card);
            AppCompatTextView bankCode = holder.findView(R.id.bank_code);


            final BankCardEntity entity = getItems().get(position);
            bankName.setText(entity.bank);
            // The bank id is lower-cased before ParamSigner.getBankLogoResId maps it to the
            // drawable resource id used for the logo.
            int id = ParamSigner.getBankLogoResId(BankCardListFragment.this.getActivity(), entity.bank_id.toLowerCase());
            bankLogo.setImageResource(id);
            bankCode.setText(entity.card_code);
            deleteBankCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion happens only after the user confirms in this dialog. The cancel
                    // listener is empty, so cancelling does nothing further.
                    AlertDialogHelper.getInstance(BankCardListFragment.this.getActivity()).showDialog(
                            "是", "否", "", "确定删除此银行卡信息？", new AlertDialogHelper.OnOkClickListener() {
                                @Override
                                public void onOkClick() {
                                    BankCardListFragment.this.deleteBankCard(entity, position);
                                }
                            }, new AlertDialogHelper.OnCancelClickListener() {
                                @Override
                                public void onCancelClick() {
                                }
                            });
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a row sends the whole card to subscribers of BankNameEvent and then
                    // closes the activity.
                    EventBus.getDefault().post(new BankNameEvent(items.get(position)));
                    BankCardListFragment.this.getActivity().finish();
                }
            });
        }

        /**
         * Counts the backing items list directly.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Row holder with public view fields bound by ButterKnife; its constructor fills them through
     * the generated BankCardListFragment$BankListViewHolder_ViewBinding.
     */
    public class BankListViewHolder extends BaseViewHolder {

        @BindView(R.id.bank_name)
        public AppCompatTextView bankName;
        @BindView(R.id.bank_logo)
        public CircleImageView bankLogo;
        @BindView(R.id.delete_bank_card)
        public AppCompatTextView deleteBankCard;
        @BindView(R.id.bank_code)
        public AppCompatTextView bankCode;

        public BankListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // JSON map from bank code to bank name
    private String bankCodeToName = "{\"CMBC\":\"中国民生银行\",\"BGB\":\"广西北部湾银行\"," +
            "\"BJBANK\":\"北京银行\",\"WHCCB\":\"威海市商业银行\",\"SPABANK\":\"平安银行\"," +
            "\"CZBANK\":\"浙商银行\",\"BOC\":\"中国银行\",\"BOD\":\"东莞银行\"," +
            "\"CCB\":\"中国建设银行\",\"SXCB\":\"绍兴银行\",\"ZJKCCB\":\"张家口市商业银行\"," +
            "\"BOJZ\":\"锦州银行\",\"HKB\":\"汉口银行\",\"SPDB\":\"上海浦东发展银行\"," +
            "\"NYNB\":\"广东南粤银行\",\"BOSZ\":\"苏州银行\",\"HZCB\":\"杭州银行\"," +
            "\"JXBANK\":\"嘉兴银行\",\"EGBANK\":\"恒丰银行\",\"NJCB\":\"南京银行\"," +
            "\"ZZBANK\":\"郑州银行\",\"KLB\":\"昆仑银行\",\"LSBANK\":\"莱商银行\"," +
            "\"FDB\":\"富滇银行\",\"JNBANK\":\"济宁银行\",\"CMB\":\"招商银行\"," +
            "\"FXCB\":\"阜新银行\",\"TZCB\":\"台州银行\",\"TACCB\":\"泰安市商业银行\"," +
            "\"CEB\":\"中国光大银行\",\"NXBANK\":\"宁夏银行\",\"HSBANK\":\"徽商银行\"," +
            "\"MTBANK\":\"浙江民泰商业银行\",\"LANGFB\":\"廊坊银行\",\"KSRB\":\"昆山农村商业银行\"," +
            "\"DLB\":\"大连银行\",\"DRCBCL\":\"东莞农村商业银行\",\"GCB\":\"广州银行\"," +
            "\"NBBANK\":\"宁波银行\",\"BOYK\":\"营口银行\",\"GLBANK\":\"桂林银行\"," +
            "\"BOQH\":\"青海银行\",\"QDCCB\":\"青岛银行\",\"WZCB\":\"温州银行\"," +
            "\"TRCB\":\"天津农商银行\",\"QLBANK\":\"齐鲁银行\",\"ZJTLCB\":\"浙江泰隆商业银行\"," +
            "\"GZB\":\"赣州银行\",\"CQBANK\":\"重庆银行\",\"DAQINGB\":\"龙江银行\"," +
            "\"CSRCB\":\"常熟农村商业银行\",\"SHBANK\":\"上海银行\",\"JLBANK\":\"吉林银行\"," +
            "\"BANKWF\":\"潍坊银行\",\"ZRCBANK\":\"张家港农村商业银行\",\"FJHXBC\":\"福建海峡银行\"," +
            "\"LZYH\":\"兰州银行\",\"JSB\":\"晋商银行\",\"BOHAIB\":\"渤海银行\"," +
            "\"CZCB\":\"浙江稠州商业银行\",\"XABANK\":\"西安银行\",\"BSB\":\"包商银行\"," +
            "\"JSBANK\":\"江苏银行\",\"COMM\":\"交通银行\",\"XTB\":\"邢台银行\"," +
            "\"CITIC\":\"中信银行\",\"HXBANK\":\"华夏银行\",\"DYCCB\":\"东营市商业银行\"," +
            "\"ORBANK\":\"鄂尔多斯银行\",\"BJRCB\":\"北京农村商业银行\",\"ZGCCB\":\"自贡市商业银行\"," +
            "\"HANABANK\":\"韩亚银行\",\"LYBANK\":\"洛阳银行\",\"ZBCB\":\"齐商银行\"," +
            "\"CBKF\":\"开封市商业银行\",\"H3CB\":\"内蒙古银行\",\"CIB\":\"兴业银行\"," +
            "\"CRCBANK\":\"重庆农村商业银行\",\"DZBANK\":\"德州银行\",\"SRBANK\":\"上饶银行\"," +
            "\"ICBC\":\"中国工商银行\",\"YNRCC\":\"云南省农村信用社\",\"ABC\":\"中国农业银行\"," +
            "\"PSBC\":\"中国邮政储蓄银行\",\"ARCU\":\"安徽省农村信用社\",\"URMQCCB\":\"乌鲁木齐市商业银行\"," +
            "\"CSCB\":\"长沙银行\",\"BHB\":\"河北银行\",\"NBYZ\":\"鄞州银行\"," +
            "\"LSBC\":\"临商银行\",\"BOCD\":\"承德银行\",\"NCB\":\"南昌银行\"," +
            "\"TCCB\":\"天津银行\"}";
}
