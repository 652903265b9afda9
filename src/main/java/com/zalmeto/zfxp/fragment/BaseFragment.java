/*
 * Base fragment that, in onCreate, fetches the shared network, parsing, broadcast and
 * user-database helpers into protected fields for subclasses. It also keeps a typed reference to
 * the host activity when that host is a BaseActivity. The base* helpers forward token, user id,
 * toast and log calls to that activity, and derive the shop id from the local user database.
 */
package com.zalmeto.zfxp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.zalmeto.zfxp.activity.BaseActivity;
import com.zalmeto.zfxp.db.UserDBDao;
import com.zalmeto.zfxp.network.BaseErrorResponse;
import com.zalmeto.zfxp.network.GsonHelper;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.network.RequestFactory;
import com.zalmeto.zfxp.network.RequestSender;

public class BaseFragment extends Fragment {

    protected LocalBroadcastManager mLocalBroadcastManager;
    protected RequestSender mRequestSender;
    protected NetWorkHelper mNetWorkHelper;
    protected RequestFactory mRequestFactory;
    protected GsonHelper mGsonHelper;
    protected BaseErrorResponse mErrorListener;
    protected UserDBDao mUserDBDao;
    protected BaseActivity mBaseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each helper is obtained with the application context rather than the activity, so these
        // long-lived instances do not hold on to this fragment's activity. Subclasses may use
        // these fields only after super.onCreate has run.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        mRequestSender = RequestSender.getInstance(getActivity().getApplicationContext());
        mNetWorkHelper = NetWorkHelper.getInstance(getActivity().getApplicationContext());
        mRequestFactory = RequestFactory.getInstance(getActivity().getApplicationContext());
        mGsonHelper = GsonHelper.getInstance();
        mErrorListener = new BaseErrorResponse(getActivity().getApplicationContext());
        mUserDBDao = UserDBDao.getInstance(getActivity().getApplicationContext());
        // mBaseActivity stays null when the host is not a BaseActivity. Every base* helper below
        // goes through it, so they all need such a host.
        if (getActivity() instanceof BaseActivity) {
            this.mBaseActivity = (BaseActivity) getActivity();
        }
    }

    protected String baseGetToken() {
        return mBaseActivity.baseGetToken();
    }

    protected String baseGetUserId() {
        return mBaseActivity.baseGetUserId();
    }

    protected String baseGetShopId() {
        // The shop id is looked up in the local user database, keyed by the user id taken from the
        // activity.
        return mUserDBDao.getShopId(baseGetUserId());
    }

    protected void baseShowToast(String content) {
        mBaseActivity.baseShowToast(content);
    }

    protected void baseShowLog(String content) {
        mBaseActivity.baseShowLog(content);
    }
}
