/*
 * Supplies the shared lifecycle, dialog, toast, navigation and HTTP plumbing that each SDK screen
 * fragment builds on. Subclasses supply initData and createContentView, which onCreateView calls
 * in that order, and they fill rootView and the protected title-bar fields so that findView and
 * the shared onClick can work. onCreate takes the shared RetrofitUtils instance and its
 * HttpService, which requestGet, requestPost and subclasses use. Results come back through the
 * RequestResultCallback methods, which are empty here for subclasses to override. onResume and
 * onPause report page start and end to analytics under the host activity's title, and the loading
 * dialog is tracked in one lock-guarded field.
 */
package com.obsalio.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalio.analytics.AnalyticsManager;
import com.obsalio.api.SDK7477;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.LoadingDialog;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.HttpService;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;

import java.util.Map;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
        RetrofitUtils.RequestResultCallback {

    /**
     * Set in onAttach by casting the host context, so every host activity must be a BaseActivity
     * or attaching throws ClassCastException.
     */
    protected BaseActivity activity;
    protected Context context;

    // 基本布局
    protected TextView titleView;
    protected ImageView logoImage;
    protected TextView subtitleView;
    protected TextView messageView;
    /**
     * closeButton, leftButton and helpButton are matched by identity in onClick; each stays null
     * until a subclass assigns it, and a null one never matches.
     */
    protected ImageView closeButton;
    protected ImageView leftButton;
    protected ImageView rightButton;
    protected ImageView helpButton;

    /**
     * 根视图
     */
    protected View rootView;
    /**
     * HTTP请求封装实例
     */
    private RetrofitUtils retrofitUtils;
    /**
     * Taken from the shared RetrofitUtils in onCreate, so it is null before onCreate; subclasses
     * enqueue their Retrofit calls on it directly.
     */
    protected HttpService httpService;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so retrofitUtils and httpService are ready by the
        // time initData, view setup or any click handler uses them.
        retrofitUtils = RetrofitUtils.getInstance();
        httpService = retrofitUtils.getHttpService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData runs on every onCreateView call, before createContentView, so subclasses can
        // prepare state that their view setup reads.
        initData();
        return createContentView(inflater, container);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name is the activity title, so fragments sharing one activity report
        // under the same name; onPause ends the page under the same key.
        AnalyticsManager.getInstance().onPageStart(getTitleText());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().onPageEnd(getTitleText());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // The three checks are independent ifs: left and close both finish the host activity, and
        // the help button opens SDKActivity at its help position with cancelable set to false.
        if (leftButton != null && view == leftButton) {
            finishActivity();
        }
        if (closeButton != null && view == closeButton) {
            finishActivity();
        }
        if (helpButton != null && view == helpButton) {
            Intent intent = new Intent(context, SDKActivity.class);
            intent.putExtra("KEY_CANCELABLE", false);
            intent.putExtra("KEY_POSITION", SDKActivity.POSITION_HELP);
            context.startActivity(intent);
        }
    }

    private String getTitleText() {
        // Reads the activity field set in onAttach, so it works only while the fragment is
        // attached.
        return activity.getTitle().toString();
    }

    /**
     * Empty defaults so subclasses override only the callbacks they need; ChangePasswordFragment
     * passes itself as the callback to requestGet.
     */
    @Override
    public void onRequestSuccess(String tag, Object result) {
    }

    @Override
    public void onRequestFail(String tag, Object obj) {
    }

    /**
     * 根据id获取view对象
     *
     * @param id view Id
     * @return View 对象
     */
    public final View findView(int id) {
        // Returns null until a subclass has assigned rootView in createContentView, so lookups
        // must come after the inflate.
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * 显示缓冲进度对话框
     *
     * @param message  提示消息
     * @param listener 取消监听对象
     */
    protected final void showLoading(String message, DialogInterface.OnCancelListener listener) {
        // When the fragment has no activity the call is skipped silently and no dialog appears.
        if (getActivity() != null) {
            synchronized (loadingLock) {
                // dismissLoading takes loadingLock again on the same thread; Java monitors are
                // reentrant, so this does not deadlock, and any previous loading dialog is removed
                // before the new one is added.
                dismissLoading();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                String tag = LoadingDialog.class.getName();
                // 加载
                LoadingDialog loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setLoadingText(message);
                loadingDialog.setOnCancelListener(listener);
                loadingDialog.setCancelable(true);
                this.loadingDialog = new WrappedDialogFragment();
                this.loadingDialog.setDialog(loadingDialog);
                this.loadingDialog.setCancelable(true);
                // Added under the class-name tag and committed with commitAllowingStateLoss, so a
                // call after the state is saved does not throw IllegalStateException.
                transaction.add(this.loadingDialog, tag);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 加载进度对话框
     */
    private WrappedDialogFragment loadingDialog;
    /**
     * 同步锁
     */
    private final Object loadingLock = new Object();

    /**
     * 关闭缓冲进度对话框
     */
    public final void dismissLoading() {
        if (getActivity() != null) {
            synchronized (loadingLock) {
                try {
                    // A null field means nothing is tracked, so repeated calls do nothing. The
                    // catch swallows any failure from the transaction, and in that case the field
                    // is not cleared.
                    if (loadingDialog != null) {
                        FragmentTransaction transaction = getChildFragmentManager()
                                .beginTransaction();
                        transaction.remove(loadingDialog);
                        transaction.commitAllowingStateLoss();
                        loadingDialog = null;
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * 显示对话框
     *
     * @param dialog 对话框对象
     */
    protected final WrappedDialogFragment showDialog(Dialog dialog, String tag) {
        WrappedDialogFragment dialogFragment;

        // Any fragment already under this tag is removed in the same transaction that adds the new
        // one, so this method leaves one dialog per tag and returns the new wrapper.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (fragment != null) {
            transaction.remove(fragment);
        }
        dialogFragment = new WrappedDialogFragment();
        dialogFragment.setDialog(dialog);
        transaction.add(dialogFragment, tag);
        transaction.commitAllowingStateLoss();
        return dialogFragment;
    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 创建内容的视图
     *
     * @param inflater  布局加载器
     * @param container 父布局
     * @return 根视图对象
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * 显示带标题的居中提示框
     */
    public final void showTipDialog(String title, String message) {
        // Dereferences getActivity() directly, so this must only be called while attached.
        // Inflated without a parent because the view becomes the toast's own content.
        View v = getActivity().getLayoutInflater().inflate(R.layout.toast_tip, null);
        // The toast_tip layout must contain both TextViews; the toast is centred and uses the
        // short duration.
        TextView titleText = (TextView) v.findViewById(R.id.toast_tip_title);
        titleText.setText(title);
        TextView messageText = (TextView) v.findViewById(R.id.toast_tip_message);
        messageText.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(v);
        toast.show();
    }

    /**
     * 显示自定义提示框
     *
     * @param message 提示文本
     */
    public final void showToast(String message) {
        // Same pattern as showTipDialog but with the custom layout, an always empty title, the
        // long duration, and display handed to ToastUtil. It also needs an attached activity.
        View v = getActivity().getLayoutInflater().inflate(R.layout.toast_custom, null);
        TextView titleText = (TextView) v.findViewById(R.id.toast_title);
        titleText.setText("");
        TextView messageText = (TextView) v.findViewById(R.id.toast_message);
        messageText.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(v);
        ToastUtil.show(toast);
    }

    public final void finishActivity() {
        // Does nothing after detach, when getActivity() returns null.
        FragmentActivity act = getActivity();
        if (act != null) {
            act.finish();
        }
    }

    /**
     * 请求服务器
     *
     * @param path           请求地址
     * @param params         请求参数键值对
     * @param resultCallback 结果回调
     * @param tag            请求标记
     */
    public final void requestGet(String path, Map<String, String> params, RetrofitUtils.RequestResultCallback resultCallback, String tag) {
        // Both request methods pass straight through to the shared RetrofitUtils;
        // ChangePasswordFragment passes its URL as the tag and matches the same value in its
        // result callbacks.
        retrofitUtils.executeGet(path, params, resultCallback, tag);
    }

    /**
     * 请求服务器
     *
     * @param path           请求地址
     * @param params         请求参数键值对
     * @param resultCallback 结果回调
     * @param tag            请求标记
     */
    public final void requestPost(String path, Map<String, String> params, RetrofitUtils.RequestResultCallback resultCallback, String tag) {
        retrofitUtils.executePost(path, params, resultCallback, tag);
    }

    /**
     * 提交请求，由子类发起具体请求
     *
     * @param url    请求地址
     * @param loadingText 加载提示消息
     */
    public void submitRequest(String url, String loadingText, String... params) {
        // Only warns with a toast when offline and returns nothing, so overriding subclasses that
        // call it first still go on to build and send their request.
        if (NetworkUtil.isNetworkUnavailable(context.getApplicationContext())) {
            ToastUtil.show(context, getString(R.string.network_error));
        }
    }

    /**
     * 开启窗口硬件加速
     */
    public final void enableHardwareAcceleration() {
        // setFlags with the same value as flag and mask turns on only the hardware-acceleration
        // bit and leaves the other window flags alone; it requires an attached activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * 切换显示的Fragment界面
     */
    protected final void replaceFragment(BaseFragment fragment, String tag) {
        // Uses the activity's fragment manager, not the child manager, so the new fragment
        // replaces whatever fills fragment_container in the host. An existing fragment with the
        // same tag is removed first, and plain commit() throws IllegalStateException after the
        // activity has saved its state.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (manager.findFragmentByTag(tag) != null) {
            transaction.remove(manager.findFragmentByTag(tag));
        }
        transaction.replace(R.id.fragment_container, fragment, tag).commit();
    }

    protected static UserInfo getUserInfo() {
        // Static so the callback classes can call PhoneBindFragment.getUserInfo();
        // BindPhoneCallback sets fields on the returned object and then saves it.
        return SDK7477.getUserInfo();
    }
}
