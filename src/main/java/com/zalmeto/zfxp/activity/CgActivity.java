/*
 * Lists purchase orders page by page with keyword search, and lets the user load one order into
 * the local cart or delete it. The base list class drives paging through getDataFunction, which
 * calls getList with the current keyword. Each page is appended to mList, the list the adapter
 * displays, and onRefresh clears mList before reloading. The edit action first offers to empty a
 * non-empty cart. It then fetches the order's goods, rewrites the cart table in one transaction,
 * stores the order id in shared preferences and opens CartActivity. Delete asks for confirmation,
 * sends the delete request and refreshes on success.
 */
package com.zalmeto.zfxp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.CartDBDao;
import com.zalmeto.zfxp.entity.ArrayResult;
import com.zalmeto.zfxp.entity.CgGoodsEntity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.OrderCgItemEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SubmitOrderEntity;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.CartCgListAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;
import com.solletor.common_util.DialogUtil;
import com.solletor.common_util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 采购入口页面
 */

public class CgActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener
{
    private CusSwipeRefreshLayout mSwipeRefresh;
    private DigitalListView mLv;
    private CartCgListAdapter mCartCgListAdapter;

    /**
     * The same list instance is handed to the adapter. getList appends to it and onRefresh clears
     * it, so it must never be replaced by a new list.
     */
    private List<OrderCgItemEntity> mList;
    private SearchView mSearchView;
    /**
     * Keyword sent with every list request. It is empty until a search is submitted and then stays
     * in use for later refreshes and pages.
     */
    private String mKeyWord="";

