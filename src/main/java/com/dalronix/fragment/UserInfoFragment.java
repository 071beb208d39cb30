/*
 * Collects the first registration page: company name, store, applicant name, supplier type and,
 * for WeChat sign-ups, a phone number confirmed by an SMS code. Each text field is checked when it
 * loses focus, and the result is recorded in allInfoIsOk. Next forces the focused field to blur,
 * then either reports the first failing slot or saves the values through UserSPManager and moves
 * RegistActivity to tab 1. The code button first asks Constant.PHONE_LOGIN about the number; only
 * a blank reply starts the LoginHandler countdown and a second request whose msg is kept as the
 * expected code. registActivity must be set in onCreate before onCreateView reads its loginMethod.
 */
package com.dalronix.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalronix.R;
import com.dalronix.common.Constant;
import com.dalronix.common.Parameters;
import com.dalronix.http.CommonHttp;
import com.dalronix.library.util.StringUtil;
import com.dalronix.library.util.ToastUtil;
import com.dalronix.manager.UserSPManager;
import com.dalronix.ui.RegistActivity;
import com.dalronix.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class UserInfoFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Cast from getActivity() in onCreate, so attaching this fragment to any other activity throws
     * ClassCastException.
     */
    RegistActivity registActivity;
    //1:旅社，2:票务,3:酒店,4:其他
    private int useType = 1;

    //公司名称，所属门店，申请人姓名,手机号，手机验证码
    private EditText companyName, ssmd, applyerName, phoneNumber, phoneCode;

    /**
     * The label's text doubles as state: phoneLoginResult only starts a countdown while it reads
     * "获取验证码" or "重新获取", not while it shows seconds.
     */
    private TextView getCode;

    private View view;
    /**
     * One flag per required field, in form order: 0 company, 1 store, 2 applicant, 3 phone, 4
     * code. judgeCarInfoIsok and wrongTips use the same indexes. Flags start false, so a field
     * that never gained and lost focus counts as invalid.
     */
    private boolean[] allInfoIsOk = {false, false, false, false, false};
    //当微信登陆,手机没有注册过时，出现手机绑定界面。
    private RelativeLayout phoneLayout, codeLayout;
    //当前获得焦点的输入框所在的布局
    RelativeLayout layout;

    /**
     * Radio-style markers for the four supplier types; each onClick option case sets exactly one
     * of them to icon_choosed.
     */
    private ImageView lvsheImg, piaowuImg, hotelImg, qitaImg;

    Gson gson = new Gson();
    /**
     * Created in onCreate and cleared in onDestroy; it drives the one-second countdown on the code
     * button.
     */
    private LoginHandler loginHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registActivity = (RegistActivity) getActivity();
        loginHandler = new LoginHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown tick so handleMessage cannot touch views after the fragment
        // is destroyed.
        loginHandler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.user_info_fragment, container, false);
        // initView reads registActivity.loginMethod, which relies on onCreate having run first.
        initView(view);
        return view;
    }


    private void initView(View view) {
        TextView title = (TextView) view.findViewById(R.id.title);
        getCode = (TextView) view.findViewById(R.id.getCode);
        title.setText("注册");

        companyName = (EditText) view.findViewById(R.id.companyName);
        companyName.setOnFocusChangeListener(this);

        ssmd = (EditText) view.findViewById(R.id.ssmd);
        ssmd.setOnFocusChangeListener(this);

        applyerName = (EditText) view.findViewById(R.id.applyerName);
        applyerName.setOnFocusChangeListener(this);

        phoneNumber = (EditText) view.findViewById(R.id.phoneNumber);
        phoneNumber.setOnFocusChangeListener(this);

        phoneCode = (EditText) view.findViewById(R.id.phoneCode);
        phoneCode.setOnFocusChangeListener(this);

        view.findViewById(R.id.lvshe).setOnClickListener(this);
        view.findViewById(R.id.piaowu).setOnClickListener(this);
        view.findViewById(R.id.hotel).setOnClickListener(this);
        view.findViewById(R.id.qita).setOnClickListener(this);

        view.findViewById(R.id.next).setOnClickListener(this);
        view.findViewById(R.id.toBack).setOnClickListener(this);
        view.findViewById(R.id.getCode).setOnClickListener(this);

        lvsheImg = (ImageView) view.findViewById(R.id.lvsheImg);
        piaowuImg = (ImageView) view.findViewById(R.id.piaowuImg);
        hotelImg = (ImageView) view.findViewById(R.id.hotelImg);
        qitaImg = (ImageView) view.findViewById(R.id.qitaImg);

        phoneLayout = (RelativeLayout) view.findViewById(R.id.phoneLayout);
        codeLayout = (RelativeLayout) view.findViewById(R.id.codeLayout);

        //用户未注册时通过手机登陆的
        if (Parameters.NO_REGIST_PHONE.equals(registActivity.loginMethod)) {
            // Phone sign-ups have already proved the number, so its rows are hidden and slots 3
            // and 4 are preset true. Otherwise Next could never pass, because hidden fields never
            // lose focus. If loginMethod matches neither constant, both slots stay false and the
            // rows keep their layout visibility.
            phoneLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            registActivity.commitSuccsee.setVisibility(View.GONE);
            registActivity.frameLayout.setVisibility(View.VISIBLE);
            //手机验证相关的说明该用户已安全验证
            allInfoIsOk[3] = true;
            allInfoIsOk[4] = true;
        } else if (Parameters.NO_REGIST_WX.equals(registActivity.loginMethod)) {
            // The WeChat route shows the phone and code rows and needs both checked, so slots 3
            // and 4 are reset to false.
            phoneLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            registActivity.commitSuccsee.setVisibility(View.GONE);
            registActivity.frameLayout.setVisibility(View.VISIBLE);
            //手机验证相关的说明该用户未安全验证
            allInfoIsOk[3] = false;
            allInfoIsOk[4] = false;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCode:
                // Only checks whether the number is unregistered; the SMS request is sent later,
                // from phoneLoginResult.
                phoneLogin();
                break;
            case R.id.toBack:
                registActivity.closeActivity();
                break;
            case R.id.next:
                // Blurring runs onFocusChange for the field being edited, so its slot reflects the
                // latest text before the check. Without this, the last-typed field could keep a
                // stale flag.
                loseFouse();
                // 100 means all five slots passed; any other value is the first failing index. For
                // example, company filled and store empty gives 1, and wrongTips shows "请输入所属门店".
                if (judgeCarInfoIsok() == 100) {
                    saveInfo();
                    // Values are saved before the tab switch so the next page can read them from
                    // preferences.
                    registActivity.setTab(1);
                } else {
                    int n = judgeCarInfoIsok();
                    wrongTips(n);
                }
                break;
            case R.id.lvshe:
                // Each option case marks its own icon and sets useType to 1, 2, 3 or 4 in the same
                // order as the clicked views.
                lvsheImg.setImageResource(R.mipmap.icon_choosed);
                piaowuImg.setImageResource(R.mipmap.icon_choose);
                hotelImg.setImageResource(R.mipmap.icon_choose);
                qitaImg.setImageResource(R.mipmap.icon_choose);
                useType = 1;
                break;
            case R.id.piaowu:
                lvsheImg.setImageResource(R.mipmap.icon_choose);
                piaowuImg.setImageResource(R.mipmap.icon_choosed);
                hotelImg.setImageResource(R.mipmap.icon_choose);
                qitaImg.setImageResource(R.mipmap.icon_choose);
                useType = 2;
                break;
            case R.id.hotel:
                lvsheImg.setImageResource(R.mipmap.icon_choose);
                piaowuImg.setImageResource(R.mipmap.icon_choose);
                hotelImg.setImageResource(R.mipmap.icon_choosed);
                qitaImg.setImageResource(R.mipmap.icon_choose);
                useType = 3;
                break;
            case R.id.qita:
                lvsheImg.setImageResource(R.mipmap.icon_choose);
                piaowuImg.setImageResource(R.mipmap.icon_choose);
                hotelImg.setImageResource(R.mipmap.icon_choose);
                qitaImg.setImageResource(R.mipmap.icon_choosed);
                useType = 4;
                break;
            default:
                break;
        }
    }

    /**
     * 手机号是否未注册
     */
    private void phoneLogin() {
        // The body is double encoded: the phone becomes a JSON string like {"phone":"..."}, which
        // is then sent as the "data" value.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phoneNumber.getText().toString().trim());
        String str = gson.toJson(map);

        Map<String, Object> mapJson = new HashMap<>();
        mapJson.put("data", str);

        // The reply is routed by the name string "phoneLoginResult"; nothing in this class calls
        // that method directly, so a rename must change both.
        new CommonHttp(this).postAsync(Constant.PHONE_LOGIN, mapJson,
                "phoneLoginResult");
    }


    /**
     * flag false means the request failed and only a network toast is shown. A blank resultData
     * means no account exists; any other value means the number is taken.
     */
    private void phoneLoginResult(boolean flag, String msg, String resultData, String methodName) {
        if (flag) {
            // 用户不存在或未注册时要走验证码
            if (StringUtil.isBlank(resultData)) {
                // The number's format is checked only after the server round trip, so a malformed
                // number still causes one request.
                if (UIUtils.checkNumber(phoneNumber.getText().toString().trim())) {
                    if ("获取验证码".equals(getCode.getText().toString().trim())|| "重新获取".equals(getCode.getText().toString().trim())) {
                        getCode.setText("60s");
                        // The first tick comes after one second; LoginHandler then counts down
                        // from the 60 in time.
                        loginHandler.sendEmptyMessageDelayed(DAO_JI_SHI, 1000);
                        // Removing the listener blocks repeat taps while counting; LoginHandler
                        // restores it when time runs out.
                        getCode.setOnClickListener(null);
                        // The SMS request goes out only after the countdown has started.
                        phoneCode();
                    }

                } else ToastUtil.shortShow("请输入正确的手机号码");
            } else {
                ToastUtil.shortShow("该手机号已被注册");
            }
        } else {
            ToastUtil.shortShow("请检查您的网络");
        }
    }

    private void phoneCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phoneNumber.getText().toString().trim());
        String str = gson.toJson(map);

        Map<String, Object> mapJson = new HashMap<>();
        mapJson.put("data", str);

        new CommonHttp(this).postAsync(Constant.GET_PHONE_CODE, mapJson,
                "phoneCodeResult");
    }

    /**
     * 手机验证码
     */
    private void phoneCodeResult(boolean flag, String msg, String resultData, String methodName) {
        if (flag) {
            // The server msg is kept under "phoneCode"; onFocusChange later compares the typed
            // code with this stored value.
            UserSPManager.saveVlaueByKey("phoneCode", msg);
        } else {
            ToastUtil.shortShow("请检查您的网络");
        }
    }


    private void saveInfo() {
        // Preference keys differ from the field names: company name goes to supplierDepartment,
        // and store (ssmd) goes to supplierName.
        UserSPManager.saveVlaueByKey("supplierDepartment", companyName.getText().toString().trim());
        UserSPManager.saveVlaueByKey("supplierName", ssmd.getText().toString().trim());
        UserSPManager.saveVlaueByKey("realName", applyerName.getText().toString().trim());
        // Phone is skipped when blank, as on the phone sign-up path where its row is hidden, so
        // this call never writes an empty phone.
        if (StringUtil.isNotBlank(phoneNumber.getText().toString().trim())) {
            UserSPManager.saveVlaueByKey("phone", phoneNumber.getText().toString().trim());
        }
        // Stored as text, e.g. "3" after choosing hotel.
        UserSPManager.saveVlaueByKey("supplierType", "" + useType);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus validates the field into its slot. Gaining focus records the field's
        // enclosing layout so loseFouse can later pull focus away from it.
        switch (v.getId()) {
            case R.id.companyName:
                if (!hasFocus) {
                    if (StringUtil.isNotEmpty(companyName.getText().toString())) allInfoIsOk[0] = true;
                    else allInfoIsOk[0] = false;
                } else {
                    layout = (RelativeLayout) view.findViewById(R.id.layout1);
                }
                break;
            case R.id.ssmd:
                if (!hasFocus) {
                    if (StringUtil.isNotEmpty(ssmd.getText().toString())) allInfoIsOk[1] = true;
                    else allInfoIsOk[1] = false;
                } else {
                    layout = (RelativeLayout) view.findViewById(R.id.layout3);
                }
                break;
            case R.id.applyerName:
                if (!hasFocus) {
                    if (StringUtil.isNotEmpty(applyerName.getText().toString())) allInfoIsOk[2] = true;
                    else allInfoIsOk[2] = false;
                } else {
                    layout = (RelativeLayout) view.findViewById(R.id.layout4);
                }
                break;
            case R.id.phoneNumber:
                if (!hasFocus) {
                    // Slot 3 depends only on UIUtils.checkNumber passing for the untrimmed text.
                    if (UIUtils.checkNumber(phoneNumber.getText().toString())) allInfoIsOk[3] = true;
                    else allInfoIsOk[3] = false;
                } else {
                    layout = (RelativeLayout) view.findViewById(R.id.phoneLayout);
                }
                break;
            case R.id.phoneCode:
                //输入的验证码与保存的验证码一致时才算通过
                if (!hasFocus) {
                    // Passes only when the trimmed input equals the value phoneCodeResult stored,
                    // so typing before a code arrives leaves slot 4 false.
                    if (StringUtil.isNotEmpty(phoneCode.getText().toString())
                            && phoneCode.getText().toString().trim().equals(UserSPManager.getVlaueByKey("phoneCode"))) {
                        allInfoIsOk[4] = true;
                    } else {
                        allInfoIsOk[4] = false;
                    }
                } else {
                    layout = (RelativeLayout) view.findViewById(R.id.codeLayout);
                }

                break;
        }
    }

    //失去焦点
    private void loseFouse() {
        // layout is null until some field has gained focus; then nothing is blurred and the flags
        // keep their last values.
        if (layout != null) {
            // The layout is made focusable so requestFocus can take focus from the EditText, which
            // fires its onFocusChange with hasFocus false.
            layout.setFocusable(true);
            layout.setFocusableInTouchMode(true);
            layout.requestFocus();
        }
    }

    private void wrongTips(int n) {
        // Cases follow the allInfoIsOk indexes; 100 never reaches here because onClick saves
        // instead.
        switch (n) {
            case 0:
                ToastUtil.shortShow("请输入企业名称");
                break;
            case 1:
                ToastUtil.shortShow("请输入所属门店");
                break;
            case 2:
                ToastUtil.shortShow("请输入申请人姓名");
                break;
            case 3:
                ToastUtil.shortShow("请输入正确的手机号码");
                break;
            case 4:
                ToastUtil.shortShow("验证码有误");
                break;
        }

    }

    private int judgeCarInfoIsok() {
        // Starts at the all-passed sentinel and is replaced by the first false index, so later
        // failures are not reported.
        int flag = 100;
        for (int i = 0; i < allInfoIsOk.length; i++) {
            if (!allInfoIsOk[i]) {
                flag = i;
                break;
            }
        }
        return flag;
    }


    /**
     * Countdown seconds shared with LoginHandler; reset to 60 once it runs out, so the next
     * countdown starts full.
     */
    private int time = 60;
    private final int DAO_JI_SHI = 102;

    @SuppressLint("HandlerLeak")
    private class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DAO_JI_SHI:
                    // Decrement first: starting from 60, the ticks show "59s" down to "0s", and
                    // the next tick sees -1 and ends the countdown, roughly 61 seconds after the
                    // tap.
                    time--;
                    if (time >= 0) {
                        getCode.setText(time + "s");
                        loginHandler.sendEmptyMessageDelayed(DAO_JI_SHI, 1000);
                    } else {
                        // Clears the queue so no stray tick keeps counting below zero.
                        loginHandler.removeCallbacksAndMessages(null);
                        time = 60;
                        getCode.setText("重新获取");
                        // Re-enables the button, which now reads "重新获取" and so passes the label
                        // check in phoneLoginResult.
                        getCode.setOnClickListener(UserInfoFragment.this);
                    }
                    break;
            }
        }
    }
}
