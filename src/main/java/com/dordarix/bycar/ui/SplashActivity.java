/*
 * Shows the splash image and, on every start, waits 500 ms on an RxJava timer, plays a short scale
 * animation on that image, then opens MainActivity and finishes. A launchBundle extra in the
 * splash's own intent is passed on to the main screen. The timer's Disposable is kept so a restart
 * replaces the pending tick and destroy cancels it.
 */
package com.dordarix.bycar.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import butterknife.BindView;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    /**
     * Length of the scale animation in milliseconds.
     */
    private static final int ANIM_DURATION = 200;
    private static final float TARGET_SCALE = 1;
    @BindView(R.id.splash)
    ImageView mSplashImage;
    private Disposable subscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        // mBackBtn comes from BaseActivity and is hidden on this screen.
        mBackBtn.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A tick still pending from an earlier start is dropped, so only one tick opens the main
        // screen.
        if (subscription != null) {
            subscription.dispose();
        }
        // Emits one tick after 500 ms; observeOn moves delivery to the main thread, where the
        // animation and the activity start have to run.
        subscription = Flowable.timer(500, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) throws Exception {
                        animateAndOpenMain();
                    }
                });
    }

    private void animateAndOpenMain() {
        // Scale animation, then open the main screen
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mSplashImage, "scaleX", TARGET_SCALE, 1);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mSplashImage, "scaleY", TARGET_SCALE, 1);
        final AnimatorSet animSet = new AnimatorSet();
        // Both axes play together for ANIM_DURATION milliseconds.
        animSet.setDuration(ANIM_DURATION).play(scaleXAnim).with(scaleYAnim);
        animSet.start();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                // The bundle is forwarded only when the launching intent carries one.
                if (getIntent().getBundleExtra("launchBundle") != null) {
                    mainIntent.putExtra("launchBundle", getIntent().getBundleExtra("launchBundle"));

                }
                startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back on the main screen
                // does not return here.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a timer that has not fired yet, so no animation or activity start follows a
        // destroyed splash.
        subscription.dispose();
    }
}
