/*
 * Comment thread for one article, whose id arrives as an intent extra through actionStart. Pages
 * of comments are appended to mList, which the adapter shares, and a pull to refresh clears it
 * first. Tapping like on a row sends a like request and bumps the count locally at once.
 * Publishing a comment posts it, then on success clears the input, reloads the list from the start
 * and broadcasts a refresh to the community list.
 */
package com.zalmeto.zfxp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.entity.ArticleDiscussEntity;
import com.zalmeto.zfxp.entity.ListResult;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.ui.adapter.ArticleDiscussAdapter;
import com.zalmeto.zfxp.ui.view.CusSwipeRefreshLayout;
import com.zalmeto.zfxp.ui.view.DigitalListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArticleDiscussActivity extends BaseListActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Extra key carrying the article id; the list and the publish requests both read it.
     */
    public static final String INTENT_ARTICLE_ID = "INTENT_ARTICLE_ID";
    private String mArticleId;
    private CusSwipeRefreshLayout mSwipeRefresh;
    private DigitalListView mLv;
    private ArticleDiscussAdapter mAdapter;
    private List<ArticleDiscussEntity> mList;
    private EditText mInputEt;

    /**
     * Starts this screen for the given article id.
     */
    public static void actionStart(Activity context, String id) {
        Intent intent = new Intent(context, ArticleDiscussActivity.class);
        intent.putExtra(INTENT_ARTICLE_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(getTitle().toString());
        setContentView(R.layout.activity_article_discuss);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViews();
        initView();
    }

    private void findViews() {
        mSwipeRefresh = findViewById(R.id.swipe_container);
        mLv = findViewById(R.id.lv);
        mInputEt = findViewById(R.id.et_input);
    }

    private void initView() {
        // Read once at creation; if the extra was not supplied this is null and is sent as such in
        // every request.
        mArticleId = getIntent().getStringExtra(INTENT_ARTICLE_ID);
        mSwipeRefresh.setOnRefreshListener(this);

        mList = new ArrayList<>();
        mAdapter = new ArticleDiscussAdapter(this, mList, new ArticleDiscussAdapter.ItemContentClick() {
            @Override
            public void likeClick(int pos) {
                // Only an unliked row reacts, so repeat taps do not double count; TextUtils.equals
                // also treats a null flag as not liked.
                String isLike = mList.get(pos).getIs_like();
                if (!TextUtils.equals(isLike, "1")) {
                    //点赞
                    articleLike(mList.get(pos).getId());
                    // The like count must be a plain integer string, or Integer.valueOf throws;
                    // for example "7" becomes "8".
                    int oldNum = Integer.valueOf(mList.get(pos).getLike());
                    int newNum = oldNum + 1;
                    mList.get(pos).setLike(String.valueOf(newNum));
                    // Setting the flag to "1" blocks a second like on this row.
                    mList.get(pos).setIs_like("1");
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        initList(mLv, mAdapter, true);
    }

    private void articleLike(String articleId) {
        JSONObject jsonObject = mRequestFactory.articleDiscussLikeRequest(baseGetToken(), articleId);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String jsonResponse) {
                Result result = mGsonHelper.fromJson(jsonResponse, Result.class);
                if (result.getErrcode() != 0) {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, false);
    }

    @Override
    protected void getDataFunction(int pageNum, int pageSize) {
        getList(pageNum, pageSize);
    }

    @Override
    protected void listItemClick(int position) {

    }

    private void getList(int pageNum, int pageSize) {
        // Requests one page of comments for the current article id.
        JSONObject jsonObject = mRequestFactory.getArticleDiscussListRequest(baseGetToken(), "", mArticleId, pageNum, pageSize);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void callBack(String jsonResponse) {
                Result<ListResult<ArticleDiscussEntity>> result = mGsonHelper.fromJsonArray(jsonResponse, ArticleDiscussEntity.class);
                if (result.getErrcode() == 0) {
                    List<ArticleDiscussEntity> discussList = result.getData().getList();
                    // A missing list counts as an empty page, so addAll still works and the list
                    // is told the load succeeded.
                    if (discussList == null) {
                        discussList = new ArrayList<>();
                    }
                    mList.addAll(discussList);
                    updateListView(true, result.getData().isIsnext());
                } else {
                    updateListView(false, false);
                    baseShowToast(result.getErrmsg());
                }
                // The spinner is stopped on both paths.
                mSwipeRefresh.setRefreshing(false);
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_publish:
                String inputStr = mInputEt.getText().toString();
                // An empty input is refused; text made only of spaces still passes.
                if (TextUtils.isEmpty(inputStr)) {
                    baseShowToast(R.string.input_can_not_null);
                    return;
                }
                articleDiscuss(inputStr);
                break;
            default:
                break;
        }
    }

    private void articleDiscuss(String inputStr) {
        JSONObject jsonObject = mRequestFactory.articleDiscussRequest(baseGetToken(), mArticleId, inputStr);
        NetWorkHelper.ResponseCallBack callBack = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String jsonResponse) {
                Result result = mGsonHelper.fromJson(jsonResponse, Result.class);
                if (result.getErrcode() == 0) {
                    // After a successful post the input is cleared and onRefresh reloads from the
                    // first page, so the new comment appears.
                    mInputEt.setText("");
                    onRefresh();
                    //通知社区列表刷新
                    mLocalBroadcastManager.sendBroadcast(new Intent("ACTION_REFRESH_COMMUNITY_LIST"));
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, callBack, true);
    }

    @Override
    public void onRefresh() {
        // Clearing first keeps the reloaded first page from being added after the old rows.
        mList.clear();
        refreshList();
    }
}
