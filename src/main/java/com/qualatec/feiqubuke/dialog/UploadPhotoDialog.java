/*
 * Shows a bottom sheet that picks up to nine images through the album selector or takes a photo
 * with the system camera, each launched with startActivityForResult on the given activity. For the
 * camera path, a media store entry is inserted first and its URI is kept in the static
 * imageUriFromCamera for the caller to read when the REQUEST_CAMERA result arrives. deleteImageUri
 * removes such an entry. The dialog dismisses itself after either launch.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.widget.dialog.CustomDialog;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 上传照片：相册多选（请求码 1，结果 select_result）或拍照（请求码 8，照片存于 imageUriFromCamera）
 */
public class UploadPhotoDialog {

    /** 相册的请求码 */
    public static final int REQUEST_ALBUM = 1;
    /** 拍照的请求码 */
    public static final int REQUEST_CAMERA = 8;

    /** 拍照时照片写入的 content:// 地址 */
    public static Uri imageUriFromCamera;

    /**
     * Overwritten by every show call; the click listeners read this field rather than a local
     * variable.
     */
    private CustomDialog dialog;

    public void show(final Activity context, String title) {
        // Full screen width minus 15, wrapped height, anchored to the bottom of the screen.
        dialog = new CustomDialog(context,
                R.style.custom_dialog, R.layout.dialog_add_photo, ToolScreen.getCurrentScreenWidth()
                - 15, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
        TextView tvCmaera = (TextView) dialog.findViewById(R.id.tvCmaera);
        TextView tvPhotoAlbum = (TextView) dialog.findViewById(R.id.tvPhotoAlbum);

        tv_title.setText(title);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // 打开相册
        tvPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These extras are read by MultiImageSelectorActivity, and the caller's activity
                // receives its result under REQUEST_ALBUM.
                Intent i = new Intent(context, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                i.putExtra("show_camera", true);
                // 最大图片选择数量
                i.putExtra("max_select_count", 9);
                // 设置选择模式
                i.putExtra("select_count_mode", 0);
                context.startActivityForResult(i, REQUEST_ALBUM);
                dialog.dismiss();
            }
        });

        // 拍照
        tvCmaera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URI is created before the intent so the camera has a target to write into.
                // It stays in the static field after the dialog closes because the result reaches
                // the activity later, and a null from insert is passed into the intent as is.
                imageUriFromCamera = createImageUri(context);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
                context.startActivityForResult(intent, REQUEST_CAMERA);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /** 在媒体库中预留一张图片，相机把照片写到这里 */
    private static Uri createImageUri(Context context) {
        ContentValues values = new ContentValues();
        // The display name is the current time in milliseconds plus .jpg, so two shots in the same
        // millisecond share a name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** 取消拍照时删除预留的图片 */
    public static void deleteImageUri(Context context, Uri uri) {
        // A null URI, as when no capture was started, is ignored.
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
    }
}
