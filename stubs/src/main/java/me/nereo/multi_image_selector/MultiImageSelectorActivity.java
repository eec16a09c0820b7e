// Stand-in for MultiImageSelector (me.nereo.multi_image_selector, not served by any registry): a small picker of the
// device's images (MediaStore, else the image files under external storage) with its UI built in code. Extras as the
// real one: "max_select_count" (int), "select_count_mode" (0 single, 1 multi); "show_camera" is not offered here.
// Returns RESULT_OK with the chosen absolute paths as an ArrayList<String> under "select_result".
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the device's images newest first and returns the picked paths. Unlike the library, it has
 * no folder list or camera tile, and it reads no preselected list from the intent, so every pick
 * starts empty.
 */
public class MultiImageSelectorActivity extends Activity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private final List<String> images = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(60);
    private int maxCount;
    private int mode;
    private int cell;
    private Button btnDone;
    private TextView tvEmpty;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        cell = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        btnDone = new Button(this);
        btnDone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishWithResult();
            }
        });
        btnDone.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
        bar.addView(btnDone);
        root.addView(bar);
        tvEmpty = new TextView(this);
        tvEmpty.setText("没有图片");
        tvEmpty.setGravity(Gravity.CENTER);
        tvEmpty.setPadding(0, 48, 0, 48);
        root.addView(tvEmpty);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(images.get(position));
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateDone();

        String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, 1);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        loadImages();
    }

    /** 图片路径（新的在前）：先查 MediaStore，查不到时扫描外部存储 */
    private void loadImages() {
        images.clear();
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) {
                    images.add(path);
                }
            }
        } catch (RuntimeException ignored) { // 无 MediaStore 或无权限：改为扫描
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (images.isEmpty()) {
            scan(Environment.getExternalStorageDirectory(), 4);
        }
        tvEmpty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void scan(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.US);
            if (f.isDirectory() && depth > 0 && !name.startsWith(".")) {
                scan(f, depth - 1);
            } else if (f.isFile() && name.matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                images.add(f.getAbsolutePath());
            }
        }
    }

    private void select(String path) {
        if (mode == MODE_SINGLE) {
            selected.clear();
            selected.add(path);
            finishWithResult();
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        btnDone.setText("完成(" + selected.size() + "/" + maxCount + ")");
        btnDone.setEnabled(!selected.isEmpty());
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<String>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    private Bitmap thumb(String path) {
        Bitmap bm = thumbs.get(path);
        if (bm == null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, o);
            o.inJustDecodeBounds = false;
            o.inSampleSize = 1;
            while (o.outWidth / (o.inSampleSize * 2) >= cell && o.outHeight / (o.inSampleSize * 2) >= cell) {
                o.inSampleSize *= 2;
            }
            bm = BitmapFactory.decodeFile(path, o);
            if (bm != null) {
                thumbs.put(path, bm);
            }
        }
        return bm;
    }

    private class ImageAdapter extends BaseAdapter {
        public int getCount() {
            return images.size();
        }

        public Object getItem(int position) {
            return images.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = (ImageView) convertView;
            if (iv == null) {
                iv = new ImageView(MultiImageSelectorActivity.this);
                iv.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = images.get(position);
            boolean checked = selected.contains(path);
            iv.setImageBitmap(thumb(path));
            iv.setPadding(checked ? 12 : 2, checked ? 12 : 2, checked ? 12 : 2, checked ? 12 : 2);
            iv.setBackgroundColor(checked ? Color.rgb(0x2E, 0x9B, 0xF0) : Color.WHITE);
            return iv;
        }
    }
}
