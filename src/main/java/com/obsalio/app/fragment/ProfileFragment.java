/*
 * Lets the signed-in user view and edit their profile. createContentView binds the views and sends
 * the info load, and onRequestSuccess fills the form from the reply. The save button works in two
 * taps: the first unlocks the inputs and relabels the button, the second sends the edits. A
 * successful save stores the nickname locally, relocks the form and finishes the activity. The
 * birthday comes from a popup of three wheels whose day range updateDays rebuilds, and gender is
 * held in a field that GenderCheckListener writes.
 */
package com.obsalio.app.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.config.SdkConfig;
import com.obsalio.db.UserInfoManager;
import com.obsalio.util.Logger;
import com.obsalio.util.R;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.obsalio.widget.wheel.NumericWheelAdapter;
import com.obsalio.widget.wheel.WheelChangingListener;
import com.obsalio.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile editor. It loads nickname, gender, birthday and phone, then saves edits. Both requests
 * go through submitRequest and are told apart by URL.
 */
public final class ProfileFragment extends BaseFragment {
    private ImageView titleImage;
    private TextView usernameView;
    private EditText nicknameInput;
    private EditText phoneInput;
    private RadioGroup genderGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private Button saveButton;

    TextView birthdayText;
    WheelView yearWheel;
    WheelView monthWheel;
    WheelView dayWheel;
    /**
     * Built on the first tap on the birthday text. While it exists, a tap on that text dismisses
     * it instead of showing it again.
     */
    PopupWindow datePicker;

    /**
     * Holds 1 or 2, as GenderCheckListener writes it. It starts at 1 in initData and is sent as a
     * string when saving.
     */
    int gender;
    /**
     * True while the form is read-only. The first save-button tap clears it, and a successful save
     * sets it again.
     */
    private boolean inputsLocked;

    final Logger logger = Logger.getInstance();

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initData() {
        // Defaults so that a save made without touching the radio group still sends gender 1.
        gender = 1;
        // The form starts locked; the first save-button tap enables the inputs.
        inputsLocked = true;
    }

    @Override
    protected final View createContentView(final LayoutInflater inflater, final ViewGroup container) {
        // rootView is reused, so views are bound and listeners attached only once. The info
        // request below is still sent on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.e.H, container, false);

            titleImage = (ImageView) findView(R.d.bN);
            titleImage.setVisibility(View.VISIBLE);
            leftButton = (ImageView) findView(R.d.bJ);
            leftButton.setOnClickListener(this);
            leftButton.setVisibility(View.VISIBLE);
            helpButton = (ImageView) findView(R.d.bK);
            helpButton.setOnClickListener(this);
            helpButton.setVisibility(View.GONE);

            saveButton = (Button) findView(R.d.eg);
            saveButton.setOnClickListener(this);

            usernameView = (TextView) findView(R.d.ea);
            usernameView.setText(SDK7477.getUserInfo().getUsername());

            nicknameInput = (EditText) findView(R.d.ef);

            genderGroup = (RadioGroup) findView(R.d.ei);
            genderGroup.setOnCheckedChangeListener(new GenderCheckListener(this));
            maleButton = (RadioButton) findView(R.d.ee);
            femaleButton = (RadioButton) findView(R.d.ed);

            birthdayText = (TextView) findView(R.d.eb);
            birthdayText.setOnClickListener(this);

            phoneInput = (EditText) findView(R.d.eh);
        }

        // An empty remark means submitRequest shows no loading dialog for this initial load.
        submitRequest(SdkConfig.getInstance().userInfoUrl, "");