    /**
     * Shop id looked up from the local user table for the logged-in user; it is written into every
     * cart row saved here.
     */
    private String mShopId;
    protected CartDBDao mCartDBDao;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_cg);
        ActionBar actionBar =getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    private void findViews()
    {
        mLv=(DigitalListView)findViewById(R.id.lv);
        mSwipeRefresh=(CusSwipeRefreshLayout)findViewById(R.id.swipe_container);
    }

    private void initView()
    {
        mCartDBDao = CartDBDao.getInstance(this);
        mSwipeRefresh.setOnRefreshListener(this);
        mShopId =mUserDBDao.getShopId(baseGetUserId());
        mList=new ArrayList<OrderCgItemEntity>();
        mCartCgListAdapter=new CartCgListAdapter(this, mList, new CartCgListAdapter.ItemContentClick() {
            @Override
            public void goEdit(final int position) {
                // The confirmation appears only when the cart already has rows. Cancel leaves the
                // cart and the order untouched; confirm deletes all rows and then loads the chosen
                // order.
                if(mCartDBDao.getCartList().size()>0)
                {
                    DialogUtil.showConfirmDialog(CgActivity.this,
                            "提示",
                            "是否要清空购物车里的项目？",
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            },
                            "确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //清空
                                    mCartDBDao.deleteAll();
                                    addGoodsToCart(position);
                                }
                            }
                            );
                }
                else
                {
                    // With an empty cart, the order's goods load without asking.
                    addGoodsToCart(position);
                }
            }

            @Override
            public void goDel(final int position) {
                // Deletion runs only after the user confirms; cancel does nothing.
                DialogUtil.showConfirmDialog(CgActivity.this,
                        "提示",
                        "是否要删除草稿？",
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        },
                        "确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The position is resolved against mList when confirm is pressed,
                                // so it assumes the list has not changed since the dialog opened.
                                delOrder(position);
                            }
                        }
                );
            }

        });
        // Registers the list view and adapter with the base list handling, which requests pages
        // through getDataFunction.
        initList(mLv, mCartCgListAdapter, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_worker_search, menu);

        MenuItem searchItem=menu.findItem(R.id.menu_search);
        mSearchView=(SearchView) MenuItemCompat.getActionView(searchItem);
        // A large max width lets the expanded search view take the full action bar width instead
        // of the default cap.
        mSearchView.setMaxWidth(1500);
        mSearchView.setQueryHint("请输入搜索内容");
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Only a submit updates the keyword. startSearch then reloads the list from the
                // start with it.
                mKeyWord=mSearchView.getQuery().toString();
                startSearch();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Clearing the text does nothing, so the previous keyword stays in effect until
                // another query is submitted.
                if(TextUtils.isEmpty(newText))
                {
                }
                return true;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                // Returning false lets the SearchView run its default close behaviour.
                return false;
            }
        });
        mSearchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        return true;
    }

    private void startSearch()
    {
        // A search is a full refresh: the old rows are cleared and paging restarts with mKeyWord.
        onRefresh();
    }

    @Override
    public void onClick(View v)
    {

    }

    private void addGoodsToCart(int position)
    {
        String orderId = mList.get(position).getOrder_id();
        getCgGoods(orderId);
        // The order id is saved at once, while the goods request is still in flight, so it is
        // stored even if that request fails.
        SharePreferenceUtil.setValue(this,"share_preference_select_order_id",
                mList.get(position).getOrder_id());
    }

    private void getCgGoods(final String orderId)
    {
        JSONObject jsonObject = mRequestFactory.newGetCgGoodsRequest(baseGetToken(), orderId);
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // Parses the response into warehouse groups, each holding its own goods list.
                ArrayResult<CgGoodsEntity> result = mGsonHelper.fromJsonArrayToList(response,CgGoodsEntity.class);
                if(result.getErrcode() == 0)
                {
                    // Rows are written before CartActivity starts, so the cart screen finds this
                    // order's goods already stored.
                    saveGoodsListToDB(result.getData(),orderId);
                    Intent cartIntent=new Intent(CgActivity.this, CartActivity.class);
                    startActivity(cartIntent);
                }
                else
                {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this,jsonObject,mErrorListener,responseCallBack,true);
    }

    /**
     * Flattens the warehouse groups into one cart row per goods item. Each row is tagged with its
     * group's place name, the shop id and the order id.
     */
    private void saveGoodsListToDB(List<CgGoodsEntity> list,String orderId)
    {
        //清空表
        mCartDBDao.deleteAll();

        //保存到数据库
        SQLiteDatabase db=mCartDBDao.getDb();
        db.beginTransaction();  //手动设置开始事务
        try
        {
            for(int index=0;index<list.size();index++)
            {
                String placeName = list.get(index).getPlace_name();  //仓库
                List<CgGoodsEntity.GoodsItemsBean> goodsList = list.get(index).getGoods_items();  //商品列表
                // A group without a goods list adds no rows.
                if(goodsList!=null) {
                    for (int indexB = 0; indexB < goodsList.size(); indexB++) {
                        mCartDBDao.addGoods(placeName, mShopId,orderId,
                                goodsList.get(indexB).getGoods_id(),
                                goodsList.get(indexB).getGoods_name(),
                                Double.valueOf(goodsList.get(indexB).getGoods_price()),  //单价从string转成数值
                                goodsList.get(indexB).getGoods_number(),
                                goodsList.get(indexB).getUnit(),
                                goodsList.get(indexB).getPlace(),
                                goodsList.get(indexB).getPosition(),
                                goodsList.get(indexB).getMemo(),
                                goodsList.get(indexB).getMaterials()
                        );
                    }
                }
            }
            // Reached only when every insert succeeded. Without this mark, endTransaction discards
            // all rows added in the loop.
            db.setTransactionSuccessful();   //设置事务处理成功，不设置会自动回滚
            baseShowLog("商品已存入购物车");
        }
        catch (Exception e)
        {
            // The error is only logged. getCgGoods still opens CartActivity afterwards.
            baseShowLog(e.toString());
        }
        finally
        {
            db.endTransaction();
        }
    }

    @Override
    protected void listItemClick(int position) {

    }

    @Override
    protected void getDataFunction(int pageNo, int pageSize)
    {
        getList(pageNo,pageSize);
    }

    private void getList(int pageNo,int pageSize)
    {
        // The keyword goes with each page request, so every page stays filtered by the same
        // search.
        JSONObject jsonObject = mRequestFactory.newOrderCgListRequest(baseGetToken(),pageNo,pageSize,mKeyWord);
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<ListResult<OrderCgItemEntity>> result = mGsonHelper.fromJsonArray(response,OrderCgItemEntity.class);
                if(result.getErrcode() == 0)
                {
                    List<OrderCgItemEntity> list = result.getData().getList();
                    // A null list is an empty page.
                    if(list==null)
                    {
                        list=new ArrayList<OrderCgItemEntity>();
                    }
                    // Pages are appended, so starting over relies on onRefresh clearing mList
                    // first.
                    mList.addAll(list);
                    // isIsnext tells the list handling whether another page can be requested.
                    updateListView(true,result.getData().isIsnext());
                }
                else
                {
                    updateListView(false,result.getData().isIsnext());
                    baseShowToast(result.getErrmsg());
                }
                // Stops the pull-to-refresh spinner for both success and error responses.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        mNetWorkHelper.requestNetWork(this,jsonObject,mLv.mBaseErrorResponse.setSwipeRefreshLayout(mSwipeRefresh), responseCallBack,false);

    }

    public void delOrder(int position)
    {
        // The id is taken from the row at this position in mList when the confirm button is
        // pressed.
        String order_id = mList.get(position).getOrder_id();
        JSONObject jsonObject = mRequestFactory.newDelOrderRequest(baseGetToken(),order_id);
        NetWorkHelper.ResponseCallBack responseCallBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result<SubmitOrderEntity> result = mGsonHelper.fromJsonObject(response,SubmitOrderEntity.class);
                if(result.getErrcode() == 0)
                {
                    // After a successful delete, the list reloads from its first page so the
                    // removed order disappears.
                    onRefresh();
                    baseShowToast("已删除");
                }
                else
                {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this,jsonObject,mErrorListener,responseCallBack,true);
    }

    @Override
    public void onRefresh() {
        // Swipe, search and delete all refresh through here: clear, then let the base class reload
        // from the first page.
        mList.clear();
        refreshList();
    }
}
