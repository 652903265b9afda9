/*
 * Collects a shop's registration details and its card images, then submits them as one request;
 * the intent's type picks the layout, the title, the shop_type sent and where a successful submit
 * leads. Tapping an image slot records the slot in mCard and opens the picker. onActivityResult
 * turns the first picked image into Base64 and passes it to uploadPic, which uploads it and stores
 * the returned file name for that slot. Submitting sends only these stored file names, not image
 * data, together with the text fields and the region ids chosen in the address picker.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.comm.Constants;
import com.zalmeto.zfxp.entity.ImgUplodEntity;
import com.zalmeto.zfxp.entity.Register3Entity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SelectAddressEntity;
import com.zalmeto.zfxp.entity.UploadInfoEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.DigitalInputView;
import com.zalmeto.zfxp.util.AddressHelper;
import com.zalmeto.zfxp.util.MyNewSelectPicUtil;
import com.zhihu.matisse.Matisse;

import java.util.List;

import org.json.JSONObject;

/**
 * 加盟店/ 类似于加盟店
 */
public class Register3Activity extends BaseActivity {

    /**
     * Slot keys kept in mCard so the upload callback knows which image view and which file-name
     * field to fill.
     */
    public static final String CARD_1 = "CARD_1";
    public static final String CARD_2 = "CARD_2";
    public static final String CARD_3 = "CARD_3";


    private DigitalInputView mShopName;
    private DigitalInputView mShopAddress;
    private TextView mSelectAddressTv;
    private DigitalInputView mName;
    private DigitalInputView mPhone;
    private NetworkImageView mCardBeforeIv;
    private NetworkImageView mCardAfterIv;
    private NetworkImageView mCardYyzzIv;
    /**
     * Server file names from uploadPic, empty until that slot's upload succeeds; they are what the
     * submit request carries.
     */
    private String mCardBeforeFileName;
    private String mCardAfterFileName;
    private String mCardYyzzFileName;
    /**
     * Slot of the most recent tap, read only when an upload response arrives.
     */
    private String mCard;
    /**
     * Type from the launching intent; it picks the layout and title, is sent as shop_type and
     * decides the route after a successful submit.
     */
    private String mType;
    private LinearLayout mLlFinishLayout;
    /**
     * Region ids set only by the address picker callback; while any is empty the submit is
     * refused.
     */
    private String mSelectProvinceId;
    private String mSelectCityId;
    private String mSelectAreaId;
    private AddressHelper mAddressHelper;