        return rootView;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onClick(final View view) {
        super.onClick(view);
        final int id = view.getId();

        if (id == R.d.eb) {
            if (datePicker == null) {
                // The wheels open at today's date, and the year wheel spans 1900 up to the current
                // year. Calendar.MONTH is zero-based, so 1 is added to get 1 to 12.
                final Calendar calendar = Calendar.getInstance();
                final int startYear = 1900;
                final int currentYear = calendar.get(Calendar.YEAR);
                final int currentMonth = calendar.get(Calendar.MONTH) + 1;
                final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View datePickerView = inflater.inflate(R.e.U, new LinearLayout(context), false);

                yearWheel = (WheelView) datePickerView.findViewById(R.d.aD);
                yearWheel.setAdapter(new NumericWheelAdapter(startYear, currentYear));
                yearWheel.setLabel("年");
                yearWheel.setCyclic(true);
                // The year and month wheels share wheelListener. The day wheel gets no listener,
                // since it is the one whose range changes.
                yearWheel.addChangingListener(wheelListener);

                monthWheel = (WheelView) datePickerView.findViewById(R.d.aC);
                monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
                monthWheel.setLabel("月");
                monthWheel.setCyclic(true);
                monthWheel.addChangingListener(wheelListener);

                dayWheel = (WheelView) datePickerView.findViewById(R.d.aB);
                // Builds the day wheel's adapter before the current items are set, because the day
                // count depends on year and month.
                updateDays(currentYear, currentMonth);
                dayWheel.setLabel("日");
                dayWheel.setCyclic(true);

                // Wheel positions are zero-based offsets. For example, day 15 is item 14 and month
                // 3 is item 2.
                yearWheel.setCurrentItem(currentYear - startYear);
                monthWheel.setCurrentItem(currentMonth - 1);
                dayWheel.setCurrentItem(currentDay - 1);

                datePicker = new PopupWindow(datePickerView);
                // The popup takes the width of birthdayText, which is read at tap time, after the
                // layout has been measured.
                datePicker.setWidth(birthdayText.getWidth());
                datePicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                datePicker.setBackgroundDrawable(new BitmapDrawable());
                datePicker.setAnimationStyle(R.g.k);
                datePicker.setOnDismissListener(new DatePickerDismissListener(this));

                final LinearLayout layout = (LinearLayout) findView(R.d.ec);
                datePicker.setOutsideTouchable(false);

                // Shown as a drop-down under the birthday row layout. The x offset of 161 is in
                // pixels.
                datePicker.showAsDropDown(layout, 161, 0);
                // This is called after showing, and PopupWindow applies a focusability change only
                // the next time the popup is shown or updated.
                datePicker.setFocusable(true);
            } else {
                datePicker.dismiss();
            }
        }

        // The first tap, while the form is locked, enables the nickname, phone, gender and
        // birthday inputs and relabels the button. The next tap reads the values and sends the
        // update.
        if (id == R.d.bO || id == R.d.eg) {
            if (inputsLocked) {
                inputsLocked = false;

                nicknameInput.setEnabled(true);
                // Both fields get plain text input, and the cursor is placed after their existing
                // text.
                nicknameInput.setInputType(InputType.TYPE_CLASS_TEXT);
                nicknameInput.setSelection(nicknameInput.getText().length());
                phoneInput.setEnabled(true);
                phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                phoneInput.setSelection(phoneInput.getText().length());

                maleButton.setEnabled(true);
                femaleButton.setEnabled(true);
                birthdayText.setEnabled(true);
                saveButton.setText(getString(R.f.dE));
            } else {
                // Only the nickname is trimmed. The birthday text and phone are sent exactly as
                // shown.
                final String nickName = nicknameInput.getText().toString().trim();
                final String birthday = birthdayText.getText().toString();
                final String phone = phoneInput.getText().toString();

                // Argument order must match value[0..3] in submitRequest: nickname, gender,
                // birthday, phone.
                submitRequest(SdkConfig.getInstance().updateInfoUrl, "正在保存", nickName, String.valueOf(gender), birthday, phone);
            }
        }
    }

    /**
     * Sets the day wheel to the length of the given month under Gregorian leap rules. For example,
     * 2000 is divisible by 400, so February has 29 days, while 1900 is divisible by 100 but not by
     * 400, so February has 28. The selected day item is not changed here.
     */
    void updateDays(final int year, final int month) {
        final boolean leapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        int daysInMonth;

        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 2:
                daysInMonth = leapYear ? 29 : 28;
                break;
            default:
                daysInMonth = 30;
        }

