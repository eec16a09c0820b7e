/*
 * A screen that collects a listing's city, address, price, content and map site, then either
 * publishes it as a new entry or updates an existing one through HTTP posts. The two launch
 * overloads pick the mode through an intent extra. In create mode, picked local images are
 * compressed, saved as JPEGs and uploaded one by one, and the publish post is sent from an upload
 * callback once every image has a returned picture ID. In edit mode the photo grid is hidden, the
 * existing entry is fetched to prefill the fields, and an update is posted. EventBus registration
 * in doBusiness is undone in destroy, and a site event from the map picker can replace the
 * displayed site and coordinates.
 */
package com.qualatec.feiqubuke.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.feiqubuke.R;
import com.qualatec.feiqubuke.adapter.MyGridViewUploadAdapter;
import com.qualatec.feiqubuke.dialog.UploadPhotoDialog;
import com.qualatec.feiqubuke.entity.ImageEntity;
import com.qualatec.feiqubuke.entity.SofaContent;
import com.qualatec.feiqubuke.entity.SofaEntity;
import com.qualatec.feiqubuke.event.DreamListDataEvent;
import com.qualatec.feiqubuke.event.SofaSiteEvent;
import com.qualatec.feiqubuke.util.LocationCache;
import com.qualatec.feiqubuke.util.UploadImageUtil;
import com.qualatec.feiqubuke.view.MyGridView;
import com.qualatec.library.base.BaseActivity;
import com.qualatec.library.common.Global;
import com.qualatec.library.http.HttpUtil;
import com.qualatec.library.http.JsonUtil;
import com.qualatec.library.http.xResopnse;
import com.qualatec.library.tools.ToolFile;
import com.qualatec.library.tools.ToolNetwork;
import com.qualatec.library.tools.ToolPhoto;
import com.qualatec.library.tools.ToolStorage;
import com.qualatec.library.tools.ToolToast;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加房子&服务
 */
public class AddSofaActivity extends BaseActivity {
	/**
	 * Intent extra keys: TYPE carries TYPEONE to create a new entry or TYPETWO to edit the entry
	 * whose ID is under SOFAID.
	 */
	private static final String SOFAID = "sofaId";
	private static final String TYPE = "type";
	private static final int TYPEONE = 1;
	private static final int TYPETWO = 2;