    /**
     * type should be Constants.TYPE_JMS or Constants.TYPE_COM, since onCreate inflates a layout
     * only for those two values.
     */
    public static void actionStart(Activity activity, String type) {
        Intent intent = new Intent(activity, Register3Activity.class);
        intent.putExtra(Constants.TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the slot written in onSaveInstanceState so an image result delivered to a
        // recreated screen still lands in the right slot.
        if (savedInstanceState != null) {
            mCard = savedInstanceState.getString("CARD");
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        setCurrentActivity(getTitle().toString());

        mType = getIntent().getStringExtra(Constants.TYPE);
        // The layout is inflated here rather than before the switch because each type has its own
        // layout; findViews must run after it.
        switch (mType) {
            case Constants.TYPE_JMS:
                supportActionBar.setTitle("加盟店资料上传");
                setContentView(R.layout.activity_register_3_jms);
                break;
            case Constants.TYPE_COM:
                supportActionBar.setTitle("第三方公司资料上传");
                setContentView(R.layout.activity_register_3_company);
                break;
        }

        findViews();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The picker may outlive this instance; its upload still needs the slot tapped.
        outState.putString("CARD", mCard);
    }

    private void findViews() {
        mName = (DigitalInputView) findViewById(R.id.div_name);
        mPhone = (DigitalInputView) findViewById(R.id.div_phone);
        mShopName = (DigitalInputView) findViewById(R.id.div_shop_name);
        mShopAddress = (DigitalInputView) findViewById(R.id.div_shop_address);
        mCardBeforeIv = (NetworkImageView) findViewById(R.id.iv_card_1);
        mCardAfterIv = (NetworkImageView) findViewById(R.id.iv_card_2);
        mCardYyzzIv = (NetworkImageView) findViewById(R.id.iv_card_3);
        mLlFinishLayout = (LinearLayout) findViewById(R.id.ll_empty_layout);
        mSelectAddressTv = (TextView) findViewById(R.id.tv_select_address);
    }

    private void initView() {
        // Shared address-picker helper used by the region selection click.
        mAddressHelper = AddressHelper.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each slot tap sets which image the next picked picture belongs to; if several slots
            // are tapped before a result returns, the last tap wins.
            case R.id.fl_upload_card_1:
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

            case R.id.btn_upload:
                // Submit: reads the four text fields, checks the required values, then builds the
                // request entity.
                String shopAddress = mShopAddress.getText();
                String shopName = mShopName.getText();
                String phone = mPhone.getText();
                String name = mName.getText();

                // Text fields, the picked region and both ID images are required. The licence
                // image (mCardYyzzFileName) is not checked, so it may be sent as null.
                if (TextUtils.isEmpty(shopAddress) || TextUtils.isEmpty(shopName)
                        || TextUtils.isEmpty(phone) || TextUtils.isEmpty(name)
                        || TextUtils.isEmpty(mSelectAreaId)
                        || TextUtils.isEmpty(mSelectCityId)
                        || TextUtils.isEmpty(mSelectProvinceId) || TextUtils.isEmpty(mCardBeforeFileName)
                        || TextUtils.isEmpty(mCardAfterFileName)) {
                    baseShowToast(R.string.input_can_not_null);
                    return;
                }

                // Region ids, the user id from the base class and the stored file names are sent;
                // the licence name goes in as it stands.
                UploadInfoEntity info = new UploadInfoEntity();
                info.setAddress(shopAddress);
                info.setArea(mSelectAreaId);
                info.setCity(mSelectCityId);
                info.setProvince(mSelectProvinceId);
                info.setCompany_name(shopName);
                info.setContact_phone(phone);
                info.setContact_user(name);
                info.setUser_id(baseGetUserId());
                info.setShop_type(mType);
                info.setIdcard_before(mCardBeforeFileName);
                info.setIdcard_after(mCardAfterFileName);
                info.setLicense(mCardYyzzFileName);
                uploadInfo(info);
                break;
            // The callback stores the three ids and shows the names joined with no separator, e.g.
            // province, city and area names run together in one string.
            case R.id.tv_select_address:
                mAddressHelper.selectAddress(this, new AddressHelper.SelectAddressListener() {
                    @Override
                    public void selectAddressCallBack(SelectAddressEntity addressEntity) {
                        mSelectProvinceId = addressEntity.getProvince_id();
                        mSelectCityId = addressEntity.getCity_id();
                        mSelectAreaId = addressEntity.getArea_id();
                        mSelectAddressTv.setText(addressEntity.getProvince_name() +
                                addressEntity.getCity_name() + addressEntity.getArea_name());

                    }
                });

                break;
            case R.id.btn_return:
                finish();
                break;
        }
    }

    /**
     * 提交信息
     */
    private void uploadInfo(UploadInfoEntity info) {
        // Builds the shop registration request; the callback treats errcode 0 as success and reads
        // shop_id from the returned data.
        JSONObject request = mRequestFactory.newShopRegisterRequest(info);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<Register3Entity> result = mGsonHelper.fromJsonObject(response, Register3Entity.class);
                if (result.getErrcode() == 0) {
                    String shopId = result.getData().getShop_id();

                    // The type decides the next screen: one type goes back to login, the other
                    // continues to the bail step with the new shop id.
                    switch (mType) {
                        case Constants.TYPE_JMS:
                            Intent intent = new Intent(Register3Activity.this, LoginActivity.class);
                            // CLEAR_TASK together with NEW_TASK removes every activity in the
                            // task, so login becomes the only screen and Back cannot return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            break;
                        case Constants.TYPE_COM:
                            // The shop id is handed on and this screen finishes so Back does not
                            // reopen a form that has already been submitted.
                            BailSubmitActivity.actionStart(Register3Activity.this, shopId);
                            finish();
                            break;
                    }
                    // The server's message is shown on success as well as on failure.
                    baseShowToast(result.getErrmsg());
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker's request code is handled; a cancelled pick
        // leaves the slots unchanged.
        if (requestCode == MyNewSelectPicUtil.REQUEST_CODE_CUT && resultCode == RESULT_OK) {
            List<Uri> selected = Matisse.obtainResult(data);
            baseShowLog("选择图片回来：" + selected.toString());
            // An empty selection shows a coded toast and uploads nothing.
            if (selected.size() == 0) {
                baseShowToast("没选择图片:1001");
                return;
            }
            Uri uri = selected.get(0);
            // A null byte array stops the flow with a second coded toast.
            byte[] bytes = MyNewSelectPicUtil.getByteArrayFromUri(this, uri, 400, 100);
            if (bytes == null) {
                baseShowToast("没选择图片:1002");
                return;
            }
            // Base64.DEFAULT wraps lines, so the string passed on contains line breaks.
            uploadPic(Base64.encodeToString(bytes, Base64.DEFAULT));
        }
    }

    /**
     * 上传照片
     */
    private void uploadPic(String bs64) {
        // Uploads the encoded image for the current user; the reply gives img_path, used for the
        // preview, and file_name, kept for submit.
        JSONObject request = mRequestFactory.newUploadFileRequest(baseGetUserId(), bs64);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<ImgUplodEntity> result = mGsonHelper.fromJsonObject(response, ImgUplodEntity.class);
                if (result.getErrcode() == 0) {
                    // mCard is read when the response arrives, not when the upload began, so it
                    // names the slot of the latest tap.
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
                            mRequestSender.loadImage(result.getData().getImg_path(), mCardYyzzIv);
                            mCardYyzzFileName = result.getData().getFile_name();
                            break;
                    }
                } else {
                    // On failure the slot keeps any file name it had from an earlier upload.
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, request, mErrorListener, callBack, true);


    }
}
