/*
 * Collects a booking time, a terminal choice among T1, T2 and T3, a flight number and one searched
 * address, then hands them in a CustomModel to ChooseCarActivity. Two tabs, jieji and songji,
 * switch jieOrSong between 1 and 2. That value decides which layouts show, which address TextView
 * is validated, and whether the terminal fills the Duse or the Ause fields of the model. The date
 * and time pickers share the time string and the useTime label. Their listeners push any pick that
 * UIUtils.judage12Hour rejects forward to a moment computed from c. Addresses arrive through
 * onActivityResult from InputtipsActivity under request codes 50 and 60, and a side drawer links
 * to other screens and to logout.
 */
package com.dalronix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalronix.BaseActivity;
import com.dalronix.MyApplication;
import com.dalronix.R;
import com.dalronix.common.Messages;
import com.dalronix.common.Parameters;
import com.dalronix.library.util.DateUtil;
import com.dalronix.library.util.StringUtil;
import com.dalronix.library.util.ToastUtil;
import com.dalronix.manager.UserSPManager;
import com.dalronix.map.InputtipsActivity;
import com.dalronix.model.CustomModel;
import com.dalronix.util.UIUtils;
import com.dalronix.util.UserUtil;

import java.util.Calendar;

/**
 * 下单界面 - 输入出发地和目的地 信息
 *
 */
