/*
 * Shows a list of image names as swipeable full-size pictures and saves the one on screen to local
 * storage. launch packs the names and a start index into the intent, and initView reads them back
 * and builds one page per name. The page listener keeps mCurrentItem in step with the visible
 * page. The save button passes mCurrentItem to downloadPic, which fetches that image over HTTP
 * into the image directory and reports the result with a toast.
 */
package com.qualatec.feiqubuke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.PhotoViewAdapter;
import com.qualatec.feiqubuke.view.HackyViewPager;
import com.qualatec.feiqubuke.view.photoview.PhotoView;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.tools.ToolImage;
import com.qualatec.library.tools.ToolStorage;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片
 */
public class ShowPhotoActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private TextView mBack;
    @ViewInject(R.id.tv_save)
    private TextView mSave;
    @ViewInject(R.id.imageViewPager)
    private HackyViewPager mHackyViewPager;
    @ViewInject(R.id.tv_index)
    private TextView mIndex;

    /**
     * These are image names, not full URLs; each name is appended to a base address both for
     * display and for download.
     */
    private ArrayList<String> mImages;
    /**
     * Zero-based index of the page on screen. It is set from the intent, then updated on page
     * selection, and read when saving.
     */
    private int mCurrentItem;

    /**
     * 入口
     * @param context
     * @param imgs
     * @param index
     */
    public static void launch(Context context, ArrayList<String> imgs, int index) {
        // The keys "imgs" and "index" must match the ones initView reads back.
        Intent intent = new Intent(context, ShowPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgs", imgs);
        bundle.putInt("index", index);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_photosview;
    }

    @Override
    public void initView() {

        Bundle extras = getIntent().getExtras();
        mImages = (ArrayList<String>) extras.get("imgs");
        // The cast unboxes the stored Integer, so the intent has to carry "index".
        mCurrentItem = (int) extras.get("index");


        List<View> views = new ArrayList<>();
        LayoutInflater mInflater = LayoutInflater.from(this);

        // Every page is inflated and its image load started here, one per name, before the pager
        // shows anything.
        for (int i = 0; i < mImages.size(); i++) {
            View inflate = mInflater.inflate(R.layout.item_photoshow, null);
            PhotoView photoView = (PhotoView) inflate.findViewById(R.id.photoview);
            // Memory caching is turned off for both reads and writes, so each large image is
            // fetched again rather than kept in memory. The same placeholder shows while loading
            // and on error.
            Picasso.with(photoView.getContext()).load(ToolImage.bigImageUrl + mImages.get(i)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).placeholder(R.mipmap.zhanwei1_bg).error(R.mipmap.zhanwei1_bg).into(photoView);
            views.add(inflate);
        }

        PhotoViewAdapter adapter = new PhotoViewAdapter(views);
        mHackyViewPager.setAdapter(adapter);
        // Selecting the start page here makes the first image shown match the one the caller asked
        // for.
        mHackyViewPager.setCurrentItem(mCurrentItem);

        // The label is one-based: start index 2 with five names shows "3/5".
        mIndex.setText((mCurrentItem + 1) + "/" + mImages.size());

        mHackyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeping mCurrentItem in step here is what makes the save button download the
                // page the user is looking at.
                mCurrentItem = position;
                mIndex.setText((position + 1) + "/" + mImages.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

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

    @OnClick({R.id.tv_back, R.id.tv_save})
    public void onClick(View view){
        switch (view.getId()){
            //返回
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                //保存图片到本地
                downloadPic(mCurrentItem);
                break;
        }
    }

    /**
     * 下载图片到本地
     * @param mCurrentItem
     */
    private void downloadPic(int mCurrentItem) {
        // The dialog is closed in both onSuccess and onFailure.
        mLoadingDialog.show(this, "图片下载中..");
        HttpUtils httpUtils = new HttpUtils();

        // Each save writes a new file named with the current time in milliseconds, so saving the
        // same image twice gives two separate files.
        httpUtils.download(com.qualatec.library.http.xUtilsHttpClient.serverUrl("http://203.0.113.10/api/sys/picture/downloadBigPic/") + mImages.get(mCurrentItem),
                ToolStorage.IMAGE_DIR + File.separator + "Dream" + System.currentTimeMillis() + ".jpg",
                true, //如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载
                false,// 如果从请求返回信息中获取到文件名，下载完成后自动重命名
                new RequestCallBack<File>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        mLoadingDialog.cancel();
                        ToolToast.showShortToast("图片下载成功");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.cancel();
                        ToolToast.showShortToast("图片下载失败");
                    }
                });
    }

}