	@ViewInject(R.id.edtTxtCity)
	private TextView edtTxtCity;
	@ViewInject(R.id.edtTxtAddress)
	private EditText edtTxtAddress;
	@ViewInject(R.id.edtTxtDemand)
	private EditText edtTxtDemand;
	@ViewInject(R.id.edtTxtPrice)
	private EditText edtTxtPrice;
	@ViewInject(R.id.edtTxtContent)
	private EditText edtTxtContent;
	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.tvRight)
	private TextView tvRight;
	@ViewInject(R.id.tvSite)
	private TextView tvSite;
	@ViewInject(R.id.mgv_addphoto)
	private MyGridView mgv_addphoto;

	@ViewInject(R.id.img1)
	private ImageView img1;
	@ViewInject(R.id.img2)
	private ImageView img2;
	@ViewInject(R.id.img3)
	private ImageView img3;
	@ViewInject(R.id.img4)
	private ImageView img4;
	@ViewInject(R.id.img5)
	private ImageView img5;
	@ViewInject(R.id.img6)
	private ImageView img6;
	@ViewInject(R.id.img7)
	private ImageView img7;
	@ViewInject(R.id.img8)
	private ImageView img8;
	@ViewInject(R.id.img9)
	private ImageView img9;

	private String mProvince;
	private String mCity;
	private String mAddress;
	private String mDemand;
	private String mPrice;
	private String mContent;

	/**
	 * Local file paths of the images picked from the gallery or shot with the camera, held to at
	 * most nine by onActivityResult; the grid adapter is built on this same list.
	 */
	private List<String> mData = new ArrayList<>();
	private MyGridViewUploadAdapter mMyGridViewUploadAdapter;
	/**
	 * Handled in onActivityResult for two kinds of result: a province/city pick returning result
	 * code 1001, and a multi-image pick returning RESULT_OK.
	 */
	final int REQUEST_CODE_ONE = 1;
	private String mPicStr;

	/**
	 * Server picture IDs sent as pic1..picN. In create mode they are filled by upload callbacks;
	 * in edit mode they are filled from the fetched entry.
	 */
	private List<String> pics = new ArrayList<>();
	private String mDate = "2015/10/26";
	private String mLocation = "";
	/**
	 * Coordinates start from the cached location when the activity object is built and are
	 * replaced only by a site event that carries a non-empty message.
	 */
	private String mLng = LocationCache.getLngs();
	private String mLat = LocationCache.getLats();

	/**
	 * Request code for DestinationActivity; a result code of 1001 returns an areaName that
	 * replaces the city text.
	 */
	final int REQUEST_CODE_DESTINATION = 2;

	/**
	 * Starts the screen in create mode with no entry ID.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, AddSofaActivity.class);
		intent.putExtra(TYPE, TYPEONE);
		context.startActivity(intent);
	}

	/**
	 * Starts the screen in edit mode for the given entry; updataSofa later reads the ID back from
	 * the same intent.
	 */
	public static void launch(Context context, String sofaId) {
		Intent intent = new Intent(context, AddSofaActivity.class);
		intent.putExtra(TYPE, TYPETWO);
		intent.putExtra(SOFAID, sofaId);
		context.startActivity(intent);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_add_sofa;
	}

	@Override
	public void initView() {
		tvRight.setText("发布");
		tvTitle.setText("房子&服务");
		tvSite.setText(LocationCache.getLoaction());
		mMyGridViewUploadAdapter = new MyGridViewUploadAdapter(mActivity, mData, mgv_addphoto);
		mgv_addphoto.setAdapter(mMyGridViewUploadAdapter);
		// If the TYPE extra is missing, the screen falls back to create mode.
		int type = getIntent().getIntExtra(TYPE, TYPEONE);
		if (type == TYPEONE) {
			mgv_addphoto.setVisibility(View.VISIBLE);
		} else if (type == TYPETWO) {
			mgv_addphoto.setVisibility(View.GONE);
			getSofaContent();
		}
		// Keeps the publish button enabled only while the content has text. The setText call in
		// getSofaContent also fires this watcher, so prefilled content enables the button.
		edtTxtContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					tvRight.setEnabled(true);
				} else {
					tvRight.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Fetches the entry by appending its ID as a path segment. On a parsed response it fills the
	 * fields and collects the non-empty pic1..pic9 values in order, so gaps close up: pic1 and
	 * pic3 set gives pics = [pic1, pic3], and updataSofa later sends them as pic1 and pic2.
	 */
	private void getSofaContent() {
		mLoadingDialog.show(mActivity);
		HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/api/sofa/sofaDetail");
		httpUtil.url.append("/" + getIntent().getStringExtra(SOFAID));
		httpUtil.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SofaContent response = JsonUtil.parseObject(responseInfo.result, SofaContent.class);
				if (response != null) {
					mLoadingDialog.cancel();
					edtTxtCity.setText(response.getData().getCity());
					edtTxtAddress.setText(response.getData().getAddr());
					edtTxtDemand.setText(response.getData().getDemand());
					// Concatenating with an empty string turns the price into text whatever its
					// numeric type.
					edtTxtPrice.setText("" + response.getData().getPrice());
					// The stored content is HTML and is shown as styled text.
					edtTxtContent.setText(Html.fromHtml(response.getData().getContent()));
					if (!TextUtils.isEmpty(response.getData().getPic1())) {
						pics.add(response.getData().getPic1());
					}
					if (!TextUtils.isEmpty(response.getData().getPic2())) {
						pics.add(response.getData().getPic2());
					}
					if (!TextUtils.isEmpty(response.getData().getPic3())) {
						pics.add(response.getData().getPic3());
					}
					if (!TextUtils.isEmpty(response.getData().getPic4())) {
						pics.add(response.getData().getPic4());
					}
					if (!TextUtils.isEmpty(response.getData().getPic5())) {
						pics.add(response.getData().getPic5());
					}
					if (!TextUtils.isEmpty(response.getData().getPic6())) {
						pics.add(response.getData().getPic6());
					}
					if (!TextUtils.isEmpty(response.getData().getPic7())) {
						pics.add(response.getData().getPic7());
					}
					if (!TextUtils.isEmpty(response.getData().getPic8())) {
						pics.add(response.getData().getPic8());
					}
					if (!TextUtils.isEmpty(response.getData().getPic9())) {
						pics.add(response.getData().getPic9());
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mLoadingDialog.cancel();
			}
		});
	}

	@Override
	public void doBusiness() {
		EventBus.getDefault().register(this);
		// Only a tap on the last position (count minus one) opens the photo dialog; taps on other
		// cells do nothing here.
		mgv_addphoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Adapter adapter = parent.getAdapter();
				if (adapter instanceof MyGridViewUploadAdapter) {
					MyGridViewUploadAdapter upload = (MyGridViewUploadAdapter) adapter;
					if (upload.getCount() - 1 == position) {
						UploadPhotoDialog uploadPhotoDialog = new UploadPhotoDialog();
						uploadPhotoDialog.show(mActivity, "上传照片");
					}
				}
			}
		});
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Back closes the screen, the right title text submits, the city row opens the destination
	 * picker for a result, and the location row opens the map POI picker at the cached
	 * coordinates.
	 */
	@OnClick({ R.id.ivLeft, R.id.tvRight, R.id.llPCsite, R.id.llytLocation })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		case R.id.tvRight:
			check();
			break;
		case R.id.llPCsite:
			Intent intent = new Intent(mActivity, DestinationActivity.class);
			this.startActivityForResult(intent, REQUEST_CODE_DESTINATION);
			break;
		case R.id.llytLocation:
			SofaSitePoiActivity.launch(mActivity, LocationCache.getLngs(), LocationCache.getLats());
			break;
		}
	}

	/**
	 * Reads and trims every field, then checks city, address, price and content in that order and
	 * shows a toast for the first empty one only; demand is read but not checked. On success the
	 * button is disabled before the request to block a second submit, and the request callbacks
	 * turn it back on.
	 */
	private void check() {
		mCity = edtTxtCity.getText().toString().trim();
		mAddress = edtTxtAddress.getText().toString().trim();
		mDemand = edtTxtDemand.getText().toString().trim();
		mPrice = edtTxtPrice.getText().toString().trim();
		mContent = edtTxtContent.getText().toString().trim();
		mLocation = tvSite.getText().toString().trim();
		if (TextUtils.isEmpty(mCity)) {
			ToolToast.showShortToast("城市不能为空");
		} else if (TextUtils.isEmpty(mAddress)) {
			ToolToast.showShortToast("详细地址不能为空");
		} else if (TextUtils.isEmpty(mPrice)) {
			ToolToast.showShortToast("金额不能为空");
		} else if (TextUtils.isEmpty(mContent)) {
			ToolToast.showShortToast("内容不能为空");
		} else {
			// The image-upload message is shown only when there are images to upload; the no-image
			// path in submitSofa shows its own message.
			if (mData.size() > 0) {
				mLoadingDialog.show(mActivity, "图片上传中..");
			}
			int type = getIntent().getIntExtra(TYPE, TYPEONE);
			if (type == TYPEONE) {
				tvRight.setEnabled(false);
				tvRight.setClickable(false);
				submitSofa();
			} else if (type == TYPETWO) {
				tvRight.setEnabled(false);
				tvRight.setClickable(false);
				updataSofa();
			}
		}
	}

	private void submitSofa() {
		// With no images, a single publish post is sent. Province and demand are always sent as a
		// fixed placeholder, not as the demand the user typed.
		if (mData.size() == 0) {
			mLoadingDialog.show(mActivity, "正在提交");
			HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/app/sofa/publishSofa");
			httpUtil.setParam("sofaDate", mDate);
			httpUtil.setParam("province", "无");
			httpUtil.setParam("city", mCity);
			httpUtil.setParam("addr", mAddress);
			httpUtil.setParam("demand", "无");
			httpUtil.setParam("price", mPrice);
			httpUtil.setParam("content", mContent);
			httpUtil.setParam("lng", mLng);
			httpUtil.setParam("lat", mLat);
			httpUtil.setParam("location", mLocation);
			httpUtil.post(new xResopnse() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					tvRight.setEnabled(true);
					tvRight.setClickable(true);
					mLoadingDialog.cancel();
					SofaEntity response = JsonUtil.parseObject(responseInfo.result, SofaEntity.class);
					if (response != null) {
						ToolToast.showShortToast("发布房子&服务成功！");
						SofaContentActivity.launch(mActivity, response.getData().getSysId(), Global.DREAMTYPE);
						finish();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mLoadingDialog.cancel();
					tvRight.setEnabled(true);
					tvRight.setClickable(true);
				}
			});
		} else {
			// Clearing first keeps IDs left from an earlier attempt from counting toward the
			// completion check below.
			pics.clear();
			// When offline, it stops before any compression and restores the button, because no
			// request callback will run to do it.
			if (!ToolNetwork.getInstance().isConnected()) {
				mLoadingDialog.cancel();
				ToolToast.showShortToast("当前网络不可用，请检查网络连接");
				tvRight.setEnabled(true);
				tvRight.setClickable(true);
			} else {
				// Each image is compressed, saved under a timestamped name in the image folder,
				// and uploaded only if the file exists. Uploads run asynchronously, so IDs are
				// added to pics in the order their callbacks arrive.
				for (int i = 0; i < mData.size(); i++) {
					Bitmap bm = UploadImageUtil.BitmapCompress(mData.get(i), 1);
					String filePath = ToolStorage.IMAGE_DIR + File.separator + "Sofa" + System.currentTimeMillis()
							+ ".jpg";
					ToolPhoto.saveBitmap(filePath, bm, true);
					HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/api/sys/picture/upload");
					if (ToolFile.isExsit(filePath)) {
						httpUtil.upload(filePath, new xResopnse() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								tvRight.setEnabled(true);
								tvRight.setClickable(true);
								ImageEntity response = JsonUtil
										.parseObject(responseInfo.result, ImageEntity.class);
								if (response != null) {
									// Completion check: with three images, the third successful
									// upload makes pics.size() equal mData.size() and sends the
									// publish. A failed upload or an unsaved file leaves the count
									// short, so this path sends no publish.
									pics.add(response.getData().getSysId());
									// publish once every picture has been uploaded
									if (pics.size() == mData.size()) {
										HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/app/sofa/publishSofa");
										httpUtil.setParam("sofaDate", mDate);
										httpUtil.setParam("province", "无");
										httpUtil.setParam("city", mCity);
										httpUtil.setParam("addr", mAddress);
										httpUtil.setParam("demand", "无");
										httpUtil.setParam("price", mPrice);
										httpUtil.setParam("content", mContent);
										httpUtil.setParam("lng", mLng);
										httpUtil.setParam("lat", mLat);
										httpUtil.setParam("location", mLocation);
										// Picture IDs become parameters pic1, pic2 and so on in
										// the order they sit in pics.
										for (int i = 0; i < pics.size(); i++) {
											httpUtil.setParam("pic" + (i + 1), pics.get(i));
										}
										httpUtil.post(new xResopnse() {
											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
												mLoadingDialog.cancel();
												SofaEntity response = JsonUtil.parseObject(responseInfo.result,
														SofaEntity.class);
												if (response != null) {
													ToolToast.showShortToast("发布房子&服务成功！");
													SofaContentActivity.launch(mActivity, response.getData()
															.getSysId(), Global.DREAMTYPE);
													finish();
												}
											}

											@Override
											public void onFailure(HttpException error, String msg) {
												mLoadingDialog.cancel();
												tvRight.setEnabled(true);
												tvRight.setClickable(true);
												ToolToast.showShortToast("发布房子&服务失败，请检查网络连接");
											}
										});
									}
								}
							}

							// Any single upload failure dismisses the dialog and restores the
							// button so the user can submit again, and that retry clears pics.
							@Override
							public void onFailure(HttpException error, String msg) {
								mLoadingDialog.cancel();
								tvRight.setEnabled(true);
								tvRight.setClickable(true);
							}
						});

					}
				}
			}
		}
	}

	@Override
	// data 属性表示意图携带的数据
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果是从获取省市返回
		if (requestCode == REQUEST_CODE_ONE && resultCode == 1001) {
			// 获取意图携带的省市的数据
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			// 对控件重新赋值
			edtTxtCity.setText("");
			edtTxtCity.setText((province + city).replace("null", ""));
		} else if (requestCode == REQUEST_CODE_DESTINATION) {
			if (resultCode == 1001) {
				String areaName = data.getStringExtra("areaName");
				edtTxtCity.setText(areaName);
			}
		} else {

			// Every other request code is handled only on RESULT_OK.
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			switch (requestCode) {
			case REQUEST_CODE_ONE:
				if (resultCode != Activity.RESULT_CANCELED) {
					if (resultCode == Activity.RESULT_OK) {
						List<String> imgs = data.getStringArrayListExtra("select_result");
						// The nine-image cap is applied to the whole batch: holding 7 and picking
						// 3 makes 10, so none are added and a toast is shown.
						if (mData.size() + imgs.size() <= 9) {
							for (int i = 0; i < imgs.size(); i++) {
								mData.add(imgs.get(i));
							}
							mMyGridViewUploadAdapter.updateImgs(mData);
						} else {
							ToolToast.showShortToast("当前图片数大于9张");
						}
					}
				}
				break;
			case UploadPhotoDialog.REQUEST_CAMERA:
				if (resultCode == Activity.RESULT_CANCELED) {
					// Delete the uri that has set the corresponding system
					// camera
					UploadPhotoDialog.deleteImageUri(this, UploadPhotoDialog.imageUriFromCamera);
					super.onActivityResult(requestCode, resultCode, data);
				} else {
					// For a camera shot, the file path is read from the MediaStore DATA column of
					// the URI the dialog stored, and the image is added if the cap allows it.
					Uri uri = UploadPhotoDialog.imageUriFromCamera;
					Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
					if (cursor.moveToFirst()) {
						// 获得图片的路径
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						mPicStr = cursor.getString(index);
						if (mData.size() + 1 <= 9) {
							mData.add(mPicStr);
							mMyGridViewUploadAdapter.updateImgs(mData);
							cursor.close();
						} else {
							ToolToast.showShortToast("当前图片数大于9张");
						}
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 更新房子
	 */
	private void updataSofa() {
		// Sends the entry ID from the launch intent together with the same fields as a publish,
		// plus whatever IDs pics holds, which are the ones fetched by getSofaContent.
		mLoadingDialog.show(mActivity, "正在提交");
		HttpUtil httpUtil = new HttpUtil("http://203.0.113.1/app/sofa/updateSofa");
		httpUtil.setParam("sysId", getIntent().getStringExtra(SOFAID));
		httpUtil.setParam("sofaDate", mDate);
		httpUtil.setParam("province", "无");
		httpUtil.setParam("city", mCity);
		httpUtil.setParam("addr", mAddress);
		httpUtil.setParam("demand", "无");
		httpUtil.setParam("price", mPrice);
		httpUtil.setParam("content", mContent);
		httpUtil.setParam("lng", mLng);
		httpUtil.setParam("lat", mLat);
		httpUtil.setParam("location", mLocation);
		if (pics.size() != 0) {
			for (int i = 0; i < pics.size(); i++) {
				httpUtil.setParam("pic" + (i + 1), pics.get(i));
			}
		}
		httpUtil.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				tvRight.setEnabled(true);
				tvRight.setClickable(true);
				mLoadingDialog.cancel();
				SofaEntity response = JsonUtil.parseObject(responseInfo.result, SofaEntity.class);
				// On success it opens the entry's detail screen, posts a DreamListDataEvent with
				// refresh set so that subscribers reload their list, and closes this screen.
				if (response != null) {
					SofaContentActivity.launch(mActivity, response.getData().getSysId(), Global.DREAMTYPE);
					DreamListDataEvent dreamListDataEvent = new DreamListDataEvent();
					dreamListDataEvent.setRefresh(true);
					EventBus.getDefault().post(dreamListDataEvent);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				tvRight.setEnabled(true);
				tvRight.setClickable(true);
				mLoadingDialog.cancel();
			}
		});
	}

	/**
	 * 获取地图返回信息
	 */
	public void onEventMainThread(SofaSiteEvent site) {
		// EventBus calls onEventMainThread on the UI thread. An empty site message shows the
		// cached location text again and leaves the coordinates unchanged; otherwise the message
		// is shown and the event's coordinates replace mLat and mLng as strings.
		if (TextUtils.isEmpty(site.getmSiteMsg())) {
			tvSite.setText(LocationCache.getLoaction());
		} else {
			tvSite.setText(site.getmSiteMsg());
			mLat = Double.toString(site.getlat());
			mLng = Double.toString(site.getlng());
		}
	}
}
