/*
 * Hosts one personal-center page chosen by an index and a user id, building either the own-user or
 * the other-user variant of that page. launch packs both values as extras, and initView adds the
 * fragment from createFragment once. onActivityResult turns photo picks from UploadPhotoDialog
 * into a PhotoEvent and delivers it straight to the hosted album page.
 */
package com.qualatec.feiqubuke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.dialog.UploadPhotoDialog;
import com.qualatec.feiqubuke.event.PhotoEvent;
import com.qualatec.feiqubuke.fragment.PersonalAlbumFragment;
import com.qualatec.feiqubuke.fragment.PersonalDetailsAlbumFragment;
import com.qualatec.feiqubuke.fragment.PersonalDreamFragment;
import com.qualatec.feiqubuke.fragment.PersonalDreamOtherFragment;
import com.qualatec.feiqubuke.fragment.PersonalResouceFragment;
import com.qualatec.feiqubuke.fragment.PersonalResouceOtherFragment;
import com.qualatec.feiqubuke.fragment.PersonalSustainFragment;
import com.qualatec.feiqubuke.fragment.PersonalSustainLeftFragment;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.UserDataUtil;

import java.util.ArrayList;

/**
 * 个人中心的单页：0 梦想，1 旅行，2 资源，3 我的相册，4 他人相册（自己或他人按 userId 区分）
 */
public class PersonalFragmentActivity extends BaseActivity {

    public static void launch(Context context, String userId, int index) {
        Intent intent = new Intent(context, PersonalFragmentActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("index", index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_personal_fragment;
    }

    @Override
    public void initView() {
        if (getSupportFragmentManager().findFragmentById(R.id.flytContent) == null) {
            // A missing index extra defaults to 0.
            Fragment fragment = createFragment(getIntent().getStringExtra("userId"), getIntent().getIntExtra("index", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.flytContent, fragment).commit();
        }
    }

    private Fragment createFragment(String userId, int index) {
        // own needs a non-null id equal to the stored user's id; a null id always gets the
        // other-user variant.
        boolean own = userId != null && userId.equals(UserDataUtil.getUser().getUserId());
        switch (index) {
            case 0:
                return own ? PersonalDreamFragment.newIntace(userId) : PersonalDreamOtherFragment.newIntace(userId);
            case 1:
                return own ? new PersonalSustainFragment() : PersonalSustainLeftFragment.newIntace(userId);
            case 2:
                return own ? PersonalResouceFragment.newIntace(userId) : PersonalResouceOtherFragment.newIntace(userId);
            case 3:
                // Index 3 gives the album fragment whether or not the id belongs to the current
                // user.
                return PersonalAlbumFragment.newIntace(userId);
            default:
                // Every index outside 0 to 3, negatives included, ends here; 4 and 7 both open
                // PersonalDetailsAlbumFragment.
                return PersonalDetailsAlbumFragment.newIntace(userId);
        }
    }

    /**
     * 相册页的“上传照片”（UploadPhotoDialog：1 相册，8 拍照）结果转为 PhotoEvent 交给相册页上传。
     * 直接交给本页的相册，不经 EventBus 广播：MineFragment 也订阅 PhotoEvent（用于更换背景图）。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> imgs = null;
        // Gallery results count only with RESULT_OK and a non-null Intent, and they may carry
        // several paths.
        if (requestCode == UploadPhotoDialog.REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
            imgs = data.getStringArrayListExtra("select_result");
        } else if (requestCode == UploadPhotoDialog.REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // The camera result carries no path. The path is read back from the Uri that
                // UploadPhotoDialog keeps in its static imageUriFromCamera field.
                String path = cameraPath(UploadPhotoDialog.imageUriFromCamera);
                if (path != null) {
                    imgs = new ArrayList<String>();
                    imgs.add(path);
                }
            } else {
                // Any non-OK camera result passes that Uri to deleteImageUri.
                UploadPhotoDialog.deleteImageUri(this, UploadPhotoDialog.imageUriFromCamera);
            }
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.flytContent);
        // Only a hosted PersonalAlbumFragment, which index 3 creates, receives the paths. On any
        // other page, or with no paths, the result is dropped.
        if (imgs != null && !imgs.isEmpty() && fragment instanceof PersonalAlbumFragment) {
            PhotoEvent event = new PhotoEvent();
            event.setImgs(imgs);
            ((PersonalAlbumFragment) fragment).onEventMainThread(event);
        }
        // super still runs for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String cameraPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Reads the file path from the MediaStore DATA column of the first row for the Uri. A null
        // Uri, a null cursor or an empty cursor all give null, and the finally block closes the
        // cursor on every way out.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }
}
