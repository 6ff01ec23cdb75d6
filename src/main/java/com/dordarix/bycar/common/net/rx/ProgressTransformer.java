package com.dordarix.bycar.common.net.rx;

import android.text.TextUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import com.android.framewok.util.ProgessDialogHelper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class ProgressTransformer<T> {
    private String message;

    public ProgressTransformer() {
    }

    public ProgressTransformer(String message) {
        this.message = message;
    }

    public FlowableTransformer<T, T> forActivity(final RxAppCompatActivity activity) {
        return new FlowableTransformer<T, T>() {
            @Override
            public org.reactivestreams.Publisher<T> apply(Flowable<T> upstream) {
                final ProgessDialogHelper helper = ProgessDialogHelper.getInstance(activity);
                return upstream
                        .onTerminateDetach()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .doOnSubscribe(new io.reactivex.functions.Consumer<org.reactivestreams.Subscription>() {    // 请求时触发，显示
                            @Override
                            public void accept(org.reactivestreams.Subscription subscription) throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    helper.showProgressDialog(activity, message);
                                }
                            }
                        })
                        .doOnTerminate(new io.reactivex.functions.Action() {    // 请求完成时触发，隐藏
                            @Override
                            public void run() throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    helper.dismissProgressDialog();
                                }
                            }
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(com.trello.rxlifecycle2.RxLifecycle.bindUntilEvent(activity.lifecycle(), com.trello.rxlifecycle2.android.ActivityEvent.DESTROY));   // Activity # onDestroy 方法自动防止 Rx 导致的内存泄漏
            }
        };
    }

    public FlowableTransformer<T, T> forActivityWithFlag(final RxAppCompatActivity activity, final boolean flag) {
        final ProgessDialogHelper helper = ProgessDialogHelper.getInstance(activity);
        return new FlowableTransformer<T, T>() {
            @Override
            public org.reactivestreams.Publisher<T> apply(Flowable<T> upstream) {
                return upstream
                        .onTerminateDetach()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .doOnSubscribe(new io.reactivex.functions.Consumer<org.reactivestreams.Subscription>() {    // 请求时触发，显示
                            @Override
                            public void accept(org.reactivestreams.Subscription subscription) throws Exception {
                                if (flag) {
                                    helper.showProgressDialog(activity, message);
                                }
                            }
                        })
                        .doOnTerminate(new io.reactivex.functions.Action() {    // 请求完成时触发，隐藏
                            @Override
                            public void run() throws Exception {
                                if (flag) {
                                    helper.dismissProgressDialog();
                                }
                            }
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(com.trello.rxlifecycle2.RxLifecycle.bindUntilEvent(activity.lifecycle(), com.trello.rxlifecycle2.android.ActivityEvent.DESTROY));   // Activity # onDestroy 方法自动防止 Rx 导致的内存泄漏
            }
        };
    }

    public FlowableTransformer<T, T> forFragment(final com.trello.rxlifecycle2.components.support.RxFragment fragment) {
        final ProgessDialogHelper helper = ProgessDialogHelper.getInstance(fragment.getActivity());
        return new FlowableTransformer<T, T>() {
            @Override
            public org.reactivestreams.Publisher<T> apply(Flowable<T> upstream) {
                return upstream
                        .onTerminateDetach()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .doOnSubscribe(new io.reactivex.functions.Consumer<org.reactivestreams.Subscription>() {    // 请求时触发，显示
                            @Override
                            public void accept(org.reactivestreams.Subscription subscription) throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    helper.showProgressDialog(fragment.getActivity(), message);
                                }
                            }
                        })
                        .doOnTerminate(new io.reactivex.functions.Action() {    // 请求完成时触发，隐藏
                            @Override
                            public void run() throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    helper.dismissProgressDialog();
                                }
                            }
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(com.trello.rxlifecycle2.RxLifecycle.bindUntilEvent(fragment.lifecycle(), com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW));   // Fragment # onDestroyView 方法自动防止 Rx 导致的内存泄漏
            }
        };
    }
}
