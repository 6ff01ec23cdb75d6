package com.dordarix.bycar.common.net.rx;

import android.text.TextUtils;

import b.a.k_2;
import b.a.o;

import com.android.framewok.util.ProgessDialogHelper;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class ProgressTransformer<T> {
    private String message;

    public ProgressTransformer() {
    }

    public ProgressTransformer(String message) {
        this.message = message;
    }

    public o<T, T> forActivity(final RxAppCompatActivity activity) {
        return new o<T, T>() {
            @Override
            public org.b.b_2<T> a(k_2<T> upstream) {
                final ProgessDialogHelper helper = ProgessDialogHelper.getInstance(activity);
                return upstream
                        .B()
                        .c(b.a.l.a_2.b())
                        .h(new b.a.f.g<org.b.d>() {    // 请求时触发，显示
                            @Override
                            public void a(org.b.d subscription) throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    helper.showProgressDialog(activity, message);
                                }
                            }
                        })
                        .e(new b.a.f.a_2() {    // 请求完成时触发，隐藏
                            @Override
                            public void a() throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    helper.dismissProgressDialog();
                                }
                            }
                        })
                        .a(b.a.a.b.a_2.a())
                        .a(com.trello.rxlifecycle2.e.a(activity.x(), com.trello.rxlifecycle2.a.a_2.DESTROY));   // Activity # onDestroy 方法自动防止 Rx 导致的内存泄漏
            }
        };
    }

    public o<T, T> forActivityWithFlag(final RxAppCompatActivity activity, final boolean flag) {
        final ProgessDialogHelper helper = ProgessDialogHelper.getInstance(activity);
        return new o<T, T>() {
            @Override
            public org.b.b_2<T> a(k_2<T> upstream) {
                return upstream
                        .B()
                        .c(b.a.l.a_2.b())
                        .h(new b.a.f.g<org.b.d>() {    // 请求时触发，显示
                            @Override
                            public void a(org.b.d subscription) throws Exception {
                                if (flag) {
                                    helper.showProgressDialog(activity, message);
                                }
                            }
                        })
                        .e(new b.a.f.a_2() {    // 请求完成时触发，隐藏
                            @Override
                            public void a() throws Exception {
                                if (flag) {
                                    helper.dismissProgressDialog();
                                }
                            }
                        })
                        .a(b.a.a.b.a_2.a())
                        .a(com.trello.rxlifecycle2.e.a(activity.x(), com.trello.rxlifecycle2.a.a_2.DESTROY));   // Activity # onDestroy 方法自动防止 Rx 导致的内存泄漏
            }
        };
    }

    public o<T, T> forFragment(final com.trello.rxlifecycle2.components.support.c fragment) {
        final ProgessDialogHelper helper = ProgessDialogHelper.getInstance(fragment.getActivity());
        return new o<T, T>() {
            @Override
            public org.b.b_2<T> a(k_2<T> upstream) {
                return upstream
                        .B()
                        .c(b.a.l.a_2.b())
                        .h(new b.a.f.g<org.b.d>() {    // 请求时触发，显示
                            @Override
                            public void a(org.b.d subscription) throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    helper.showProgressDialog(fragment.getActivity(), message);
                                }
                            }
                        })
                        .e(new b.a.f.a_2() {    // 请求完成时触发，隐藏
                            @Override
                            public void a() throws Exception {
                                if (!TextUtils.isEmpty(message)) {
                                    helper.dismissProgressDialog();
                                }
                            }
                        })
                        .a(b.a.a.b.a_2.a())
                        .a(com.trello.rxlifecycle2.e.a(fragment.x(), com.trello.rxlifecycle2.a.c.DESTROY_VIEW));   // Fragment # onDestroyView 方法自动防止 Rx 导致的内存泄漏
            }
        };
    }
}
