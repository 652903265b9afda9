/*
 * Builds the account-center screen: it shows the shop's type label, avatar, name and contact line
 * from a user-info request, a badge with the unread message count, and a list of entries that each
 * open another screen or start an action. Data reaches the views through two requests, getUserInfo
 * and getMsgCount, which run when the view is first built, on pull-to-refresh, and when a local
 * broadcast asks for them. getUserInfo records the shop type in mType and the contact name in
 * mUserName. setAvatar reads mType and the settings entry passes mUserName on, so both depend on a
 * user-info response having arrived. The receiver is registered once per inflated view and removed
 * in onDestroy.
 */
package com.zalmeto.zfxp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.AccountMoneyActivity;
import com.zalmeto.zfxp.activity.AccountSettingActivity;
import com.zalmeto.zfxp.activity.BaseInfoActivity;
import com.zalmeto.zfxp.activity.FensActivity;
import com.zalmeto.zfxp.activity.MsgListActivity;
import com.zalmeto.zfxp.activity.ProductManagerActivity;
import com.zalmeto.zfxp.activity.SaveSettingActivity;
import com.zalmeto.zfxp.activity.ServerAppraiseActivity;
import com.zalmeto.zfxp.activity.ShopCommunityActivity;
import com.zalmeto.zfxp.activity.WorkerSafeActivity;
import com.zalmeto.zfxp.entity.NoReadMsgCountEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.UserInfoEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalClickItem;
import com.zalmeto.zfxp.util.MyNewSelectPicUtil;
import com.solletor.common_util.CommonUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View mView;
    private CusSwipeRefreshLayout mRefreshLayout;
    private TextView mTypeTv;
    private SimpleDraweeView mAvatarIv;
    private TextView mShopNameTv;
    private TextView mContactTv;
    private DigitalClickItem mBaseInfoDci;
    private DigitalClickItem mAccountDci;
    private DigitalClickItem mAccountSettingDci;
    private DigitalClickItem mProductManagerDci;
    private DigitalClickItem mWorkerSafeDci;
    private DigitalClickItem mFensDci;
    private DigitalClickItem mCommunityDci;
    private DigitalClickItem mServiceDci;
    private DigitalClickItem mSettingDci;
    private DigitalClickItem mCheckUpdateDci;
    private FrameLayout mMsgFl;
    private TextView mMsgRedPointTv;
    private Button mLogoutBtn;
    /**
     * Shop type string from the last successful user-info response; it stays null until then. Only
     * "1" and "2" change the header and let setAvatar apply a path.
     */
    private String mType;

    /**
     * Contact name from the last user-info response of type "1" or "2", handed to the settings
     * screen; null until such a response arrives.
     */
    private String mUserName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and wired only once per fragment instance, so the requests in
        // initView and the receiver registration are not repeated when the fragment's view is
        // requested again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_mine, container, false);
            findViews();
            initView();
        }
        // A cached view may still be attached to the container from an earlier pass, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void findViews() {
        mRefreshLayout = (CusSwipeRefreshLayout) mView.findViewById(R.id.rf);
        mTypeTv = (TextView) mView.findViewById(R.id.tv_type);
        mAvatarIv = (SimpleDraweeView) mView.findViewById(R.id.profile_image);
        mShopNameTv = (TextView) mView.findViewById(R.id.tv_shop_name);
        mContactTv = (TextView) mView.findViewById(R.id.tv_contact);
        mBaseInfoDci = (DigitalClickItem) mView.findViewById(R.id.dci_info);
        mAccountDci = (DigitalClickItem) mView.findViewById(R.id.dci_account);
        mAccountSettingDci = (DigitalClickItem) mView.findViewById(R.id.dci_ac_setting);
        mProductManagerDci = (DigitalClickItem) mView.findViewById(R.id.dci_product_manager);
        mWorkerSafeDci = (DigitalClickItem) mView.findViewById(R.id.dci_worker_safe);
        mFensDci = (DigitalClickItem) mView.findViewById(R.id.dci_fens);
        mCommunityDci = (DigitalClickItem) mView.findViewById(R.id.dci_community);
        mServiceDci = (DigitalClickItem) mView.findViewById(R.id.dci_service);
        mSettingDci = (DigitalClickItem) mView.findViewById(R.id.dci_setting);
        mCheckUpdateDci = (DigitalClickItem) mView.findViewById(R.id.dci_check_update);
        mLogoutBtn = (Button) mView.findViewById(R.id.btn_logout);
        mMsgFl = (FrameLayout) mView.findViewById(R.id.fl_msg);
        mMsgRedPointTv = (TextView) mView.findViewById(R.id.tv_red_point);
    }

    private void initView() {
        mRefreshLayout.setOnRefreshListener(this);
        mMsgFl.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        mBaseInfoDci.setOnClickListener(this);
        mAccountSettingDci.setOnClickListener(this);
        mAccountDci.setOnClickListener(this);
        mProductManagerDci.setOnClickListener(this);
        mServiceDci.setOnClickListener(this);
        mSettingDci.setOnClickListener(this);
        mWorkerSafeDci.setOnClickListener(this);
        mFensDci.setOnClickListener(this);
        mCommunityDci.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
        mCheckUpdateDci.setOnClickListener(this);
        // Shows the installed app's version name, formatted through the version_v_s string, on the
        // check-update row.
        mCheckUpdateDci.setTvRightText(String.format(getString(R.string.version_v_s), CommonUtil.getVersionName(mBaseActivity)));
        // Both requests start as soon as the views are wired; the refresh spinner is stopped only
        // by the user-info response.
        getUserInfo();
        getMsgCount();

        // Local broadcasts let other screens ask for a reload: the user-info action reloads both
        // header and badge, the message-count action only the badge.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_REFRESH_USER_INFO");
        intentFilter.addAction("ACTION_REFRESH_MSG_COUNT");
        mLocalBroadcastManager.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy rather than onDestroyView pairs with the once-only
        // registration in initView, since mView and its wiring are kept across view teardowns.
        if (mReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                mBaseActivity.doLoginOut();
                break;
            case R.id.dci_ac_setting:
                startActivity(new Intent(getActivity(), AccountSettingActivity.class));
                break;
            case R.id.dci_account:
                startActivity(new Intent(getActivity(), AccountMoneyActivity.class));
                break;
            case R.id.dci_check_update:
                // The update helper is initialized with the application context and accent color
                // on every tap, right before the manual update check for this package.
                UpdateHelper.getInstance().init(mBaseActivity.getApplicationContext(), getResources().getColor(R.color.colorAccent));
                UpdateHelper.getInstance().manualUpdate(mBaseActivity.getPackageName());
                break;
            case R.id.dci_community:
                startActivity(new Intent(getActivity(), ShopCommunityActivity.class));
                break;
            case R.id.dci_fens:
                startActivity(new Intent(getActivity(), FensActivity.class));
                break;
            case R.id.dci_info:
                startActivity(new Intent(getActivity(), BaseInfoActivity.class));
                break;
            case R.id.dci_product_manager:
                startActivity(new Intent(getActivity(), ProductManagerActivity.class));
                break;
            case R.id.dci_service:
                startActivity(new Intent(getActivity(), ServerAppraiseActivity.class));
                break;
            case R.id.dci_setting:
                // Passes the contact name captured by getUserInfo; if no matching user-info
                // response has set it yet, null is passed.
                SaveSettingActivity.actionStart(getActivity(), mUserName);
                break;
            case R.id.dci_worker_safe:
                startActivity(new Intent(getActivity(), WorkerSafeActivity.class));
                break;
            case R.id.fl_msg:
                startActivity(new Intent(getActivity(), MsgListActivity.class));
                break;
            case R.id.profile_image:
                // Starts picture selection through the host activity; no result is handled in this
                // fragment.
                MyNewSelectPicUtil.selectPicture(getActivity());
                break;
        }
    }

    /**
     * The avatar changes only when the last user info response set type "1" or "2"; before any
     * response (mType null) it is left alone. Both branches load the given path the same way.
     */
    public void setAvatar(String path) {
        // String.valueOf turns a null mType into the text "null", which matches neither case, so
        // the switch does not throw.
        switch (String.valueOf(mType)) {
            case "1":
                mAvatarIv.setController(Fresco.newDraweeControllerBuilder().setUri(path).build());
                break;
            case "2":
                mAvatarIv.setController(Fresco.newDraweeControllerBuilder().setUri(path).build());
                break;
        }
    }

    @Override
    public void onRefresh() {
        getUserInfo();
        getMsgCount();
    }

    private void getMsgCount() {
        // Requests the unread count with the current token; on errcode 0 the count updates the
        // badge, otherwise the server message is toasted. It passes the plain error listener, so
        // it never touches the refresh spinner.
        JSONObject msgCountRequest = mRequestFactory.newIndexMsgCountRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<NoReadMsgCountEntity> result = mGsonHelper.fromJsonObject(response, NoReadMsgCountEntity.class);
                if (result.getErrcode() == 0) {
                    setMsgRedPointTv(result.getData().getCount());
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), msgCountRequest, mErrorListener, responseCallBack, false);
    }

    private void setMsgRedPointTv(String msgCount) {
        // An empty or null count leaves the badge exactly as it was. "0" hides it; any other text,
        // e.g. "5", makes it visible with "5" as its text, shown unchanged.
        if (TextUtils.isEmpty(msgCount)) {
            return;
        }
        if ("0".equals(msgCount)) {
            mMsgRedPointTv.setVisibility(View.GONE);
        } else {
            mMsgRedPointTv.setVisibility(View.VISIBLE);
            mMsgRedPointTv.setText(msgCount);
        }
    }

    private void getUserInfo() {
        JSONObject userInfoRequest = mRequestFactory.newGetUserInfoRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<UserInfoEntity> result = mGsonHelper.fromJsonObject(response, UserInfoEntity.class);
                if (result.getErrcode() == 0) {
                    // mType is replaced on every successful response, even by a type other than
                    // "1" or "2"; in that case no header view changes and setAvatar ignores later
                    // paths.
                    mType = result.getData().getShop_type();

                    switch (mType) {
                        // Type "1" shows the store header with a manager/phone contact line; type
                        // "2" shows the user header with a person-in-charge/mobile line and also
                        // reveals the product-manager entry, which type "1" does not touch.
                        case "1":
                            mTypeTv.setText("门店中心");
                            mAvatarIv.setController(Fresco.newDraweeControllerBuilder().setUri(result.getData().getLogo_thumb()).build());
                            mShopNameTv.setText(result.getData().getCompany_name());
                            mUserName = result.getData().getCompany_tentactr();
                            mContactTv.setText("店长：" + mUserName + "  电话：" + result.getData().getCompany_phone());
                            break;
                        case "2":
                            mTypeTv.setText("用户中心");
                            mAvatarIv.setController(Fresco.newDraweeControllerBuilder().setUri(result.getData().getLogo_thumb()).build());
                            mShopNameTv.setText(result.getData().getCompany_name());
                            mUserName = result.getData().getCompany_tentactr();
                            mContactTv.setText("负责人：" + mUserName + "  手机：" + result.getData().getCompany_phone());
                            mProductManagerDci.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                    baseShowToast(result.getErrmsg());
                }
                // Runs for both errcode branches, so a pull-to-refresh ends once the user-info
                // response is parsed, whatever the message-count request does.
                mRefreshLayout.setRefreshing(false);
            }
        };
        // Only this request hands the refresh layout to the error listener; getMsgCount passes the
        // listener without it.
        mNetWorkHelper.requestNetWork(getActivity(), userInfoRequest, mErrorListener.setSwipeRefreshLayout(mRefreshLayout), responseCallBack, false);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added to the filter in initView are delivered, so the default
            // branch does nothing.
            switch (intent.getAction()) {
                case "ACTION_REFRESH_MSG_COUNT":
                    //更新消息数量
                    getMsgCount();
                    break;
                case "ACTION_REFRESH_USER_INFO":
                    //刷新用户信息
                    onRefresh();
                    break;
                default:
                    break;
            }
        }
    };
}
