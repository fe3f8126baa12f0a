package com.obsalio.util;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * Resource ids read at run time by name, as an SDK shipped as a jar does: {@link #init(Context)}
 * looks each field up in the host package's resources. The inner classes d, e, f and g hold the
 * ids, layouts, strings and styles whose names the code hides.
 */
public final class R {

    private R() {
    }

    /** Resource types of the inner classes d, e, f and g, in that order. */
    private static final String[] HIDDEN_TYPES = {"id", "layout", "string", "style"};

    /**
     * Fills every field below with the id of the resource of the same name and type in the package
     * of {@code context}; a name that is not found is left 0.
     */
    public static void init(Context context) {
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        for (Class<?> inner : R.class.getDeclaredClasses()) {
            String type = inner.getSimpleName();
            if (type.length() == 1) {
                type = HIDDEN_TYPES["defg".indexOf(type)];
            }
            for (Field field : inner.getFields()) {
                try {
                    field.setInt(null, res.getIdentifier(field.getName(), type, packageName));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public static final class string {
        public static int about_title, account_empty, account_illegal, alipay_not_installed;
        public static int already_logged_in, bind_phone_submit_text, bind_phone_tip;
        public static int bind_phone_title, call_phone_message, cancel, change_pwd_loading;
        public static int change_pwd_success, change_pwd_title, click_install_gamebox, code_empty;
        public static int confirm, confirm_password_empty, confirm_pwd_empty, copy_id_text;
        public static int copy_success, default_id_card, default_real_name, dialog_title;
        public static int directoryCreatedFail, download, downloadGameboxFail, download_gamebox;
        public static int downloading_gamebox, file_size, floatmenu_followus, floatmenu_giftbag;
        public static int floatmenu_help, floatmenu_news, floatmenu_usercenter, follow_title;
        public static int gamebox_filename, giftbag_content, id_card_empty, initLoading;
        public static int install_app_message, invalid_pay_amount, lastest_description;
        public static int lastest_version, loading, login_error, login_failed, login_submit;
        public static int login_success, networkError, network_error, network_unavailable;
        public static int new_password_empty, new_pwd_empty, next_step, not_logged_in;
        public static int old_pwd_empty, password_empty, password_illegal, password_mismatch;
        public static int permission_denied, phone_empty, phone_invalid, pwd_not_match;
        public static int qq_not_installed, real_name_empty, real_name_loading, real_name_success;
        public static int receive, register_loading, safety_tip_title, set_password;
        public static int set_password_success, sms_get_code, storageMessage, storageTitle;
        public static int tipsMessage, tipsTitle, title_active, title_real_name, title_register;
        public static int title_sms, title_tourist, title_update, tourist_pay_tip;
        public static int tourist_safety_tip, update_date, update_error_message;
        public static int update_error_title, update_later, update_ok, username_empty;
        public static int version_label, weixin_not_installed;
    }

    public static final class id {
        public static int account_text, active_panel, agree_check, bind_phone_agree_check;
        public static int bind_phone_agreement_text, bind_phone_bind_layout;
        public static int bind_phone_bound_layout, bind_phone_bound_text, bind_phone_code_input;
        public static int bind_phone_code_layout, bind_phone_extra, bind_phone_input;
        public static int bind_phone_send_code, bind_phone_submit, bind_phone_unbound_layout;
        public static int call_layout, change_pwd_confirm, change_pwd_confirm_input;
        public static int change_pwd_new_input, change_pwd_old_input, change_pwd_reset;
        public static int clear_code_button, clear_phone_button, code_input, code_step_layout;
        public static int confirm_button, confirm_password_input, copy_button, copy_id_layout;
        public static int copy_name_layout, copy_phone_layout, exit_cancel, exit_confirm;
        public static int exit_content, exit_image, fcm_panel, follow_button, follow_logo;
        public static int fragment_container, gift_action, gift_code, gift_icon, gift_list;
        public static int gift_subtitle, gift_title, id_card_input, id_text, license_button;
        public static int name_text, new_password_input, panel_container, password_input;
        public static int phone_copy_text, phone_input, phone_step_layout, phone_text;
        public static int progress_view, pwd_input, real_name_input, reload_button, retry_layout;
        public static int send_code_button, send_sms_button, show_confirm_box, show_password_box;
        public static int show_pwd_check, sms_login_button, sms_panel, submit_button, title_back;
        public static int title_close, title_help, title_icon, title_left, title_logo, title_right;
        public static int title_text, toast_message, toast_tip_message, toast_tip_title;
        public static int toast_title, uname_input, update_later, update_progress;
        public static int update_progress_text, username_input, version_text, webview;
        public static int webview_container;
    }

    public static final class layout {
        public static int fmt_exit, fmt_follow, fmt_update, fragment_about, fragment_bind_phone;
        public static int fragment_change_password, fragment_gift, fragment_login;
        public static int fragment_login_auto, fragment_pay_h5, fragment_real_name;
        public static int fragment_register, fragment_reset_password, fragment_web, toast_custom;
        public static int toast_tip;
    }

    public static final class drawable {
        public static int floatmenu_icon, image_placeholder;
    }

    public static final class style {
        public static int license_theme, pay_dialog_theme;
    }

    public static final class color {
        public static int sms_button_disabled, sms_button_enabled;
    }

    public static final class d { // ids
        public static int X, aB, aC, aD, bI, bJ, bK, bL, bM, bN, bO, cA, cC, cD, cE, cF, cG, cI;
        public static int cJ, cK, cL, cM, cN, cR, cS, cT, cU, cV, ch, ci, cj, ck, cl, cn, co, cp;
        public static int cq, cr, cs, cu, cv, cw, cx, cy, cz, dA, dB, dP, dQ, dR, dS, dT, dU, dW;
        public static int dY, dZ, da, db, dc, dd, de, dz, ea, eb, ec, ed, ee, ef, eg, eh, ei;
    }

    public static final class e { // layouts
        public static int A, C, G, H, T, U, y, z;
    }

    public static final class f { // strings
        public static int aI, aS, ak, al, am, an, ao, au, bO, bf, cA, cD, cE, cP, cQ, cT, cb, cm;
        public static int cr, cz, dE, dX, dY, db, eH, ea, eb, ej, ek, em, ev, ey;
    }

    public static final class g { // styles
        public static int d, k;
    }
}
