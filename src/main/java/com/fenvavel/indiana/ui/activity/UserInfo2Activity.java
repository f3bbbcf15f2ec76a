/*
 * Shows the signed-in user's profile (avatar, name, phone) and lets the user replace the avatar
 * with a camera shot or a gallery image, cropped to a 640x640 square and then uploaded. Tapping
 * the head row opens a two-item popup. The camera path writes faceImage.jpeg and then crops it.
 * The gallery path uses a crop-on-pick intent before KitKat, or picks a document and then crops it
 * on KitKat and later. Each crop writes tmp_faceImage.jpeg, which onActivityResult decodes, saves
 * into photoFile, shows and passes to toUploadFile. OkHttpManager reports progress and the result
 * under request type 2056. refreshUI re-reads the shared IndianaData user on resume and on each
 * update callback.
 */
package com.fenvavel.indiana.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.base.IndianaData;
import com.fenvavel.indiana.bean.UserInfo;
import com.fenvavel.indiana.bean.user.UserEntity;
import com.fenvavel.indiana.bean.user.UserResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.user.UserNameActivity;
import com.fenvavel.indiana.ui.myview.NumberHProgressDialog;
import com.fenvavel.indiana.ui.myview.RoundImageView;
import com.fenvavel.indiana.ui.myview.SelectPopupWindow;
import com.fenvavel.indiana.utils.BitmapUtils;
import com.fenvavel.indiana.utils.FileUtils;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.MyValueFix;
import com.fenvavel.indiana.utils.StrUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class UserInfo2Activity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; each step of the avatar flow has its own code, so
	 * onActivityResult can route the result to the next step.
	 */
	public static final int TAKE_A_PICTURE = 10;
	public static final int CLIPPING_PHOTOS = 30;
	public static final int SELECT_A_PICTURE_BEFORE_KIKAT = 20;
	public static final int CLIPPING_PICTURE_AFTER_KITKAT = 40;
	public static final int SELECET_A_PICTURE_AFTER_KIKAT = 50;

	/**
	 * Compared against the clicked popup item's view id: only an item whose id is 0 starts the
	 * camera, and any other id goes to the gallery.
	 */
	private static final int TAKE_PICTURE = 0;

	private static String REQUESTURL = "http://www.shop.example/byapi/user/updateUserImg.do";

	/**
	 * 去上传文件
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	/**
	 * 上传文件响应
	 */
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件响应

	private static final String CHARSET = "utf-8"; // 设置编码
	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";
	private static final String TAG = "uploadFile";
	private static final int TIME_OUT = 10 * 10000000; // 超时时间
	private TextView  userNameTv, userPhoneTv;

	public static final int UPLOAD_SUCCESS_CODE = 1;

	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	private static final int RESULT_LOAD_IMAGE = 1;
	private static final int CUT_PHOTO_REQUEST_CODE = 2;
	private String picPath = null;

	private String path = "";
	public List<String> drr = new ArrayList<String>();

	private String mAlbumPicturePath = null;
	@SuppressWarnings("unused")
	private Uri photoUri;
	/**
	 * Fixed when the activity is constructed; it picks between the two gallery paths in the popup
	 * listener.
	 */
	final boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

	private RoundImageView userHeaderIv;
	private ImageView mShop_back;

	private RelativeLayout headRl, nameRl, phoneRl;
	File fileone = null;
	File filetwo = null;

	private File photoFile;
	private NumberHProgressDialog progressDialog;
	private SelectPopupWindow photoWindow;
	private OkHttpManager okHttpManager;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On KitKat the status bar becomes translucent; Lollipop and later then swap that flag for
		// a full-screen layout with a transparent, window-drawn status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		
		setContentView(R.layout.activity_user_info);
		// Upload callbacks come back through bHandler into onProgressHandle and onPostHandle, so
		// the manager must exist before any upload starts.
		okHttpManager = new OkHttpManager(this, bHandler);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		mShop_back = (ImageView) findViewById(R.id.iv_normal_back);
		((TextView) findViewById(R.id.tv_normal_title)).setText("个人资料");
		findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
		findViewById(R.id.tv_normal_save).setVisibility(View.GONE);
		userHeaderIv = (RoundImageView) findViewById(R.id.My_Details_Head);


		progressDialog = NumberHProgressDialog.createDialog(this);

		headRl = (RelativeLayout) findViewById(R.id.rl_user_head);
		nameRl = (RelativeLayout) findViewById(R.id.rl_user_name);
		phoneRl = (RelativeLayout) findViewById(R.id.rl_user_phone);
		userNameTv = (TextView) findViewById(R.id.tv_user_name);
		userPhoneTv = (TextView) findViewById(R.id.tv_user_phone);

		// 创建 Account Directory
		File Account = new File(FileUtils.ACCOUNT_DIR);
		// 创建 Image Directory
		File imagepath = new File(FileUtils.IMGPATH);

		// Directories are made only when missing, and mkdir creates just the last path level.
		if (!Account.exists()) {
			L.i("zou", "directory.mkdir()");
			Account.mkdir();
		}

		if (!imagepath.exists()) {
			L.i("zou", "imagepath.mkdir()");
			imagepath.mkdir();
		}

		fileone = new File(FileUtils.IMGPATH, "faceImage.jpeg");
		filetwo = new File(FileUtils.IMGPATH, "tmp_faceImage.jpeg");
		try {
			// Both image files are created only when neither exists; if one is already present,
			// nothing is created here, and any exception is ignored.
			if (!fileone.exists() && !filetwo.exists()) {
				fileone.createNewFile();
				filetwo.createNewFile();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the user on every resume shows changes made on screens such as
		// UserNameActivity once the user returns.
		refreshUI();
	}
	
	@Override
	protected void initEvents() {
		mShop_back.setOnClickListener(this);
		headRl.setOnClickListener(this);
		nameRl.setOnClickListener(this);
		phoneRl.setOnClickListener(this);
	}

	private void refreshUI() {
		// An empty image url falls back to the default drawable instead of asking the image loader
		// to load it.
		if(StrUtil.isNotEmpty(IndianaData.getInstance().getUserInfo().getImgUrl())){
			ImageLoader.getInstance().displayImage(IndianaData.getInstance().getUserInfo().getImgUrl(), userHeaderIv, MyValueFix.getInstance().imageOptions(null));
		}else{
			userHeaderIv.setImageResource(R.drawable.default_bg_layer_list);
		}
		userNameTv.setText(IndianaData.getInstance().getUserInfo().getUserName());
		userPhoneTv.setText(IndianaData.getInstance().getUserInfo().getPhoneNumber());
	}

	@Override
	public void onClick(View view) {
		// The phone row has a listener but no case here, so tapping it does nothing.
		switch (view.getId()) {
		case R.id.iv_normal_back:
			onBackPressed(); // 调用onBackPressed()退出当前页面，返回上一页面
			break;

		case R.id.rl_user_head:
			showPopWindow();
			break;
		case R.id.rl_user_name:
			Intent it=new Intent(UserInfo2Activity.this,UserNameActivity.class);
			startActivity(it);
			break;
		}
	}

	private void showPopWindow() {
		// The popup is built on first use and then reused; its two labels are the camera and album
		// choices.
		if (null==photoWindow) {
			photoWindow = new SelectPopupWindow(UserInfo2Activity.this,
					onClickListener, new String[] { "拍照", "相册" });
		}
		photoWindow.showAtLocation((View) findViewById(R.id.layout_user_info),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void selectImageUriAfterKikat() {
		// KitKat and later: the picker only returns a document Uri, and cropping happens
		// afterwards in cropImageUriAfterKikat once onActivityResult has turned that Uri into a
		// file path.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, SELECET_A_PICTURE_AFTER_KIKAT);
	}

	private void cropImageUriBeforeKikat() {
		// Before KitKat, one GET_CONTENT intent with crop extras picks and crops in one step. With
		// return-data false, the 640x640 JPEG lands in tmp_faceImage.jpeg rather than in the
		// result intent.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output",
				Uri.fromFile(new File(FileUtils.IMGPATH,
						"tmp_faceImage.jpeg")));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, SELECT_A_PICTURE_BEFORE_KIKAT);
	}

	private void cropImageUriAfterKikat(Uri uri) {
		// Crops an already-picked gallery file into the same tmp_faceImage.jpeg; the request code
		// tells onActivityResult to read that file next.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(new File(FileUtils.IMGPATH,"tmp_faceImage.jpeg"))); 
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CLIPPING_PICTURE_AFTER_KITKAT);
	}

	private void cameraCropImageUri(Uri uri) {
		// Same crop settings as the gallery crop; only the request code CLIPPING_PHOTOS differs,
		// so the result takes the camera branch.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/jpeg");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(
				"output",
				Uri.fromFile(new File(FileUtils.IMGPATH,
						"tmp_faceImage.jpeg")));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CLIPPING_PHOTOS);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == TAKE_PICTURE) {
				Intent intent_takephone = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The full-size shot goes to faceImage.jpeg, the same path the TAKE_A_PICTURE
				// result later hands to the crop step.
				intent_takephone.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(FileUtils.IMGPATH,
								"faceImage.jpeg")));

				startActivityForResult(intent_takephone, TAKE_A_PICTURE);
			} else {
				if (mIsKitKat) {
					selectImageUriAfterKikat();
				} else {
					cropImageUriBeforeKikat();
				}
			}
			// The popup is closed after either choice, once the next activity has been started.
			photoWindow.dismiss();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK ends the flow: a cancel gets its own toast, and every other
		// code reports failure.
		if (resultCode == RESULT_OK) {
			if (requestCode == TAKE_A_PICTURE) {
				// The camera result intent is not read; the known output file is passed straight
				// on to cropping.
				cameraCropImageUri(Uri.fromFile(new File(FileUtils.IMGPATH,
						"faceImage.jpeg")));
			} else if (requestCode == CLIPPING_PHOTOS) 
			{// 调用相机拍照时
				// This branch and the pre-KitKat one require a non-null result intent, even though
				// the image is read from the tmp file; the post-KitKat crop branch instead checks
				// whether the decoded bitmap is null.
				if (data != null) {
					Bitmap bitmap = BitmapUtils.decodeUriAsBitmap(this, Uri
							.fromFile(new File(FileUtils.IMGPATH, "tmp_faceImage.jpeg")));
					// The decoded bitmap is re-saved under the same name, and photoFile becomes
					// the file that toUploadFile sends.
					photoFile = FileUtils.saveBitmap2File(bitmap,
							"tmp_faceImage.jpeg");
					ImageLoader.getInstance().displayImage("file://"+ photoFile.getPath(), userHeaderIv);
					toUploadFile();
				} else {
					bSuperToast.setText("设置头像失败，请重新设置~").show();
				}
			} else if (requestCode == SELECET_A_PICTURE_AFTER_KIKAT) {
				if (data != null) {
					// The document Uri is turned into a filesystem path so it can be wrapped again
					// with Uri.fromFile for the crop intent.
					mAlbumPicturePath = FileUtils.getPath(
							getApplicationContext(), data.getData());
					cropImageUriAfterKikat(Uri.fromFile(new File(
							mAlbumPicturePath)));
				} else {
					bSuperToast.setText("设置头像失败，请重新设置~").show();
				}

			} else if (requestCode == CLIPPING_PICTURE_AFTER_KITKAT) {
				Bitmap bitmap = BitmapUtils.decodeUriAsBitmap(this, Uri
						.fromFile(new File(FileUtils.IMGPATH,
								"tmp_faceImage.jpeg")));
				if (bitmap != null) {
					photoFile = FileUtils.saveBitmap2File(bitmap,
							"tmp_faceImage.jpeg");
					ImageLoader.getInstance().displayImage("file://"+ photoFile.getPath(), userHeaderIv);
					toUploadFile();
				} else {
					bSuperToast.setText("设置头像失败，请重新设置~").show();
				}
			} else if (requestCode == SELECT_A_PICTURE_BEFORE_KIKAT) {
				if (data != null) {
					Bitmap bitmap = BitmapUtils.decodeUriAsBitmap(this, Uri
							.fromFile(new File(FileUtils.IMGPATH,
									"tmp_faceImage.jpeg")));
					photoFile = FileUtils.saveBitmap2File(bitmap,
							"tmp_faceImage.jpeg");
					ImageLoader.getInstance().displayImage("file://"+ photoFile.getPath(), userHeaderIv);
					toUploadFile();
				} else {
					bSuperToast.setText("设置头像失败，请重新设置~").show();
				}
			}
		} else {
			if (resultCode == RESULT_CANCELED) {
				bSuperToast.setText("取消头像设置").show();
			} else {
				bSuperToast.setText("设置头像失败").show();
			}
		}
	}
	
	/**
	 * 上傳文件
	 */
	private void toUploadFile() {
		// The dialog stays up until onPostHandle dismisses it. Progress updates reach it through
		// onProgressHandle, matched by the same request type.
		progressDialog.setMessage("正在上传文件...");
		progressDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		// The server is told which user's image to replace through the user_id form field.
		params.put("user_id", IndianaData.getInstance().getUserInfo().getId());	
		
		Map<String, File> fileMap = new HashMap<String, File>();
		// The file map is keyed by the file's own name, so it holds tmp_faceImage.jpeg; when
		// photoFile is null, an empty map is sent.
		if(photoFile != null){
			fileMap.put(photoFile.getName(), photoFile);
		}
		// Request type 2056 is the key that onProgressHandle and onPostHandle check; the file goes
		// under the form field myfile, and the response is parsed as UserResult.
		okHttpManager.uploadFile(2056, params, "myfile", fileMap, UserResult.class, null);				
	}

	@Override
	protected void onProgressHandle(int requestType, int progress, Object total, Object perect) {
		super.onProgressHandle(requestType, progress, total, perect);
		// Only this activity's upload type moves the dialog's progress; other request types are
		// left to the base class.
		if(requestType==2056){
			progressDialog.setProgressDialog(progress);		
		}
	}
	
	@Override
	protected void onPostHandle(int requestType, Object response,
			boolean error, int curpage, Object extraData, Object extraEventData) {
		super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
		// The dialog is closed first, whatever the outcome, so an error or empty response does not
		// leave it showing.
		progressDialog.dismiss();
        if(error){
			bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        }else if(response == null){
			bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
        }else{
        	UserResult ur = (UserResult)response;
        	// A return code of 0 means success. The stored user is then replaced by a new UserInfo
        	// in which only the image url is set.
        	if(ur.getReturnCode() == 0){
        		UserEntity ure = ur.getObj();
        		UserInfo ue = new UserInfo();
        		ue.setImgUrl(ure.getImg_url());
        		IndianaData.getInstance().setUserInfo(ue);
        		bSuperToast.setText(getResources().getString(R.string.modifysuc)).show();
        	}else{
        		// Any non-zero code shows the server's own message as the toast.
        		bSuperToast.setText(ur.getResMsg()).show();
        	}
        }
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// When observed data changes, the header, name and phone are read again from IndianaData.
		refreshUI();
	}
}
