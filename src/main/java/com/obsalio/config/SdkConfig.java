package com.obsalio.config;

import android.content.Context;
import android.os.Environment;

import com.obsalio.crypto.AesCrypto;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * SDK配置: the platform server's host and request paths, the environment, the channel and the
 * password encryption. The values come from sdk.properties beside this class.
 */
public final class SdkConfig {

    /** 调试模式, from the "debug" setting */
    public static boolean debug = false;

    private static SdkConfig instance;

    private final String environment;
    private final String channelId;
    private final String passwordKey;
    private String downloadDir;

    /** The platform API's base URL, ending with "/"; the request paths below are relative to it. */
    public final String apiHost;

    // 请求路径 (relative to apiHost); each is also the tag its answer comes back under.
    public final String loginApi;
    public final String sendSmsCode;
    public final String checkSmsCode;
    public final String resetPassword;
    public final String modifyPasswordUrl;
    public final String userInfoUrl;
    public final String updateInfoUrl;
    public final String updateCheckApi;
    public final String webApi;
    public final String giftList;
    public final String payRequestType;

    // 完整地址
    public final String bindPhoneUrl;
    public final String payUrl;
    public final String licenseUrl;
    public final String agreementUrl;
    public final String gameboxUrl;
    private final String updateUrl;

    public final String webId;
    public final String webType;
    public final String adsType;

    private SdkConfig() {
        Properties settings = new Properties();
        InputStream in = SdkConfig.class.getResourceAsStream("sdk.properties");
        try {
            settings.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("sdk.properties cannot be read", e);
        }
        debug = Boolean.parseBoolean(settings.getProperty("debug"));
        environment = settings.getProperty("environment");
        channelId = settings.getProperty("channel.id");
        passwordKey = settings.getProperty("password.key");
        apiHost = settings.getProperty("api.host." + environment);

        loginApi = settings.getProperty("path.login");
        sendSmsCode = settings.getProperty("path.sms.send");
        checkSmsCode = settings.getProperty("path.sms.check");
        resetPassword = settings.getProperty("path.password.reset");
        modifyPasswordUrl = settings.getProperty("path.password.modify");
        userInfoUrl = settings.getProperty("path.user.info");
        updateInfoUrl = settings.getProperty("path.user.update");
        updateCheckApi = settings.getProperty("path.update.check");
        webApi = settings.getProperty("path.web");
        giftList = settings.getProperty("path.gift.list");
        payRequestType = settings.getProperty("path.pay.order");

        bindPhoneUrl = apiHost + settings.getProperty("path.bind.phone");
        payUrl = apiHost + settings.getProperty("path.pay.h5");
        licenseUrl = apiHost + settings.getProperty("path.license");
        agreementUrl = apiHost + settings.getProperty("path.agreement");
        gameboxUrl = apiHost + settings.getProperty("path.gamebox");
        updateUrl = apiHost + settings.getProperty("path.update.download");

        webId = settings.getProperty("web.id");
        webType = settings.getProperty("web.type");
        adsType = settings.getProperty("ads.type");
    }

    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }

    /**
     * Sets what depends on the host app: updates are downloaded to Download/&lt;packageName&gt; on
     * the external storage.
     */
    public void init(Context context, String packageName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), packageName);
        downloadDir = dir.getAbsolutePath();
    }

    /** release or test */
    public String getEnvironment() {
        return environment;
    }

    /** 默认渠道号 */
    public String getChannelId() {
        return channelId;
    }

    /** The URL that an update's download address is resolved against. */
    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    /**
     * 密码加密: AES of the password with the SDK's key, Base64 encoded, as the server expects
     * pr_info.
     */
    public String encryptPassword(String password) {
        return AesCrypto.encrypt(passwordKey, password);
    }
}
