/*
 * Robolectric tests for the analytics helpers: the channel read from an entry inside the APK,
 * request signing, AES encryption, device IDs and the choice of API base URL by debug mode. Each
 * test runs against the Robolectric application context. The tests that change process-wide state
 * reset it before they end, so the next test sees no channel in the cache and release mode.
 */
package com.lanrenia.sdk.analy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.UrlConfig;
import com.lanrenia.sdk.analy.util.AppUtils;
import com.lanrenia.sdk.analy.util.ChannelUtils;
import com.lanrenia.sdk.analy.util.DeviceUtils;
import com.obsalio.crypto.AesCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void channelComesFromTheApkEntryElseTheDefault() throws Exception {
        // The new temp file is empty, so at first it holds no channel entry and the default must
        // come back.
        File apk = File.createTempFile("game", ".apk");
        context.getApplicationInfo().sourceDir = apk.getPath();
        try {
            // The later assertion expects the channel from the entry, so this fallback answer must
            // not be kept in the cache.
            assertEquals("fallback", ChannelUtils.getChannelOrDefault(context, "fallback"));

            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
            // The expected channel "abc_1" is this entry's name after the "META-INF/yxchannel_"
            // prefix.
            zip.putNextEntry(new ZipEntry("META-INF/yxchannel_abc_1"));
            zip.closeEntry();
            zip.close();
            assertEquals("abc_1", ChannelUtils.getChannelOrDefault(context, "fallback"));
        } finally {
            // The channel is kept for the process: forget it for the tests that follow.
            Field cached = ChannelUtils.class.getDeclaredField("cachedChannel");
            cached.setAccessible(true);
            // The receiver is null because the field is static.
            cached.set(null, null);
        }
    }

    @Test
    public void signParamsSignsTheValuesSortedByKeyThenTheKey() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // "b" goes in before "a", so the expected digest proves the keys are sorted and not taken
        // in insertion order.
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", null);
        // The values sorted by key give "1" and "2", the null value of "c" becomes "null", and the
        // key is appended last, which makes "12nullkey".
        byte[] md5 = MessageDigest.getInstance("MD5").digest("12nullkey".getBytes());
        // BigInteger(1, ...) reads the digest as positive, and %032x keeps leading zeros, giving
        // 32 lowercase hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), AppUtils.signParams(params, "key"));
        assertEquals(null, AppUtils.signParams(new LinkedHashMap<String, String>(), "key"));
    }

    @Test
    public void aesEncryptDecryptsWithTheSameKey() throws Exception {
        // The 16 ASCII characters give a 16-byte, AES-128 key.
        String key = "0123456789abcdef";
        String secret = AesCrypto.encrypt(key, "pass word");
        // The ciphertext is decrypted with the JDK's own cipher, so the check holds only if
        // AesCrypto produces unwrapped Base64 of AES/ECB/PKCS5Padding output.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        assertEquals("pass word", new String(cipher.doFinal(Base64.decode(secret, Base64.NO_WRAP))));
    }

    @Test
    public void deviceIdsAreStableAndFollowTheAndroidId() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceUtils.getAndroidId(context));
        String id = DeviceUtils.getUniqueDeviceId(context);
        // The ID must be exactly 32 uppercase hex digits; the message shows the actual value on
        // failure.
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        assertEquals(id, DeviceUtils.getUniqueDeviceId(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
        // A new ANDROID_ID gives a new ID, so the ID follows the ANDROID_ID and is not fixed for
        // the process.
        assertTrue(!id.equals(DeviceUtils.getUniqueDeviceId(context)));
    }

    /** Bluetooth as from Android 12 on for an app without its permission. */
    @Implements(BluetoothAdapter.class)
    public static class ShadowBluetoothWithoutPermission extends ShadowBluetoothAdapter {
        /**
         * Any read of the adapter's address throws, as on a device that has not granted the
         * permission.
         */
        @Implementation
        protected String getAddress() {
            throw new SecurityException("Need BLUETOOTH_CONNECT permission");
        }
    }

    @Test
    @Config(shadows = ShadowBluetoothWithoutPermission.class)
    public void deviceIdNeedsNoBluetoothPermission() {
        // The ID keeps its form even though the address read throws, so building it must survive
        // the SecurityException.
        assertTrue(DeviceUtils.getUniqueDeviceId(context).matches("[0-9A-F]{32}"));
    }

    @Test
    public void debugModeSelectsTheTestServer() {
        AnalyAgent.setDebug(true);
        assertEquals("http://testoceanapi.cps.acme.example/", UrlConfig.getApiBaseUrl());
        // Debug mode is static, so it is switched back off and later tests start in release mode.
        AnalyAgent.setDebug(false);
        assertEquals("http://ocean.cps.acme.example/", UrlConfig.getApiBaseUrl());
    }
}