        // The "%02d" format gives two-digit days, so day 5 shows as 05.
        dayWheel.setAdapter(new NumericWheelAdapter(1, daysInMonth, "%02d"));
    }

    /** The year on the year wheel, whose item 0 is 1900. */
    int selectedYear() {
        return yearWheel.getCurrentItem() + 1900;
    }

    /** The month (1..12) on the month wheel. */
    int selectedMonth() {
        return monthWheel.getCurrentItem() + 1;
    }

    /**
     * Attached to the year and month wheels only, with this fragment as its owner.
     */
    WheelChangingListener wheelListener = new BirthdayWheelListener(this);

    /**
     * Builds a signed GET for one of two URLs, picked by equality; any other URL builds nothing
     * and sends nothing. A non-empty remark first shows a cancellable loading dialog with that
     * text. The parameters always include appid, username and a millisecond timestamp ts, and sign
     * is added last so it covers the fields already in the map.
     */
    @Override
    public final void submitRequest(final String url, final String remark, final String... value) {
        super.submitRequest(url, remark, value);

        if (Util.notEmpty(remark)) {
            showLoading(remark, new LoadingCancelListener(this));
        }

        final Map<String, String> params = new HashMap<>();

        if (SdkConfig.getInstance().userInfoUrl.equals(url)) {
            params.put("appid", SDK7477.getInstance().getAppId(context));
            params.put("username", SDK7477.getUserInfo().getUsername());
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            // The sign is computed with the app key over appid, username and ts, so it must be put
            // after them.
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context)));

            requestGet(SdkConfig.getInstance().userInfoUrl, params, this, SdkConfig.getInstance().userInfoUrl);
        } else if (SdkConfig.getInstance().updateInfoUrl.equals(url)) {
            params.put("appid", SDK7477.getInstance().getAppId(context));
            params.put("username", SDK7477.getUserInfo().getUsername());
            params.put("ts", String.valueOf(System.currentTimeMillis()));
            // The nickname is URL-encoded and is named in unsignedKeys, so it is left out of the
            // sign.
            params.put("nickname", Util.urlEncode(value[0]));
            // The values are positional: value[1] is gender, value[2] is the birthday, and
            // value[3] is the phone.
            params.put("gender", value[1]);
            params.put("birthday", value[2]);
            params.put("phone", value[3]);

            final List<String> unsignedKeys = new ArrayList<>();
            unsignedKeys.add("nickname");
            // Signed over every field except nickname, including gender, birthday and phone.
            params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(context), unsignedKeys));

            requestGet(SdkConfig.getInstance().updateInfoUrl, params, this, SdkConfig.getInstance().updateInfoUrl);
        }
    }

    @Override
    public final void onRequestSuccess(final String url, final Object resp) {
        super.onRequestSuccess(url, resp);
        // The loading dialog is dismissed for both URLs, even after the initial load, which showed
        // none.
        dismissLoading();

        if (SdkConfig.getInstance().userInfoUrl.equals(url)) {
            // The cast and the field reads sit inside a try, so an exception here, such as a reply
            // of another type or missing data, is printed and the form stays as it was.
            try {
                @SuppressWarnings("unchecked")
                final ObjectBean<UserInfoBean> result = (ObjectBean<UserInfoBean>) resp;

                if (result.getRet() == 0) {
                    birthdayText.setText(result.data.getBirthday());

                    // An empty nickname from the server keeps the locally stored one in the field.
                    // A non-empty one is shown, written to the local user info and saved.
                    if (TextUtils.isEmpty(result.data.getNickname())) {
                        nicknameInput.setText(SDK7477.getUserInfo().getNickname());
                    } else {
                        nicknameInput.setText(result.data.getNickname());
                        SDK7477.getUserInfo().setNickname(result.data.getNickname());
                        UserInfoManager.getInstance().save(SDK7477.getUserInfo());
                    }

                    // Checking a radio button fires GenderCheckListener, so gender follows the
                    // server value. A value other than "1" or "2" leaves both the group and gender
                    // unchanged.
                    if ("1".equals(result.data.getGender())) {
                        maleButton.setChecked(true);
                    } else if ("2".equals(result.data.getGender())) {
                        femaleButton.setChecked(true);
                    }

                    phoneInput.setText(result.data.getPhone());
                } else {
                    ToastUtil.show(context, result.getMsg());
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }

        if (SdkConfig.getInstance().updateInfoUrl.equals(url)) {
            try {
                // A raw ObjectBean is enough here, because only ret and msg are read.
                final ObjectBean result = (ObjectBean) resp;

                if (result.getRet() == 0) {
                    // Stores the nickname trimmed, as it was sent, and persists it. Then it locks
                    // the form and finishes the activity.
                    SDK7477.getUserInfo().setNickname(nicknameInput.getText().toString().trim());
                    UserInfoManager.getInstance().save(SDK7477.getUserInfo());

                    // Relocks the form, so the next save-button tap unlocks it again.
                    inputsLocked = true;
                    nicknameInput.setEnabled(false);
                    phoneInput.setEnabled(false);
                    genderGroup.setEnabled(false);
                    birthdayText.setEnabled(false);
                    saveButton.setText(getString(R.f.bf));
                    finishActivity();
                } else {
                    ToastUtil.show(context, result.getMsg());
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void onRequestFail(final String url, final Object resp) {
        // A failed request only closes the loading dialog, and no message is shown for either URL.
        super.onRequestFail(url, resp);
        dismissLoading();

        SdkConfig.getInstance();
        SdkConfig.getInstance();
    }
}
