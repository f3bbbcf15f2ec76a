/*
 * onCreate reads the options from the intent and queries the MediaStore for image paths, which
 * feed the grid adapter. Three pieces of state are shared: images (the grid's source), resultList
 * (the selection, which is also what gets returned), and the adapter, which reads both of them
 * plus showCamera and mode. A tap goes through onItemClick: it maps the grid position past the
 * camera cell, updates resultList, then refreshes the grid and the done label. The camera path
 * writes to a file; on return the activity adds that file and finishes. Every exit that carries a
 * result goes through finishWithResult.
 */
package com.fenvavel.indiana.ui.myview.multi_image;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.indiana.R;
import com.fenvavel.indiana.base.BaseActivity;
import com.fenvavel.indiana.utils.MyValueFix;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image picker: a grid of the device's images (newest first), with a camera cell first when asked.
 * Single mode returns the tapped image at once; multi mode toggles up to the given count and returns
 * them on "done". The result is RESULT_OK with the paths under EXTRA_RESULT.
 */
public class MultiImageSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    private static final int REQUEST_CAMERA = 100;

    /**
     * Paths in grid order, newest first. Grid position p maps to images[p-1] when the camera cell
     * is shown, and to images[p] otherwise.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * The current selection in pick order; this same list is handed back under EXTRA_RESULT.
     */
    private final ArrayList<String> resultList = new ArrayList<>();
    private boolean showCamera;
    private int maxCount;
    private int mode;
    private TextView doneTv;
    private final ImageGridAdapter adapter = new ImageGridAdapter();
    /**
     * Target file of the pending camera capture; onActivityResult checks it for content.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);
        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        ArrayList<String> origin = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // Preselected paths are used only in multi mode; in single mode a tap replaces the list
        // anyway.
        if (origin != null && mode == MODE_MULTI) {
            resultList.addAll(origin);
        }
        ((TextView) findViewById(R.id.tv_normal_title)).setText("图片");
        findViewById(R.id.iv_normal_setting).setVisibility(View.GONE);
        doneTv = (TextView) findViewById(R.id.tv_normal_save);
        doneTv.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        doneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        GridView grid = (GridView) findViewById(R.id.gv_multi_image);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Images are queried on the main thread inside onCreate. updateDone then sets the label to
        // account for any preselected paths.
        loadImages();
        updateDone();
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is missing on disk are skipped, so the grid lists only files
                // that exist at load time.
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        // The label shows the count over the limit, e.g. 3 picks of 9 gives "(3/9)". It is
        // disabled while nothing is picked, so done cannot return an empty list.
        doneTv.setText("完成(" + resultList.size() + "/" + maxCount + ")");
        doneTv.setEnabled(!resultList.isEmpty());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The camera cell occupies position 0 only when showCamera is set.
        if (showCamera && position == 0) {
            openCamera();
            return;
        }
        // With the camera cell shown, grid position 5 maps to images[4].
        String path = images.get(showCamera ? position - 1 : position);
        if (mode == MODE_SINGLE) {
            resultList.clear();
            resultList.add(path);
            finishWithResult();
        } else if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            bSuperToast.setText("最多只能选择" + maxCount + "张图片").show();
        } else {
            resultList.add(path);
        }
        // Refreshes the grid so the check marks follow resultList, then updates the done label.
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void openCamera() {
        // The camera is refused at the limit too, because in multi mode a shot is added to the
        // selection; in single mode the shot replaces it.
        if (mode == MODE_MULTI && resultList.size() >= maxCount) {
            bSuperToast.setText("最多只能选择" + maxCount + "张图片").show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that handles ACTION_IMAGE_CAPTURE, starting the intent would throw
        // ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) == null) {
            bSuperToast.setText("没有可用的相机").show();
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Uses a timestamped name in the public Pictures directory; EXTRA_OUTPUT tells the camera
        // to write the photo to this file.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            // A zero-length file means nothing was written. In that case, or on cancel, the file
            // is deleted if it exists.
            if (resultCode == RESULT_OK && cameraFile.length() > 0) {
                // let the media store list the new photo
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
                if (mode == MODE_SINGLE) {
                    // Single mode returns only the shot. Multi mode appends it to the existing
                    // picks, and both modes finish at once.
                    resultList.clear();
                }
                resultList.add(cameraFile.getAbsolutePath());
                finishWithResult();
            } else {
                cameraFile.delete();
            }
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds one extra cell for the camera when it is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The camera cell has no item, so it returns null.
            return getItemViewType(position) == 0 ? null : images.get(showCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep camera cells and image cells from being recycled into each
            // other.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return showCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                // The camera cell has no per-position content, so a recycled one is returned as
                // is.
                return convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_multi_image_camera, parent, false);
            }
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_multi_image, parent, false);
            }
            String path = (String) getItem(position);
            ImageLoader.getInstance().displayImage("file://" + path,
                    (ImageView) convertView.findViewById(R.id.iv_multi_image), MyValueFix.optionsDefault);
            View check = convertView.findViewById(R.id.tv_multi_image_check);
            // The check mark is hidden in single mode, where a tap returns immediately.
            check.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
            check.setSelected(resultList.contains(path));
            return convertView;
        }
    }
}
