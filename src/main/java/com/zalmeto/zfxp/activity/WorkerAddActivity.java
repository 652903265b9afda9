/*
 * Collects a new worker's login, contact details, region, type, years of work and four photos,
 * then submits them in one request. Region, type and years come from picker dialogs; their
 * callbacks store ids or keys in fields and show readable text. Each photo tap records the target
 * slot in mCard and opens the picker. onActivityResult turns the chosen image into Base64 and
 * uploads it, and the upload reply shows the image in the slot named by mCard and keeps the
 * returned file name. The submit button copies all stored fields and input texts into an
 * AddWorkerEntity, and a successful reply closes the screen.
 */
package com.zalmeto.zfxp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.AddWorkerEntity;
import com.zalmeto.zfxp.entity.ImgUplodEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SelectAddressEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalInputView;
import com.zalmeto.zfxp.util.AddressHelper;
import com.zalmeto.zfxp.util.MyNewSelectPicUtil;
import com.zalmeto.zfxp.util.SystemDictHelper;
import com.zhihu.matisse.Matisse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkerAddActivity extends BaseActivity {
	private DigitalInputView mRegPhoneDiv;
	private DigitalInputView mRegPswDiv;
	private DigitalInputView mNameDiv;
	private DigitalInputView mPhoneDiv;
	private DigitalInputView mShopNameDiv;
	private TextView mSelectAddressTv;
	private DigitalInputView mShopAddressDiv;
	private TextView mSelectWorkerTypeTv;
	private TextView mSelectWorkerYearTv;

	private NetworkImageView mCardBeforeIv;
	private NetworkImageView mCardAfterIv;
	private NetworkImageView mCardBook1Iv;
	private NetworkImageView mCardBook2Iv;
	public static final String CARD_1 = "CARD_1";
	public static final String CARD_2 = "CARD_2";
	public static final String CARD_3 = "CARD_3";
	public static final String CARD_4 = "CARD_4";
	/**
	 * Tells which of the four photo slots the next upload reply belongs to. It is set on each slot
	 * tap and read only when the reply arrives, so the most recent tap decides the slot.
	 */
	private String mCard;

	private String mUserId;
	private AddressHelper mAddressHelper;
	private SystemDictHelper mSystemDictHelper;

	//地址
	private String mSelectProvinceId;
	private String mSelectCityId;
	private String mSelectAreaId;
	/**
	 * The four file names are filled only by successful upload replies. Each stays null until its
	 * photo is uploaded, and submit sends them as they are.
	 */
	private String mCardBeforeFileName;
	private String mCardAfterFileName;
	private String mCardBook1FileName;
	private String mCardBook2FileName;
	/**
	 * Both hold dictionary keys from the dialogs, not the labels shown in the text views.
	 */
	private String mSelectWorkerTime;
	private String mSelectWorkerModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurrentActivity(getTitle().toString());
		setContentView(R.layout.activity_worker_add);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		findViews();
		initView();
	}

	private void findViews() {
		mRegPhoneDiv = (DigitalInputView) findViewById(R.id.div_reg_phone );
		mRegPswDiv = (DigitalInputView) findViewById(R.id.div_reg_psw );
		mNameDiv = (DigitalInputView) findViewById(R.id.div_name );
		mPhoneDiv = (DigitalInputView) findViewById(R.id.div_phone );
		mShopNameDiv = (DigitalInputView) findViewById(R.id.div_shop_name );
		mSelectAddressTv = (TextView) findViewById(R.id.tv_select_address );
		mShopAddressDiv = (DigitalInputView) findViewById(R.id.div_shop_address );
		mSelectWorkerTypeTv = (TextView) findViewById(R.id.tv_worker_type );
		mSelectWorkerYearTv = (TextView) findViewById(R.id.tv_worker_year );
		mCardBeforeIv = (NetworkImageView) findViewById(R.id.iv_card_1 );
		mCardAfterIv = (NetworkImageView) findViewById(R.id.iv_card_2 );
		mCardBook1Iv = (NetworkImageView) findViewById(R.id.iv_card_3 );
		mCardBook2Iv = (NetworkImageView) findViewById(R.id.iv_card_4 );
	}

	private void initView() {
		mAddressHelper = AddressHelper.getInstance();
		mSystemDictHelper = SystemDictHelper.getInstance();
		// The user id is read once here and reused for every picture upload.
		mUserId = baseGetUserId();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_select_address:
				mAddressHelper.selectAddress(this, new AddressHelper.SelectAddressListener() {
					@Override
					public void selectAddressCallBack(SelectAddressEntity result) {
						mSelectProvinceId = result.getProvince_id();
						mSelectCityId = result.getCity_id();
						mSelectAreaId = result.getArea_id();
						// The ids are kept for submission; the joined province, city and area
						// names are only display text.
						mSelectAddressTv.setText(result.getProvince_name()+result.getCity_name()+result.getArea_name());
					}
				});
				break;
			case R.id.tv_worker_type:
				mSystemDictHelper.showSingleDialog(this,"worker_model", new SystemDictHelper.SelectDictListener() {
					@Override
					public void selectListCallBack(String key, String label) {
						mSelectWorkerModel = key;
						mSelectWorkerTypeTv.setText(label);
					}
				});
				break;
			case R.id.tv_worker_year:
				mSystemDictHelper.showSingleDialog(this,"worker_time", new SystemDictHelper.SelectDictListener() {
					@Override
					public void selectListCallBack(String key, String label) {
						mSelectWorkerTime = key;
						mSelectWorkerYearTv.setText(label);
					}
				});
				break;
			case R.id.btn_submit:
				// Builds the request from whatever is on screen and in the fields at the moment of
				// the tap. Any field never set is sent as null.
				AddWorkerEntity addWorkerEntity = new AddWorkerEntity();
				addWorkerEntity.setToken(baseGetToken());
				addWorkerEntity.setReg_mobile(mRegPhoneDiv.getText());
				addWorkerEntity.setReg_password(mRegPswDiv.getText());
				addWorkerEntity.setWorker_name(mNameDiv.getText());
				addWorkerEntity.setWorker_mobile(mPhoneDiv.getText());


				addWorkerEntity.setProvince(mSelectProvinceId);
				addWorkerEntity.setCity(mSelectCityId);
				addWorkerEntity.setArea(mSelectAreaId);

				addWorkerEntity.setAddress(mShopAddressDiv.getText());
				addWorkerEntity.setIdcard_before(mCardBeforeFileName);
				addWorkerEntity.setIdcard_after(mCardAfterFileName);
				// The two certificate file names go into a JSON array string, e.g.
				// ["a.jpg","b.jpg"]. A slot that was never uploaded appears as null in the array.
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(mCardBook1FileName);
				jsonArray.put(mCardBook2FileName);
				addWorkerEntity.setWorker_pics(jsonArray.toString());
				addWorkerEntity.setWorker_time(mSelectWorkerTime);
				addWorkerEntity.setWorker_model(mSelectWorkerModel);
				uploadInfo(addWorkerEntity);
				break;
			case R.id.fl_upload_card_1:
				// mCard is set after the picker is opened. This works because the picked image
				// only comes back later, through onActivityResult and then the upload reply.
				MyNewSelectPicUtil.selectPicture(this);
				mCard = CARD_1;
				break;
			case R.id.fl_upload_card_2:
				MyNewSelectPicUtil.selectPicture(this);
				mCard = CARD_2;
				break;
			case R.id.fl_upload_card_3:
				MyNewSelectPicUtil.selectPicture(this);
				mCard = CARD_3;
				break;
			case R.id.fl_upload_card_4:
				MyNewSelectPicUtil.selectPicture(this);
				mCard = CARD_4;
				break;
		}
	}

	/**
	 * 上传数据
	 */
	private void uploadInfo(AddWorkerEntity addWorkerEntity) {
		JSONObject jsonObject = mRequestFactory.newAddWorkerRequest(addWorkerEntity);
		NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
			@Override
			public void callBack(String str) {
				Result result = mGsonHelper.fromJsonObject(str, Result.class);
				// On success the screen closes and the server message is shown. On error only the
				// message is shown and the form stays filled.
				if (result.getErrcode() == 0) {
					finish();
					baseShowToast(result.getErrmsg());
				} else {
					baseShowToast(result.getErrmsg());
				}
			}
		};
		mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1014: picture selection request
		if (requestCode == MyNewSelectPicUtil.REQUEST_CODE_CUT && resultCode == RESULT_OK) {
			// Only the first selected Uri is used. An empty selection, or a null result from the
			// byte conversion below, stops with a toast and uploads nothing.
			List<Uri> selected = Matisse.obtainResult(data);
			baseShowLog("选择图片回来："+selected.toString());
			if (selected.size() == 0) {
				baseShowToast("没选择图片:1001");
				return;
			}
			byte[] resultData = MyNewSelectPicUtil.getByteArrayFromUri(this, selected.get(0), 400, 100);
			if (resultData == null) {
				baseShowToast("没选择图片:1002");
				return;
			}
			// The Base64 text, with line breaks from DEFAULT, becomes the image content of the
			// upload request.
			uploadPic(Base64.encodeToString(resultData, Base64.DEFAULT));
		}
	}

	/**
	 * 上传图片并显示图片
	 * @param imgBase64
	 */
	private void uploadPic(String imgBase64) {
		JSONObject jsonObject = mRequestFactory.newUploadFileRequest(mUserId, imgBase64);
		NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
			@Override
			public void callBack(String str) {
				Result<ImgUplodEntity> result = mGsonHelper.fromJsonObject(str, ImgUplodEntity.class);
				if (result.getErrcode() == 0) {
					// img_path is used only to show the picture. file_name is what submit later
					// sends for that slot.
					switch (mCard) {
						case CARD_1:
							mRequestSender.loadImage(result.getData().getImg_path(), mCardBeforeIv);
							mCardBeforeFileName = result.getData().getFile_name();
							break;
						case CARD_2:
							mRequestSender.loadImage(result.getData().getImg_path(), mCardAfterIv);
							mCardAfterFileName = result.getData().getFile_name();
							break;
						case CARD_3:
							mRequestSender.loadImage(result.getData().getImg_path(), mCardBook1Iv);
							mCardBook1FileName = result.getData().getFile_name();
							break;
						case CARD_4:
							mRequestSender.loadImage(result.getData().getImg_path(), mCardBook2Iv);
							mCardBook2FileName = result.getData().getFile_name();
							break;
					}
				} else {
					// On error the slot keeps its previous image and file name.
					baseShowToast(result.getErrmsg());
				}
			}
		};
		mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, true);
	}
}
