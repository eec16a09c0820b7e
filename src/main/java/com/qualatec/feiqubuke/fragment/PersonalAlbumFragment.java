/*
 * Shows a user's photo grid and lets them add and remove photos. doBusiness registers with
 * EventBus, shows the loading dialog and calls photoList, whose items are appended to mData and
 * passed to the adapter. Tapping a photo opens ShowPhotoActivity, unless selection mode is on,
 * which is signalled by tvRight being visible. The plus icon opens a popup: its upload entry shows
 * UploadPhotoDialog, while image paths that arrive in a PhotoEvent are compressed, uploaded and
 * then registered with the album; its delete entry enters selection mode, collects up to nine
 * photos in pid and, after confirmation, sends one delete request per photo.
 */
package com.qualatec.feiqubuke.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.activity.ShowPhotoActivity;
import com.qualatec.feiqubuke.adapter.PersonalAlbumAdapter;
import com.qualatec.feiqubuke.dialog.UploadPhotoDialog;
import com.qualatec.feiqubuke.entity.ImageEntity;
import com.qualatec.feiqubuke.entity.PhotoEntity;
import com.qualatec.feiqubuke.entity.PhotoListEntity;
import com.qualatec.feiqubuke.event.PhotoEvent;
import com.qualatec.feiqubuke.util.UploadImageUtil;
import com.qualatec.feiqubuke.view.AlertDialog;
import com.qualatec.library.base.BaseFragment;
import com.qualatec.library.base.BaseResponse;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolPhoto;
import com.qualatec.library.tools.ToolStorage;
import com.qualatec.library.tools.ToolToast;
import com.qualatec.library.widget.pulltorefresh.ILoadingLayout;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshBase;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 我的相册
 */
public class PersonalAlbumFragment extends BaseFragment
{
    @ViewInject(R.id.tvTitle)
    private TextView             tvTitle;
    @ViewInject(R.id.ivRight)
    private ImageView            ivRight;
    @ViewInject(R.id.tvRight)
    private TextView             tvRight;
    /**
     * Photos picked for deletion while selection mode is on. The item click handler caps it at
     * nine, and each successful delete response removes its own entry.
     */
    private ArrayList<PhotoEntity> pid = new ArrayList<>();
    /**
     * Created anew each time the plus icon is tapped; the popup's click handlers dismiss it
     * through this field.
     */
    private PopupWindow          mMorePopupWindow;
    @ViewInject(R.id.pullToRefreshGridView)
    private PullToRefreshGridView pullToRefreshGridView;
    private PersonalAlbumAdapter  adapter;
    private boolean               firstLoad = true;
    /**
     * Page number sent with the photo list request. It starts at 1, pull-down resets it to 1 and
     * pull-up increments it.
     */
    private int                  currPage  = 1;
    /**
     * Album contents. The list response fills it, uploads add to it and deletes remove from it,
     * and the viewer's URL list is built from it.
     */
    private ArrayList<PhotoEntity>mData    = new ArrayList<PhotoEntity>();
    private String               mUserId;
    
    @Override
    public int bindLayout()
    {
        return R.layout.fragment_personal_album;
    }
    
    /**
     * Puts userId into the arguments bundle, which initView reads back. Arguments are restored
     * when the fragment is recreated, unlike constructor parameters.
     */
    public static PersonalAlbumFragment newIntace(String userId)
    {
        Bundle b = new Bundle();
        b.putString("userId", userId);
        PersonalAlbumFragment f = new PersonalAlbumFragment();
        f.setArguments(b);
        return f;
    }
    
    @Override
    public void initView()
    {
        // The fragment must be created through newIntace, because getArguments() returns null when
        // no arguments were set and this line would then throw.
        mUserId = getArguments().getString("userId");
        tvTitle.setText("我的相册");
        tvRight.setText("删除");
        ivRight.setImageResource(R.mipmap.tianjia_btn);
        adapter = new PersonalAlbumAdapter(mActivity, mData, pullToRefreshGridView);
        pullToRefreshGridView.setAdapter(adapter);
    }
    
