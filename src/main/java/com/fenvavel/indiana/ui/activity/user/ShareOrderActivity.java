/*
 * Lets the user pick photos and write a caption, then uploads them as a share post. The selected
 * paths live in mSelectPath, inherited from BaseActivity. The picker result in onActivityResult
 * replaces that list, the grid adapter shows it, and the delete dialog removes entries from it.
 * Sending needs at least three photos and a non-empty caption; it disables the send button and
 * uploads through OkHttpManager behind a progress dialog. onProgressHandle updates that dialog,
 * and onPostHandle closes it, re-enables sending and leaves the screen on success.
 */
package com.fenvavel.indiana.ui.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.bean.BaseResult;
import com.fenvavel.indiana.net.OkHttpManager;
import com.fenvavel.indiana.ui.activity.adapter.ShareImageAdapter;
import com.fenvavel.indiana.ui.myview.CustomDialog;
import com.fenvavel.indiana.ui.myview.NumberHProgressDialog;
import com.fenvavel.indiana.ui.myview.SelfAdaptionGridView;
import com.fenvavel.indiana.ui.myview.pic.SlideGalleryActivity;
import com.fenvavel.indiana.ui.myview.pic.bean.OrderImages;
import com.fenvavel.indiana.utils.EmojiFilter;
import com.fenvavel.indiana.utils.L;
import com.fenvavel.indiana.utils.StrUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 晒单页面
 *
 */
