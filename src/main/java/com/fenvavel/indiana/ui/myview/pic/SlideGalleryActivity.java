/*
 * A full-screen photo viewer. It reads an OrderImages JSON string from the launching intent, fills
 * a SlideGallery through a GalleryAdapter and shows a "current/total" counter in the title. The
 * image list is loaded after a 100 ms delay behind the loading dialog, and the gallery then jumps
 * to the starting image. A two-finger pinch resizes the selected picture. The pinch fields are
 * shared by onTouch across successive touch events.
 */
package com.fenvavel.indiana.ui.myview.pic;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.ui.myview.pic.bean.OrderImages;
import com.fenvavel.indiana.utils.L;
import com.google.gson.Gson;

public class SlideGalleryActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener {

	private SlideGallery gallery;
	private GalleryAdapter galleryAdapter;
	private OrderImages orderImages;
	private TextView mTitle;
	public static final String ORDERIMAGES= "orderImages";
	private boolean isScale = false;
	private float beforeLength = 0.0f, afterLength = 0.0f;
	/**
	 * Running scale factor of the selected picture, starting at 1.0. Each pinch step in onTouch
	 * adds to it or subtracts from it.
	 */
	private float currentScale=1.00f;
	/**
	 * Screen size is captured in onCreate and kept in static fields, so it can be read without an
	 * instance. It stays zero until onCreate has run.
	 */
	public static int screenWidth;
	public static int screenHeight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat the status bar is made translucent. On Lollipop and later that flag is cleared
		// again, and a fully transparent status bar is drawn instead, with the content laid out
		// beneath it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		setContentView(R.layout.activity_slide_gallery);
		screenWidth= getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight= getWindow().getWindowManager().getDefaultDisplay().getHeight();
		// Gson returns null when the extra is missing, which leads to the "0/0" title below.
		orderImages= new Gson().fromJson(
getIntent().getStringExtra(ORDERIMAGES),OrderImages.class);

		gallery = (SlideGallery) findViewById(R.id.sg_slide_gallery);
		gallery.setVerticalFadingEdgeEnabled(false);
		gallery.setHorizontalFadingEdgeEnabled(false);
		gallery.setOnTouchListener(this);
		mTitle = (TextView) findViewById(R.id.tv_normal_title);
		
		galleryAdapter = new GalleryAdapter(this);//设置相册Adapter
		if(orderImages!=null){
			loadingDialog.show();
			// Images are set 100 ms later while the loading dialog shows. setSelection runs only
			// after setImages, so the starting position exists in the adapter.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					L.e("before time:"+System.currentTimeMillis()/1024);
					galleryAdapter.setImages(orderImages.getmImages());
					L.e("after time:"+System.currentTimeMillis()/1024);
					loadingDialog.dismiss();
					gallery.setSelection(orderImages.getCur_Image());
				}
			}, 100);
			gallery.setAdapter(galleryAdapter);
			mTitle.setText((orderImages.getCur_Image() + 1) + "/"
					+ galleryAdapter.getCount());		// 相册头部显示图片序数，格式“当前位置/总数”
		}else{
			mTitle.setText("0/0");
		}
			
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// 相册发生切换时，头部显示图片序数改变
										@Override
										public void onItemSelected(
												AdapterView<?> parent, View view,
												int position, long id) {
											mTitle.setText((position + 1) + "/"
													+ galleryAdapter.getCount());
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {

										}
									});
		findViewById(R.id.iv_normal_back).setOnClickListener(this);
		findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
		findViewById(R.id.tv_normal_save).setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_normal_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	/**
     * 相册切换监听器类
     */
	private class GalleryChangeListener implements AdapterView.OnItemSelectedListener{

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			currentScale=1.00f;
			isScale = false;
			beforeLength = 0.0f;
			afterLength = 0.0f;
			mTitle.setText((position + 1) + "/" + galleryAdapter.getCount());		// 相册头部显示图片序数
		}

		public void onNothingSelected(AdapterView<?> parent) {	
			
		}
	}
	/**
	 * Distance in pixels between the first two pointers; for example, points (0,0) and (30,40)
	 * give 50. The event must carry at least two pointers.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Log.i("lh", "touched---------------");

		// Masking drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match whichever
		// finger changed.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				beforeLength = spacing(event);
				// A second finger that lands within 5 px of the first does not start a pinch.
				if (beforeLength > 5f) {
					isScale = true;
				}
				break;
			// Lifting any non-primary finger ends the pinch, and later moves fall through and
			// return false.
			case MotionEvent.ACTION_POINTER_UP:
				isScale = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (isScale) {
					this.afterLength = spacing(event);
					if (afterLength < 5f) {
						return false;
					}
					float gapLenght = afterLength - beforeLength;
					if (gapLenght == 0) {
						return false;
					}
					if (Math.abs(gapLenght) > 5f) {
						// Each step scales by the change in finger spacing divided by 854. Moving
						// apart from 200 to 285 px gives 85/854, about 0.0995, so currentScale
						// goes from 1.0 to about 1.0995 and the selected view becomes about 527 by
						// 939 px. Changes of 5 px or less are not applied and leave beforeLength
						// as it is, so small moves add up until they pass the threshold.
						float scaleRate = gapLenght / 854.0f;
						Animation myAnimation_Scale = new ScaleAnimation(currentScale, currentScale+scaleRate, currentScale, currentScale+scaleRate, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						myAnimation_Scale.setDuration(100);
						myAnimation_Scale.setFillAfter(true);
						myAnimation_Scale.setFillEnabled(true);
						currentScale += scaleRate;
						gallery.getSelectedView().setLayoutParams(
								new Gallery.LayoutParams((int) (480.0f*currentScale),
										(int) (currentScale * 854.0f)));
						// Storing the new spacing makes the next move measure only the further
						// change.
						beforeLength = afterLength;
					}
					// Returning true consumes the move, so the gallery does not also scroll during
					// a pinch. Other events return false and reach the gallery.
					return true;
				}
				break;
		}
		return false;
	}
}
