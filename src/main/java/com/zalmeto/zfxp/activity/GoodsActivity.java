/*
 * Builds a tabbed goods browser whose pages come from a category list fetched from the server.
 * initView reads the launch extra, creates empty lists, starts the category request and the cart
 * badge update, and registers a local broadcast receiver that onDestroy unregisters. When the
 * category response succeeds, a fixed custom category is appended and one GoodsFragment per
 * category goes into the pager. The tabs are then rebuilt from the same list, so tab position,
 * fragment index and category index line up. The cart badge reads the local cart database and
 * refreshes when the "intent_refresh_cart_list" broadcast arrives.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.CartDBDao;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.CateInfoEntity;
import com.zalmeto.zfxp.fragment.GoodsFragment;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.GoodsFraPagerAdapter;
import com.zalmeto.zfxp.ui.view.ScrollAbleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key holding where the activity was opened from. COME_FROM_GOODS is the value that
     * makes the cart button close this screen instead of opening another cart.
     */
    public static final String COME_FROM = "COME_FROM";
    public static final String COME_FROM_GOODS = "COME_FROM_GOODS";

    private TabLayout mTabLayout;
    private ScrollAbleViewPager mViewPager;
    private Button mServerGoodsBtn;
    private TextView mRedPointTv;
    private SearchView mSearchView;
    private List<GoodsFragment> mGoodsFragmentList;
    private List<CateInfoEntity> mCateInfoList;
    private String mComeFrom = "";

    /**
     * Starts this activity with the origin marker that onClick checks later.
     */
    public static void actionStart(Activity activity, String comeFrom) {
        Intent intent = new Intent(activity, GoodsActivity.class);
        intent.putExtra(COME_FROM, comeFrom);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_server_goods);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        findViews();
        initView();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_goods, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
        switch (id) {
            case R.id.menu_search:
                // The selected tab position indexes the fragment list. Both are built from
                // mCateInfoList in the same order, and both stay empty until the categories have
                // loaded, so the tap does nothing before then.
                if (!mGoodsFragmentList.isEmpty()) {
                    GoodsSearchActivity.actionStart(this, "", mGoodsFragmentList.get(mTabLayout.getSelectedTabPosition()).getCateInfoEntity());
                }
                break;
            case R.id.menu_cus_goods:
                startActivity(new Intent(this, CreateGoodsActivity.class));
                break;
        }

		return super.onOptionsItemSelected(item);
	}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cart) {
            // When opened with COME_FROM_GOODS, finishing returns to the screen that launched this
            // one instead of stacking a new cart screen. Otherwise the cart is opened and given
            // that same marker. isEmpty also covers a null extra.
            if (!TextUtils.isEmpty(mComeFrom) && mComeFrom.equals(COME_FROM_GOODS)) {
                finish();
            } else {
                CartActivity.actionStart(this, COME_FROM_GOODS);
            }

        }
    }

    private void findViews() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.viewpager);
        mServerGoodsBtn = findViewById(R.id.btn_server_goods);
        mRedPointTv = findViewById(R.id.tv_red_point);
    }

    private void initView() {
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        // onClick copes with this through its isEmpty check.
        mComeFrom = getIntent().getStringExtra(COME_FROM);
        // Both lists exist before any request returns, so the search menu's isEmpty check works
        // while categories are still loading.
        mGoodsFragmentList = new ArrayList<>();
        mCateInfoList = new ArrayList<>();

        getCateList();
        getCartGoodsNum();

        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_refresh_cart_list");
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    private void getCartGoodsNum() {
        // An empty cart hides the badge. Otherwise the badge shows getCartGoodsTotalNum(), a value
        // computed separately from the row count checked here.
        if (CartDBDao.getInstance(this).getCartList().size() == 0) {
            mRedPointTv.setVisibility(View.GONE);
        } else {
            mRedPointTv.setVisibility(View.VISIBLE);
            mRedPointTv.setText(String.valueOf(getCartGoodsTotalNum()));
        }
    }

    private void getCateList() {
        JSONObject requestObj = mRequestFactory.newCateInfoRequest(baseGetToken());
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                ArrayResult<CateInfoEntity> result = mGsonHelper.fromJsonArrayToList(response, CateInfoEntity.class);
                if (result.getErrcode() == 0) {
                    // The server list replaces the empty one, and the next three steps must keep
                    // their order. The custom category is appended first so it gets its own
                    // fragment and tab. Fragments are built next. Tabs come last, replacing the
                    // ones that setupWithViewPager made from the adapter.
                    mCateInfoList = result.getData();
                    addCusCateInfo();
                    initViewPage();
                    initTabLayout();
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, requestObj, mErrorListener, callBack, false);
    }

    private void addCusCateInfo() {
        // The entity is built through its Parcel constructor from a freshly obtained, empty
        // Parcel, which is recycled right away. Every field used afterwards is then set
        // explicitly.
        Parcel parcel = Parcel.obtain();
        CateInfoEntity cusCateInfo = new CateInfoEntity(parcel);
        parcel.recycle();
        cusCateInfo.setCat_code("zdyxm");
        cusCateInfo.setCat_name("自定义项目");
        cusCateInfo.setZfx_cat_id("1001");
        // Inserting at size() appends, so the custom category is always the last page and tab.
        mCateInfoList.add(mCateInfoList.size(), cusCateInfo);
    }

    private void initViewPage() {
        for (CateInfoEntity cateInfoEntity : mCateInfoList) {
            // For a category with children, a new selected entry with id "-1" is put at index 0,
            // so children [A, B] become [new, A, B]. The same happens one level down for each
            // child that has its own children. The entities are changed in place before they go to
            // the fragments, and each category gets exactly one fragment whether or not it has
            // children.
            if (cateInfoEntity.getChildren() != null) {
                CateInfoEntity.ChildrenBean childrenBean = new CateInfoEntity.ChildrenBean();
                childrenBean.setZfx_cat_id("-1");
                childrenBean.setCat_name("全部");
                childrenBean.setIs_select(true);
                cateInfoEntity.getChildren().add(0, childrenBean);
                for (CateInfoEntity.ChildrenBean bean : cateInfoEntity.getChildren()) {
                    if (bean.getChildren() != null) {
                        CateInfoEntity.ChildrenBean child = new CateInfoEntity.ChildrenBean();
                        child.setZfx_cat_id("-1");
                        child.setCat_name("全部");
                        child.setIs_select(true);
                        bean.getChildren().add(0, child);
                    }
                }
            }
            mGoodsFragmentList.add(GoodsFragment.newInstance(cateInfoEntity));
        }
        GoodsFraPagerAdapter adapter = new GoodsFraPagerAdapter(this, getSupportFragmentManager(), mGoodsFragmentList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initTabLayout() {
        // Clears the tabs made from the adapter and adds one per category, named by cat_name, so
        // the tab count stays equal to the fragment count.
        mTabLayout.removeAllTabs();
        for (CateInfoEntity cateInfoEntity : mCateInfoList) {
            String tabName = cateInfoEntity.getCat_name();
            mTabLayout.addTab(mTabLayout.newTab().setText(
                    tabName));
        }
    }


    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the cart-refresh action is handled; it re-reads the cart database to update the
            // badge.
            switch (action) {
                case "intent_refresh_cart_list":
                    getCartGoodsNum();
                    break;
                default:
                    break;
            }
        }
    };
}
