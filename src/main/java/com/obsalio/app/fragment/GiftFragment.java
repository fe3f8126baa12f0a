/*
 * Loads a list of gift packs from the server and shows the tapped one in a detail panel with a
 * button that copies its code. createContentView builds the views once, configures the shared
 * ImageLoader and submits the giftList request. onRequestSuccess installs a new GiftAdapter,
 * GiftItemClickListener looks the gift up by position, and showGift fills the panel. Row action
 * buttons come back to onClick by view id. They either open an install dialog, which leads through
 * DownloadConfirmListener and the permission result to DownloadService, or launch the installed
 * companion app with the gift's app id and name. A failed load shows a retry row whose reload
 * button submits the request again.
 */
package com.obsalio.app.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.api.SDK7477;
import com.obsalio.app.adapter.GiftAdapter;
import com.obsalio.app.dialog.CommonDialog;
import com.obsalio.app.service.DownloadService;
import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.GiftbagBean;
import com.obsalio.util.ClipboardUtil;
import com.obsalio.util.Logger;
import com.obsalio.util.PackageUtil;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.obsalio.config.SdkConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class GiftFragment extends BaseFragment
{
    /**
     * Package-private so GiftItemClickListener can check that a click came from this list.
     */
    ListView giftListView;
    private View retryLayout, progressView;
    private ImageView iconImage;
    private TextView titleText, subtitleText, codeText;
    private Button copyButton;
    private Button reloadButton;
    
    final Logger log = Logger.getInstance();
    /**
     * Created with this fragment during construction, before any view exists. It is attached to
     * the list in createContentView.
     */
    private AdapterView.OnItemClickListener itemClickListener = new GiftItemClickListener(this);

    /**
     * One listener instance serves every showGift call. Its fade bookkeeping is static, so all
     * instances share it.
     */
    private ImageLoadingListener imageListener = new FadeInImageListener();
    /**
     * Built in createContentView and passed to both GiftAdapter and showGift, so it must be set
     * before the first successful load.
     */
    private DisplayImageOptions displayOptions;

    public GiftFragment()
    {
        super();
    }

    @SuppressWarnings("unused")
    private final int defaultValue = 1;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected View createContentView(final LayoutInflater inflater, final ViewGroup container)
    {
        // The view tree is inflated and wired only on the first call. Later calls reuse rootView
        // but still run the ImageLoader setup and the request below.
        if(rootView == null)
            {
                rootView = inflater.inflate(R.layout.fragment_gift, container, false);

                rightButton = (ImageView)this.findView(R.id.title_right);
                rightButton.setVisibility(View.VISIBLE);

                leftButton = (ImageView)this.findView(R.id.title_left);
                leftButton.setOnClickListener(this);
                leftButton.setVisibility(View.VISIBLE);

                helpButton = (ImageView)this.findView(R.id.title_help);
                helpButton.setOnClickListener(this);
                helpButton.setVisibility(View.GONE);

                retryLayout = findView(R.id.retry_layout);
                reloadButton = (Button)this.findView(R.id.reload_button);
                reloadButton.setOnClickListener(this);
                this.findView(R.id.title_left).setOnClickListener(this);

                giftListView = (ListView)this.findView(R.id.gift_list);
                giftListView.setOnItemClickListener(itemClickListener);
                progressView = this.findView(R.id.progress_view);

                iconImage = (ImageView)this.findView(R.id.gift_icon);
                titleText = (TextView)findView(R.id.gift_title);
                subtitleText = (TextView)findView(R.id.gift_subtitle);
                codeText = (TextView)findView(R.id.gift_code);

                copyButton = (Button)this.findView(R.id.copy_button);
                copyButton.setOnClickListener(this);
            }

        // Sets up image loading with threads at normal priority minus 2 and one cached size per
        // image in memory. Disk cache files are named by MD5 and the disk cache is capped at 50 *
        // 1024 * 1024 = 52,428,800 bytes. LIFO order makes the newest request load first.
        final ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
        // Both an empty icon URI and a failed load show image_placeholder instead of leaving the
        // view blank.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_placeholder)
                .showImageOnFail(R.drawable.image_placeholder).build();
        
        // The non-empty message makes submitRequest show a loading view, cancellable through
        // DismissCancelListener, while the list loads.
        this.submitRequest(SdkConfig.getInstance().giftList,"加载礼包...");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onClick(final View view)
    {
        super.onClick(view);
    	// Row action buttons are not held in fields. They reach this method because the adapter is
    	// given this fragment as its click listener, so they are matched by id instead of by
    	// identity.
    	final int id = view.getId();
        if (reloadButton != null && view == reloadButton)
        {
            // Reload hides the retry row and submits with an empty message, so no loading view is
            // shown during the retry.
            retryLayout.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);

            this.submitRequest(SdkConfig.getInstance().giftList,"");
        }

        if (id == R.id.gift_action)
        {
            // If the companion package is missing, the dialog offers a download. The download
            // itself runs through DownloadConfirmListener and the permission flow.
            if (!PackageUtil.isAppInstalled(this.context,"com.lanrenia.mgame"))
            {
                final CommonDialog dialog = new CommonDialog(this.context);
                dialog.setTitleText(this.getString(R.string.dialog_title));
                dialog.setMessageText(this.getString(R.string.install_app_message));
                dialog.setPositiveText(this.getString(R.string.download));
                dialog.setPositiveListener(new DownloadConfirmListener(this));
                dialog.setNegativeListener(new DismissClickListener(this));
                dialog.show();
            }
            else
            {
                // The clicked action view carries its row's GiftbagBean as its tag. This is where
                // the app id and app name come from.
                final GiftbagBean gift = (GiftbagBean)view.getTag();

                final Bundle bundle = new Bundle();
                bundle.putString("KEY_APP_ID", gift.getAppid());
                bundle.putString("KEY_APP_NAME", gift.getAppname());

                // The companion app's launch intent carries the gift's app id and name in a Bundle
                // stored under KEY_EXTRAS_BUNDLE.
                final Intent intent = this.context.getPackageManager().getLaunchIntentForPackage("com.lanrenia.mgame");
                intent.putExtra("KEY_EXTRAS_BUNDLE", bundle);
                this.context.startActivity(intent);
            }
        }

        if(view == copyButton)
        {
            // Copies whatever code showGift last put in codeText. Before any gift has been tapped,
            // that is the layout's initial text.
            ClipboardUtil.copy(context, codeText.getText().toString());
            ToastUtil.show(context, R.string.copy_success);

            log.debug(ClipboardUtil.getText(context));
        }
    }

    @Override
    public void submitRequest(final String type, final String msg, final String... params)
    {
        super.submitRequest(type, msg, params);
        if(Util.notEmpty(msg))
        {
            this.showLoading(msg, new DismissCancelListener(this));
        }

        final Map<String, String> map = new HashMap<String, String>();
        if(SdkConfig.getInstance().giftList.equals(type))
        {
            map.put("appid",SDK7477.getInstance().getAppId(context));
            map.put("uid",SDK7477.getUserInfo().getUid());
            map.put("sid", SDK7477.getInstance().getServerId());

            // ts is in milliseconds and is added before signing, so every request carries a
            // different signature.
            map.put("ts",String.valueOf(System.currentTimeMillis()));
            // The sign covers appid, uid, sid and ts. It is computed before the sign entry exists,
            // so it never covers itself.
            map.put("sign",Util.getSign(map, SDK7477.getInstance().getAppKey(context)));

            requestGet(SdkConfig.getInstance().giftList,map, this,SdkConfig.getInstance().giftList);
        }
    }

    @Override
    public void onRequestSuccess(final String type,final Object object)
    {
        super.onRequestSuccess(type,object);
        dismissLoading();

        if(SdkConfig.getInstance().giftList.equals(type))
        {
            try
            {
                final ArrayBean result = (ArrayBean)object;
                // A ret of 0 means success. A successful reply with an empty data list leaves the
                // current list unchanged. A non-zero ret shows the server's msg. Any exception,
                // such as a failed cast, is only printed and leaves the screen as it was, with the
                // loading view already dismissed.
                if (result.getRet() == 0)
                {
                    if (result.data.size() > 0)
                    {
                        // Each non-empty success replaces the adapter. GiftItemClickListener reads
                        // this field, so positions always refer to the newest list.
                        giftAdapter = new GiftAdapter(context, result.data, displayOptions);
                        giftAdapter.setClickListener(this);
                        giftListView.setAdapter(giftAdapter);
                    }
                }
                else
                {
                    ToastUtil.show(context, result.getMsg());
                }
            }
            catch(final Exception ex)
            {
            	ex.printStackTrace();
            }
        }
    }

    /**
     * Stays null until the first successful load with at least one gift.
     */
    GiftAdapter giftAdapter;

    /**
     * Shows the tapped gift in the panel under the list; the copy button copies its code.
     */
    void showGift(final GiftbagBean gift)
    {
        titleText.setText(gift.getName());
        subtitleText.setText(gift.getContent());
        codeText.setText(gift.getCode());
        // The icon loads asynchronously with the placeholder options. FadeInImageListener animates
        // it the first time its URL finishes loading.
        ImageLoader.getInstance().displayImage(gift.getIcon(), iconImage, displayOptions, imageListener);
    }

    @Override
    public void onRequestFail(final String type,final Object error)
    {
        super.onRequestFail(type,error);
        dismissLoading();

        if (SdkConfig.getInstance().giftList.equals(type))
        {
            // The retry row offers the reload button.
            retryLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        log.debug(this);
        // Case 1 matches the request code that DownloadConfirmListener uses for
        // WRITE_EXTERNAL_STORAGE. An empty grantResults array counts as a denial.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.context.startService(new Intent(this.context, DownloadService.class));
                } else {
                    // Permission Denied
                    ToastUtil.show(this.context, this.getString(R.string.permission_denied));
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Fades an image in only the first time its URL completes in this process. loadedUrls is
     * static and shared by every instance, and entries are only ever added, so a URL loaded again
     * later appears without the 500 ms fade. A null bitmap is ignored and is not recorded.
     */
    private static final class FadeInImageListener extends SimpleImageLoadingListener
    {
        static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
        private FadeInImageListener()
        {
            super();
        }
        
        @Override
        public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                final ImageView imageView = (ImageView)view;
                final boolean firstDisplay = !loadedUrls.contains(imageUri);
                if(firstDisplay)
                {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
}
