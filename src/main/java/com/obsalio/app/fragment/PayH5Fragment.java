/*
 * Shows a payment page in a WebView for the order passed as a Parcelable argument.
 * createContentView protects the window, configures the WebView, builds a signed query from the
 * current user, the order and app settings, and loads it from SdkConfig's payUrl. PayWebViewClient
 * hands links whose scheme is not http or https to other apps, and the page can close the screen
 * through the injs JavaScript bridge. A result that comes back in onActivityResult goes to
 * SDK7477.mPayResultListener as code 2000 or 2001. needResume pairs onPause with onResume, and
 * onDestroy detaches and destroys the WebView.
 */
package com.obsalio.app.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsalio.api.PayResult;
import com.obsalio.api.SDK7477;
import com.obsalio.config.SdkConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.net.QueryBuilder;
import com.obsalio.util.Logger;
import com.obsalio.util.PackageUtil;
import com.obsalio.util.R;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信，支付宝等第三方H5支付
 */
public final class PayH5Fragment extends BaseFragment {

    private ImageView titleIcon;
    private LinearLayout container;
    private WebView webView;

    private final Logger logger = Logger.getInstance();
    private OrderInfo orderInfo;
    /**
     * Set when onPause pauses the WebView, so onResume resumes it only after a matching pause;
     * onResume and onDestroy clear it.
     */
    private boolean needResume = false;


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected final void initData() {
        Bundle args = getArguments();
        if (args == null) {
            logger.warn("getArguments() is null");
            // With no arguments the activity is finished and orderInfo is left unset.
            finishActivity();
        } else {
            // The order supplies the money, server id, trade number, goods name and param used in
            // the pay URL.
            orderInfo = args.getParcelable("KEY_FMT_EXTRAS");
        }
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Views are found only on the first call; the window flag, WebView setup and URL load
        // below run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_pay_h5, parent, false);

            titleIcon = (ImageView) findView(R.id.title_icon);
            titleIcon.setVisibility(View.VISIBLE);

            leftButton = (ImageView) findView(R.id.title_left);
            leftButton.setOnClickListener(this);
            leftButton.setVisibility(View.VISIBLE);

            helpButton = (ImageView) findView(R.id.title_help);
            helpButton.setOnClickListener(this);
            helpButton.setVisibility(View.GONE);

            container = (LinearLayout) findView(R.id.webview_container);
            webView = (WebView) findView(R.id.webview);
        }

        // Applied each time the view is created, before the page loads.
        setSecureWindow();

        // （1）H5页面适配：屏蔽掉页面中“全屏显示”点击按钮后，页面背景为黑色的现象
        webView.setBackgroundColor(0);
        // Color 0 is fully transparent, and the background drawable's alpha is set to zero as
        // well.
        webView.getBackground().setAlpha(0);

        // Returning false leaves every touch to the WebView's own handling.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollContainer(false);
        // Gives the WebView focus so the page's input fields can take keyboard input.
        webView.requestFocus();

        // （2）注册JavaScript交互类
        webView.addJavascriptInterface(new InJavaScript(), "injs");

        // （3）特定的WebView设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(false); // 设置不支持缩放（BuiltInZoom）

        // （4）多媒体特性支持。不做多媒体特性支持，最后可能看不到二维码。
        webSettings.setPluginState(WebSettings.PluginState.ON); // 设置多媒体支持
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setDomStorageEnabled(true); // 设置支持local storage

        //（5）WebView加载可变大小的页面
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //（7）设置是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //（8）设置字体大小
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        Map<String, String> params = new HashMap<>();
        // The current SDK user and orderInfo are both used without a null check, so both must be
        // set before this view is created.
        params.put("uid", SDK7477.getUserInfo().getUid());
        params.put("paymoney", orderInfo.getMoney() + "");
        params.put("appid", SDK7477.getInstance().getAppId(context));
        params.put("serverid", orderInfo.getServerId());
        // is_weixin is 1 when PackageUtil reports that package installed, otherwise 0.
        params.put("is_weixin", PackageUtil.isAppInstalled(context, "com.tencent.mm") ? "1" : "0");
        params.put("platform", SDK7477.getInstance().getPlatform(context));
        params.put("time", System.currentTimeMillis() + "");
        params.put("out_trade_no", orderInfo.getOutOrderId());
        // goods_name and param are URL-encoded before they go into the map.
        params.put("goods_name", Util.urlEncode(orderInfo.getGoodsName()));
        params.put("param", Util.urlEncode(orderInfo.getParam()));

