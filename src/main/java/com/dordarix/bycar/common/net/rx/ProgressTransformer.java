/*
 * Builds FlowableTransformers that run a request on the io scheduler, deliver results on the
 * Android main thread, and stop the stream when the activity is destroyed or the fragment's view
 * is destroyed. forActivity and forFragment show a progress dialog only when a message was given.
 * forActivityWithFlag ties the dialog to a boolean instead. The dialog is shown on subscribe and
 * dismissed on termination, through a ProgessDialogHelper obtained per context.
 */
package com.dordarix.bycar.common.net.rx;

import android.text.TextUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.android.framewok.util.ProgessDialogHelper;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscription;

public class ProgressTransformer<T> {
    /**
     * Null or empty disables the dialog in forActivity and forFragment. forActivityWithFlag passes
     * it even when empty.
     */
    private String message;

    public ProgressTransformer() {
    }

    public ProgressTransformer(String message) {
        this.message = message;
    }

    public FlowableTransformer<T, T> forActivity(final RxAppCompatActivity activity) {
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                // The helper is fetched each time the transformer is applied, unlike the other two
                // methods, which fetch it once up front.
                final ProgessDialogHelper helper = ProgessDialogHelper.getInstance(activity);
                // onTerminateDetach drops references to upstream and downstream after termination,
                // so the chain does not hold the activity.
                return upstream
                        .onTerminateDetach()
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Subscription>() {    // 请求时触发，显示
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    helper.showProgressDialog(activity, message);
                                }
                            }
                        })
                        .doOnTerminate(new Action() {    // 请求完成时触发，隐藏
                            @Override
                            public void run() throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    helper.dismissProgressDialog();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY));   // Activity # onDestroy 方法自动防止 Rx 导致的内存泄漏
            }
        };
    }

    public FlowableTransformer<T, T> forActivityWithFlag(final RxAppCompatActivity activity, final boolean flag) {
        // The helper is fetched once, when this method is called, and reused by every stream the
        // transformer is applied to.
        final ProgessDialogHelper helper = ProgessDialogHelper.getInstance(activity);
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream
                        .onTerminateDetach()
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Subscription>() {    // 请求时触发，显示
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                // Only the flag decides whether the dialog is shown; the message
                                // may be null.
                                if (flag) {
                                    helper.showProgressDialog(activity, message);
                                }
                            }
                        })
                        .doOnTerminate(new Action() {    // 请求完成时触发，隐藏
                            @Override
                            public void run() throws Exception {
                                if (flag) {
                                    helper.dismissProgressDialog();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY));   // Activity # onDestroy 方法自动防止 Rx 导致的内存泄漏
            }
        };
    }

    public FlowableTransformer<T, T> forFragment(final RxFragment fragment) {
        // getActivity() is evaluated here at call time, so calling forFragment before the fragment
        // is attached passes null to getInstance.
        final ProgessDialogHelper helper = ProgessDialogHelper.getInstance(fragment.getActivity());
        return new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream
                        .onTerminateDetach()
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Subscription>() {    // 请求时触发，显示
                            @Override
                            public void accept(Subscription subscription) throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    // The activity is looked up again at subscribe time for the
                                    // dialog itself.
                                    helper.showProgressDialog(fragment.getActivity(), message);
                                }
                            }
                        })
                        .doOnTerminate(new Action() {    // 请求完成时触发，隐藏
                            @Override
                            public void run() throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    helper.dismissProgressDialog();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycle.bindUntilEvent(fragment.lifecycle(), FragmentEvent.DESTROY_VIEW));   // Fragment # onDestroyView 方法自动防止 Rx 导致的内存泄漏
            }
        };
    }
}
