/*
 * Offers a bottom sheet for adding photos, with close, camera and album choices, in two forms. The
 * single-argument show picks one album image through ToolPhoto with request code 256. The titled
 * show opens a multi-image selector for up to nine images with request code 272. Both take a
 * camera photo into ToolStorage.IMAGE_DIR with request code 256, so the calling Activity's
 * onActivityResult tells the multi-select result apart by its code, and each option dismisses the
 * dialog after launching its activity.
 */
package com.qualatec.feiqubuke.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.library.tools.ToolPhoto;
import com.qualatec.library.tools.ToolScreen;
import com.qualatec.library.tools.ToolStorage;
import com.qualatec.library.widget.dialog.CustomDialog;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 拍摄相册筐
 */
public class AddPhotoDialog {
    private CustomDialog dialog;
    /**
     * Set by each show call and read by the click handlers to launch the album or camera.
     */
    private Activity mActivity;

    /**
     * Static, so these URIs are shared by every instance and can be read without one.
     */
    public static Uri imageUriFromCamera;
    public static Uri cropImageUri;


    public void show(Activity context) {
        mActivity = context;
        // The dialog is the screen width minus 15 px wide and anchored to the bottom, e.g. 1065 px
        // on a 1080 px screen.
        dialog = new CustomDialog(context,
                R.style.custom_dialog, R.layout.dialog_add_photo, ToolScreen.getCurrentScreenWidth()
                - 15, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

        TextView tvClose = (TextView) dialog.findViewById(R.id.tvClose);
        TextView tvCmaera = (TextView) dialog.findViewById(R.id.tvCmaera);
        TextView tvPhotoAlbum = (TextView) dialog.findViewById(R.id.tvPhotoAlbum);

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
                ToolPhoto.openAlbum(mActivity, 256);
                dialog.dismiss();
            }
        });

        // 拍照
        tvCmaera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name is the current time in milliseconds plus ".jpg", e.g. 123456789
                // gives "123456789.jpg", so photos taken at different moments get distinct names.
                ToolPhoto.takePhoto(mActivity, ToolStorage.IMAGE_DIR, System.currentTimeMillis() + ".jpg", 256);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void show(final Activity context,String title) {
        mActivity = context;
        dialog = new CustomDialog(context,
                R.style.custom_dialog, R.layout.dialog_add_photo, ToolScreen.getCurrentScreenWidth()
                - 15, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The layout must contain tv_title, and only this overload fills it with the caller's
        // title.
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
                // The extras configure the selector: the camera tile is shown, at most 9 images
                // can be chosen, and the select mode is 0.
                Intent i = new Intent(context, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                i.putExtra("show_camera", true);
                // 最大图片选择数量
                i.putExtra("max_select_count", 9);
                // 设置选择模式
                i.putExtra("select_count_mode", 0);
                // Started on the Activity passed in, so the selection returns there with request
                // code 272, unlike the single-image album path, which uses 256.
                context.startActivityForResult(i, 272);
                dialog.dismiss();
            }
        });

        // 拍照
        tvCmaera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolPhoto.takePhoto(mActivity, ToolStorage.IMAGE_DIR, System.currentTimeMillis() + ".jpg", 256);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