public class OrderInputActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Snapshot of the clock taken once in initView. Every later hour reset in the picker listeners
     * is computed from this snapshot, not from the current time.
     */
    private Calendar c;
    private TimePicker timePicker;
    private DatePicker datePicker;
    private RelativeLayout dateChoose;
    private TextView useTime, upAddressSong, downAddress;
    /**
     * Booking time as the year followed by two-digit month, day, hour and minute. It is kept in
     * step with the useTime label and copied unchanged into the model by startChooseCar.
     */
    private String time;
    private EditText airNumber;
    private TextView tOneJie, tTwoJie, tThreeJie;
    private TextView tOneSong, tTwoSong, tThreeSong;
    private TextView songBootom, jieBootom;
    private RelativeLayout shangJie, xiaJie, shangSong, xiaSong;
    /**
     * 1 after the jieji tab is tapped (the starting value), 2 after songji; juadgeInfoIsOk,
     * wrongTip and startChooseCar all branch on it.
     */
    private int jieOrSong = 1;
    /**
     * Terminal picked on the jieji tab, 1 to 3 for T1 to T3; startChooseCar maps 1 to T1, 2 to T2
     * and any other value to T3.
     */
    private int jieT2OrT3 = 1;
    /**
     * Terminal picked on the songji tab; here startChooseCar maps 2 to T2, 3 to T3 and any other
     * value to T1.
     */
    private int songT2OrT3 = 1;
    private TextView jiejiText, songjiText;
    /**
     * One instance reused by every startChooseCar call, so each press overwrites the fields set
     * there and keeps any others from before.
     */
    private CustomModel customModel = new CustomModel();
    /**
     * The place searched from the jieji tab (request 50); the song* fields hold the one searched
     * from the songji tab (request 60).
     */
    private String longtitude, latitude, address, addressName;
    private String songLongtitude, songLatitude, songAddress, songAddressName;
    private TextView leftName, lvSheName;
    /**
     * Drawer holding leftMenu; toBack opens it, while onPause and onBackPressed close it.
     */
    private DrawerLayout myDrawerLayout;
    private RelativeLayout leftMenu;

    /**
     * Calls initCloudChannel with the application context before the views are built. initView
     * must run after setContentView, because it looks up every view in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_input);

        MyApplication.initCloudChannel(getApplicationContext());

        initView();
    }

    /**
     * Looks up every view and registers this activity as their click listener. It then sets the
     * time picker to twelve hours past c and the date picker to today, and fills the drawer names
     * from stored user values. initTime must come after the pickers and c are assigned, since it
     * reads all three.
     */
    private void initView() {
        myDrawerLayout = (DrawerLayout) findViewById(R.id.myDrawerLayout);
        leftMenu = (RelativeLayout) findViewById(R.id.leftMenu);
        TextView title = (TextView) findViewById(R.id.title);
        leftName = (TextView) findViewById(R.id.leftName);
        title.setText("接送机预约");
        lvSheName = (TextView) findViewById(R.id.lvSheName);
        useTime = (TextView) findViewById(R.id.useTime);
        downAddress = (TextView) findViewById(R.id.downAddress);
        upAddressSong = (TextView) findViewById(R.id.upAddressSong);

        airNumber = (EditText) findViewById(R.id.airNumber);

        // 接机
        shangJie = (RelativeLayout) findViewById(R.id.shangJie);
        xiaJie = (RelativeLayout) findViewById(R.id.xiaJie);

        // 送机
        shangSong = (RelativeLayout) findViewById(R.id.shangSong);
        xiaSong = (RelativeLayout) findViewById(R.id.xiaSong);

        tOneJie = (TextView) findViewById(R.id.tOneJie);
        tTwoJie = (TextView) findViewById(R.id.tTwoJie);
        tThreeJie = (TextView) findViewById(R.id.tThreeJie);

        tOneSong = (TextView) findViewById(R.id.tOneSong);
        tTwoSong = (TextView) findViewById(R.id.tTwoSong);
        tThreeSong = (TextView) findViewById(R.id.tThreeSong);

        songBootom = (TextView) findViewById(R.id.songBootom);
        jieBootom = (TextView) findViewById(R.id.jieBootom);

        // 接机、送机标签
        jiejiText = (TextView) findViewById(R.id.jiejiText);
        songjiText = (TextView) findViewById(R.id.songjiText);

        xiaJie.setOnClickListener(this);
        shangSong.setOnClickListener(this);

        tOneJie.setOnClickListener(this);
        tTwoJie.setOnClickListener(this);
        tThreeJie.setOnClickListener(this);

        tOneSong.setOnClickListener(this);
        tTwoSong.setOnClickListener(this);
        tThreeSong.setOnClickListener(this);

        this.findViewById(R.id.jieji).setOnClickListener(this);
        this.findViewById(R.id.songji).setOnClickListener(this);

        this.findViewById(R.id.toBack).setOnClickListener(this);
        this.findViewById(R.id.tuiChuLogin).setOnClickListener(this);
        this.findViewById(R.id.leftFive).setOnClickListener(this);
        this.findViewById(R.id.leftFour).setOnClickListener(this);
        this.findViewById(R.id.leftThree).setOnClickListener(this);
        this.findViewById(R.id.leftOne).setOnClickListener(this);
        useTime.setOnClickListener(this);

        timePicker = (TimePicker) findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        datePicker = (DatePicker) findViewById(R.id.dataPicker);

        c = Calendar.getInstance();

        int hour = 0;

        // Hour twelve hours after now, wrapped past midnight: at 15:xx it is 15 + 12 - 24 = 3, at
        // 09:xx it is 21. Only the hour moves here; the date picker still starts on today.
        if (c.get(Calendar.HOUR_OF_DAY) + 12 >= 24) {
            hour = c.get(Calendar.HOUR_OF_DAY) + 12 - 24;
        } else {
            hour = c.get(Calendar.HOUR_OF_DAY) + 12;
        }

        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));

        dateChoose = (RelativeLayout) findViewById(R.id.dateChoose);
        dateChoose.setOnClickListener(this);

        TextView next = (TextView) findViewById(R.id.next);
        this.findViewById(R.id.historyOrder).setOnClickListener(this);

        // Registers both picker listeners and gives the date picker its minimum and starting date
        // from c.
        initTime();

        // Both branches give the next button the same listener, label and background.
        if ("0".equals(UserSPManager.getVlaueByKey("status"))) {
            this.findViewById(R.id.next).setOnClickListener(this);
            next.setText("下一步");
            next.setBackgroundResource(R.drawable.look_goods_tag_orange_5);
        } else {
            this.findViewById(R.id.next).setOnClickListener(this);
            next.setText("下一步");
            next.setBackgroundResource(R.drawable.look_goods_tag_orange_5);
        }

        // The drawer names are replaced only when a non-blank value is stored; otherwise the
        // layout's own text stays.
        if (StringUtil.isNotBlank(UserSPManager
                .getVlaueByKey(Parameters.REALNAME))) {
            leftName.setText(UserSPManager
                    .getVlaueByKey(Parameters.REALNAME));
        }

        if (StringUtil.isNotBlank(UserSPManager
                .getVlaueByKey(Parameters.SUPPLIER_NAME))) {
            lvSheName.setText(UserSPManager
                    .getVlaueByKey(Parameters.SUPPLIER_NAME));
        }
    }

    @Override
    protected void onPause() {
        // Closing the drawer on pause means the screen is shown with the drawer shut when the user
        // comes back.
        super.onPause();

        // 关闭侧滑
        if (myDrawerLayout.isDrawerOpen(leftMenu)) {
            myDrawerLayout.closeDrawers();
        }
    }

    /**
     * 校验用车时间和地址
     *
     * @return 100：通过，10：未选择时间，20：未输入地址
     */
    private int juadgeInfoIsOk() {
        // The time is checked before the address, so with both empty the result is 10. On jieji
        // (1) the address is downAddress, filled by request 50. On any other value of jieOrSong it
        // is upAddressSong, filled by request 60. Text is trimmed, so whitespace alone counts as
        // empty.
        int flag = 100;

        if (jieOrSong == 1) {
            if (StringUtil.isBlank(useTime.getText().toString().trim())) {
                flag = 10;
            } else {
                if (StringUtil.isBlank(downAddress.getText().toString().trim())) {
                    flag = 20;
                }
            }

        } else {
            if (StringUtil.isBlank(useTime.getText().toString().trim())) {
                flag = 10;
            } else {
                if (StringUtil.isBlank(upAddressSong.getText().toString()
                        .trim())) {
                    flag = 20;
                }

            }

        }

        return flag;

    }

    /**
     * Both listeners follow the same steps: rebuild time from the changed value, then test it with
     * UIUtils.judage12Hour. If it is rejected, both pickers are reset and the label and time are
     * rebuilt from them. If it is accepted, only the label is written, since time already holds
     * the value.
     */
    private void initTime() {
        // 设置日期最小数值
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        // 初始化dataPicker控件
        datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        // The year is not padded. DatePicker months are zero-based, so one is
                        // added before padding; month index 2 becomes 03.
                        time = year + getTimeString(monthOfYear + 1)
                                + getTimeString(dayOfMonth)
                                + getTimeString(timePicker.getCurrentHour())
                                + getTimeString(timePicker.getCurrentMinute());

                        // 处理提前十二小时预约
                        if (!UIUtils.judage12Hour(time)) {
                            int hour = 0;

                            // Same wrap as in initView, always from the snapshot in c: 20 gives 8,
                            // 5 gives 17.
                            if (c.get(Calendar.HOUR_OF_DAY) + 12 >= 24) {
                                hour = c.get(Calendar.HOUR_OF_DAY) + 12 - 24;
                            } else {
                                hour = c.get(Calendar.HOUR_OF_DAY) + 12;
                            }

                            // An 11:59 pick resets the hour to the value from c, keeps minute 59,
                            // and moves the date to the one thirteen hours ahead of now.
                            if ((timePicker.getCurrentHour() == 11)
                                    && (timePicker.getCurrentMinute() == 59)) {
                                timePicker.setCurrentHour(hour);
                                timePicker.setCurrentMinute(timePicker
                                        .getCurrentMinute());

                                datePicker.updateDate(DateUtil
                                                .formatDate(System.currentTimeMillis()
                                                        + 46800000)[0],
                                        DateUtil.formatDate(System
                                                .currentTimeMillis() + 46800000)[1],
                                        DateUtil.formatDate(System
                                                .currentTimeMillis() + 46800000)[2]);

                            } else if (timePicker.getCurrentMinute() == 59) {
                                // At minute 59 the hour is moved on by one, past midnight to 0
                                // on the date thirteen hours ahead, and the minute is kept.
                                timePicker.setCurrentHour((hour + 1) % 24);
                                timePicker.setCurrentMinute(timePicker
                                        .getCurrentMinute());

                                datePicker.updateDate(DateUtil
                                                .formatDate(System.currentTimeMillis()
                                                        + 46800000)[0],
                                        DateUtil.formatDate(System
                                                .currentTimeMillis() + 46800000)[1],
                                        DateUtil.formatDate(System
                                                .currentTimeMillis() + 46800000)[2]);

                            } else {
                                // The usual case takes the hour from c, the minute one past the
                                // rejected pick's minute, and the date twelve hours ahead.
                                // Example: with the screen built at 15:20, a rejected pick at
                                // 02:10 becomes 03:11 on the date twelve hours from now.
                                timePicker.setCurrentHour(hour);
                                timePicker.setCurrentMinute(timePicker
                                        .getCurrentMinute() + 1);

                                datePicker.updateDate(DateUtil
                                                .formatDate(System.currentTimeMillis()
                                                        + 43200000)[0],
                                        DateUtil.formatDate(System
                                                .currentTimeMillis() + 43200000)[1],
                                        DateUtil.formatDate(System
                                                .currentTimeMillis() + 43200000)[2]);
                            }

                            // Shown and rebuilt from the pickers after the reset above.
                            useTime.setText(datePicker.getYear() + "-"
                                    + getTimeString(datePicker.getMonth() + 1) + "-"
                                    + getTimeString(datePicker.getDayOfMonth()) + " "
                                    + getTimeString(timePicker.getCurrentHour()) + ":"
                                    + getTimeString(timePicker.getCurrentMinute()));

                            time = datePicker.getYear() + getTimeString(datePicker.getMonth() + 1)
                                    + getTimeString(datePicker.getDayOfMonth())
                                    + getTimeString(timePicker.getCurrentHour())
                                    + getTimeString(timePicker.getCurrentMinute());

                        } else {
                            // Accepted pick: the label comes from the listener's own arguments,
                            // and time keeps the value built above.
                            useTime.setText(year + "-"
                                    + getTimeString(monthOfYear + 1) + "-"
                                    + getTimeString(dayOfMonth) + " "
                                    + getTimeString(timePicker.getCurrentHour())
                                    + ":"
                                    + getTimeString(timePicker.getCurrentMinute()));
                        }
                    }
                });

        // 初始化timePicker控件
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // hourOfDay and minute are the new picker values; year, month and day come from
                // the date picker as it stands.
                time = datePicker.getYear()
                        + getTimeString(datePicker.getMonth() + 1)
                        + getTimeString(datePicker.getDayOfMonth())
                        + getTimeString(hourOfDay) + getTimeString(minute);

                // 处理提前十二小时预约
                if (!UIUtils.judage12Hour(time)) {
                    int hour = 0;

                    if (c.get(Calendar.HOUR_OF_DAY) + 12 >= 24) {
                        hour = c.get(Calendar.HOUR_OF_DAY) + 12 - 24;
                    } else {
                        hour = c.get(Calendar.HOUR_OF_DAY) + 12;
                    }

                    // Same three cases as the date listener: 11:59, any other minute 59, and the
                    // rest.
                    if ((timePicker.getCurrentHour() == 11)
                            && (timePicker.getCurrentMinute() == 59)) {
                        timePicker.setCurrentHour(hour);
                        timePicker.setCurrentMinute(timePicker
                                .getCurrentMinute());

                        datePicker.updateDate(DateUtil
                                        .formatDate(System.currentTimeMillis() + 46800000)[0],
                                DateUtil.formatDate(System.currentTimeMillis() + 46800000)[1],
                                DateUtil.formatDate(System.currentTimeMillis() + 46800000)[2]);

                    } else if (timePicker.getCurrentMinute() == 59) {
                        timePicker.setCurrentHour((hour + 1) % 24);
                        timePicker.setCurrentMinute(timePicker
                                .getCurrentMinute());

                        datePicker.updateDate(DateUtil
                                        .formatDate(System.currentTimeMillis() + 46800000)[0],
                                DateUtil.formatDate(System.currentTimeMillis() + 46800000)[1],
                                DateUtil.formatDate(System.currentTimeMillis() + 46800000)[2]);

                    } else {
                        // minute + 1 cannot reach 60 here, because minute 59 is handled by the two
                        // branches above.
                        timePicker.setCurrentHour(hour);
                        timePicker.setCurrentMinute(timePicker
                                .getCurrentMinute() + 1);

                        datePicker.updateDate(DateUtil
                                        .formatDate(System.currentTimeMillis() + 43200000)[0],
                                DateUtil.formatDate(System.currentTimeMillis() + 43200000)[1],
                                DateUtil.formatDate(System.currentTimeMillis() + 43200000)[2]);
                    }

                    useTime.setText(datePicker.getYear() + "-"
                            + getTimeString(datePicker.getMonth() + 1) + "-"
                            + getTimeString(datePicker.getDayOfMonth()) + " "
                            + getTimeString(timePicker.getCurrentHour()) + ":"
                            + getTimeString(timePicker.getCurrentMinute()));

                    // Built from the pickers, as shown above.
                    time = datePicker.getYear()
                            + getTimeString(datePicker.getMonth() + 1)
                            + getTimeString(datePicker.getDayOfMonth())
                            + getTimeString(timePicker.getCurrentHour()) + getTimeString(timePicker.getCurrentMinute());

                } else {
                    // Accepted pick: only the label is written from hourOfDay and minute; time was
                    // already built from them above.
                    useTime.setText(datePicker.getYear() + "-"
                            + getTimeString(datePicker.getMonth() + 1) + "-"
                            + getTimeString(datePicker.getDayOfMonth()) + " "
                            + getTimeString(hourOfDay) + ":"
                            + getTimeString(minute));
                }
            }
        });

    }

    /**
     * Pads to two digits when the value is 9 or below: 7 gives 07, 12 gives 12. It is used for
     * every month, day, hour and minute in both the label and time.
     */
    private String getTimeString(int time) {
        return (time > 9) ? String.valueOf(time) : "0" + time;
    }

    @Override
    public void onClick(View v) {
        // Single handler for every view registered in initView, chosen by view id.
        switch (v.getId()) {
            case R.id.useTime:
                // Shows the picker panel; tapping dateChoose itself hides it again.
                dateChoose.setVisibility(View.VISIBLE);
                hideKeyBord(airNumber);

                // Only the first open, while the label is blank, fills label and time from the
                // pickers. Later opens keep what the listeners wrote.
                if (StringUtil.isBlank(useTime.getText().toString())) {
                    time = datePicker.getYear()
                            + getTimeString(datePicker.getMonth() + 1)
                            + getTimeString(datePicker.getDayOfMonth())
                            + getTimeString(timePicker.getCurrentHour())
                            + getTimeString(timePicker.getCurrentMinute());

                    // 如果日期小于当前系统时间加12小时，则取系统时间加12小时对应的日期
                    if (!UIUtils.judage12Hour(time)) {
                        // Only the date moves, to the one twelve hours ahead of now. The hour set
                        // in initView already points twelve hours past c.
                        datePicker.updateDate(DateUtil
                                        .formatDate(System.currentTimeMillis() + 43200000)[0],
                                DateUtil.formatDate(System.currentTimeMillis() + 43200000)[1],
                                DateUtil.formatDate(System.currentTimeMillis() + 43200000)[2]);

                        time = datePicker.getYear() + getTimeString(datePicker.getMonth() + 1)
                                + getTimeString(datePicker.getDayOfMonth())
                                + getTimeString(timePicker.getCurrentHour())
                                + getTimeString(timePicker.getCurrentMinute());
                    }

                    useTime.setText(datePicker.getYear() + "-"
                            + getTimeString(datePicker.getMonth() + 1) + "-"
                            + getTimeString(datePicker.getDayOfMonth()) + " "
                            + getTimeString(timePicker.getCurrentHour()) + ":"
                            + getTimeString(timePicker.getCurrentMinute()));
                }
                break;
            case R.id.toBack:
                myDrawerLayout.openDrawer(leftMenu);
                break;
            case R.id.jieji:
                // Switches to jieji mode: highlights its label, shows the shangJie and xiaJie rows
                // and hides the songji rows. The addresses and terminals picked on both tabs are
                // kept across switches.
                jiejiText.setTextColor(UIUtils.getColor(R.color.orange));
                songjiText.setTextColor(UIUtils.getColor(R.color.black_text));
                jieBootom.setVisibility(View.VISIBLE);
                songBootom.setVisibility(View.GONE);
                shangSong.setVisibility(View.GONE);
                xiaSong.setVisibility(View.GONE);
                shangJie.setVisibility(View.VISIBLE);
                xiaJie.setVisibility(View.VISIBLE);
                jieOrSong = 1;
                break;
            case R.id.songji:
                // Mirror of jieji: highlights songji, shows its rows and sets jieOrSong to 2.
                jiejiText.setTextColor(UIUtils.getColor(R.color.black_text));
                songjiText.setTextColor(UIUtils.getColor(R.color.orange));
                jieBootom.setVisibility(View.GONE);
                songBootom.setVisibility(View.VISIBLE);
                shangSong.setVisibility(View.VISIBLE);
                xiaSong.setVisibility(View.VISIBLE);
                shangJie.setVisibility(View.GONE);
                xiaJie.setVisibility(View.GONE);
                jieOrSong = 2;
                break;
            case R.id.tOneJie:
                // Exactly one of the three jieji terminal labels is orange, and that label matches
                // jieT2OrT3.
                tOneJie.setBackgroundResource(R.drawable.look_goods_tag_orange);
                tTwoJie.setBackgroundResource(R.drawable.look_goods_tag_gray);
                tThreeJie.setBackgroundResource(R.drawable.look_goods_tag_gray);

                jieT2OrT3 = 1;
                break;
            case R.id.tTwoJie:
                tTwoJie.setBackgroundResource(R.drawable.look_goods_tag_orange);
                tThreeJie.setBackgroundResource(R.drawable.look_goods_tag_gray);
                tOneJie.setBackgroundResource(R.drawable.look_goods_tag_gray);

                jieT2OrT3 = 2;
                break;
            case R.id.tThreeJie:
                tTwoJie.setBackgroundResource(R.drawable.look_goods_tag_gray);
                tOneJie.setBackgroundResource(R.drawable.look_goods_tag_gray);
                tThreeJie.setBackgroundResource(R.drawable.look_goods_tag_orange);

                jieT2OrT3 = 3;
                break;
            case R.id.xiaJie:
                // 启动地址搜索界面
                Intent intent = new Intent(this, InputtipsActivity.class);
                // Request code 50 marks the result as the jieji address in onActivityResult.
                startActivityForResult(intent, 50);
                break;
            case R.id.shangSong:
                // 启动地址搜索界面
                intent = new Intent(this, InputtipsActivity.class);
                // Request code 60 marks the result as the songji address in onActivityResult.
                startActivityForResult(intent, 60);
                break;
            case R.id.tOneSong:
                // Exactly one of the three songji terminal labels is orange, and that label
                // matches songT2OrT3.
                tOneSong.setBackgroundResource(R.drawable.look_goods_tag_orange);
                tTwoSong.setBackgroundResource(R.drawable.look_goods_tag_gray);
                tThreeSong.setBackgroundResource(R.drawable.look_goods_tag_gray);

                songT2OrT3 = 1;
                break;
            case R.id.tTwoSong:
                tTwoSong.setBackgroundResource(R.drawable.look_goods_tag_orange);
                tThreeSong
                        .setBackgroundResource(R.drawable.look_goods_tag_gray);
                tOneSong.setBackgroundResource(R.drawable.look_goods_tag_gray);

                songT2OrT3 = 2;
                break;
            case R.id.tThreeSong:
                tOneSong.setBackgroundResource(R.drawable.look_goods_tag_gray);
                tTwoSong.setBackgroundResource(R.drawable.look_goods_tag_gray);
                tThreeSong
                        .setBackgroundResource(R.drawable.look_goods_tag_orange);

                songT2OrT3 = 3;
                break;
            case R.id.next:
                // On failure the check runs a second time to choose the toast. It gives the same
                // code, since nothing changes in between.
                if (100 == juadgeInfoIsOk()) {
                    startChooseCar();
                } else {
                    wrongTip(juadgeInfoIsOk());
                }
                break;
            case R.id.historyOrder:
                // 审核通过后才能查看历史订单
                if ("0".equals(UserSPManager.getVlaueByKey("status"))) {
                    ToastUtil.shortShow("审核通过后查看");
                    return;
                }

                intent = new Intent();
                intent.setClass(OrderInputActivity.this, MyordersActivity.class);
                // Every navigation from this screen uses this same pair of flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.intentTo(intent);
                break;
            case R.id.dateChoose:
                dateChoose.setVisibility(View.GONE);
                break;
            case R.id.leftFive:
                intent = new Intent();
                intent.setClass(this, FeedBackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.intentTo(intent);
                break;
            case R.id.leftFour:
                intent = new Intent();
                intent.setClass(this, SystemNewsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.intentTo(intent);
                break;
            case R.id.leftThree:
                intent = new Intent();
                intent.setClass(this, MyordersActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.intentTo(intent);
                break;
            case R.id.leftOne:
                intent = new Intent();
                intent.setClass(this, UserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.intentTo(intent);
                break;
            // The login screen is started first, then the stored login info is cleared and this
            // screen is closed.
            case R.id.tuiChuLogin:
                intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.intentTo(intent);

                UserUtil.clearLoginInfo();
                closeActivity();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is shut does back leave the
        // screen.
        if (myDrawerLayout.isDrawerOpen(leftMenu)) {
            myDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 错误提示
     */
    private void wrongTip(int flag) {
        // Any flag other than 10 is treated as a missing address, and the message depends on the
        // current tab.
        if (1 == jieOrSong) {
            if (flag == 10) {
                ToastUtil.shortShow("请选择接机时间");
            } else {
                ToastUtil.shortShow("请输入终点位置");
            }
        } else {
            if (flag == 10) {
                ToastUtil.shortShow("请选择送机时间");
            } else {
                ToastUtil.shortShow("请输入起点位置");
            }
        }
    }

    // 隐藏键盘
    private void hideKeyBord(EditText uNameET) {
        // Hides the soft keyboard by the window token of the given field, here airNumber, before
        // the picker panel is shown; nothing happens when the input method is not active.
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(uNameET.getWindowToken(), 0);
        }
    }

    private void startChooseCar() {
        // Copies time unchanged, so the model gets the run of date and time digits, not the dashed
        // label text.
        customModel.setUseTime(time);
        customModel.setFilghtNumber(airNumber.getText().toString().trim());

        // jieji puts pattern "1", the terminal in the Duse fields and the request-50 place in the
        // Ause fields. songji mirrors this with pattern "2", the terminal in Ause and the
        // request-60 place in Duse.
        if (jieOrSong == 1) {
            customModel.setPatternType("1");

            if (jieT2OrT3 == 2) {
                customModel.setDuseLocationDetailAddress("咸阳机场T2航站楼");
                customModel.setDuseLocationLongitude(Messages.T2Longtitude);
                customModel.setDuseLocationLatitude(Messages.T2Latitude);
            } else if (jieT2OrT3 == 1) {
                customModel.setDuseLocationDetailAddress("咸阳机场T1航站楼");
                customModel.setDuseLocationLongitude(Messages.T1Longtitude);
                customModel.setDuseLocationLatitude(Messages.T1Latitude);
            } else {
                customModel.setDuseLocationDetailAddress("咸阳机场T3航站楼");
                customModel.setDuseLocationLongitude(Messages.T3Longtitude);
                customModel.setDuseLocationLatitude(Messages.T3Latitude);
            }

            // Name and detail address are joined with no separator between them.
            customModel.setAuseLocationDetailAddress(addressName + address);
            customModel.setAuseLocationLongitude(longtitude);
            customModel.setAuseLocationLatitude(latitude);
        } else {
            customModel.setPatternType("2");

            if (songT2OrT3 == 2) {
                customModel.setAuseLocationDetailAddress("咸阳机场T2航站楼");
                customModel.setAuseLocationLongitude(Messages.T2Longtitude);
                customModel.setAuseLocationLatitude(Messages.T2Latitude);
            } else if (songT2OrT3 == 3) {
                customModel.setAuseLocationDetailAddress("咸阳机场T3航站楼");
                customModel.setAuseLocationLongitude(Messages.T3Longtitude);
                customModel.setAuseLocationLatitude(Messages.T3Latitude);
            } else {
                customModel.setAuseLocationDetailAddress("咸阳机场T1航站楼");
                customModel.setAuseLocationLongitude(Messages.T1Longtitude);
                customModel.setAuseLocationLatitude(Messages.T1Latitude);
            }

            // Uses the song* fields, which only request 60 fills, so a place searched on the other
            // tab never leaks in.
            customModel.setDuseLocationDetailAddress(songAddressName + songAddress);
            customModel.setDuseLocationLongitude(songLongtitude);
            customModel.setDuseLocationLatitude(songLatitude);
        }

        Intent intent = new Intent();
        // The filled CustomModel goes in the customInfo extra for ChooseCarActivity to read.
        intent.putExtra("customInfo", customModel);
        intent.setClass(OrderInputActivity.this, ChooseCarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.intentTo(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode 100 with non-null data is taken; any other result leaves every stored
        // value as it was. Each extra is copied only when present, so a result missing one keeps
        // the earlier value for that field.
        if ((requestCode == 50) && (resultCode == 100) && (data != null)) {
            if (data.hasExtra(Parameters.ADDRESS_NAME)) {
                addressName = data.getStringExtra(Parameters.ADDRESS_NAME);
                // Only the name is shown; the detail address and coordinates are kept for
                // startChooseCar.
                downAddress.setText(addressName);
            }

            if (data.hasExtra(Parameters.ADDRESS)) {
                address = data.getStringExtra(Parameters.ADDRESS);
            }

            if (data.hasExtra(Parameters.LONGITUDE)) {
                longtitude = data.getStringExtra(Parameters.LONGITUDE);
            }

            if (data.hasExtra(Parameters.LATITUDE)) {
                latitude = data.getStringExtra(Parameters.LATITUDE);
            }

        } else if ((requestCode == 60) && (resultCode == 100)
                && (data != null)) {
            if (data.hasExtra(Parameters.ADDRESS_NAME)) {
                songAddressName = data.getStringExtra(Parameters.ADDRESS_NAME);
                // This label is the one juadgeInfoIsOk checks on the songji tab, so setting it is
                // what lets that tab pass validation.
                upAddressSong.setText(songAddressName);
            }

            if (data.hasExtra(Parameters.ADDRESS)) {
                songAddress = data.getStringExtra(Parameters.ADDRESS);
            }

            if (data.hasExtra(Parameters.LONGITUDE)) {
                songLongtitude = data.getStringExtra(Parameters.LONGITUDE);
            }

            if (data.hasExtra(Parameters.LATITUDE)) {
                songLatitude = data.getStringExtra(Parameters.LATITUDE);
            }
        }
    }
}
