/*
 * Plays a splash sequence over four guide pictures, after which it opens HomeMainActivity. Three
 * chained animation listeners run each picture through a 1 s fade-in, a 3 s scaled fade-in and a 1
 * s fade-out. After each fade-out the picture advances, and when picture 4 is reached the next
 * screen opens 2 s later on the main handler. A tap on picture 4 cancels that delayed call and
 * opens it at once.
 */
package com.fenvavel.indiana.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.tencent.open.utils.ThreadManager;

public class LensFocusActivity extends BaseActivity {

    private ImageView imageView_pic;
    private TextView textView_desc;
    private Animation mFadeIn;
    private Animation mFadeInScale;
    private Animation mFadeOut;
    private Drawable mPicture_1, mPicture_2, mPicture_3, mPicture_4;
    /**
     * Kept so the tap handler can cancel the delayed opening; null until picture 4 has been
     * reached.
     */
    private Runnable openHome;

    @Override
    protected void initViews() {
        imageView_pic = (ImageView) findViewById(R.id.imageView_pic);
        textView_desc = (TextView) findViewById(R.id.textView_desc);

        init();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_splash_lens_focus);

        // onCreate calls initViews itself, after the layout is set, because the views are looked
        // up there.
        initViews();
    }

    private void init() {
        initAnim();
        initPicture();
        // The sequence always starts with picture 1 and its fade-in.
        imageView_pic.setImageDrawable(mPicture_1);
        imageView_pic.startAnimation(mFadeIn);
        setListener();
    }

    private void initAnim() {
        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in);
        // Each duration is set in code, overriding whatever the animation resource gives.
        mFadeIn.setDuration(1000);

        mFadeInScale = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_in_scale);
        mFadeInScale.setDuration(3000);

        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.welcome_fade_out);
        mFadeOut.setDuration(1000);
    }

    private void initPicture() {
        mPicture_1 = getResources().getDrawable(R.drawable.guide_one);
        mPicture_2 = getResources().getDrawable(R.drawable.guide_two);
        mPicture_3 = getResources().getDrawable(R.drawable.guide_three);
        mPicture_4 = getResources().getDrawable(R.drawable.guide_four);
    }

    private void setListener() {
        mFadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                imageView_pic.startAnimation(mFadeInScale);
            }
        });

        mFadeInScale.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                imageView_pic.startAnimation(mFadeOut);
            }
        });

        mFadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The picture advances by comparing the current drawable with the stored ones,
                // moving 1 to 2, 2 to 3 and 3 to 4.
                if (imageView_pic.getDrawable().equals(mPicture_1)) {
                    imageView_pic.setImageDrawable(mPicture_2);
                } else if (imageView_pic.getDrawable().equals(mPicture_2)) {
                    imageView_pic.setImageDrawable(mPicture_3);
                } else if (imageView_pic.getDrawable().equals(mPicture_3)) {
                    imageView_pic.setImageDrawable(mPicture_4);
                }

				// Once picture 4 has been set it gets no animation cycle of its own, and the next
				// screen opens 2000 ms later; any other picture restarts the fade-in chain.
				if (imageView_pic.getDrawable().equals(mPicture_4)) {
					ThreadManager.getMainHandler().postDelayed(openHome = new Runnable() {
						@Override
						public void run() {
							final Intent intent = new Intent(LensFocusActivity.this, HomeMainActivity.class);
							startActivity(intent);
							finish();
						}
					}, 2000);
				} else {
					imageView_pic.startAnimation(mFadeIn);
				}
            }
        });

        imageView_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A tap skips ahead only once picture 4 is showing, in place of the delayed
                // opening; earlier taps do nothing.
                if (imageView_pic.getDrawable().equals(mPicture_4)) {
                    // Removing the pending call first keeps HomeMainActivity from being started a
                    // second time by the delayed runnable.
                    ThreadManager.getMainHandler().removeCallbacks(openHome);
					final Intent intent = new Intent(LensFocusActivity.this, HomeMainActivity.class);
                    startActivity(intent);
					// This screen closes through back handling rather than by calling finish
					// directly.
					onBackPressed();
                }
			}
		});
    }
}