        // Only these seven keys are passed to Util.getSign; is_weixin, goods_name and param are
        // not among them, and sign is added after the others so it is not one of its own inputs.
        String[] keys = {"uid", "paymoney", "appid", "serverid", "platform", "time", "out_trade_no"};
        params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context), keys));

        // The whole URL, sign included, is logged at debug level before it is loaded.
        String url = SdkConfig.getInstance().payUrl + QueryBuilder.build(params);
        logger.debug("url==" + url);
        webView.loadUrl(url);

        // （10）H5页面监听
        webView.setWebViewClient(new PayWebViewClient());

        // （11）WebChromeClient类帮助处理JavaScript对话框，图标，标题以及进度等UI元素
        webView.setWebChromeClient(new PayWebChromeClient());

        webView.setVisibility(View.VISIBLE);
        return rootView;
    }

    /**
     * 支付页禁止截屏和录屏
     */
    private void setSecureWindow() {
        // Using FLAG_SECURE as both value and mask turns on that flag and leaves the other window
        // flags as they were.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public final void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Resumes the WebView only if this fragment paused it earlier, and skips it once onDestroy
        // has dropped it.
        if (webView != null && needResume) {
            webView.onResume();
            needResume = false;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            needResume = true;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.debug("onActivityResult");
        // Without result data nothing is reported and super.onActivityResult is not called.
        if (data != null) {
            String payStatus = data.getStringExtra("resultCode");

            // Only a resultCode extra equal to success (any case) reports 2000 with 支付成功; any
            // other value, or a missing extra, reports 2001 with 未支付.
            if (!TextUtils.isEmpty(payStatus) && payStatus.equalsIgnoreCase("success")) {
                PayResult payResult = new PayResult("");
                payResult.setMsg("支付成功");
                SDK7477.mPayResultListener.callback(2000, payResult);
            } else {
                PayResult payResult = new PayResult("");
                payResult.setMsg("未支付");
                SDK7477.mPayResultListener.callback(2001, payResult);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                // The WebView is removed from its container before it is destroyed, and the
                // reference is dropped so onResume and onPause skip it afterwards; any exception
                // is printed and swallowed.
                webView.getSettings().setBuiltInZoomControls(true);
                webView.setVisibility(View.GONE);
                container.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
                needResume = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onClick(View v) {
        // All clicks, including leftButton and helpButton, go to BaseFragment's handling.
        super.onClick(v);
    }

    @Override
    public final boolean isTitleVisible() {
        return super.isTitleVisible();
    }


    // （11）WebChromeClient类帮助处理JavaScript对话框，图标，标题以及进度等UI元素
    private class PayWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 该方法需要在你自己的Activity中开启窗口特征WindowFeature.FEATURE_PROGRESS，
            // 才可以使用，系统将会在特征激活和禁用时调用该方法。
            if (getActivity() != null) {
                // Scales the page's 0 to 100 progress to the window's 0 to 10000 progress range;
                // for example, 45 becomes 4500.
                getActivity().getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Copies the page title to the hosting activity.
            getActivity().setTitle(title);
            // 通过该方法为应用程序提供一个标题，尽管应用程序可以选择是否显示该标题
            super.onReceivedTitle(view, title);
        }
    }


    // （10）H5页面监听
    private class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //如果你想在页面开始加载时做一些动作，如显示进度对话框。
            super.onPageStarted(view, url, favicon);
        }


        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Used on API 21 and above, where the URL comes inside a WebResourceRequest; the
            // String overload below applies the same rules on older versions.
            boolean isIntercept = false;
            String newUrl = request.getUrl().toString();

            logger.debug("new URL==" + newUrl);
            // Any scheme other than http: and https:, such as alipays:, is opened as a browsable
            // ACTION_VIEW intent with component and selector cleared. If no app handles it,
            // alipays:, weixin: and qq: each show their not-installed string, and other schemes
            // fail without a message.
            if (!newUrl.startsWith("http:") && !newUrl.startsWith("https:")) {
                try {
                    // 以下固定写法
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    if (newUrl.startsWith("alipays:")) {
                        showToast(getString(R.string.alipay_not_installed));
                    } else if (newUrl.startsWith("weixin:")) {
                        showToast(getString(R.string.weixin_not_installed));
                    } else if (newUrl.startsWith("qq:")) {
                        showToast(getString(R.string.qq_not_installed));
                    }
                }
                // True even when no app was found, so the WebView never tries to load a non-web
                // scheme itself.
                isIntercept = true;
            } else {
                // http and https links stay in this WebView.
                isIntercept = false;
            }
            return isIntercept;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
            // 增加拦截第三方应用程序URL处理
            boolean isIntercept;
            // The same interception as the request-based overload, for versions that pass the URL
            // as a String.
            logger.debug("new URL==" + newUrl);
            if (!newUrl.startsWith("http:") && !newUrl.startsWith("https:")) {
                try {
                    // 以下固定写法
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(newUrl));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    if (newUrl.startsWith("alipays:")) {
                        showToast(getString(R.string.alipay_not_installed));
                    } else if (newUrl.startsWith("weixin:")) {
                        showToast(getString(R.string.weixin_not_installed));
                    } else if (newUrl.startsWith("qq:")) {
                        showToast(getString(R.string.qq_not_installed));
                    }
                }
                isIntercept = true;
            } else {
                isIntercept = false;
            }

            return isIntercept;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //如果你想监听页面加载的整个过程，
            // 可以通过该方法获取页面整个加载的进度，页面加载结束时也会调用该方法。
            super.onPageFinished(view, url);
        }

    }


    /**
     * Exposed to page script as injs; its methods are called from the page's JavaScript.
     */
    class InJavaScript {
        @JavascriptInterface
        public void runOnAndroidJavaScript(final String result) {
            logger.debug("run runOnAndroidJavaScript()");
            // Only the exact string pay_win_close finishes the activity; any other value is
            // ignored.
            if ("pay_win_close".equals(result)) {
                finishActivity();
            }
        }
    }

}
