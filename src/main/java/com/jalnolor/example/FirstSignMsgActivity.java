/*
 * Collects a user's first cycle profile (age, cycle length, period length, regular or irregular
 * type and the date of the last period) and sends it to the server. Values are prefilled from the
 * SharedPreferences file DATABASE and from the intent's date extras, then edited through
 * number-picker, single-choice and date dialogs that write into the shared fields userAge,
 * period_len, menstrual_len, type and setDate. Save runs on a worker thread: it validates the
 * fields, rewrites the preferences and posts them as JSON. On a "200" reply it builds a UserData
 * record for the chosen date and uploads it through the sync service. It then stores the record in
 * SQLite with an upload flag and widens the earliest and latest record dates kept in app
 * preferences.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerio.tabhost.App;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.uiutil.NumberPickerDialog;
import com.jalnolor.uiutil.NumberPickerDialogSet;
import com.jalnolor.util.Logger;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UploadUserData;
import com.jalnolor.vo.UploadVo;
import com.jalnolor.vo.UserData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首次录入数据
 */
public class FirstSignMsgActivity extends Activity implements NumberPickerDialog.OnNumberChangedListener,
        NumberPickerDialogSet.OnNumberChangedListener {
    public static final String DATABASE = "SignMsgDatabase"; // 以键值对形式存储的数据库名
    /**
     * Message code sent to handler after the sync server accepts a record with code 200.
     */
    private static final int SAVE_DATA = 1000;
    private static final int GET_DATA = 1001;
    private static final int GET_DATA_LAST = 1002;

    /**
     * Tappable rows that open the pickers; the matching tv_ views show the value currently chosen.
     */
    private LinearLayout age, cycle, yuejing, style, date;
    private TextView tv_age, tv_cycle, tv_yuejing, tv_style, tv_date;
    private Button back, save;
    private TextView cancel;
    /**
     * Chosen date with a 1-based month (1–12), unlike Calendar and DatePicker, which count months
     * from 0.
     */
    private int myear, mmonth, mday;
    Context context;
    /**
     * Chosen date as "yyyy-MM-dd 00:00:00" with zero padding; getCurData cuts it at fixed offsets,
     * so the padding must be kept whenever it is rebuilt.
     */
    private String setDate;
    URLContainer urlContainer = new URLContainer();
    private boolean isclear = false;
    /**
     * Zero means not yet chosen, and save refuses while userAge, period_len or menstrual_len is
     * still 0.
     */
    private int userAge = 0;
    private int period_len = 0;
    private int menstrual_len = 0;
    /**
     * 0 is regular and 1 is irregular, matching the index in the style dialog and the stored
     * menstrual_type.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
        setContentView(R.layout.first_sign_msg);

        context = this;

        /**
         * 获取传入的日期，没有则使用当天日期
         */

        Calendar c = Calendar.getInstance();

        // Any missing extra falls back to today; Calendar.MONTH is 0-based, so 1 is added to keep
        // mmonth 1-based.
        Intent intent = getIntent();
        if (intent != null) {
            myear = intent.getIntExtra("year", c.get(Calendar.YEAR));
            mmonth = intent.getIntExtra("month", c.get(Calendar.MONTH) + 1);
            mday = intent.getIntExtra("day", c.get(Calendar.DAY_OF_MONTH));

        } else {
            myear = c.get(Calendar.YEAR); //获取当前年份
            mmonth = c.get(Calendar.MONTH) + 1;//获取当前月份
            mday = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        }


        age = (LinearLayout) findViewById(R.id.age);
        cycle = (LinearLayout) findViewById(R.id.cycle);
        yuejing = (LinearLayout) findViewById(R.id.yuejing);
        style = (LinearLayout) findViewById(R.id.style);
        date = (LinearLayout) findViewById(R.id.date);

        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        tv_yuejing = (TextView) findViewById(R.id.tv_yuejing);
        tv_style = (TextView) findViewById(R.id.tv_style);
        tv_date = (TextView) findViewById(R.id.tv_date);

        /**
         * 从SharedPreferences数据库中获取原来存储的信息
         */
        SharedPreferences sp = getSharedPreferences(DATABASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // A stored 0 means no value, so the field stays 0 and its label keeps the layout's text.
        int u_age = sp.getInt("age", 0);
        int u_cycle = sp.getInt("period_len", 0);
        int u_yuejing = sp.getInt("menstrual_len", 0);
        int u_style = sp.getInt("menstrual_type", 0);
        String u_date = sp.getString("last_mentrual_time", "");

        if (u_age != 0) {
            tv_age.setText(u_age + "");
            userAge = u_age;
        }
        if (u_cycle != 0) {
            tv_cycle.setText(u_cycle + "");
            period_len = u_cycle;
        }
        if (u_yuejing != 0) {
            tv_yuejing.setText(u_yuejing + "");
            menstrual_len = u_yuejing;
        }
        // A missing type reads as 0 and shows regular; a stored value other than 0 or 1 leaves the
        // label and type untouched.
        if (u_style == 0) {
            tv_style.setText("规则");
            type = 0;
        } else if (u_style == 1) {
            tv_style.setText("不规则");
            type = 1;
        }
        // Pads one-digit months and days by checking their string length; for example, month 3 and
        // day 15 show "/03/15" and give "-03-15 00:00:00" in setDate.
        if ((mmonth + "").length() == 1) {
            if ((mday + "").length() == 1) {
                tv_date.setText(myear + "/0" + mmonth + "/0" + mday);
                setDate = myear + "-0" + mmonth + "-0" + mday + " 00:00:00";
            } else {
                tv_date.setText(myear + "/0" + mmonth + "/" + mday);
                setDate = myear + "-0" + mmonth + "-" + mday + " 00:00:00";
            }
        } else {
            if ((mday + "").length() == 1) {
                tv_date.setText(myear + "/" + mmonth + "/0" + mday);
                setDate = myear + "-" + mmonth + "-0" + mday + " 00:00:00";
            } else {
                tv_date.setText(myear + "/" + mmonth + "/" + mday);
                setDate = myear + "-" + mmonth + "-" + mday + " 00:00:00";
            }
        }

        // Runs when the date dialog is confirmed; month arrives 0-based, as the dialog was opened
        // with mmonth - 1.
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                Calendar calendar = Calendar.getInstance();
                int curyear = calendar.get(Calendar.YEAR);
                int curmonth = calendar.get(Calendar.MONTH);
                int curday = calendar.get(Calendar.DAY_OF_MONTH);

                // Today's month is also taken 0-based, so both sides of the comparison use the
                // same base; a future date only shows a toast and the earlier date stays.
                if (!isNow(year, month, dayOfMonth, curyear, curmonth, curday)) {
                    Util.showToast(FirstSignMsgActivity.this, "不能添加将来时间");
                } else {
                    myear = year;
                    mday = dayOfMonth;
                    // Back to 1-based before padding, so the text and setDate match the format
                    // built in onCreate.
                    mmonth = month + 1;
                    if ((mmonth + "").length() == 1) {
                        if ((mday + "").length() == 1) {
                            tv_date.setText(myear + "/0" + mmonth + "/0" + mday);
                            setDate = myear + "-0" + mmonth + "-0" + mday + " 00:00:00";
                        } else {
                            tv_date.setText(myear + "/0" + mmonth + "/" + mday);
                            setDate = myear + "-0" + mmonth + "-" + mday + " 00:00:00";
                        }
                    } else {
                        if ((mday + "").length() == 1) {
                            tv_date.setText(myear + "/" + mmonth + "/0" + mday);
                            setDate = myear + "-" + mmonth + "-0" + mday + " 00:00:00";
                        } else {
                            tv_date.setText(myear + "/" + mmonth + "/" + mday);
                            setDate = myear + "-" + mmonth + "-" + mday + " 00:00:00";
                        }
                    }
                    isclear = true;
                }
            }
        };

        age.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The last argument is the mode that the dialog passes back to numberChanged; 0
                // here updates the age.
                new NumberPickerDialogSet(FirstSignMsgActivity.this,
                        FirstSignMsgActivity.this, 22,
                        55, 7, 0).show();
            }
        });

        cycle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Mode 1 routes the picked number to the cycle length.
                new NumberPickerDialogSet(FirstSignMsgActivity.this,
                        FirstSignMsgActivity.this, 28,
                        40, 20, 1).show();
            }
        });

        yuejing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Mode 2 routes the picked number to the period length.
                new NumberPickerDialogSet(FirstSignMsgActivity.this,
                        FirstSignMsgActivity.this, 5,
                        10, 3, 2).show();
            }
        });

        style.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The list opens with the first item checked; picking an item sets the label and
                // type together and closes the dialog, while cancel changes nothing.
                new AlertDialog.Builder(FirstSignMsgActivity.this).setTitle("请选择")
                        .setSingleChoiceItems(new String[] { "规则", "不规则" }, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                tv_style.setText("规则");
                                type = 0;
                                break;
                            case 1:
                                tv_style.setText("不规则");
                                type = 1;
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens at the currently chosen date, so a rejected future date reopens on the
                // last accepted one.
                new DatePickerDialog(FirstSignMsgActivity.this, dateListener, myear, mmonth - 1, mday) // DatePickerDialog 的月份从0开始
                        .show();
            }
        });

        back = (Button) findViewById(R.id.back);
        save = (Button) findViewById(R.id.save);
        cancel = (TextView) findViewById(R.id.cancel);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Work leaves the UI thread because saveMsg makes a blocking HTTP call.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Checks run in order (age, cycle, period) and only the first zero
                            // field is reported. Looper.prepare lets the Toast be built on this
                            // worker thread, and Looper.loop then runs that thread's message loop
                            // so the toast is handled.
                            if (userAge == 0) {
                                Looper.prepare();
                                Toast.makeText(FirstSignMsgActivity.this, "请输入正确年龄!",
                                        Toast.LENGTH_SHORT).show();
                                Looper.loop();
                            } else if (period_len == 0) {
                                Looper.prepare();
                                Toast.makeText(FirstSignMsgActivity.this, "请输入正确周期天数!",
                                        Toast.LENGTH_SHORT).show();
                                Looper.loop();
                            } else if (menstrual_len == 0) {
                                Looper.prepare();
                                Toast.makeText(FirstSignMsgActivity.this, "请输入正确月经天数!",
                                        Toast.LENGTH_SHORT).show();
                                Looper.loop();
                            } else {
                                // Reached only when all three numbers have been picked or loaded
                                // from preferences.
                                saveMsg();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Leaves without saving anything.
                FirstSignMsgActivity.this.finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Goes to MainActivity without saving and removes this screen from the back stack.
                Intent intent = new Intent();
                intent.setClass(FirstSignMsgActivity.this, MainActivity.class);
                FirstSignMsgActivity.this.startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Runs on the save worker thread and blocks it on the network. The preferences are written
     * before the request, so they stay updated even when the upload fails or is refused.
     */
    public void saveMsg() {
        /**
         * 将基本信息存储到SharedPreferences中
         */
        SharedPreferences sp = getSharedPreferences(DATABASE, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear drops every key in this preferences file first, so afterwards it holds only the
        // five values written below. commit writes synchronously, which is acceptable on this
        // worker thread.
        editor.clear();
        editor.putInt("age", userAge);
        editor.putInt("period_len", period_len);
        editor.putInt("menstrual_len", menstrual_len);
        editor.putInt("menstrual_type", type);
        editor.putString("last_mentrual_time", setDate);
        editor.commit();
        Log.v("SharedPreferences数据存储", "存储成功！");

        /**
         * 向服务器提交用户信息
         */
        String url = URLContainer.setUserMsgUrl(App.auth_token);
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        JSONObject param;
        try {
            param = new JSONObject();
            param.put("age", userAge);
            param.put("period_len", period_len);
            param.put("menstrual_len", menstrual_len);
            param.put("menstrual_type", type);
            param.put("last_mentrual_time", setDate);

            StringEntity se = new StringEntity(param.toString());
            httppost.setEntity(se);
            HttpResponse httpResponse = httpclient.execute(httppost);
            // Only HTTP 200 with a JSON code of "200" goes on. On Android, getString also returns
            // a numeric code as text. Any other status or code ends quietly with the activity
            // still open, and a missing code throws JSONException, which is only printed.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String retSrc = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                final JSONObject retjson = new JSONObject(retSrc);

                if (retjson.getString("code").equals("200")) {
                    // The worker thread again needs a Looper for the toast. saveData starts its
                    // own thread, and MainActivity is started before this screen finishes.
                    Looper.prepare();
                    Toast.makeText(this, "录入成功！", Toast.LENGTH_SHORT).show();
                    // 保存这次添加的数据
                    saveData();
                    Intent intent = new Intent();
                    intent.setClass(FirstSignMsgActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    Looper.loop();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void numberChanged(String number, int mode) {
        if (mode == 0) {
            tv_age.setText(number);
            userAge = Integer.parseInt(number);
        } else if (mode == 1) {
            tv_cycle.setText(number);
            period_len = Integer.parseInt(number);
        } else if (mode == 2) {
            tv_yuejing.setText(number);
            menstrual_len = Integer.parseInt(number);
        }
        System.out.println("skdjakdfhgjk-----" + mode);
    }

    /**
     * 判断输入的时间不是将来时间
     */
    private boolean isNow(int year, int month, int day, int curyear, int curmonth, int curday) {
        if ((year < curyear) || (year == curyear && month < curmonth) ||
                (year == curyear && month == curmonth && day <= curday)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs on a separate thread so the SQLite lookup stays off the caller. The year, month and day
     * check keeps the fresh uuid when isHaveData returns a record for another day.
     */
    private void saveData() {
        new Thread() {

            @Override
            public void run() {

                UserData ud = getCurData();
                System.out.println("ud.temperature---" + ud.temperature);
                System.out.println("ud.texture---" + ud.texture);
                if (ud != null) {
                    UserData uuidUd = SQLiteManager.isHaveData(ud);

                    if (uuidUd != null && uuidUd.year == ud.year && uuidUd.month == ud.month && uuidUd.day == ud.day) {
                        ud.uuid = uuidUd.uuid;
                        Logger.d("test1", "更新数据");
                    }

                    uploadData(ud);
                }
            }
        }.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there.
     * It is also the target of the SAVE_DATA message from the upload callback.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SAVE_DATA:

                    break;

                case GET_DATA:

                    break;
            }

        }

    };

    /**
     * Builds the record for the chosen date by slicing setDate at fixed offsets: 0–4 year, 5–7
     * month, 8–10 day. For example, "-03-15 00:00:00" after the year gives month 3 and day 15.
     * Time fields are zeroed, and periodType and temperature are fixed.
     */
    private UserData getCurData() {
        UserData ud = new UserData();
        // Starts with a fresh random id. saveData replaces it with the stored record's uuid when
        // isHaveData finds a record of the same day, so the same id is reused for that entry.
        ud.uuid = UUID.randomUUID().toString();
        ud.year = Integer.parseInt(setDate.substring(0, 4));
        ud.month = Integer.parseInt(setDate.substring(5, 7));
        ud.day = Integer.parseInt(setDate.substring(8, 10));
        ud.hour = 0;
        ud.minute = 0;
        ud.second = 0;
        ud.periodType = 1;
        ud.temperature = 0;
        return ud;
    }

    // 上传数据
    private void uploadData(final UserData ud) {
        // Each upload carries exactly one record, wrapped as an UploadVo inside the UploadUserData
        // list, whose getValue text becomes the request body.
        final UploadUserData uud = new UploadUserData();

        UploadVo vo = new UploadVo();
        vo.id = ud.uuid;
        vo.condition = ud.getValue();
        vo.date = ud.getDate();
        vo.periodType = ud.periodType;
        vo.temperature = ud.temperature;
        uud.records.records.add(vo);

        System.out.println("uud.records.records.add(vo)---" + uud.getValue());

        // Posting to handler starts the request from the main thread, even though uploadData is
        // called from saveData's worker thread.
        handler.post(new Runnable() {

            @Override
            public void run() {
                String url = URLContainer.getUserAddSyncUrl(App.auth_token);
                IkangIntent httpIntent = new IkangIntent(url, "POST", true, uud.getValue());
                INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
                mHttpRequest.request(httpIntent, new INetwork.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(NetWorkManager httpRequestManager) {
                        try {
                            final JSONObject json = new JSONObject(httpRequestManager.getDataString());
                            // optInt gives 0 when code is missing or not a number, so such replies
                            // take the non-200 branch; text that is not JSON throws and goes to
                            // the catch below.
                            int code = json.optInt("code");
                            System.out.println("code--07-21---" + code);
                            if (code == 200) {
                                // The record is written locally in every outcome: success, non-200
                                // code, parse exception and onFailed. isUpload is 1 only when the
                                // server answered 200, and 0 marks records the server has not
                                // confirmed.
                                ud.isUpload = 1;
                                SQLiteManager.addToUserData(ud);
                                updateData(ud);
                                if (handler != null) {
                                    handler.sendEmptyMessage(SAVE_DATA);
                                }
                            } else {
                                Util.showToast(context, code);
                                ud.isUpload = 0;
                                SQLiteManager.addToUserData(ud);
                                updateData(ud);
                            }
                        } catch (Exception e) {
                            ud.isUpload = 0;
                            SQLiteManager.addToUserData(ud);
                            updateData(ud);
                        }
                    }

                    @Override
                    public void onFailed(String failReason) {
                        ud.isUpload = 0;
                        SQLiteManager.addToUserData(ud);
                        updateData(ud);
                    }
                });
            }
        });
    }

    /**
     * Keeps the earliest and latest record dates in App preferences. The min keys default to
     * Integer.MAX_VALUE, so the first record always becomes the minimum. Only year and then month
     * are compared. For example, with the stored maximum in month 4 of some year, a record in
     * month 6 of that year replaces it, while one in month 4 of that year leaves it unchanged
     * whatever its day.
     */
    private void updateData(UserData ud) {
        int max_year = App.getPreferenceInt("max_year");
        int max_month = App.getPreferenceInt("max_month");
        int max_day = App.getPreferenceInt("max_day");
        int min_year = App.getPreferenceInt("min_year", Integer.MAX_VALUE);
        int min_month = App.getPreferenceInt("min_month", Integer.MAX_VALUE);
        int min_day = App.getPreferenceInt("min_day", Integer.MAX_VALUE);
        if (max_year < ud.year) {
            saveDataToSharePerence(ud, true);
        } else if (max_year <= ud.year) {
            if (max_month < ud.month) {
                saveDataToSharePerence(ud, true);
            } else if (max_month <= ud.month) {

            }
        }

        if (min_year > ud.year) {
            saveDataToSharePerence(ud, false);
        } else if (min_year >= ud.year) {
            if (min_month > ud.month) {
                saveDataToSharePerence(ud, false);
            } else if (min_month >= ud.month) {

            }
        }
    }

    /**
     * Writes the year, month and day of one bound together, so the max or min keys always describe
     * a single record's date.
     */
    private void saveDataToSharePerence(UserData ud, boolean isMax) {
        if (isMax) {
            App.savePreference("max_year", ud.year);
            App.savePreference("max_month", ud.month);
            App.savePreference("max_day", ud.day);
        } else {
            App.savePreference("min_year", ud.year);
            App.savePreference("min_month", ud.month);
            App.savePreference("min_day", ud.day);
        }
    }
}
