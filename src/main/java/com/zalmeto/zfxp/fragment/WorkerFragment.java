/*
 * Runs the worker-management screen: a toolbar with search and add actions, and a tab strip over a
 * pager. The pager holds one WorkerSonFragment per worker type stored in the local system
 * dictionary under "worker_model". After the tabs are built, a count request to the server renames
 * each matching tab to "name(count)". Tab positions follow the dictionary order, and the count
 * callback depends on that order to find each type's tab.
 */
package com.zalmeto.zfxp.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.activity.WorkerAddActivity;
import com.zalmeto.zfxp.activity.WorkerSearchActivity;
import com.zalmeto.zfxp.db.SystemDictDBDao;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.MyFragmentBean;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.entity.WorkerCountEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.MyFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkerFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {
    private View mView;

    private ScrollAbleViewPager mViewPager;
    private TabLayout mTabLayout;
    private Toolbar mToolbar;
    private View mStatusV;

    /**
     * Its order defines the tab order; getWorkerCount uses the same index i for this list and for
     * the tabs.
     */
    private List<SystemDictEntity.DictValueBean> mWorkerList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mView) {
            mView = inflater.inflate(R.layout.fragment_worker, container, false);
            findView();
            initView();
        }

        ViewGroup parent = (ViewGroup) mView.getParent();
        if (null != parent) {
            parent.removeView(mView);
        }

        return mView;
    }

    private void findView() {
        mStatusV = mView.findViewById(R.id.v_status);
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        mTabLayout = (TabLayout) mView.findViewById(R.id.tab_layout);
        mViewPager = (ScrollAbleViewPager) mView.findViewById(R.id.viewpager);
    }

    private void initView() {
        mToolbar.setTitle("工人管理");

        mToolbar.inflateMenu(R.menu.menu_worker);
        mToolbar.setOnMenuItemClickListener(this);

        // The status-bar spacer view is kept only on Lollipop (API 21) and later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            mStatusV.setVisibility(View.GONE);
        }

        mWorkerList = new ArrayList<>();
        mWorkerList.addAll( SystemDictDBDao.getInstance(getActivity()).getListByDictCode("worker_model"));
        List<MyFragmentBean> list = new ArrayList<>();
        for (SystemDictEntity.DictValueBean entity : mWorkerList) {
            // Each page receives its type key as the argument, and its tab initially shows the
            // dictionary's value name.
            list.add(new MyFragmentBean(WorkerSonFragment.newInstance(entity.getDitct_value_key()), entity.getDitct_value_name()));
        }
        MyFraPagerAdapter adapter = new MyFraPagerAdapter(getChildFragmentManager(), list);
        mViewPager.setAdapter(adapter);
        // One tab is created per pager page, in the same order, so tab i corresponds to
        // mWorkerList entry i.
        mTabLayout.setupWithViewPager(mViewPager);

        // The count request is sent after the tabs exist, because its callback renames them by
        // position.
        getWorkerCount();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_search) {
            startActivity(new Intent(getActivity(), WorkerSearchActivity.class));
        } else if (menuItem.getItemId() == R.id.menu_add) {
            startActivity(new Intent(getActivity(), WorkerAddActivity.class));
        }
        // True is returned for every item, which marks the click as consumed even for unknown ids.
        return true;
    }

    private void getWorkerCount() {
        JSONObject jsonObject = mRequestFactory.newGetWorkerCountRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                ArrayResult<WorkerCountEntity> result = mGsonHelper.fromJsonArrayToList(response, WorkerCountEntity.class);
                if (0 == result.getErrcode()) {
                    List<WorkerCountEntity> list = new ArrayList<>();
                    list.addAll(result.getData());

                    // Each worker type is matched against every returned entry by key. For
                    // example, an entry with the type's key, name "A" and count 3 sets that tab to
                    // "A(3)". The title uses the server's name, not the dictionary's. Types
                    // missing from the response keep their original title, and if several entries
                    // match, the last one wins.
                    for (int i = 0; i < mWorkerList.size(); i++) {
                        String code = mWorkerList.get(i).getDitct_value_key();
                        for (WorkerCountEntity entity : list) {
                            if (code.equals(entity.getWorker_model())) {
                                String title = entity.getWorker_name() + "(" + entity.getCount() + ")";
                                mTabLayout.getTabAt(i).setText(title);
                            }
                        }
                    }
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(getActivity(), jsonObject, mErrorListener, callBack, false);
    }
}