    @Override
    public void doBusiness()
    {
        //Eventbus注册
        EventBus.getDefault().register(this);
        // Pull-down resets paging to page 1 and updates the last-updated label, and pull-up
        // advances currPage. Neither handler sends a request, and the mode is set to DISABLED
        // below.
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView)
            {
            }
            
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                // 更新显示的label
                String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                currPage = 1;
                firstLoad = true;
            }
            
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)
            {
                // 添加更多
                currPage++;
            }
        });
        ILoadingLayout startLabels = pullToRefreshGridView.getLoadingLayoutProxy();
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在加载...");
        startLabels.setReleaseLabel("松开刷新数据");
        // Pulling is turned off, so the grid shows only what photoList loads from doBusiness.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // tvRight being visible marks selection mode, in which a tap toggles the photo's
                // selection instead of opening the viewer.
                if (tvRight.getVisibility() == View.VISIBLE)
                {
                    if (!pid.contains(adapter.mData.get(position)))
                    {
                        // Example: with nine photos already in pid, tapping a tenth shows a toast
                        // and changes nothing, while tapping one of the nine clears its flag and
                        // removes it from pid.
                        if (pid.size() >= 9)
                        {
                            ToolToast.showShortToast("删除的图片不能大于9张");
                        }
                        else
                        {
                            adapter.mData.get(position).setIsSelect(true);
                            pid.add(adapter.mData.get(position));
                        }
                    }
                    else
                    {
                        adapter.mData.get(position).setIsSelect(false);
                        pid.remove(adapter.mData.get(position));
                    }
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    // The viewer gets the image id of every photo in mData, in grid order, and the
                    // tapped position as its start index.
                    ArrayList<String> mImageUrls = new ArrayList<String>();
                    for (PhotoEntity p : mData)
                    {
                        mImageUrls.add(p.getImgId());
                    }
                    ShowPhotoActivity.launch(getActivity(), mImageUrls, position);
                }
            }
        });
        // Either callback of photoList cancels this dialog.
        mLoadingDialog.show(mActivity);
        photoList();
    }

    private void photoList()
    {
        // The user id is appended to the path, so the request asks for that user's photos.
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/user/photoList/");
        httpUtil.url.append(mUserId);
        httpUtil.setParam("paging.currentPage", currPage + "");// 页数
        // Integer.MAX_VALUE as the page size requests every photo on a single page.
        httpUtil.setParam("paging.pageSize", "2147483647");// 页面大小
        httpUtil.post(new xResopnse()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                mLoadingDialog.cancel();
                // If parsing returns null, the grid is left as it is. A response without data
                // still calls updateImgs with the current list.
                PhotoListEntity response = JsonUtil.parseObject(responseInfo.result, PhotoListEntity.class);
                if (response != null)
                {
                    if(response.getData()!=null)
                    {
                        // Each returned item becomes a PhotoEntity whose image id is the item's
                        // picId. Entries are appended to whatever mData already holds.
                        for(int i=0;i<response.getData().size();i++)
                        {
                            PhotoEntity photoEntity=new PhotoEntity();
                            photoEntity.setImgId(response.getData().get(i).getPicId());
                            mData.add(photoEntity);
                        }
                    }
                        adapter.updateImgs(mData);
                }
            }
            
            @Override
            public void onFailure(HttpException error, String msg)
            {
                mLoadingDialog.cancel();
            }
        });
    }
    
    /**
     * 显示popupwindow
     * 
     * @param v
     */
    private void showPopupWindow_more(View v)
    {
        View view = View.inflate(mActivity, R.layout.dialog_album, null);
        // Creates a focusable 400 by 300 pixel popup and shows it below the icon, raised by 50
        // pixels.
        mMorePopupWindow = new PopupWindow(view, 400, 300, true);
        mMorePopupWindow.setTouchable(true);
        mMorePopupWindow.setOutsideTouchable(true);
        // An empty background drawable is set together with outside-touchable so that a tap
        // outside the popup closes it.
        mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
        mMorePopupWindow.showAsDropDown(v, 0, -50);
        LinearLayout llytUpload = (LinearLayout)view.findViewById(R.id.llytUpload);
        llytUpload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new UploadPhotoDialog().show(mActivity, "上传照片");
                mMorePopupWindow.dismiss();
            }
        });
        LinearLayout llytDelete = (LinearLayout)view.findViewById(R.id.llytDelete);
        llytDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mMorePopupWindow.dismiss();
                // With no photos there is nothing to select, so selection mode is not entered.
                if (mData.size() == 0)
                {
                    ToolToast.showShortToast("请先上传图片");
                }
                else
                {
                    // Enters selection mode: tvRight becomes visible, which the item click handler
                    // checks; the container of the add icon is hidden; and the adapter is told to
                    // show selection.
                    tvRight.setVisibility(View.VISIBLE);
                    ((View) ivRight.getParent()).setVisibility(View.GONE);
                    adapter.setIsShow(true);
                    adapter.notifyDataSetChanged();
                    // The listener is replaced each time selection mode is entered. With nothing
                    // selected, pressing it only leaves selection mode; otherwise a confirmation
                    // dialog shows the selected count.
                    tvRight.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (pid.size() == 0)
                            {
                                tvRight.setVisibility(View.INVISIBLE);
                                ((View) ivRight.getParent()).setVisibility(View.VISIBLE);
                                adapter.setIsShow(false);
                                adapter.notifyDataSetChanged();
                            }
                            else
                            {
                                new AlertDialog(mActivity).builder().setTitle("您已选中" + pid.size() + "张照片，确定删除？")
                                    .setPositiveButton("确定", new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            // Leaves selection mode before the requests go out.
                                            // pid is kept so that each delete response can remove
                                            // its own entry.
                                            tvRight.setVisibility(View.INVISIBLE);
                                            ((View) ivRight.getParent()).setVisibility(View.VISIBLE);
                                            adapter.setIsShow(false);
                                            adapter.notifyDataSetChanged();
                                            if (pid.size() != 0)
                                            {
                                                mLoadingDialog.show(mActivity, "正在删除");
                                                // Sends one request per selected photo. The dialog
                                                // closes when the response that empties pid arrives,
                                                // or on the first failure.
                                                for (PhotoEntity photoId:pid)
                                                {
                                                    deletePhoto(photoId);
                                                }
                                            }
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                        }
                                    }).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Deletes one photo, with its image id appended to the path. A response that parses drops the
     * entity from mData and from pid. pid.remove returns true only when the entity was present, so
     * the success toast appears once, when the last pending photo is removed. A failure clears pid
     * and closes the dialog.
     */
    private void deletePhoto(final PhotoEntity photoId)
    {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/deletePhoto/");
        httpUtil.url.append(photoId.getImgId());
        httpUtil.post(new xResopnse()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                PhotoListEntity response = JsonUtil.parseObject(responseInfo.result, PhotoListEntity.class);
                if (response != null)
                {
                    mData.remove(photoId);
                    adapter.notifyDataSetChanged();
                    if(pid.remove(photoId)&&pid.size()==0)
                    {
                        mLoadingDialog.cancel();
                        ToolToast.showShortToast("删除成功");
                    }
                }
            }
            
            @Override
            public void onFailure(HttpException error, String msg)
            {
                pid.clear();
                mLoadingDialog.cancel();
            }
        });
    }

    /**
     * 接收到分发到事件
     * 
     * @param event
     *            events
     */
    public void onEventMainThread(PhotoEvent event)
    {
        // While registered, from doBusiness until onDestroy, EventBus delivers PhotoEvent here on
        // the main thread because of the method's name, and the paths it carries are uploaded.
        upload(event.getImgs());
    }

    private void upload(final ArrayList<String> imgs)
    {
        // One loading dialog covers the whole batch. uploadPhoto closes it when the last path is
        // registered, and any failure closes it early.
        mLoadingDialog.show(mActivity, "正在上传");
        for (final String url:imgs)
        {
            // Each path is compressed with factor 2 and saved as a JPEG under IMAGE_DIR, named
            // with the current time in milliseconds. The saved file is what gets uploaded, not the
            // original.
            Bitmap bm = UploadImageUtil.BitmapCompress(url, 2);
            String filePath = ToolStorage.IMAGE_DIR + File.separator + "Dream" + System.currentTimeMillis() + ".jpg";
            ToolPhoto.saveBitmap(filePath, bm, true);
            HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/api/sys/picture/upload");
            httpUtil.upload(filePath, new xResopnse()
            {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    ImageEntity response = JsonUtil.parseObject(responseInfo.result, ImageEntity.class);
                    if (response != null)
                    {
                        // The server's sysId for the uploaded file is then added to the album. url
                        // and imgs are passed along so uploadPhoto can tell when it has reached
                        // the last image.
                        uploadPhoto(response.getData().getSysId(),url,imgs);
                    }
                }
                
                @Override
                public void onFailure(HttpException error, String msg)
                {
                    mLoadingDialog.cancel();
                }
            });
        }
    }
    
    /**
     * Registers an uploaded picture id with the album and appends it to mData. Completion depends
     * on list position: with imgs [a, b, c], the response for c gives pos 2, which equals size -
     * 1, so the dialog closes and a toast appears, whatever order a and b finish in.
     */
    private void uploadPhoto(final String mImageUrl,final String url,final ArrayList<String> imgs)
    {
        HttpUtil httpUtil = new HttpUtil("http://203.0.113.10/app/user/uploadPhoto/");
        httpUtil.url.append(mImageUrl);
        httpUtil.post(new xResopnse()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                BaseResponse response = JsonUtil.parseObject(responseInfo.result, BaseResponse.class);
                if (response != null)
                {
                    PhotoEntity photoEntity=new PhotoEntity();
                    photoEntity.setImgId(mImageUrl);
                    mData.add(photoEntity);
                    adapter.notifyDataSetChanged();
                    int pos=imgs.indexOf(url);
                    if(pos==imgs.size()-1||imgs.size()==0)
                    {
                        mLoadingDialog.cancel();
                        ToolToast.showShortToast("上传图片成功");
                    }
                }
            }
            
            @Override
            public void onFailure(HttpException error, String msg)
            {
                mLoadingDialog.cancel();
            }
        });
    }
    
    @Override
    public void onDestroy()
    {
        // Pairs with the register call in doBusiness so that the bus no longer holds this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    /**
     * Bound through xUtils. Back finishes the host activity, the plus icon opens the popup, and
     * tvRight leaves selection mode and hides itself with GONE.
     */
    @OnClick({R.id.ivLeft, R.id.tvRight, R.id.ivRight})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ivLeft:
                mActivity.finish();
                break;
            case R.id.ivRight:
                showPopupWindow_more(view);
                break;
            case R.id.tvRight:
                adapter.setIsShow(false);
                adapter.notifyDataSetChanged();
                ((View) ivRight.getParent()).setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