public class ShareOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleTv;
    private TextView submitTv;
    /**
     * Dialog currently shown to confirm deleting a photo; its button handlers dismiss it.
     */
    private CustomDialog customDialog;
    /**
     * Created on the first click and reused; each click reassigns its buttons and message before a
     * new dialog is built from it.
     */
    private CustomDialog.Builder mBuilder;
    private ImageView settingIv;
    private ShareImageAdapter shareImageAdapter;
    private SelfAdaptionGridView selfAdaptionGv;
    private EditText shareOrderEt;
    private OkHttpManager okHttpManager;
    /**
     * Created on the first send and reused for later sends.
     */
    private NumberHProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On Lollipop and later the translucent flag is cleared again; instead the status bar is
        // drawn transparent and the content is laid out beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window=getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_share_order);
        okHttpManager = new OkHttpManager(this, bHandler);
        initViews();
        initEvents();
    }


    @Override
    protected void initViews() {
        titleTv = (TextView) this.findViewById(R.id.tv_normal_title);
        titleTv.setText("晒单");
        settingIv = (ImageView) this.findViewById(R.id.iv_normal_setting);
        submitTv = (TextView) this.findViewById(R.id.tv_normal_save);
        shareOrderEt = (EditText) this.findViewById(R.id.et_share_order_content);
        selfAdaptionGv = (SelfAdaptionGridView) this.findViewById(R.id.sagv_share_order_image);
        // The adapter calls back with a photo's position and path, and the callback opens a dialog
        // asking whether to delete that photo.
        shareImageAdapter = new ShareImageAdapter(this, new ShareImageAdapter.OnClickCallBack() {
            @Override
            public void onItemClick(View v, final int position, String path) {
                L.e(position + "|" + path);
                if (null == mBuilder) {
                    mBuilder = new CustomDialog.Builder(ShareOrderActivity.this);
                }
                mBuilder.setType(3)
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                bSuperToast.setText("确认").show();
                                customDialog.dismiss();
                                // position is the one captured when the dialog opened, so it
                                // indexes mSelectPath as it stood at that moment.
                                mSelectPath.remove(position);
                                shareImageAdapter.setImages(mSelectPath);
                                shareImageAdapter.clear();
                                shareImageAdapter.notifyDataSetChanged();
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bSuperToast.setText("取消").show();
                        customDialog.dismiss();
                        // Cancelling calls selectImage for the same position, the same call a long
                        // press makes.
                        shareImageAdapter.selectImage(position);
                    }
                });
                mBuilder.setMessage("确认要删除这张照片吗？");
                customDialog = mBuilder.create();
                customDialog.show();
            }
        });
        // The adapter starts with whatever mSelectPath holds when the screen is built.
        shareImageAdapter.setImages(mSelectPath);
        selfAdaptionGv.setAdapter(shareImageAdapter);
        selfAdaptionGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                L.e("点击" + position);
                // view type 0 is the "add image" cell
                if (shareImageAdapter.getItemViewType(position) == 0) {
                    // Opens the picker with the inherited MAX_PIC limit; its result comes back in
                    // onActivityResult under REQUEST_IMAGE.
                    pickImage(true, MAX_PIC, true);
                } else {
                    // The gallery receives the paths and the tapped index as a JSON string in the
                    // "orderImages" extra.
                    OrderImages orderImages = new OrderImages();
                    orderImages.setCur_Image(position);
                    orderImages.setmImages(mSelectPath);
                    Intent it = new Intent(ShareOrderActivity.this, SlideGalleryActivity.class);
                    it.putExtra("orderImages", new Gson().toJson(orderImages));
                    startActivity(it);
                }
            }
        });
        selfAdaptionGv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning false for the add cell leaves that long press unconsumed; any other
                // cell is selected and the press is consumed.
                if (shareImageAdapter.getItemViewType(position) == 0) {
                    return false;
                }
                shareImageAdapter.selectImage(position);
                return true;
            }
        });
        initTitle();
    }

    /**
     * Turns the shared title bar into this screen's header, with a send button shown and the
     * settings icon hidden.
     */
    private void initTitle() {
        titleTv.setText("晒单");
        submitTv.setVisibility(View.VISIBLE);
        submitTv.setText("发送");
        settingIv.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initEvents() {
        this.findViewById(R.id.iv_normal_back);
        submitTv.setOnClickListener(this);
        // The emoji filter posts MSG_REFUSED to this handler when it rejects input, and the
        // handler shows a toast.
        shareOrderEt.setFilters(new InputFilter[]{new EmojiFilter(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EmojiFilter.MSG_REFUSED: {
                        bSuperToast.setText("非法输入~").show();
                    }
                    break;
                }
            }
        })});
        shareOrderEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_normal_back: {
                onBackPressed();
            }
            break;
            case R.id.tv_normal_save: {
                // Sending needs at least three photos; a null list is treated the same as too few.
                if (mSelectPath == null || mSelectPath.size() < 3) {
                    bSuperToast.setText("请至少选择3张图片~").show();
                    return;
                }
                // After the photo count, a non-empty caption is also required.
                if (StrUtil.isEmpty(shareOrderEt.getText().toString())) {
                    bSuperToast.setText("您还未填写晒单心情~").show();
                    return;
                }
                // Request parameters come from the query of the "url" extra, with the caption
                // added as descr.
                Map<String, String> map = StrUtil.parseUrl(getIntent().getStringExtra("url"), false);
                map.put("descr", shareOrderEt.getText().toString());
                // Stays disabled until onPostHandle runs, so a second tap cannot start a second
                // upload.
                submitTv.setEnabled(false);
                Map<String, File> fileMap = new HashMap<String, File>();
                for (int i = 0; i < mSelectPath.size(); i++) {
                    File f = new File(mSelectPath.get(i));
                    // Files are keyed by name, so two paths ending in the same file name leave
                    // only the later file in the map.
                    fileMap.put(f.getName(), f);
                }
                if (progressDialog == null) {
                    progressDialog = NumberHProgressDialog.createDialog(this);
                }
                // The dialog ignores outside taps while the upload runs; progress updates arrive
                // in onProgressHandle.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                progressDialog.setMessage("正在上传图片...");
                // Upload request type 2054; files go under the form field "myfile" and the reply
                // is parsed as BaseResult.
                okHttpManager.uploadFile(2054, map, "myfile", fileMap, BaseResult.class, null);
            }
            break;
        }
    }

    @Override
    protected void onProgressHandle(int requestType, int progress, Object total, Object perect) {
        super.onProgressHandle(requestType, progress, total, perect);
        // Forwards each upload progress value to the dialog.
        progressDialog.setProgressDialog(progress);
    }

    @Override
    protected void onPostHandle(int requestType, Object response, boolean error, int curpage, Object extraData, Object extraEventData) {
        super.onPostHandle(requestType, response, error, curpage, extraData, extraEventData);
        // Runs for every outcome, including errors, so the dialog always closes and sending is
        // enabled again.
        progressDialog.dismiss();
        submitTv.setEnabled(true);
        if (error) {
            bSuperToast.setText(getResources().getString(R.string.abnormal)).show();
        } else {
            if (response == null) {
                bSuperToast.setText(getResources().getString(R.string.datafailure)).show();
            } else {
                BaseResult br = (BaseResult) response;
                // Return code 0 means success: the server message is shown and the screen closes;
                // otherwise only the message is shown.
                if (br.getReturnCode() == 0) {
                    bSuperToast.setText(br.getResMsg()).show();
                    onBackPressed();
                } else {
                    bSuperToast.setText(br.getResMsg()).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE: {
                if (resultCode == RESULT_OK) {
                    // The picker's "select_result" list replaces the whole selection rather than
                    // adding to it.
                    mSelectPath = data.getStringArrayListExtra("select_result");
                    shareImageAdapter.setImages(mSelectPath);
                    shareImageAdapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }
}
