/*
 * Supplies the shared base for the app's screens: setup of network, database and broadcast
 * helpers, page-statistics hooks, logout handling and a set of reusable dialogs. onCreate fetches
 * the singleton helpers and registers a local receiver, so subclasses must call super.onCreate
 * before using any protected field. Logout arrives either as a local broadcast or as a direct
 * call, and it unbinds the push client id, clears the stored user and jumps to the login screen
 * with a cleared task. The dialog methods collect input, validate it in click handlers attached
 * after show(), and then write to the cart database or send a network request. Each successful
 * change is followed by a local broadcast so that list screens refresh themselves.
 */
package com.zalmeto.zfxp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmeto.zfxp.R;
import com.zalmeto.zfxp.db.CartDBDao;
import com.zalmeto.zfxp.db.RecordDBDao;
import com.zalmeto.zfxp.db.SystemDictDBDao;
import com.zalmeto.zfxp.db.UserDBDao;
import com.zalmeto.zfxp.entity.CartItemEntity;
import com.zalmeto.zfxp.entity.GoodsEntity;
import com.zalmeto.zfxp.entity.Result;
import com.zalmeto.zfxp.entity.SystemDictEntity;
import com.zalmeto.zfxp.inter.SystemSettingCallBack;
import com.zalmeto.zfxp.network.BaseErrorResponse;
import com.zalmeto.zfxp.network.GsonHelper;
import com.zalmeto.zfxp.network.NetWorkHelper;
import com.zalmeto.zfxp.network.RequestFactory;
import com.zalmeto.zfxp.network.RequestSender;
import com.zalmeto.zfxp.ui.adapter.CusPositionListAdapter;
import com.zalmeto.zfxp.ui.adapter.GoodsListAdapter;
import com.zalmeto.zfxp.ui.adapter.PositionListAdapter;
import com.zalmeto.zfxp.util.LogUtil;
import com.zalmeto.zfxp.util.MyCommonUtil;
import com.zalmeto.zfxp.util.PageStatisticsUtil;
import com.solletor.common_util.CommonUtil;
import com.solletor.common_util.DialogUtil;
import com.solletor.common_util.SharePreferenceUtil;
import com.solletor.common_util.ToastUtil;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Subclasses must implement onClick and should call setCurrentActivity before onResume runs,
 * because the page-statistics calls use that name.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The helpers below are assigned once in onCreate and are shared with subclasses; they stay
     * null until super.onCreate has run.
     */
    protected GsonHelper mGsonHelper;
    protected NetWorkHelper mNetWorkHelper;
    protected RequestFactory mRequestFactory;
    protected RequestSender mRequestSender;
    protected BaseErrorResponse mErrorListener;
    protected UserDBDao mUserDBDao;
    protected CartDBDao mCartDBDao;

    protected LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Page name passed to the statistics enter and leave calls; it is null unless a subclass sets
     * it.
     */
    private String mCurrentActivity;

    /**
     * The dialogs are kept in fields so the anonymous click handlers can dismiss them; each show
     * method reassigns its field on every call.
     */
    private AlertDialog mAlertDialog;
    private AlertDialog mEditGoodsNumDialog;
    private AlertDialog mEditTextDialog;
    private AlertDialog mEditCusGoodsAlertDialog;

    private ActionBar mActionBar;

    /**
     * Working state of the addToCart dialog, reset at the start of each call and read by the list
     * and button handlers it installs.
     */
    private List<SystemDictEntity.DictValueBean> mPositionAdviceList;
    private List<String> mPositionCusList;
    private int mPositionSelectIndex;
    private String mPositionSelectKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before any content view is set, so subclasses should call
        // setContentView only after this super call returns.
        super.onCreate(savedInstanceState);

        // 隐藏标题栏
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // 设置状态栏样式
        View decorView = getWindow().getDecorView();
        // setSystemUiVisibility replaces the whole flag mask, so only the light-status-bar flag
        // stays set here.
        int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(option);

        mNetWorkHelper = NetWorkHelper.getInstance(getApplicationContext());
        mRequestFactory = RequestFactory.getInstance(getApplicationContext());
        mRequestSender = RequestSender.getInstance(getApplicationContext());
        mUserDBDao = UserDBDao.getInstance(getApplicationContext());
        mGsonHelper = GsonHelper.getInstance();
        mErrorListener = new BaseErrorResponse(getApplicationContext());
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        mCartDBDao = CartDBDao.getInstance(getApplicationContext());

        // The action bar is null when the theme provides none, which is why the setup below is
        // guarded.
        mActionBar = getSupportActionBar();
        //返回键
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setElevation(6);
        }

        // Every live instance registers its own receiver, so each open screen reacts to the logout
        // broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_action_logout");
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the logout action is registered, so it is the single case handled.
            switch (action) {
                case "intent_action_logout":
                    doLoginOut();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so a destroyed screen no longer logs out.
        mLocalBroadcastManager.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    protected void setCurrentActivity(String currentActivity) {
        this.mCurrentActivity = currentActivity;
    }

    public abstract void onClick(View view);

    @Override
    public void onResume() {
        super.onResume();
        // Paired with leavePage in onPause so every visit is recorded under the same page name.
        PageStatisticsUtil.enterPage(this, mCurrentActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageStatisticsUtil.leavePage(this, mCurrentActivity);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply closes this screen instead of navigating to a
        // parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toast 用于显示提示信息
     *
     * @param stringId 字符串在 string.xml 中的id
     */
    public void baseShowToast(int stringId) {
        String toastContent = getResources().getString(stringId);
        baseShowToast(toastContent);
    }

    /**
     * Toast 用于显示提示信息
     */
    public void baseShowToast(String toastContent) {
        // The string overload is the one that shows the toast; the resource-id overload resolves
        // the text and delegates here.
        ToastUtil.showText(this, toastContent, 2000);
    }


    public void baseShowLog(String logMsg) {
        LogUtil.showLog("baseShowLog:" + logMsg);
    }

    public void showProgressDialog() {
        DialogUtil.showProgressDialog(this, null);
    }

    public void showProgressDialog(String message) {
        DialogUtil.showProgressDialog(this, message);
    }

    public void exitProgressDialog() {
        DialogUtil.exitDialog();
    }

    /**
     * 获取存储在手机中的用户的唯一标识符
     *
     * @return 用户的唯一标识符
     */
    public String baseGetUserId() {
        // The user id is read from shared preferences with an empty string as the default;
        // doLoginOut writes an empty value back to this key.
        return SharePreferenceUtil.getValue(this, "share_preference_user_id", "");
    }

    /**
     * 获取用户的Token
     *
     * @return 用户的token
     */
    public String baseGetToken() {
        // The token is looked up in the user table by the stored user id, so it depends on both
        // stores still holding the logged-in user.
        return mUserDBDao.getToken(baseGetUserId());
    }

    public void doLoginOut() {
        //获取当前设备对应的cid
        PushManager.getInstance().initialize(this);
        String cid = PushManager.getInstance().getClientid(BaseActivity.this);
        // Unbinding runs first because baseGetToken needs the user id and user rows that the next
        // two lines clear.
        bindOrUnbindClientId(baseGetToken(), cid, "0");
        SharePreferenceUtil.setValue(this, "share_preference_user_id", "");
        mUserDBDao.deleteAll();
        Intent intent = new Intent(this, LoginActivity.class);
        // Together these flags clear the whole task, so pressing back from the login screen cannot
        // return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);//清空栈里面所有activity
        startActivity(intent);
    }

    //取消绑定或者绑定个服务端用户
    protected void bindOrUnbindClientId(String token, String clientId, String binding) {
        // The binding argument selects the operation; doLoginOut passes "0" for unbinding.
        JSONObject jsonObject = mRequestFactory.newBindClientIdRequest(token, clientId, binding);
        NetWorkHelper.ResponseCallBack successListener = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                // The reply is only logged, so the outcome of a bind or unbind never reaches the
                // user.
                Result result = mGsonHelper.fromJson(response, Result.class);
                baseShowLog(result.getErrmsg());
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, successListener, false);
    }


    /**
     * Callback used by showEditTextDialog to hand the confirmed text back to the caller.
     */
    public interface EditTextFinishInterFace {
        void editTextFinish(String content);
    }

    public void callPhone(final Context context, final String phoneNumber) {

        // Asks for confirmation before dialing; the cancel handler is empty because the button
        // dismisses the dialog by itself.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("需要拨打该电话号码吗？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonUtil.callPhone(phoneNumber, context);
                    }
                })
                .create()
                .show();
    }

    /**
     * 加入购物车步骤
     * <p>
     * 1.弹出对话框
     * 2.如果是选择现有地点则直接添加到数据库
     * 3.如果是自定义地点则将数据保存到空间操作数据库
     * 4.添加到数据库后关闭对话框,并且发送广播刷新购物车列表
     */
    public void addToCart(GoodsEntity goodsEntity, String goods_desc, String custom_fields, float goods_num) {
        addToCart(goodsEntity, goods_desc, custom_fields, goods_num, null);
    }

    /**
     * The dismiss listener, when given, fires for every way the dialog closes: cancel, submit
     * without a space, or a successful submit.
     */
    public void addToCart(final GoodsEntity goodsEntity, final String goods_desc, final String custom_fields, final float goods_num, DialogInterface.OnDismissListener dismissListener) {
        //重置Dialog使用的变量
        mPositionSelectIndex = 0;
        mPositionSelectKey = "";

        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_position_select, null);
        ListView lvAdvice = (ListView) view.findViewById(R.id.lv_advice);
        final LinearLayout llCusLayout = (LinearLayout) view.findViewById(R.id.ll_cus_layout);
        final ListView lvRecent = (ListView) view.findViewById(R.id.lv_recent);
        final EditText etCusPlace = (EditText) view.findViewById(R.id.et_cus_place);

        //设置系统预设空间数据
        mPositionAdviceList = new ArrayList<>();
        List<SystemDictEntity.DictValueBean> systemDictValue = SystemDictDBDao.getInstance(this).getListByDictCode("place");
        mPositionAdviceList.addAll(systemDictValue);
        SystemDictEntity.DictValueBean defaultItem = new SystemDictEntity.DictValueBean();
        defaultItem.setDitct_value_name("自定义");
        defaultItem.setDitct_value_key("other");
        // Because the custom entry sits at index 0, a preset choice always has index 1 or more.
        // That is why the submit handler reads index 0 without the "other" key as no selection.
        mPositionAdviceList.add(0, defaultItem);
        final PositionListAdapter adviceListAdapter = new PositionListAdapter(this, mPositionAdviceList);
        lvAdvice.setAdapter(adviceListAdapter);

        //查询数据库中的记录数据
        mPositionCusList = new ArrayList<>();
        // Places the user typed in earlier are loaded per user id and offered as quick fills for
        // the custom field.
        List<String> recordList = RecordDBDao.getInstance(this).getRecordList(baseGetUserId());
        mPositionCusList.addAll(recordList);
        CusPositionListAdapter positionListAdapter = new CusPositionListAdapter(this, mPositionCusList);
        lvRecent.setAdapter(positionListAdapter);

        lvAdvice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped row as selected so the adapter draws a single choice.
                for (int i = 0; i < mPositionAdviceList.size(); i++) {
                    mPositionAdviceList.get(i).setIs_select(i == position);
                }
                adviceListAdapter.notifyDataSetChanged();
                mPositionSelectIndex = position;
                mPositionSelectKey = mPositionAdviceList.get(position).getDitct_value_key();
                // The custom input area is shown only while the custom entry is selected.
                if ("other".equals(mPositionSelectKey)) {
                    llCusLayout.setVisibility(View.VISIBLE);
                } else {
                    llCusLayout.setVisibility(View.GONE);
                }
            }
        });

        lvRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a recent place only fills the text field; it counts only if the custom
                // entry is selected when submitting.
                etCusPlace.setText(mPositionCusList.get(position));
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择这项服务使用在哪个空间内")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideInputMethod(etCusPlace);
                        mAlertDialog.dismiss();
                    }
                })
                .setNegativeButton("不分空间提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideInputMethod(etCusPlace);
                        // This path skips place selection and files the goods under a fixed "未分类"
                        // place name.
                        addToDb(goodsEntity, goods_desc, custom_fields, goods_num, "未分类");
                        // The refresh broadcast goes out after the database write so that the cart
                        // list reloads the new row.
                        mLocalBroadcastManager.sendBroadcast(new Intent("intent_refresh_cart_list"));
                        mAlertDialog.dismiss();
                        baseShowToast("已加入购物车");
                    }
                })
                .setPositiveButton("提交", null);
        mAlertDialog = builder.setView(view).create();
        // Disabling outside taps means the dialog closes only through its three buttons.
        mAlertDialog.setCanceledOnTouchOutside(false);
        if (dismissListener != null)
            mAlertDialog.setOnDismissListener(dismissListener);
        mAlertDialog.show();
        // getButton returns the button only after show() has built the dialog, so this must follow
        // show().
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(etCusPlace);
                String positionName;
                // Example: with "other" selected and "Kitchen" typed, the name is saved to recent
                // records and used as the place; an empty field stops with a toast.
                if ("other".equals(mPositionSelectKey)) {
                    positionName = etCusPlace.getText().toString();
                    if (TextUtils.isEmpty(positionName)) {
                        baseShowToast(getString(R.string.input_can_not_null));
                        return;
                    }
                    RecordDBDao.getInstance(BaseActivity.this).addRecord(positionName, baseGetUserId());
                } else {
                    if (mPositionSelectIndex == 0) {
                        baseShowToast("请选择一个空间");
                        return;
                    }
                    // A preset choice uses its display name, not its key, as the place stored with
                    // the cart row.
                    positionName = mPositionAdviceList.get(mPositionSelectIndex).getDitct_value_name();
                }
                addToDb(goodsEntity, goods_desc, custom_fields, goods_num, positionName);
                mLocalBroadcastManager.sendBroadcast(new Intent("intent_refresh_cart_list"));
                mAlertDialog.dismiss();
                baseShowToast("已加入购物车");
            }
        });
    }

    /**
     * Writes one cart row; the shop id comes from the user table for the current user, and the
     * empty-string arguments are passed as given.
     */
    private void addToDb(GoodsEntity goodsEntity, String goods_desc, String custom_fields, float goods_num, String positionName) {
        mCartDBDao.addGoods(
                positionName,
                mUserDBDao.getShopId(baseGetUserId()),
                "",
                goodsEntity.getStd_goods_id(),
                goodsEntity.getGoods_name(),
                goodsEntity.getBas_price(),
                goods_num,
                goodsEntity.getUnit(),
                "",
                "",
                goods_desc,
                custom_fields
        );
    }

    protected void hideInputMethod(EditText view) {
        baseShowLog("hideInputMethod");
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS asks the input method to close unless the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Changes only the quantity on the in-memory entity and redraws the list; nothing is written
     * to the database here.
     */
    public void showEditNumDialog(int position, List<GoodsEntity> goodsEntityList, GoodsListAdapter goodsListAdapter) {
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_edit_goods_num, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_num);
        // The current quantity is pre-filled and the cursor is moved to the end so the user can
        // edit it directly.
        editText.setText(MyCommonUtil.showFloat(goodsEntityList.get(position).getNum()));
        CommonUtil.setCursorToEnd(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //小数点后最多保留两位
            @Override
            public void afterTextChanged(Editable s) {
                String text = editText.getText().toString();
                int dotPosition = text.indexOf(".");
                // A text with no dot, or one starting with a dot, is left alone.
                if (dotPosition <= 0)
                    return;
                // Example: "1.234" has its dot at 1 and three decimals, so the character at index
                // 4 is deleted, leaving "1.23". Editing inside afterTextChanged fires the watcher
                // again, so a pasted "1.23456" is trimmed one character per pass until two
                // decimals remain.
                if (text.length() - dotPosition - 1 > 2)
                    editText.getText().delete(dotPosition + 3, dotPosition + 4);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("编辑数量");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideInputMethod(editText);
                mEditGoodsNumDialog.dismiss();
            }
        });
        // As in addToCart, the real positive handler is attached after show() so that invalid
        // input keeps the dialog open.
        builder.setPositiveButton("确定", null);
        mEditGoodsNumDialog = builder.setView(view).create();
        mEditGoodsNumDialog.setCanceledOnTouchOutside(false);
        mEditGoodsNumDialog.show();
        mEditGoodsNumDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(editText);
                String numStr = editText.getText().toString();
                // Both the numeric check and the empty check must pass before Float.valueOf parses
                // the text.
                if (!MyCommonUtil.isNumber(numStr) || TextUtils.isEmpty(numStr)) {
                    baseShowToast("请输入正确数量");
                    return;
                }
                float num = Float.valueOf(numStr);
                // The position refers to the list passed in, so the adapter must be backed by that
                // same list for the redraw to show the change.
                goodsEntityList.get(position).setNum(num);
                goodsListAdapter.notifyDataSetChanged();
                mEditGoodsNumDialog.dismiss();
            }
        });
    }


    /**
     * Copies the view's current text into the editor; on confirm it writes the result back,
     * possibly empty, and then notifies the optional callback.
     */
    public void showEditTextDialog(final TextView textView, final EditTextFinishInterFace editTextFinishInterFace) {
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_edit_text, null);
        final EditText editText = (EditText) view.findViewById(R.id.et_text);
        editText.setText(textView.getText().toString());
        CommonUtil.setCursorToEnd(editText);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("编辑信息");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideInputMethod(editText);
                mEditTextDialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", null);
        mEditTextDialog = builder.setView(view).create();
        mEditTextDialog.setCanceledOnTouchOutside(false);
        mEditTextDialog.show();
        mEditTextDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(editText);
                String text = editText.getText().toString();
                // The view is updated before the callback runs, so the callback sees the new text
                // already on screen.
                textView.setText(text);
                if (editTextFinishInterFace != null)
                    editTextFinishInterFace.editTextFinish(text);
                mEditTextDialog.dismiss();
            }
        });
    }


    /**
     * Deletion runs only after the user confirms; the cancel handler is empty because the button
     * dismisses the dialog by itself.
     */
    public void delCusGoods(final String goodsId) {
        DialogUtil.showConfirmDialog(this,
                "提示",
                "确定删除该项目？",
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delCusGoodsRequest(goodsId);
                    }
                });
    }

    private void delCusGoodsRequest(String goodsId) {
        // The request carries the current token and the id of the custom goods to delete.
        JSONObject jsonObject = mRequestFactory.newDelGoodsRequest(baseGetToken(), goodsId);
        NetWorkHelper.ResponseCallBack successListener = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                // An errcode of 0 means success; any other code shows the server's message and
                // sends no refresh broadcast.
                if (result.getErrcode() == 0) {
                    //广播刷新自定义项目列表
                    mLocalBroadcastManager.sendBroadcast(new Intent("INTENT_REFRESH_CUS_GOODS_LIST"));
                    baseShowToast("已删除");
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, successListener, true);
    }


    /**
     * Pre-fills the add-goods layout from an existing custom item and hides its quantity row, so
     * this dialog edits the item itself rather than a cart amount.
     */
    public void showEditCusGoodsDialog(final GoodsEntity goodsEntity) {
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_add_goods, null);
        final EditText etName = (EditText) view.findViewById(R.id.et_name);
        final EditText etPrice = (EditText) view.findViewById(R.id.et_price);
        final EditText etUnit = (EditText) view.findViewById(R.id.et_unit);
        LinearLayout llEditNum = (LinearLayout) view.findViewById(R.id.ll_edit_num);
        final EditText etDesc = (EditText) view.findViewById(R.id.et_mark);
        final EditText etField = (EditText) view.findViewById(R.id.et_main_msg);

        etName.setText(goodsEntity.getGoods_name());
        CommonUtil.setCursorToEnd(etName);
        // Concatenating with an empty string turns the price value into text for the field.
        etPrice.setText(goodsEntity.getBas_price() + "");
        etUnit.setText(goodsEntity.getUnit());
        llEditNum.setVisibility(View.GONE);
        etDesc.setText(goodsEntity.getGoods_memo());
        etField.setText(goodsEntity.getMaterial());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("编辑自定义项目")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideInputMethod(etName);
                        mEditCusGoodsAlertDialog.dismiss();
                    }
                })
                .setPositiveButton("完成", null);
        mEditCusGoodsAlertDialog = builder.setView(view).create();
        mEditCusGoodsAlertDialog.setCanceledOnTouchOutside(false);
        mEditCusGoodsAlertDialog.show();
        mEditCusGoodsAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod(etName);
                String name = etName.getText().toString();
                String price = etPrice.getText().toString();
                String unit = etUnit.getText().toString();
                String desc = etDesc.getText().toString();
                String field = etField.getText().toString();
                // Name, price and unit are required, while the memo and the extra field may be
                // empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(price) || TextUtils.isEmpty(unit)) {
                    baseShowToast(getString(R.string.input_can_not_null));
                    return;
                }
                // The parse only checks that the price is numeric; the original text, not the
                // parsed number, is what gets sent.
                try {
                    Double.valueOf(price);
                } catch (Exception e) {
                    baseShowToast("单价转化异常");
                    return;
                }
                // Passing the item's existing custom goods id makes this call edit that item
                // rather than create a new one.
                addOrEditCusGoods(goodsEntity.getCustom_goods_id(), name, desc, field, price, unit);
                mEditCusGoodsAlertDialog.dismiss();
            }
        });
    }


    /**
     * Sends the add or edit request; on success the custom list refresh is broadcast, and the same
     * toast text is shown for both cases.
     */
    public void addOrEditCusGoods(String goodsId, String goodsName, String desc, String goodsField,
                                  String goodsPrice, String goodsUnit) {
        // All fields go to the request factory as strings, including the price.
        JSONObject jsonObject = mRequestFactory.newAddOrEditCusGoodsRequest(
                baseGetToken(),
                goodsId,
                goodsName,
                desc,
                goodsField,
                goodsPrice,
                goodsUnit
        );
        NetWorkHelper.ResponseCallBack successListener = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                if (result.getErrcode() == 0) {
                    //广播刷新自定义项目列表
                    mLocalBroadcastManager.sendBroadcast(new Intent("INTENT_REFRESH_CUS_GOODS_LIST"));
                    baseShowToast("已添加至自定义列表");
                } else {
                    baseShowToast(result.getErrmsg());
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, successListener, false);
    }

    /**
     * 计算购物车内所有商品数量
     *
     * @return 所有商品总数
     */
    public int getCartGoodsTotalNum() {
        // Counts cart lines, not quantities: each cart entry adds the size of its goods list.
        // Example: entries with 3 and 1 items give 4, whatever their goods_num values are.
        int num = 0;
        List<CartItemEntity> cartList = CartDBDao.getInstance(this).getCartList();
        for (CartItemEntity itemEntity : cartList) {
            num += itemEntity.getGoods_items().size();
        }
        return num;
    }

    /**
     * Fetches one server setting by key and hands its data to the callback as a string.
     */
    protected void getSystemSetting(String key, final SystemSettingCallBack systemSettingCallBack) {
        JSONObject jsonObject = mRequestFactory.newGetSystemSettingRequest(baseGetToken(), key);
        NetWorkHelper.ResponseCallBack successListener = new NetWorkHelper.ResponseCallBack() {
            @Override
            public void callBack(String response) {
                Result result = mGsonHelper.fromJson(response, Result.class);
                // The callback runs only when errcode is 0, so callers get no notice of a failed
                // lookup.
                if (result.getErrcode() == 0) {
                    // String concatenation turns a null data field into the text "null" rather
                    // than passing null to the callback.
                    systemSettingCallBack.callBack(result.getData() + "");
                }
            }
        };
        mNetWorkHelper.requestNetWork(this, jsonObject, mErrorListener, successListener, false);
    }

}
