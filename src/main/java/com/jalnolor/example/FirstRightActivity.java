/*
 * Lets the user view and edit one day's record for the date held in myear, mmonth and mday. The
 * record covers period start and end with flow and pain levels, four daily toggles, a hadSex
 * switch that can also schedule a daily alarm, protection, inspection, texture, wetness, pressure,
 * a mood face, ovulatory and pregnancy test results with a chosen product, temperature and a memo.
 * onCreate binds each control to a listener that updates one state field and its images.
 * excuegetSqlData then reads any stored record on a worker thread and passes it to the main-thread
 * handler, where onUserDataGeted copies it into the fields and views, or clearData resets them. On
 * save, getCurData packs the fields into a UserData, saveData reuses the stored uuid for the same
 * date, and uploadData either posts the record to the sync URL or stores it locally before the
 * SUCESS message returns the date and temperature to the caller.
 */
package com.jalnolor.example;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.garmerio.tabhost.App;
import com.garmerio.tabhost.JalnolorService;
import com.garmerio.tabhost.R;
import com.garmerio.tabhost.URLContainer;
import com.jalnolor.algorithm.inputReceiver;
import com.jalnolor.network.INetwork;
import com.jalnolor.network.IkangIntent;
import com.jalnolor.network.NetWorkManager;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.uiutil.CallAlarm;
import com.jalnolor.uiutil.NumberPickerDialog;
import com.jalnolor.uiutil.SwitchButton;
import com.jalnolor.util.Logger;
import com.jalnolor.util.Util;
import com.jalnolor.vo.UploadUserData;
import com.jalnolor.vo.UploadVo;
import com.jalnolor.vo.UserData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Implements NumberPickerDialog.OnNumberChangedListener so the temperature dialogs opened from ft1
 * and frighttx2 report the picked value back through numberChanged, which is the only way the
 * temperature text is filled apart from a loaded record.
 */
public class FirstRightActivity extends Activity implements
		NumberPickerDialog.OnNumberChangedListener {

	/**
	 * SUCESS is both the handler code that ends the screen and the result code passed to
	 * setResult. The codes overlap with those declared further down: GET_DATA and FAIL are both
	 * 1001, GET_DATA_LAST and UPLOAD_SUCESS are both 1002, and SAVE_DATA and SUCESS are both 1000.
	 * Check any new message code against both groups and against which handler receives it.
	 */
	private static final int SUCESS = 1000;
	private static final int FAIL = 1001;
	private static final int UPLOAD_SUCESS = 1002;

	/**
	 * The receiver that onStop unregisters, and only when the static isRegister flag is set.
	 */
	private inputReceiver input = null;
	private LinearLayout yuejin_layout;
	private LinearLayout yuejinend_layout;
	private LinearLayout shimian_layout;
	private LinearLayout chiyao_layout;
	private LinearLayout shenbin_layout;
	private LinearLayout hejiu_layout;
	private Button frightbt1 = null;
	private Button frightbt2 = null;
	private TextView frighttx1 = null;
	private TextView frighttx2 = null;
	private EditText FirstRightButtonTextView3;
	private LinearLayout love_gone;
	private LinearLayout baidai_gone;
	private SwitchButton love_protect;
	private ImageView swb_loveimg;
	private SwitchButton swb_love;
	private SwitchButton swb_baidai;
	private SwitchButton swb_yali;
	private ImageView swb_baidaiimg;
	private LinearLayout yali_gone;
	private ImageView swb_yaliimg;
	private ImageView waiguan_wu;
	private ImageView waiguan_nianchou;
	private ImageView waiguan_guanghua;
	private ImageView ganjue_ganzao;
	private ImageView ganjue_chao;
	private ImageView ganjue_shirun;
	private ImageView yali_wu;
	private ImageView yali_shidang;
	private ImageView yali_baozha;
	private ImageView xuanze1;
	private LinearLayout pailuan;
	private ImageView xuanze2;
	private LinearLayout huaiyun;
	private LinearLayout love_layout;
	private LinearLayout baidai_layout;
	private LinearLayout yali_layout;
	private LinearLayout pailuan_layout;
	private LinearLayout huaiyun_layout;
	private ImageView swb_pailuan;
	private ImageView swb_huaiyun;
	private ImageView pailuan_qiangyang;
	private ImageView pailuan_ruoyang;
	private ImageView pailuan_yinxing;
	private ImageView pailuan_wuxiao;
	private ImageView huaiyun_qiangyang;
	private ImageView huaiyun_ruoyang;
	private ImageView huaiyun_yinxing;
	private ImageView huaiyun_wuxiao;

	private ImageView laugh;
	private ImageView shy;
	private ImageView sexy;
	private ImageView boring;
	private ImageView tired;
	private ImageView poor;
	private ImageView sadlly;

	/**
	 * yuejin_state is 1 while the start row is selected and yuejinend_state is 2 while the end row
	 * is selected. getCurData adds them into period_state, so the low two bits of periodType read
	 * 0 for neither, 1 for start, 2 for end and 3 for both, and onUserDataGeted decodes them the
	 * same way.
	 */
	private int yuejin_state = 0;
	private int yuejinend_state = 0;
	private int period_state = 0;
	/**
	 * Each Boolean mirrors the selected state of its row and is saved as hadshimian, hadchiyao,
	 * hadshengbing or hadhejiu. clearData and onUserDataGeted must set the row and the field
	 * together, or the next tap inverts the wrong value.
	 */
	private Boolean shimian_state = false;
	private Boolean chiyao_state = false;
	private Boolean shenbin_state = false;
	private Boolean hejiu_state = false;
	/**
	 * Only bits 8 and up of periodType_state reach periodType, because getCurData shifts it right
	 * by 8 and the later shifts move it left by 8 in total. The field keeps its initial 0 in this
	 * class, so bits 8 and up of a saved periodType are 0.
	 */
	private int periodType_state = 0;
	/**
	 * love_state, hadProtect_state, hadInspect_state and yali_state are 0 or 1 and follow their
	 * switches. waiguan_state, ganjue_state and yalivalue_state take 0, 40 or 80 from their
	 * three-button groups and are saved unchanged as texture, wetness and pressure.
	 */
	private int love_state = 0;
	private int hadProtect_state = 0;
	private int hadInspect_state = 0;
	private int waiguan_state = 0;
	private int ganjue_state = 0;
	private int yali_state = 0;
	private int yalivalue_state = 0;
	/**
	 * 0 means no mood. The values 200 to 206 select laugh, shy, sexy, boring, tired, poor or
	 * sadlly in that order, and the same numbers are saved and read back as faceTag.
	 */
	private int face_state = 0;
	/**
	 * pailuan_state and huaiyun_state hold (product << 3) | result. The product is pailuan_pingpai
	 * or huaiyun_pingpai, from 0 to 5, and the result is 6, 4, 2 or 1 from the four result
	 * buttons. For example, product 2 with result 4 gives 16 | 4 = 20. The two states are saved as
	 * ovulatory_test and pregnancy_test.
	 */
	private int pailuan_state = 0;
	private int pailuan_pingpai = 0;
	private int huaiyun_state = 0;
	private int huaiyun_pingpai = 0;

	/**
	 * These flags are true while a product is chosen and its result panel is shown. A tap on the
	 * selector then clears the choice instead of opening the product dialog.
	 */
	private boolean xuanze1_flag = false;
	private boolean xuanze2_flag = false;

	/**
	 * All expand and collapse animations share these fields. Every switch toggle and every alpha1
	 * or alpha2 call replaces the object, so they only ever hold the latest animation built.
	 */
	private Animation animation;
	private Animation upanimation;
	private Animation downanimation;

	/**
	 * The flag is static, so every instance of this activity reads and writes the same value.
	 */
	private static boolean isRegister = false;
	private ImageView aunt_img;
	private SwitchButton aunt_swhB;
	private LinearLayout aunt_gone;
	private LinearLayout aunt_layout;

	private ImageView aunt_liuliang1;
	private ImageView aunt_liuliang2;
	private ImageView aunt_liuliang3;
	private ImageView aunt_liuliang4;

	private ImageView aunt_tongjing1;
	private ImageView aunt_tongjing2;
	private ImageView aunt_tongjing3;
	private ImageView aunt_tongjing4;
	/**
	 * isclear is set when a new date is picked. onUserDataGeted then clears the screen once if the
	 * record it receives belongs to another date.
	 */
	private boolean isclear = false;

	private int aunt_state = 0;// 姨妈
	private int yuejin_value = 1;

	/**
	 * Each value is 0 for none or 1 to 4 for how many of the four icons are lit. getCurData packs
	 * the flow level into bits 2 to 4 and the pain level into bits 5 to 7 of periodType.
	 */
	private int aunt_liuliang_state = 0;
	private int aunt_tongjing_state = 0;

	/**
	 * Each of part0 to part3 sits below an expandable panel. A part slides by the height of a
	 * switch while its panel fades in or out, so the rows below appear to make room for the panel.
	 */
	private LinearLayout part0;
	private LinearLayout part1;
	private LinearLayout part2;
	private LinearLayout part3;
	/**
	 * Scratch rectangle filled by each getLocalVisibleRect call on the switches.
	 */
	private Rect rect = new Rect();

	ImageView imng;
	/**
	 * The alarm listener reuses this calendar. It is cleared and refilled each time, so no earlier
	 * pick leaks into the next trigger time.
	 */
	final Calendar calendar = Calendar.getInstance();
	// 是否第一次
	private int yuejing_click = 0;
	/**
	 * Like yuejing_click, this is 0 or 1 and tells the end row whether its next tap selects or
	 * clears it.
	 */
	private int yuejingend_click = 0;

	/**
	 * These three images sit between the four toggle rows. A toggle sets the images next to it to
	 * short1 when on and long1 when off: shimian sets img_1_1, chiyao sets 1_1 and 1_2, shenbin
	 * sets 1_2 and 1_3, and hejiu sets 1_3.
	 */
	ImageView img_1_1;
	ImageView img_1_2;
	ImageView img_1_3;
	private TextView textView3;

	Context context;
	/**
	 * Read from the launching intent's extras. The value 2 hides the back button, so the screen
	 * can then only close by saving.
	 */
	int flag;
	LayoutInflater inflater = null;

	/**
	 * The date being edited. The month is 1 to 12, unlike Calendar and DatePicker, so every
	 * conversion adds or subtracts 1.
	 */
	private int mday, mmonth, myear;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before setContentView, because Android only accepts
		// window features before the content is set.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_right);

		context = this;

		Calendar c = Calendar.getInstance();
		Intent intent = getIntent();
		// Missing date extras fall back to today. Calendar.MONTH counts from 0, so 1 is added to
		// match the 1-based mmonth.
		if (intent != null) {
			myear = intent.getIntExtra("year", c.get(Calendar.YEAR));
			mmonth = intent.getIntExtra("month", c.get(Calendar.MONTH) + 1);
			mday = intent.getIntExtra("day", c.get(Calendar.DAY_OF_MONTH));
		} else {
			myear = c.get(Calendar.YEAR);
			mmonth = c.get(Calendar.MONTH) + 1;
			mday = c.get(Calendar.DAY_OF_MONTH);
		}

		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		frightbt1 = (Button) findViewById(R.id.FirstRightButton1);
		imng = (ImageView) findViewById(R.id.ImageView01);
		frightbt2 = (Button) findViewById(R.id.FirstRightButton2);
		// The launching intent must carry an extras bundle here, even when it has no date extras.
		flag = getIntent().getExtras().getInt("flag");
		if (2 == flag) {
			frightbt1.setVisibility(View.INVISIBLE);
		}
		img_1_1 = (ImageView) findViewById(R.id.img_1_1);
		img_1_2 = (ImageView) findViewById(R.id.img_1_2);
		img_1_3 = (ImageView) findViewById(R.id.img_1_3);
		textView3 = (TextView) findViewById(R.id.textView3);
		frighttx1 = (TextView) findViewById(R.id.FirstRightButtonTextView1);
		// Shows the date as year/month/day with a 1-based month and no padding, so month 3 day 7
		// prints as 3/7. The date listener rewrites it in the same format.
		frighttx1.setText(myear + "/" + mmonth + "/" + mday);
		frighttx2 = (TextView) findViewById(R.id.FirstRightButtonTextView2);
		// The temperature text starts empty. getCurData and the SUCESS branch treat empty as "no
		// temperature" and only parse non-empty text.
		frighttx2.setText("");
		yuejin_layout = (LinearLayout) findViewById(R.id.yuejinlayout);
		yuejinend_layout = (LinearLayout) findViewById(R.id.yuejinendlayout);
		shimian_layout = (LinearLayout) findViewById(R.id.shimianlayout);
		chiyao_layout = (LinearLayout) findViewById(R.id.chiyaolayout);
		shenbin_layout = (LinearLayout) findViewById(R.id.shenbinlayout);
		hejiu_layout = (LinearLayout) findViewById(R.id.hejiulayout);

		FirstRightButtonTextView3 = (EditText) findViewById(R.id.FirstRightButtonTextView3);
		love_gone = (LinearLayout) findViewById(R.id.love_gone);
		love_protect = (SwitchButton) findViewById(R.id.love_protect);
		swb_loveimg = (ImageView) findViewById(R.id.swb_loveimg);
		swb_love = (SwitchButton) findViewById(R.id.love);
		part1 = (LinearLayout) findViewById(R.id.part1);
		part2 = (LinearLayout) findViewById(R.id.part2);
		part3 = (LinearLayout) findViewById(R.id.part3);
		swb_baidai = (SwitchButton) findViewById(R.id.swb_baidai);
		swb_yali = (SwitchButton) findViewById(R.id.yali);
		swb_baidaiimg = (ImageView) findViewById(R.id.swb_baidaiimg);
		baidai_gone = (LinearLayout) findViewById(R.id.baidai_gone);
		swb_yaliimg = (ImageView) findViewById(R.id.swb_yaliimg);
		yali_gone = (LinearLayout) findViewById(R.id.yali_gone);
		waiguan_wu = (ImageView) findViewById(R.id.waiguan_wu);
		waiguan_nianchou = (ImageView) findViewById(R.id.waiguan_nianchou);
		waiguan_guanghua = (ImageView) findViewById(R.id.waiguan_guanghua);
		ganjue_ganzao = (ImageView) findViewById(R.id.ganjue_ganzao);
		ganjue_chao = (ImageView) findViewById(R.id.ganjue_chao);
		ganjue_shirun = (ImageView) findViewById(R.id.ganjue_shirun);
		yali_wu = (ImageView) findViewById(R.id.yali_wu);
		yali_shidang = (ImageView) findViewById(R.id.yali_shidang);
		yali_baozha = (ImageView) findViewById(R.id.yali_baozha);
		xuanze1 = (ImageView) findViewById(R.id.xuanze1);
		pailuan = (LinearLayout) findViewById(R.id.pailuan);
		xuanze2 = (ImageView) findViewById(R.id.xuanze2);
		huaiyun = (LinearLayout) findViewById(R.id.huaiyun);

		love_layout = (LinearLayout) findViewById(R.id.love_layout);
		baidai_layout = (LinearLayout) findViewById(R.id.baidai_layout);
		yali_layout = (LinearLayout) findViewById(R.id.yali_layout);
		pailuan_layout = (LinearLayout) findViewById(R.id.pailuan_layout);
		huaiyun_layout = (LinearLayout) findViewById(R.id.huaiyun_layout);

		swb_pailuan = (ImageView) findViewById(R.id.swb_pailuan);
		swb_huaiyun = (ImageView) findViewById(R.id.swb_huaiyun);
		pailuan_qiangyang = (ImageView) findViewById(R.id.pailuan_qiangyang);
		pailuan_ruoyang = (ImageView) findViewById(R.id.pailuan_ruoyang);
		pailuan_yinxing = (ImageView) findViewById(R.id.pailuan_yinxing);
		pailuan_wuxiao = (ImageView) findViewById(R.id.pailuan_wuxiao);
		huaiyun_qiangyang = (ImageView) findViewById(R.id.huaiyun_qiangyang);
		huaiyun_ruoyang = (ImageView) findViewById(R.id.huaiyun_ruoyang);
		huaiyun_yinxing = (ImageView) findViewById(R.id.huaiyun_yinxing);
		huaiyun_wuxiao = (ImageView) findViewById(R.id.huaiyun_wuxiao);

		laugh = (ImageView) findViewById(R.id.laugh);
		shy = (ImageView) findViewById(R.id.shy);
		sexy = (ImageView) findViewById(R.id.sexy);
		boring = (ImageView) findViewById(R.id.boring);
		tired = (ImageView) findViewById(R.id.tired);
		poor = (ImageView) findViewById(R.id.poor);
		sadlly = (ImageView) findViewById(R.id.sadlly);

		aunt_img = (ImageView) findViewById(R.id.aunt_img);

		aunt_liuliang1 = (ImageView) findViewById(R.id.aunt_liuliang1);
		aunt_liuliang2 = (ImageView) findViewById(R.id.aunt_liuliang2);
		aunt_liuliang3 = (ImageView) findViewById(R.id.aunt_liuliang3);
		aunt_liuliang4 = (ImageView) findViewById(R.id.aunt_liuliang4);

		aunt_tongjing1 = (ImageView) findViewById(R.id.aunt_tongjing1);
		aunt_tongjing2 = (ImageView) findViewById(R.id.aunt_tongjing2);
		aunt_tongjing3 = (ImageView) findViewById(R.id.aunt_tongjing3);
		aunt_tongjing4 = (ImageView) findViewById(R.id.aunt_tongjing4);

		aunt_swhB = (SwitchButton) findViewById(R.id.aunt_swhB);
		aunt_gone = (LinearLayout) findViewById(R.id.aunt_gone);
		aunt_layout = (LinearLayout) findViewById(R.id.aunt_layout);
		part0 = (LinearLayout) findViewById(R.id.part0);

		// Flow buttons act as a 1 to 4 scale. Tapping button n lights icons 1 to n, dims the rest
		// and sets aunt_liuliang_state to n. Tapping a lit button again keeps the same level, so
		// the level only returns to 0 when the aunt switch is turned off or clearData runs.
		aunt_liuliang1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				aunt_liuliang1
						.setImageResource(R.drawable.record_period_come_flow_highlighted);
				aunt_liuliang2
						.setImageResource(R.drawable.record_period_come_flow_normal);
				aunt_liuliang3
						.setImageResource(R.drawable.record_period_come_flow_normal);
				aunt_liuliang4
						.setImageResource(R.drawable.record_period_come_flow_normal);
				aunt_liuliang_state = 1;
			}
		});

		// Level 2: the first two icons are lit.
		aunt_liuliang2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				aunt_liuliang1
						.setImageResource(R.drawable.record_period_come_flow_highlighted);
				aunt_liuliang2
						.setImageResource(R.drawable.record_period_come_flow_highlighted);
				aunt_liuliang3
						.setImageResource(R.drawable.record_period_come_flow_normal);
				aunt_liuliang4
						.setImageResource(R.drawable.record_period_come_flow_normal);
				aunt_liuliang_state = 2;
			}
		});

		// Level 3: the first three icons are lit.
		aunt_liuliang3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				aunt_liuliang1
						.setImageResource(R.drawable.record_period_come_flow_highlighted);
				aunt_liuliang2
						.setImageResource(R.drawable.record_period_come_flow_highlighted);
				aunt_liuliang3
						.setImageResource(R.drawable.record_period_come_flow_highlighted);
				aunt_liuliang4
						.setImageResource(R.drawable.record_period_come_flow_normal);
				aunt_liuliang_state = 3;
			}
		});

		// Level 4: all four icons are lit.
		aunt_liuliang4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				aunt_liuliang1
						.setImageResource(R.drawable.record_period_come_flow_highlighted);
				aunt_liuliang2
						.setImageResource(R.drawable.record_period_come_flow_highlighted);
				aunt_liuliang3
						.setImageResource(R.drawable.record_period_come_flow_highlighted);
				aunt_liuliang4
						.setImageResource(R.drawable.record_period_come_flow_highlighted);
				aunt_liuliang_state = 4;
			}
		});

		// Pain buttons use the same 1 to 4 scale as the flow buttons. aunt_tongjing_state becomes
		// n and icons 1 to n are lit. The level goes into bits 5 to 7 of periodType.
		aunt_tongjing1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				aunt_tongjing1
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
				aunt_tongjing2
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
				aunt_tongjing3
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
				aunt_tongjing4
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
				aunt_tongjing_state = 1;
			}
		});

		aunt_tongjing2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				aunt_tongjing1
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
				aunt_tongjing2
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
				aunt_tongjing3
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
				aunt_tongjing4
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
				aunt_tongjing_state = 2;
			}
		});

		aunt_tongjing3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				aunt_tongjing1
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
				aunt_tongjing2
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
				aunt_tongjing3
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
				aunt_tongjing4
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
				aunt_tongjing_state = 3;
			}
		});

		aunt_tongjing4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				aunt_tongjing1
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
				aunt_tongjing2
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
				aunt_tongjing3
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
				aunt_tongjing4
						.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
				aunt_tongjing_state = 4;
			}
		});

		// Each face either selects itself, showing its blue image, resetting the other six and
		// setting face_state to its code, or, if it is already selected, resets every face and
		// sets face_state to 0. For example, with face_state 203, tapping boring gives 0 and
		// tapping tired gives 204.
		laugh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (face_state == 200) {
					face_state = 0;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				} else {
					face_state = 200;
					laugh.setImageResource(R.drawable.face_happy_blue);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				}
			}
		});

		// Code 201 with the same select-or-reset rule as laugh.
		shy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (face_state == 201) {
					face_state = 0;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				} else {
					face_state = 201;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy_blue);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				}
			}
		});

		// Code 202.
		sexy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (face_state == 202) {
					face_state = 0;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				} else {
					face_state = 202;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy_blue);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				}

			}
		});

		// Code 203.
		boring.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (face_state == 203) {
					face_state = 0;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				} else {
					face_state = 203;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring_blue);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				}

			}
		});

		// Code 204.
		tired.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (face_state == 204) {
					face_state = 0;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				} else {
					face_state = 204;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired_blue);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				}
			}
		});

		// Code 205.
		poor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (face_state == 205) {
					face_state = 0;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				} else {
					face_state = 205;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor_blue);
					sadlly.setImageResource(R.drawable.face_sadlly);
				}
			}
		});

		// Code 206. Its selected image is face_sad_blue rather than a name built from the view
		// name.
		sadlly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (face_state == 206) {
					face_state = 0;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sadlly);
				} else {
					face_state = 206;
					laugh.setImageResource(R.drawable.face_laugh);

					shy.setImageResource(R.drawable.face_shy);
					sexy.setImageResource(R.drawable.face_sexy);
					boring.setImageResource(R.drawable.face_boring);
					tired.setImageResource(R.drawable.face_tired);
					poor.setImageResource(R.drawable.face_poor);
					sadlly.setImageResource(R.drawable.face_sad_blue);
				}
			}
		});

		// Each result button keeps the current product in the upper bits and replaces the low
		// three bits. With pailuan_pingpai 3, this button gives (3 << 3) | 6 = 30. With no product
		// chosen, pailuan_pingpai is 0 and the state is just 6.
		pailuan_qiangyang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pailuan_qiangyang.setImageResource(R.drawable.qiangyanged);
				pailuan_ruoyang.setImageResource(R.drawable.ruoyang);
				pailuan_yinxing.setImageResource(R.drawable.yinxing);
				pailuan_wuxiao.setImageResource(R.drawable.wuxiao);
				pailuan_state = (pailuan_pingpai << 3) | 6;
			}
		});

		// Result code 4.
		pailuan_ruoyang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pailuan_qiangyang.setImageResource(R.drawable.qiangyang);
				pailuan_ruoyang.setImageResource(R.drawable.ruoyanged);
				pailuan_yinxing.setImageResource(R.drawable.yinxing);
				pailuan_wuxiao.setImageResource(R.drawable.wuxiao);
				pailuan_state = (pailuan_pingpai << 3) | 4;
			}
		});

		// Result code 2, the same code the product dialog stores when it opens the panel.
		pailuan_yinxing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pailuan_qiangyang.setImageResource(R.drawable.qiangyang);
				pailuan_ruoyang.setImageResource(R.drawable.ruoyang);
				pailuan_yinxing.setImageResource(R.drawable.yinxinged);
				pailuan_wuxiao.setImageResource(R.drawable.wuxiao);
				pailuan_state = (pailuan_pingpai << 3) | 2;
			}
		});

		// Result code 1.
		pailuan_wuxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pailuan_qiangyang.setImageResource(R.drawable.qiangyang);
				pailuan_ruoyang.setImageResource(R.drawable.ruoyang);
				pailuan_yinxing.setImageResource(R.drawable.yinxing);
				pailuan_wuxiao.setImageResource(R.drawable.wuxiaoed);
				pailuan_state = (pailuan_pingpai << 3) | 1;
			}
		});

		// Same packing for the pregnancy test: product 5 with this button gives (5 << 3) | 6 = 46.
		huaiyun_qiangyang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				huaiyun_qiangyang.setImageResource(R.drawable.qiangyanged);
				huaiyun_ruoyang.setImageResource(R.drawable.ruoyang);
				huaiyun_yinxing.setImageResource(R.drawable.yinxing);
				huaiyun_wuxiao.setImageResource(R.drawable.wuxiao);
				huaiyun_state = (huaiyun_pingpai << 3) | 6;
			}
		});

		huaiyun_ruoyang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				huaiyun_qiangyang.setImageResource(R.drawable.qiangyang);
				huaiyun_ruoyang.setImageResource(R.drawable.ruoyanged);
				huaiyun_yinxing.setImageResource(R.drawable.yinxing);
				huaiyun_wuxiao.setImageResource(R.drawable.wuxiao);
				huaiyun_state = (huaiyun_pingpai << 3) | 4;
			}
		});

		huaiyun_yinxing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				huaiyun_qiangyang.setImageResource(R.drawable.qiangyang);
				huaiyun_ruoyang.setImageResource(R.drawable.ruoyang);
				huaiyun_yinxing.setImageResource(R.drawable.yinxinged);
				huaiyun_wuxiao.setImageResource(R.drawable.wuxiao);
				huaiyun_state = (huaiyun_pingpai << 3) | 2;
			}
		});

		huaiyun_wuxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				huaiyun_qiangyang.setImageResource(R.drawable.qiangyang);
				huaiyun_ruoyang.setImageResource(R.drawable.ruoyang);
				huaiyun_yinxing.setImageResource(R.drawable.yinxing);
				huaiyun_wuxiao.setImageResource(R.drawable.wuxiaoed);
				huaiyun_state = (huaiyun_pingpai << 3) | 1;
			}
		});

		// If a product is chosen, this tap clears the ovulatory test: state and product go to 0,
		// the panel is hidden, and the selector and header images return to their unselected look.
		// Otherwise xuanze1 opens the product dialog, which sets the product and shows the panel.
		xuanze1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (xuanze1_flag) {
					pailuan_state = 0;
					pailuan_pingpai = 0;
					xuanze1_flag = false;
					xuanze1.setImageResource(R.drawable.xuanze);
					pailuan.setVisibility(View.GONE);
					swb_pailuan.setImageResource(R.drawable.pailuan);
					pailuan_layout
							.setBackgroundResource(R.drawable.table_cell_bg_upper);

					pailuan_qiangyang
							.setImageResource(R.drawable.qiangyang);
					pailuan_ruoyang
							.setImageResource(R.drawable.ruoyang);
					pailuan_yinxing
							.setImageResource(R.drawable.yinxinged);
					pailuan_wuxiao
							.setImageResource(R.drawable.wuxiao);
				} else {
					xuanze1();
				}
			}
		});

		// Same as the ovulatory selector, but for the pregnancy test. The reset uses the
		// lower-cell background because this row is drawn last in its group.
		xuanze2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (xuanze2_flag) {
					huaiyun_state = 0;
					huaiyun_pingpai = 0;
					xuanze2_flag = false;
					xuanze2.setImageResource(R.drawable.xuanze);
					huaiyun.setVisibility(View.GONE);
					swb_huaiyun.setImageResource(R.drawable.huaiyun);
					huaiyun_layout
							.setBackgroundResource(R.drawable.table_cell_bg_lower);

					huaiyun_qiangyang
							.setImageResource(R.drawable.qiangyang);
					huaiyun_ruoyang
							.setImageResource(R.drawable.ruoyang);
					huaiyun_yinxing
							.setImageResource(R.drawable.yinxinged);
					huaiyun_wuxiao
							.setImageResource(R.drawable.wuxiao);
				} else {
					xuanze2();
				}
			}
		});

		// Texture takes 0, 40 or 80, and the value is saved unchanged. onUserDataGeted maps
		// exactly these three values back to images.
		waiguan_wu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waiguan_wu.setImageResource(R.drawable.wued);
				waiguan_nianchou.setImageResource(R.drawable.nianchou);
				waiguan_guanghua.setImageResource(R.drawable.guanghua);
				waiguan_state = 0;
			}
		});
		waiguan_nianchou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waiguan_wu.setImageResource(R.drawable.wu);
				waiguan_nianchou.setImageResource(R.drawable.nianchoued);
				waiguan_guanghua.setImageResource(R.drawable.guanghua);
				waiguan_state = 40;
			}
		});
		waiguan_guanghua.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				waiguan_wu.setImageResource(R.drawable.wu);
				waiguan_nianchou.setImageResource(R.drawable.nianchou);
				waiguan_guanghua.setImageResource(R.drawable.guanghuaed);
				waiguan_state = 80;
			}
		});

		// Wetness uses the same 0, 40 or 80 scale and is saved as wetness.
		ganjue_ganzao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ganjue_ganzao.setImageResource(R.drawable.ganzaoed);
				ganjue_chao.setImageResource(R.drawable.chao);
				ganjue_shirun.setImageResource(R.drawable.shirun);
				ganjue_state = 0;
			}
		});
		ganjue_chao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ganjue_ganzao.setImageResource(R.drawable.ganzao);
				ganjue_chao.setImageResource(R.drawable.chaoed);
				ganjue_shirun.setImageResource(R.drawable.shirun);
				ganjue_state = 40;
			}
		});
		ganjue_shirun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ganjue_ganzao.setImageResource(R.drawable.ganzao);
				ganjue_chao.setImageResource(R.drawable.chao);
				ganjue_shirun.setImageResource(R.drawable.shiruned);
				ganjue_state = 80;
			}
		});

		// Besides storing 0, 40 or 80, each pressure level changes the pressure switch's icon to
		// small, middle or high, so the level stays visible next to the switch.
		yali_wu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yali_wu.setImageResource(R.drawable.wued);
				yali_shidang.setImageResource(R.drawable.shidang);
				yali_baozha.setImageResource(R.drawable.baozha);
				swb_yaliimg.setImageResource(R.drawable.pressure_small_icon);
				yalivalue_state = 0;
			}
		});
		yali_shidang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yali_wu.setImageResource(R.drawable.wu);
				yali_shidang.setImageResource(R.drawable.shidanged);
				yali_baozha.setImageResource(R.drawable.baozha);
				swb_yaliimg.setImageResource(R.drawable.pressure_middle_icon);
				yalivalue_state = 40;
			}
		});
		yali_baozha.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yali_wu.setImageResource(R.drawable.wu);
				yali_shidang.setImageResource(R.drawable.shidang);
				yali_baozha.setImageResource(R.drawable.baozhaed);
				swb_yaliimg.setImageResource(R.drawable.pressure_high_icon);
				yalivalue_state = 80;
			}
		});

		// Protection has no panel; the switch only sets hadProtect_state to 1 or 0.
		love_protect.setOnChangedListener(new SwitchButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					hadProtect_state = 1;

				} else {
					hadProtect_state = 0;
				}
			}
		});

		// Turning the switch on opens a 24-hour time picker set to the current time, sets
		// love_state to 1 and slides the panel open. Turning it off only resets love_state and
		// slides the panel closed. The alarm is scheduled only when a time is chosen in the
		// picker.
		swb_love.setOnChangedListener(new SwitchButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					Calendar c = Calendar.getInstance();
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					TimePickerDialog t1 = new MyTimePickerDialog(
							FirstRightActivity.this,
							new TimePickerDialog.OnTimeSetListener() {
								@Override
								public void onTimeSet(TimePicker timePicker,
										int hourOfDay, int minute) {
									// Reads the current time again inside the listener, because
									// the user may have left the picker open for a while.
									System.out.println(hourOfDay + ":" + minute);

									Calendar calendar1 = Calendar
											.getInstance();
									calendar1.clear();
									calendar1.setTimeInMillis(System
											.currentTimeMillis());
									int hour = calendar1
											.get(Calendar.HOUR_OF_DAY);
									int min = calendar1.get(Calendar.MINUTE);
									// the alarm moves to tomorrow unless the chosen time is still ahead today
									boolean isnextDay = true;
									// The alarm stays today only if the picked time is later than
									// now. At 14:30, picking 14:45 gives the same hour with 30 <
									// 45, so today. Picking 14:30 itself or 09:00 moves the alarm
									// to tomorrow.
									if (hour <= hourOfDay) {
										if (hour == hourOfDay) {
											if (min < minute) {
												isnextDay = false;
											}
										} else {
											isnextDay = false;
										}
									}

									// Builds the trigger time as today at the picked hour and
									// minute with seconds and milliseconds set to zero. The
									// next-day step adds 1 to DAY_OF_MONTH and relies on
									// Calendar's default lenient mode, so day 31 plus 1 rolls over
									// to the first of the next month.
									calendar.clear();
									calendar.setTimeInMillis(System
											.currentTimeMillis());
									calendar.set(Calendar.HOUR_OF_DAY,
											hourOfDay);
									calendar.set(Calendar.MINUTE, minute);
									calendar.set(Calendar.SECOND, 0);
									calendar.set(Calendar.MILLISECOND, 0);
									if (isnextDay) {
										calendar.set(Calendar.DAY_OF_MONTH,
												calendar.get(Calendar.DAY_OF_MONTH) + 1);
									}
									// The PendingIntent targets CallAlarm with request code 0 and
									// no flags, so every pick builds an equal intent. Calling
									// cancel with it first removes the earlier alarm, leaving a
									// single reminder that repeats every 24 * 60 * 60 * 1000 =
									// 86,400,000 ms.
									Intent intent = new Intent(
											FirstRightActivity.this,
											CallAlarm.class);
									PendingIntent pendingIntent = PendingIntent
											.getBroadcast(
													FirstRightActivity.this, 0,
													intent, 0);
									AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
									am.cancel(pendingIntent);
									am.setRepeating(AlarmManager.RTC_WAKEUP,
											calendar.getTimeInMillis(),
											24 * 60 * 60 * 1000, pendingIntent);

									// Writes the picked hour into the memo as a fixed-width head.
									// The head is nine characters when a comma follows: a
									// four-character label, a colon, a two-digit hour, one suffix
									// character and a comma. An empty memo gets the head without a
									// comma.
									if (TextUtils
											.isEmpty(FirstRightButtonTextView3
													.getText())) {
										// Pads hours below 10 with a leading 0 so the hour always
										// takes two characters and the nine-character head width
										// holds.
										if (hourOfDay < 10) {
											FirstRightButtonTextView3
													.setText("同房时间：0"
															+ hourOfDay + "点");
										} else {
											FirstRightButtonTextView3
													.setText("同房时间："
															+ hourOfDay + "点");
										}
									} else if (FirstRightButtonTextView3
											.getText().toString().length() > 8) {
										if (FirstRightButtonTextView3.getText()
												.toString().substring(0, 4)
												.equals("同房时间")) {
											if (hourOfDay < 10) {
												FirstRightButtonTextView3
														.setText("同房时间：0"
																+ hourOfDay
																+ "点，"
																+ FirstRightButtonTextView3
																		.getText()
																		.toString()
																		.substring(
																				9));
											} else {
												FirstRightButtonTextView3
														.setText("同房时间："
																+ hourOfDay
																+ "点，"
																+ FirstRightButtonTextView3
																		.getText()
																		.toString()
																		.substring(
																				9));
											}
										} else {
											// A longer memo that does not start with the label
											// keeps all of its text, with the new head placed in
											// front.
											if (hourOfDay < 10) {
												FirstRightButtonTextView3
														.setText("同房时间：0"
																+ hourOfDay
																+ "点，"
																+ FirstRightButtonTextView3
																		.getText());
											} else {
												FirstRightButtonTextView3
														.setText("同房时间："
																+ hourOfDay
																+ "点，"
																+ FirstRightButtonTextView3
																		.getText());
											}
										}
									} else {
										// Memos of one to eight characters also get the new head
										// placed in front of their whole text.
										if (hourOfDay < 10) {
											FirstRightButtonTextView3
													.setText("同房时间：0"
															+ hourOfDay
															+ "点，"
															+ FirstRightButtonTextView3
																	.getText());
										} else {
											FirstRightButtonTextView3
													.setText("同房时间："
															+ hourOfDay
															+ "点，"
															+ FirstRightButtonTextView3
																	.getText());
										}
									}
								}
							}, hour, minute, true);

					// show returns at once, so the state change and the opening animation below
					// run before the user picks a time.
					t1.show();

					love_state = 1;
					swb_love.getLocalVisibleRect(rect);
					swb_loveimg
							.setImageResource(R.drawable.record_button_logo_hadsex_highlighted);
					love_layout
							.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
					// Part1 starts one switch height above its place and slides down to 0 in 500
					// ms while love_gone fades in. The listener makes love_gone visible when the
					// slide starts, so it takes layout space immediately. setFillAfter keeps the
					// end position until onAnimationEnd clears part1's animation.
					downanimation = new TranslateAnimation(0f, 0f,
							-swb_love.getHeight(), 0f);
					downanimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									love_gone.setVisibility(View.VISIBLE);

								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									part1.clearAnimation();
								}
							});
					downanimation.setFillAfter(true);
					downanimation.setDuration(500);

					love_gone.startAnimation(alpha1(love_gone));
					part1.startAnimation(downanimation);
				} else {
					love_state = 0;
					swb_love.getLocalVisibleRect(rect);
					swb_loveimg
							.setImageResource(R.drawable.record_button_logo_hadsex);
					love_layout
							.setBackgroundResource(R.drawable.table_cell_bg_middle_blank);
					// The panel fades out while part1 slides up by the switch height. When the
					// slide ends, love_gone becomes GONE and both animations are cleared, so the
					// layout closes the gap without part1 also staying shifted.
					upanimation = new TranslateAnimation(0f, 0f, 0f,
							-swb_love.getHeight());
					upanimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									love_gone.setVisibility(View.GONE);
									love_gone.clearAnimation();
									part1.clearAnimation();
								}
							});
					upanimation.setFillAfter(true);
					upanimation.setDuration(500);

					love_gone.startAnimation(alpha2(love_gone));
					part1.startAnimation(upanimation);

				}
			}
		});

		// Same open and close flow as the hadSex switch, applied to the inspection panel and
		// part2. hadInspect_state becomes 1 or 0, and the icon switches between black and gray
		// checks. The opening slide uses the panel's height; the closing slide uses the switch's
		// height.
		swb_baidai.setOnChangedListener(new SwitchButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					hadInspect_state = 1;
					swb_baidai.getLocalVisibleRect(rect);
					swb_baidaiimg.setImageResource(R.drawable.black_check);
					baidai_layout
							.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
					downanimation = new TranslateAnimation(0f, 0f,
							-baidai_gone.getHeight(), 0f);
					downanimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									baidai_gone.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									part2.clearAnimation();
								}
							});
					downanimation.setFillAfter(true);
					downanimation.setDuration(500);

					baidai_gone.startAnimation(alpha1(baidai_gone));
					part2.startAnimation(downanimation);
				} else {
					hadInspect_state = 0;
					swb_baidai.getLocalVisibleRect(rect);
					swb_baidaiimg.setImageResource(R.drawable.gray_check);
					baidai_layout
							.setBackgroundResource(R.drawable.table_cell_bg_middle);

					upanimation = new TranslateAnimation(0f, 0f, 0f,
							-swb_baidai.getHeight());
					upanimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									baidai_gone.setVisibility(View.GONE);
									baidai_gone.clearAnimation();
									part2.clearAnimation();
								}
							});
					upanimation.setFillAfter(true);
					upanimation.setDuration(500);

					baidai_gone.startAnimation(alpha2(baidai_gone));

					part2.startAnimation(upanimation);
				}
			}
		});

		// Opening the pressure panel sets yali_state to 1 and shows the neutral icon until a level
		// is picked. Closing it sets yali_state to 0 and restores the neutral icon, but
		// yalivalue_state keeps its last level, and getCurData saves that value as pressure.
		swb_yali.setOnChangedListener(new SwitchButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					yali_state = 1;
					swb_yali.getLocalVisibleRect(rect);
					swb_yaliimg
							.setImageResource(R.drawable.pressure_normal_icon);
					yali_layout
							.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);

					downanimation = new TranslateAnimation(0f, 0f,
							-yali_gone.getHeight(), 0f);
					downanimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									yali_gone.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									part3.clearAnimation();
								}
							});
					downanimation.setFillAfter(true);
					downanimation.setDuration(500);

					yali_gone.startAnimation(alpha1(yali_gone));
					part3.startAnimation(downanimation);

				} else {
					yali_state = 0;
					swb_yali.getLocalVisibleRect(rect);
					swb_yaliimg
							.setImageResource(R.drawable.pressure_normal_icon);
					yali_layout.setBackgroundResource(R.drawable.table_cell_bg_lower);

					upanimation = new TranslateAnimation(0f, 0f, 0f,
							-swb_yali.getHeight());
					upanimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									yali_gone.setVisibility(View.GONE);
									yali_gone.clearAnimation();
									part3.clearAnimation();
								}
							});
					upanimation.setFillAfter(true);
					upanimation.setDuration(500);

					yali_gone.startAnimation(alpha2(yali_gone));
					part3.startAnimation(upanimation);

				}
			}
		});

		// Opening the period panel sets aunt_state and slides part0. Closing it resets both the
		// flow and pain levels to 0, so nothing of them reaches periodType. The icons keep their
		// look until clearData or a loaded record redraws them.
		aunt_swhB.setOnChangedListener(new SwitchButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				if (CheckState) {
					aunt_state = 1;
					aunt_swhB.getLocalVisibleRect(rect);
					aunt_img.setImageResource(R.drawable.record_period_come_highlighted);
					aunt_layout.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
					downanimation = new TranslateAnimation(0f, 0f,
							-aunt_swhB.getHeight(), 0f);
					downanimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
									aunt_gone.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									part0.clearAnimation();
								}
							});
					downanimation.setFillAfter(true);
					downanimation.setDuration(500);

					aunt_gone.startAnimation(alpha1(aunt_gone));
					part0.startAnimation(downanimation);

				} else {
					aunt_state = 0;
					aunt_liuliang_state = 0;
					aunt_tongjing_state = 0;
					aunt_swhB.getLocalVisibleRect(rect);
					aunt_img.setImageResource(R.drawable.record_period_come_normal);
					aunt_layout.setBackgroundResource(R.drawable.table_cell_bg_upper);

					upanimation = new TranslateAnimation(0f, 0f, 0f,
							-aunt_swhB.getHeight());
					upanimation
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									aunt_gone.setVisibility(View.GONE);
									aunt_gone.clearAnimation();
									part0.clearAnimation();
								}
							});
					upanimation.setFillAfter(true);
					upanimation.setDuration(500);

					aunt_gone.startAnimation(alpha2(aunt_gone));
					part0.startAnimation(upanimation);
				}
			}
		});

		// The start row toggles through yuejing_click between selected with yuejin_state 1 and
		// cleared with 0. Both branches set the same image on imng.
		yuejin_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yuejing_click == 0) {
					yuejin_state = 1;
					imng.setImageResource(R.drawable.short1);
					yuejin_layout.setSelected(true);
					yuejing_click = 1;
				} else if (yuejing_click == 1) {
					yuejin_state = 0;
					imng.setImageResource(R.drawable.short1);
					yuejin_layout.setSelected(false);
					yuejing_click = 0;
				}
			}
		});

		// The end row toggles the same way, with yuejinend_state 2 or 0, so that adding it to the
		// start value keeps the two flags in separate bits.
		yuejinend_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (yuejingend_click == 0) {
					yuejinend_state = 2;
					imng.setImageResource(R.drawable.short1);
					yuejinend_layout.setSelected(true);
					yuejingend_click = 1;
				} else if (yuejingend_click == 1) {
					yuejinend_state = 0;
					imng.setImageResource(R.drawable.short1);
					yuejinend_layout.setSelected(false);
					yuejingend_click = 0;
				}
			}
		});

		// Each of the four toggle rows flips its Boolean, redraws the images next to it and sets
		// the row's selected state from the new value, so the row and the field cannot drift
		// apart.
		shimian_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!shimian_state) {
					img_1_1.setBackgroundResource(R.drawable.short1);
					shimian_state = true;
				} else {
					img_1_1.setBackgroundResource(R.drawable.long1);
					shimian_state = false;
				}
				shimian_layout.setSelected(shimian_state);
			}
		});

		chiyao_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!chiyao_state) {
					img_1_1.setBackgroundResource(R.drawable.short1);
					img_1_2.setBackgroundResource(R.drawable.short1);
					chiyao_state = true;
				} else {
					img_1_1.setBackgroundResource(R.drawable.long1);
					img_1_2.setBackgroundResource(R.drawable.long1);
					chiyao_state = false;
				}
				chiyao_layout.setSelected(chiyao_state);
			}
		});

		shenbin_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!shenbin_state) {
					img_1_2.setBackgroundResource(R.drawable.short1);
					img_1_3.setBackgroundResource(R.drawable.short1);
					shenbin_state = true;
				} else {
					img_1_2.setBackgroundResource(R.drawable.long1);
					img_1_3.setBackgroundResource(R.drawable.long1);
					shenbin_state = false;
				}
				shenbin_layout.setSelected(shenbin_state);
			}
		});

		hejiu_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!hejiu_state) {
					img_1_3.setBackgroundResource(R.drawable.short1);
					hejiu_state = true;
				} else {
					img_1_3.setBackgroundResource(R.drawable.long1);
					hejiu_state = false;
				}
				hejiu_layout.setSelected(hejiu_state);
			}
		});

		// DatePicker months run from 0 to 11, which is why mmonth stores month + 1 and the label
		// prints month + 1. A future date is refused with a toast and nothing changes. Otherwise
		// the date is replaced, the screen is cleared and the stored record for the new date is
		// loaded.
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month,
					int dayOfMonth) {
				final Calendar c = Calendar.getInstance();
				int curyear = c.get(Calendar.YEAR);
				int curmonth = c.get(Calendar.MONTH);
				int curday = c.get(Calendar.DAY_OF_MONTH);

				// Compares the picked values with today's year, 0-based month and day, both taken
				// from Calendar-style fields.
				if (!isNow(year, month, dayOfMonth, curyear, curmonth, curday)) {
					Util.showToast(context, "不能修改将来时间");
					return;
				}

				myear = year;
				mday = dayOfMonth;
				mmonth = month + 1;
				frighttx1.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
				// Set before the load so that a record belonging to another date clears the screen
				// once in onUserDataGeted.
				isclear = true;
				clearData();
				// 本地查询数据
				excuegetSqlData();
			}
		};

		// Leaves without saving and without setting a result.
		frightbt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Saving always goes through saveData. When the preferences say the user is logged in,
		// doLogin is also sent first.
		frightbt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean islogin = App.getPreferenceBoolean("islogin");

				Log.v("islogin", "" + islogin);

				String token = App.getPreference("auth_token");

				Log.v("token", "" + (token != null));

				// doLogin works asynchronously, so saveData starts right away. uploadData uses
				// whatever App.isLogin and App.auth_token hold at that moment.
				if (islogin && !token.equals(null)) {
					doLogin();
				}
				saveData();
			}
		});

		frighttx1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the date picker on the current selection, converting the 1-based mmonth
				// back to DatePicker's 0-based month.
				new DatePickerDialog(FirstRightActivity.this, dateListener,
						myear, (mmonth - 1), mday).show();
			}
		});

		findViewById(R.id.ft1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getCurData is called here only for its temperature. That value is parsed from
				// frighttx2, so the dialog receives the value currently shown.
				UserData ud = getCurData();
				System.out.println("wzz123==="+ud.temperature);
				NumberPickerDialog numberPickerDialog = new NumberPickerDialog(
						FirstRightActivity.this, FirstRightActivity.this, 0, 39,
						35, 0,ud.temperature);
				numberPickerDialog.show();
			}
		});

		frighttx2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserData ud = getCurData();
				// Same temperature dialog as ft1, opened by tapping the temperature text itself.
				NumberPickerDialog numberPickerDialog = new NumberPickerDialog(
						FirstRightActivity.this, FirstRightActivity.this, 0, 39,
						35, 0,ud.temperature);
				numberPickerDialog.show();
			}
		});


		// Loads the record for the starting date once every listener is in place, so a loaded
		// record sets fields the listeners already share.
		excuegetSqlData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("cccccccc firstRightActivity stop!!");
		// The flag is cleared before unregisterReceiver, so a later stop of this or another
		// instance does not unregister again.
		if (isRegister) {
			System.out.println("cccccc firstRightActivity unregister ");
			isRegister = false;
			unregisterReceiver(input);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("cccccccc firstRightActivity start!!");
	}

	/**
	 * Returns true when the date is on or before today, comparing year, then month, then day. With
	 * the same year and month, today's day passes and the next day fails. Any earlier month passes
	 * on any day.
	 */
	private boolean isNow(int year, int month, int day, int curyear,
			int curmonth, int curday) {
		return year < curyear || year == curyear && month < curmonth
				|| year == curyear && month == curmonth && day <= curday;
	}

	/**
	 * Reads the record for the current date on a new thread, because SQLiteManager is called off
	 * the main thread here. A found record goes to the handler as GET_DATA, and no record posts
	 * clearData to the handler.
	 */
	private void excuegetSqlData() {
		new Thread() {
			public void run() {
				UserData ud = new UserData();
				ud.year = myear;
				ud.month = mmonth;
				ud.day = mday;

				// The query is keyed by year, month and day only.
				UserData data = SQLiteManager.isHaveData(ud);
				if (data != null) {
					Message msg = Message.obtain();
					msg.what = GET_DATA;
					msg.obj = data;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				} else {
					// No record means a blank screen. clearData is posted because it changes
					// views, which must be done on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							clearData();
						}
					});
				}
			};
		}.start();
	}

	/**
	 * Created as a field while the activity object is built on the main thread, so its messages
	 * and posted runnables run on the main looper. The query threads and the upload path rely on
	 * this.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Ends the screen with a result carrying the date. The temperature goes in as the
			// float extra "wendu" only when the text is not empty. The text must parse as a float,
			// as values from numberChanged or a stored temperature do.
			case SUCESS:
				Intent data = new Intent();
				data.putExtra("year", myear);
				data.putExtra("month", mmonth);
				data.putExtra("day", mday);
				if (!TextUtils.isEmpty(frighttx2.getText().toString())) {
					float f = Float.valueOf(frighttx2.getText().toString());
					data.putExtra("wendu", f);
				}
				setResult(SUCESS, data);
				finish();
				break;
			// Records from either query take the same path. onUserDataGeted checks the record's
			// date itself.
			case GET_DATA:
				UserData ud = (UserData) msg.obj;
				onUserDataGeted(ud);
				break;
			case GET_DATA_LAST:
				UserData ud1 = (UserData) msg.obj;
				onUserDataGeted(ud1);
				break;
			default:
				break;
			}
		};
	};

	private static final int GET_DATA = 1001;
	private static final int GET_DATA_LAST = 1002;

	/**
	 * Works like excuegetSqlData but asks isHaveDataByLast and reports the result as
	 * GET_DATA_LAST. With no record it posts nothing, so the screen keeps its current contents.
	 */
	private void excuegetSqlDataByLast() {
		new Thread() {
			public void run() {
				UserData ud = new UserData();
				ud.year = myear;
				ud.month = mmonth;
				ud.day = mday;

				UserData data = SQLiteManager.isHaveDataByLast(ud);
				if (data != null) {
					System.out.println("wzz0917---2----" + data.getDate()
							+ "-----------" + data.ovulatory_test
							+ "-----------" + data.pregnancy_test);
					Message msg = Message.obtain();
					msg.what = GET_DATA_LAST;
					msg.obj = data;
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}
			}

			;
		}.start();
	}

	/**
	 * Resets every state field, switch, panel and image to the "nothing recorded" look without
	 * animation. It must run on the main thread. The date change path, the empty query path and
	 * the isclear path all call it.
	 */
	private void clearData() {
		frighttx2.setText("");
		FirstRightButtonTextView3.setText("");
		chiyao_layout.setSelected(false);
		chiyao_state = false;
		hejiu_layout.setSelected(false);
		hejiu_state = false;
		shenbin_layout.setSelected(false);
		shenbin_state = false;
		shimian_layout.setSelected(false);
		shimian_state = false;
		yuejin_layout.setSelected(false);
		yuejinend_layout.setSelected(false);
		yuejin_state = 0;
		yuejinend_state = 0;
		yuejing_click = 0;
		yuejingend_click = 0;
		// The switches are set unchecked and their panels hidden directly. No slide is started, so
		// part0 to part3 are left with no animation to clear.
		swb_love.setChecked(false);
		love_protect.setChecked(false);
		swb_baidai.setChecked(false);
		swb_yali.setChecked(false);
		love_state = 0;
		hadProtect_state = 0;
		hadInspect_state = 0;
		waiguan_state = 0;
		ganjue_state = 0;
		yali_state = 0;
		yalivalue_state = 0;
		pailuan_state = 0;
		huaiyun_state = 0;
		face_state = 0;

		swb_love.getLocalVisibleRect(rect);
		swb_loveimg.setImageResource(R.drawable.record_button_logo_hadsex);
		love_layout
				.setBackgroundResource(R.drawable.table_cell_bg_middle_blank);
		love_gone.setVisibility(View.GONE);
		swb_baidai.getLocalVisibleRect(rect);
		swb_baidaiimg.setImageResource(R.drawable.gray_check);
		baidai_layout
				.setBackgroundResource(R.drawable.table_cell_bg_middle);
		baidai_gone.setVisibility(View.GONE);
		swb_yali.getLocalVisibleRect(rect);
		swb_yaliimg.setImageResource(R.drawable.pressure_normal_icon);
		yali_layout.setBackgroundResource(R.drawable.table_cell_bg_middle);
		yali_gone.setVisibility(View.GONE);
		aunt_swhB.setChecked(false);
		aunt_swhB.getLocalVisibleRect(rect);
		aunt_img.setImageResource(R.drawable.record_period_come_normal);
		aunt_layout.setBackgroundResource(R.drawable.table_cell_bg_upper);
		aunt_gone.setVisibility(View.GONE);
		aunt_liuliang_state = 0;
		aunt_tongjing_state = 0;
		aunt_liuliang1.setImageResource(R.drawable.record_period_come_flow_normal);
		aunt_liuliang2.setImageResource(R.drawable.record_period_come_flow_normal);
		aunt_liuliang3.setImageResource(R.drawable.record_period_come_flow_normal);
		aunt_liuliang4.setImageResource(R.drawable.record_period_come_flow_normal);
		aunt_tongjing1.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
		aunt_tongjing2.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
		aunt_tongjing3.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
		aunt_tongjing4.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);

		laugh.setImageResource(R.drawable.face_laugh);
		shy.setImageResource(R.drawable.face_shy);
		sexy.setImageResource(R.drawable.face_sexy);
		boring.setImageResource(R.drawable.face_boring);
		tired.setImageResource(R.drawable.face_tired);
		poor.setImageResource(R.drawable.face_poor);
		sadlly.setImageResource(R.drawable.face_sadlly);
		// Closes both product selectors, resetting their flags, images and panel visibility to
		// match the zeroed test states above.
		xuanze1_flag = false;
		xuanze1.setImageResource(R.drawable.xuanze);
		pailuan.setVisibility(View.GONE);
		swb_pailuan.setImageResource(R.drawable.pailuan);
		pailuan_layout.setBackgroundResource(R.drawable.table_cell_bg_upper);
		xuanze2_flag = false;
		xuanze2.setImageResource(R.drawable.xuanze);
		huaiyun.setVisibility(View.GONE);
		swb_huaiyun.setImageResource(R.drawable.huaiyun);
		huaiyun_layout
				.setBackgroundResource(R.drawable.table_cell_bg_lower);
	}

	/**
	 * Copies a stored record into the state fields and views. Only a record for the date currently
	 * selected is applied.
	 */
	private void onUserDataGeted(UserData data) {

		System.out.println("data.texture---:" + data.texture);
		// The queries run on worker threads, so a reply can arrive after another date is picked. A
		// record for an earlier selection fails this check and is ignored, or clears the screen
		// once when isclear is set.
		if (data.year == myear && data.month == mmonth && data.day == mday) {
			// A temperature of 0 or below shows an empty field, which getCurData reads back as no
			// temperature.
			if (data.temperature > 0) {
				frighttx2.setText("" + data.temperature);
			} else {
				frighttx2.setText("");
			}
			FirstRightButtonTextView3.setText(data.memo);

			if (data.hadchiyao) {
				chiyao_layout.setSelected(true);
				chiyao_state = true;
			} else {
				chiyao_layout.setSelected(false);
				chiyao_state = false;
			}

			if (data.hadhejiu) {
				hejiu_layout.setSelected(true);
				hejiu_state = true;
			} else {
				hejiu_layout.setSelected(false);
				hejiu_state = false;
			}

			// Only the value 1 changes anything. The switch is checked and the panel shown
			// directly, without the time picker or the animation that a user toggle starts.
			if (data.hadSex == 1) {
				swb_love.setChecked(true);
				swb_love.getLocalVisibleRect(rect);
				swb_loveimg
						.setImageResource(R.drawable.record_button_logo_hadsex_highlighted);
				love_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
				love_gone.setVisibility(View.VISIBLE);
				love_state = 1;
			}

			if (data.hadshengbing) {
				shenbin_layout.setSelected(true);
				shenbin_state = true;
			} else {
				shenbin_layout.setSelected(false);
				shenbin_state = false;
			}

			if (data.hadshimian) {
				shimian_layout.setSelected(true);
				shimian_state = true;
			} else {
				shimian_layout.setSelected(false);
				shimian_state = false;
			}

			System.out
					.println("dddddddddddddddddddddddd" + (data.periodType & 3));
			// Decodes the low two bits of periodType: 1 selects the start row, 2 the end row and 3
			// both. The click counters are set too, so the next tap on a selected row clears it.
			// With periodType 79, 79 & 3 = 3 selects both rows.
			if ((data.periodType & 3) == 1) {
				yuejin_layout.setSelected(true);
				yuejin_state = 1;
				yuejing_click = 1;
			} else if ((data.periodType & 3) == 2) {
				yuejinend_layout.setSelected(true);
				yuejinend_state = 2;
				yuejingend_click = 1;
			} else if ((data.periodType & 3) == 3) {
				yuejin_layout.setSelected(true);
				yuejinend_layout.setSelected(true);
				yuejin_state = 1;
				yuejinend_state = 2;
				yuejing_click = 1;
				yuejingend_click = 1;
			} else {
				yuejinend_layout.setSelected(false);
				yuejin_layout.setSelected(false);
				yuejin_state = 0;
				yuejinend_state = 0;
			}

			// Flow is in bits 2 to 4 and pain in bits 5 to 7. When both are 0 the period panel is
			// left as it is. Otherwise it is shown and each level from 1 to 4 lights that many
			// icons. With 79, (79 >> 2) & 7 = 3 lights three flow icons and (79 >> 5) & 7 = 2
			// lights two pain icons.
			if (((data.periodType >> 2) & 7) == 0 && ((data.periodType >> 5) & 7) == 0) {

			} else {
				aunt_swhB.setChecked(true);
				aunt_swhB.getLocalVisibleRect(rect);
				aunt_img.setImageResource(R.drawable.record_period_come_highlighted);
				aunt_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
				aunt_gone.setVisibility(View.VISIBLE);

				if (((data.periodType >> 2) & 7) == 1) {
					aunt_liuliang1
							.setImageResource(R.drawable.record_period_come_flow_highlighted);
					aunt_liuliang2
							.setImageResource(R.drawable.record_period_come_flow_normal);
					aunt_liuliang3
							.setImageResource(R.drawable.record_period_come_flow_normal);
					aunt_liuliang4
							.setImageResource(R.drawable.record_period_come_flow_normal);
					aunt_liuliang_state = 1;
				} else if (((data.periodType >> 2) & 7) == 2) {
					aunt_liuliang1
							.setImageResource(R.drawable.record_period_come_flow_highlighted);
					aunt_liuliang2
							.setImageResource(R.drawable.record_period_come_flow_highlighted);
					aunt_liuliang3
							.setImageResource(R.drawable.record_period_come_flow_normal);
					aunt_liuliang4
							.setImageResource(R.drawable.record_period_come_flow_normal);
					aunt_liuliang_state = 2;
				} else if (((data.periodType >> 2) & 7) == 3) {
					aunt_liuliang1
							.setImageResource(R.drawable.record_period_come_flow_highlighted);
					aunt_liuliang2
							.setImageResource(R.drawable.record_period_come_flow_highlighted);
					aunt_liuliang3
							.setImageResource(R.drawable.record_period_come_flow_highlighted);
					aunt_liuliang4
							.setImageResource(R.drawable.record_period_come_flow_normal);
					aunt_liuliang_state = 3;
				} else if (((data.periodType >> 2) & 7) == 4) {
					aunt_liuliang1
							.setImageResource(R.drawable.record_period_come_flow_highlighted);
					aunt_liuliang2
							.setImageResource(R.drawable.record_period_come_flow_highlighted);
					aunt_liuliang3
							.setImageResource(R.drawable.record_period_come_flow_highlighted);
					aunt_liuliang4
							.setImageResource(R.drawable.record_period_come_flow_highlighted);
					aunt_liuliang_state = 4;
				}

				if (((data.periodType >> 5) & 7) == 1) {
					aunt_tongjing1
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
					aunt_tongjing2
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
					aunt_tongjing3
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
					aunt_tongjing4
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
					aunt_tongjing_state = 1;
				} else if (((data.periodType >> 5) & 7) == 2) {
					aunt_tongjing1
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
					aunt_tongjing2
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
					aunt_tongjing3
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
					aunt_tongjing4
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
					aunt_tongjing_state = 2;
				} else if (((data.periodType >> 5) & 7) == 3) {
					aunt_tongjing1
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
					aunt_tongjing2
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
					aunt_tongjing3
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
					aunt_tongjing4
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_normal);
					aunt_tongjing_state = 3;
				} else if (((data.periodType >> 5) & 7) == 4) {
					aunt_tongjing1
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
					aunt_tongjing2
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
					aunt_tongjing3
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
					aunt_tongjing4
							.setImageResource(R.drawable.record_period_come_dysmenorrhea_highlighted);
					aunt_tongjing_state = 4;
				}
			}

			// Only the value 1 turns these switches on. Other values leave the current state,
			// which is already off after clearData.
			if (data.hadProtect == 1) {
				love_protect.setChecked(true);
				hadProtect_state = 1;
			}
			if (data.hadInspect == 1) {
				swb_baidai.setChecked(true);
				hadInspect_state = 1;
				swb_baidai.getLocalVisibleRect(rect);
				swb_baidaiimg.setImageResource(R.drawable.black_check);
				baidai_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
				baidai_gone.setVisibility(View.VISIBLE);
			}

			// Texture and wetness are mapped from the same 0, 40 and 80 values the buttons store.
			// Any other value leaves the images and state as they were.
			if (data.texture == 0) {
				waiguan_wu.setImageResource(R.drawable.wued);
				waiguan_nianchou.setImageResource(R.drawable.nianchou);
				waiguan_guanghua.setImageResource(R.drawable.guanghua);
				waiguan_state = 0;
			} else if (data.texture == 40) {
				waiguan_wu.setImageResource(R.drawable.wu);
				waiguan_nianchou.setImageResource(R.drawable.nianchoued);
				waiguan_guanghua.setImageResource(R.drawable.guanghua);
				waiguan_state = 40;
			} else if (data.texture == 80) {
				waiguan_wu.setImageResource(R.drawable.wu);
				waiguan_nianchou.setImageResource(R.drawable.nianchou);
				waiguan_guanghua.setImageResource(R.drawable.guanghuaed);
				waiguan_state = 80;
			}

			if (data.wetness == 0) {
				ganjue_ganzao.setImageResource(R.drawable.ganzaoed);
				ganjue_chao.setImageResource(R.drawable.chao);
				ganjue_shirun.setImageResource(R.drawable.shirun);
				ganjue_state = 0;
			} else if (data.wetness == 40) {
				ganjue_ganzao.setImageResource(R.drawable.ganzao);
				ganjue_chao.setImageResource(R.drawable.chaoed);
				ganjue_shirun.setImageResource(R.drawable.shirun);
				ganjue_state = 40;
			} else if (data.wetness == 80) {
				ganjue_ganzao.setImageResource(R.drawable.ganzao);
				ganjue_chao.setImageResource(R.drawable.chao);
				ganjue_shirun.setImageResource(R.drawable.shiruned);
				ganjue_state = 80;
			}

			// A pressure flag of 1 opens the panel and picks the level images and switch icon from
			// pressure. Any other flag only restores the neutral switch icon.
			if (data.hadPressure == 1) {
				swb_yali.setChecked(true);
				yali_state = 1;
				swb_yali.getLocalVisibleRect(rect);
				yali_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
				yali_gone.setVisibility(View.VISIBLE);
				if (data.pressure == 0) {
					yali_wu.setImageResource(R.drawable.wued);
					yali_shidang.setImageResource(R.drawable.shidang);
					yali_baozha.setImageResource(R.drawable.baozha);
					swb_yaliimg
							.setImageResource(R.drawable.pressure_small_icon);
					yalivalue_state = 0;
				} else if (data.pressure == 40) {
					yali_wu.setImageResource(R.drawable.wu);
					yali_shidang.setImageResource(R.drawable.shidanged);
					yali_baozha.setImageResource(R.drawable.baozha);
					swb_yaliimg
							.setImageResource(R.drawable.pressure_middle_icon);
					yalivalue_state = 40;
				} else if (data.pressure == 80) {
					yali_wu.setImageResource(R.drawable.wu);
					yali_shidang.setImageResource(R.drawable.shidang);
					yali_baozha.setImageResource(R.drawable.baozhaed);
					swb_yaliimg
							.setImageResource(R.drawable.pressure_high_icon);
					yalivalue_state = 80;
				}
			} else {
				swb_yaliimg.setImageResource(R.drawable.pressure_normal_icon);
			}

			// The codes 200 to 206 select the matching blue face. Any other faceTag resets
			// face_state to 0 and shows every face unselected.
			if (data.faceTag == 200) {
				laugh.setImageResource(R.drawable.face_happy_blue);
				shy.setImageResource(R.drawable.face_shy);
				sexy.setImageResource(R.drawable.face_sexy);
				boring.setImageResource(R.drawable.face_boring);
				tired.setImageResource(R.drawable.face_tired);
				poor.setImageResource(R.drawable.face_poor);
				sadlly.setImageResource(R.drawable.face_sadlly);
				face_state = 200;
			} else if (data.faceTag == 201) {
				laugh.setImageResource(R.drawable.face_laugh);
				shy.setImageResource(R.drawable.face_shy_blue);
				sexy.setImageResource(R.drawable.face_sexy);
				boring.setImageResource(R.drawable.face_boring);
				tired.setImageResource(R.drawable.face_tired);
				poor.setImageResource(R.drawable.face_poor);
				sadlly.setImageResource(R.drawable.face_sadlly);
				face_state = 201;
			} else if (data.faceTag == 202) {
				laugh.setImageResource(R.drawable.face_laugh);
				shy.setImageResource(R.drawable.face_shy);
				sexy.setImageResource(R.drawable.face_sexy_blue);
				boring.setImageResource(R.drawable.face_boring);
				tired.setImageResource(R.drawable.face_tired);
				poor.setImageResource(R.drawable.face_poor);
				sadlly.setImageResource(R.drawable.face_sadlly);
				face_state = 202;
			} else if (data.faceTag == 203) {
				laugh.setImageResource(R.drawable.face_laugh);
				shy.setImageResource(R.drawable.face_shy);
				sexy.setImageResource(R.drawable.face_sexy);
				boring.setImageResource(R.drawable.face_boring_blue);
				tired.setImageResource(R.drawable.face_tired);
				poor.setImageResource(R.drawable.face_poor);
				sadlly.setImageResource(R.drawable.face_sadlly);
				face_state = 203;
			} else if (data.faceTag == 204) {
				laugh.setImageResource(R.drawable.face_laugh);
				shy.setImageResource(R.drawable.face_shy);
				sexy.setImageResource(R.drawable.face_sexy);
				boring.setImageResource(R.drawable.face_boring);
				tired.setImageResource(R.drawable.face_tired_blue);
				poor.setImageResource(R.drawable.face_poor);
				sadlly.setImageResource(R.drawable.face_sadlly);
				face_state = 204;
			} else if (data.faceTag == 205) {
				laugh.setImageResource(R.drawable.face_laugh);
				shy.setImageResource(R.drawable.face_shy);
				sexy.setImageResource(R.drawable.face_sexy);
				boring.setImageResource(R.drawable.face_boring);
				tired.setImageResource(R.drawable.face_tired);
				poor.setImageResource(R.drawable.face_poor_blue);
				sadlly.setImageResource(R.drawable.face_sadlly);
				face_state = 205;
			} else if (data.faceTag == 206) {
				laugh.setImageResource(R.drawable.face_laugh);
				shy.setImageResource(R.drawable.face_shy);
				sexy.setImageResource(R.drawable.face_sexy);
				boring.setImageResource(R.drawable.face_boring);
				tired.setImageResource(R.drawable.face_tired);
				poor.setImageResource(R.drawable.face_poor);
				sadlly.setImageResource(R.drawable.face_sad_blue);
				face_state = 206;
			} else {
				face_state = 0;
				laugh.setImageResource(R.drawable.face_laugh);
				shy.setImageResource(R.drawable.face_shy);
				sexy.setImageResource(R.drawable.face_sexy);
				boring.setImageResource(R.drawable.face_boring);
				tired.setImageResource(R.drawable.face_tired);
				poor.setImageResource(R.drawable.face_poor);
				sadlly.setImageResource(R.drawable.face_sadlly);
			}

			System.out.println("data.ovulatory_test--------------"
					+ data.ovulatory_test);
			System.out.println("data.pregnancy_test--------------"
					+ data.pregnancy_test);

			// The whole stored value is kept as the state, and only its low three bits pick the
			// lit result button. 6, 4, 2 and 1 light one button each, and any other value lights
			// none.
			pailuan_state = data.ovulatory_test;
			if ((data.ovulatory_test & 7) == 6) {
				pailuan_qiangyang.setImageResource(R.drawable.qiangyanged);
				pailuan_ruoyang.setImageResource(R.drawable.ruoyang);
				pailuan_yinxing.setImageResource(R.drawable.yinxing);
				pailuan_wuxiao.setImageResource(R.drawable.wuxiao);
			} else if ((data.ovulatory_test & 7) == 4) {
				pailuan_qiangyang.setImageResource(R.drawable.qiangyang);
				pailuan_ruoyang.setImageResource(R.drawable.ruoyanged);
				pailuan_yinxing.setImageResource(R.drawable.yinxing);
				pailuan_wuxiao.setImageResource(R.drawable.wuxiao);
			} else if ((data.ovulatory_test & 7) == 2) {
				pailuan_qiangyang.setImageResource(R.drawable.qiangyang);
				pailuan_ruoyang.setImageResource(R.drawable.ruoyang);
				pailuan_yinxing.setImageResource(R.drawable.yinxinged);
				pailuan_wuxiao.setImageResource(R.drawable.wuxiao);
			} else if ((data.ovulatory_test & 7) == 1) {
				pailuan_qiangyang.setImageResource(R.drawable.qiangyang);
				pailuan_ruoyang.setImageResource(R.drawable.ruoyang);
				pailuan_yinxing.setImageResource(R.drawable.yinxing);
				pailuan_wuxiao.setImageResource(R.drawable.wuxiaoed);
			} else {
				pailuan_qiangyang.setImageResource(R.drawable.qiangyang);
				pailuan_ruoyang.setImageResource(R.drawable.ruoyang);
				pailuan_yinxing.setImageResource(R.drawable.yinxing);
				pailuan_wuxiao.setImageResource(R.drawable.wuxiao);
			}

			// Same decoding for the pregnancy test value.
			huaiyun_state = data.pregnancy_test;
			if ((data.pregnancy_test & 7) == 6) {
				huaiyun_qiangyang.setImageResource(R.drawable.qiangyanged);
				huaiyun_ruoyang.setImageResource(R.drawable.ruoyang);
				huaiyun_yinxing.setImageResource(R.drawable.yinxing);
				huaiyun_wuxiao.setImageResource(R.drawable.wuxiao);
			} else if ((data.pregnancy_test & 7) == 4) {
				huaiyun_qiangyang.setImageResource(R.drawable.qiangyang);
				huaiyun_ruoyang.setImageResource(R.drawable.ruoyanged);
				huaiyun_yinxing.setImageResource(R.drawable.yinxing);
				huaiyun_wuxiao.setImageResource(R.drawable.wuxiao);
			} else if ((data.pregnancy_test & 7) == 2) {
				huaiyun_qiangyang.setImageResource(R.drawable.qiangyang);
				huaiyun_ruoyang.setImageResource(R.drawable.ruoyang);
				huaiyun_yinxing.setImageResource(R.drawable.yinxinged);
				huaiyun_wuxiao.setImageResource(R.drawable.wuxiao);
			} else if ((data.pregnancy_test & 7) == 1) {
				huaiyun_qiangyang.setImageResource(R.drawable.qiangyang);
				huaiyun_ruoyang.setImageResource(R.drawable.ruoyang);
				huaiyun_yinxing.setImageResource(R.drawable.yinxing);
				huaiyun_wuxiao.setImageResource(R.drawable.wuxiaoed);
			} else {
				huaiyun_qiangyang.setImageResource(R.drawable.qiangyang);
				huaiyun_ruoyang.setImageResource(R.drawable.ruoyang);
				huaiyun_yinxing.setImageResource(R.drawable.yinxing);
				huaiyun_wuxiao.setImageResource(R.drawable.wuxiao);
			}

			// The upper bits give the product. 1 to 5 show the product image and open the panel,
			// so 20 >> 3 = 2 shows the second product. Product 0 with a non-zero result shows the
			// sixth dialog choice, which stores product 0. Both parts 0 closes the panel. A
			// product above 5 hides the panel.
			if ((data.ovulatory_test >> 3) == 1) {
				pailuan_pingpai = 1;
				xuanze1_flag = true;
				xuanze1.setImageResource(R.drawable.dawei);
				pailuan.setVisibility(View.VISIBLE);
				swb_pailuan.setImageResource(R.drawable.pailuaned);
				pailuan_layout.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
			} else if ((data.ovulatory_test >> 3) == 2) {
				pailuan_pingpai = 2;
				xuanze1_flag = true;
				xuanze1.setImageResource(R.drawable.xiuer);
				pailuan.setVisibility(View.VISIBLE);
				swb_pailuan.setImageResource(R.drawable.pailuaned);
				pailuan_layout.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
			} else if ((data.ovulatory_test >> 3) == 3) {
				pailuan_pingpai = 3;
				xuanze1_flag = true;
				xuanze1.setImageResource(R.drawable.wanhua);
				pailuan.setVisibility(View.VISIBLE);
				swb_pailuan.setImageResource(R.drawable.pailuaned);
				pailuan_layout.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
			} else if ((data.ovulatory_test >> 3) == 4) {
				pailuan_pingpai = 4;
				xuanze1_flag = true;
				xuanze1.setImageResource(R.drawable.huizhi);
				pailuan.setVisibility(View.VISIBLE);
				swb_pailuan.setImageResource(R.drawable.pailuaned);
				pailuan_layout.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
			} else if ((data.ovulatory_test >> 3) == 5) {
				pailuan_pingpai = 5;
				xuanze1_flag = true;
				xuanze1.setImageResource(R.drawable.aolei);
				pailuan.setVisibility(View.VISIBLE);
				swb_pailuan.setImageResource(R.drawable.pailuaned);
				pailuan_layout.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
			} else if ((data.ovulatory_test >> 3) == 0) {
				if ((data.ovulatory_test & 7) == 0) {
					pailuan_state = 0;
					xuanze1_flag = false;
					xuanze1.setImageResource(R.drawable.xuanze);
					pailuan.setVisibility(View.GONE);
					swb_pailuan.setImageResource(R.drawable.pailuan);
					pailuan_layout.setBackgroundResource(R.drawable.table_cell_bg_upper);
				} else {
					pailuan_pingpai = 0;
					xuanze1_flag = true;
					xuanze1.setImageResource(R.drawable.qita);
					pailuan.setVisibility(View.VISIBLE);
					swb_pailuan.setImageResource(R.drawable.pailuaned);
					pailuan_layout.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
				}
			} else {
				xuanze1_flag = false;
				xuanze1.setImageResource(R.drawable.xuanze);
				pailuan.setVisibility(View.GONE);
				swb_pailuan.setImageResource(R.drawable.pailuan);
				pailuan_layout.setBackgroundResource(R.drawable.table_cell_bg_upper);
			}

			System.out.println("11111111111-data.ovulatory_test>>3---"
					+ (data.ovulatory_test >> 3));
			System.out.println("22222222222-data.ovulatory_test&7---"
					+ (data.ovulatory_test & 7));

			System.out.println("44444444444-data.pregnancy_test>>3---"
					+ (data.pregnancy_test >> 3));
			System.out.println("33333333333-data.pregnancy_test&7---"
					+ (data.pregnancy_test & 7));

			// The pregnancy test uses the same product decoding, with the middle-cell background
			// when open and the lower-cell background when closed.
			if ((data.pregnancy_test >> 3) == 1) {
				huaiyun_pingpai = 1;
				xuanze2_flag = true;
				xuanze2.setImageResource(R.drawable.dawei);
				huaiyun.setVisibility(View.VISIBLE);
				swb_huaiyun.setImageResource(R.drawable.huaiyuned);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
			} else if ((data.pregnancy_test >> 3) == 2) {
				huaiyun_pingpai = 2;
				xuanze2_flag = true;
				xuanze2.setImageResource(R.drawable.xiuer);
				huaiyun.setVisibility(View.VISIBLE);
				swb_huaiyun.setImageResource(R.drawable.huaiyuned);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
			} else if ((data.pregnancy_test >> 3) == 3) {
				huaiyun_pingpai = 3;
				xuanze2_flag = true;
				xuanze2.setImageResource(R.drawable.wanhua);
				huaiyun.setVisibility(View.VISIBLE);
				swb_huaiyun.setImageResource(R.drawable.pailuaned);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
			} else if ((data.pregnancy_test >> 3) == 4) {
				huaiyun_pingpai = 4;
				xuanze2_flag = true;
				xuanze2.setImageResource(R.drawable.huizhi);
				huaiyun.setVisibility(View.VISIBLE);
				swb_huaiyun.setImageResource(R.drawable.huaiyuned);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
			} else if ((data.pregnancy_test >> 3) == 5) {
				huaiyun_pingpai = 5;
				xuanze2_flag = true;
				xuanze2.setImageResource(R.drawable.aolei);
				huaiyun.setVisibility(View.VISIBLE);
				swb_huaiyun.setImageResource(R.drawable.huaiyuned);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
			} else if ((data.pregnancy_test >> 3) == 0) {
				if ((data.pregnancy_test & 7) == 0) {
					huaiyun_state = 0;
					xuanze2_flag = false;
					xuanze2.setImageResource(R.drawable.xuanze);
					huaiyun.setVisibility(View.GONE);
					swb_huaiyun.setImageResource(R.drawable.huaiyun);
					huaiyun_layout
							.setBackgroundResource(R.drawable.table_cell_bg_lower);
				} else {
					huaiyun_pingpai = 0;
					xuanze2_flag = true;
					xuanze2.setImageResource(R.drawable.qita);
					huaiyun.setVisibility(View.VISIBLE);
					swb_huaiyun.setImageResource(R.drawable.huaiyuned);
					huaiyun_layout
							.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
				}
			} else {
				xuanze2_flag = false;
				xuanze2.setImageResource(R.drawable.xuanze);
				huaiyun.setVisibility(View.GONE);
				swb_huaiyun.setImageResource(R.drawable.huaiyun);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_lower);
			}

		} else if (isclear) {
			isclear = false;
			clearData();
		}
	}

	/**
	 * Builds the record and looks up the stored one on a new thread, then hands the record to
	 * uploadData on that same thread.
	 */
	private void saveData() {
		new Thread() {
			@Override
			public void run() {
				UserData ud = getCurData();
				System.out.println("ud.temperature---" + ud.temperature);
				System.out.println("ud.texture---" + ud.texture);
				if (ud != null) {
					// getCurData gives every record a new uuid. Copying the stored uuid for the
					// same date lets addToUserData treat the save as an update of that day's
					// record rather than a second one.
					UserData data = SQLiteManager.isHaveData(ud);
					if (data != null && data.year == myear
							&& data.month == mmonth && data.day == mday) {
						ud.uuid = data.uuid;
						Logger.d("test1", "更新数据");
					}
					uploadData(ud);
				}
			}
		}.start();
	}

	/**
	 * When upload is enabled and the user is logged in, the record is wrapped in an UploadUserData
	 * and sent to the sync URL, and the local copy is stored in the callbacks with isUpload set to
	 * 1 or 0. Otherwise the record is stored locally at once with isUpload 0 and the screen ends.
	 */
	private void uploadData(UserData ud) {
		if (App.isUpload && App.isLogin) {
			final UploadUserData uud = new UploadUserData();
			UploadVo vo = new UploadVo();
			vo.id = ud.uuid;
			vo.condition = ud.getValue();
			vo.date = ud.getDate();
			vo.hadSex = ud.hadSex;
			vo.isAuto = 1;
			vo.memo = ud.memo;
			vo.periodType = ud.periodType;
			vo.temperature = ud.temperature;
			vo.hadProtect = ud.hadProtect;
			vo.hadInspect = ud.hadInspect;
			vo.texture = ud.texture;
			vo.wetness = ud.wetness;
			vo.hadPressure = ud.hadPressure;
			vo.pressure = ud.pressure;
			vo.faceTag = ud.faceTag;
			vo.ovulatory_test = ud.ovulatory_test;
			vo.pregnancy_test = ud.pregnancy_test;
			uud.records.records.add(vo);
			System.out.println("uud.records.records.add(vo)---"
					+ uud.getValue());
			// The request is started from a runnable posted to the main-thread handler, while the
			// record was built on saveData's worker thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					String url = URLContainer.getUserAddSyncUrl(App.auth_token);
					IkangIntent httpIntent = new IkangIntent(url, "POST", true,
							uud.getValue());
					INetwork mHttpRequest = JalnolorService.getService(
							INetwork.class, true);
					mHttpRequest.request(httpIntent,
							new INetwork.IHttpRequestCallBack() {
								@Override
								public void onSuccess(
										NetWorkManager httpRequestManager) {
									try {
										JSONObject jo = new JSONObject(
												httpRequestManager
														.getDataString());
										// optInt returns 0 when the reply has no code, so a reply
										// without one takes the non-200 branch.
										int code = jo.optInt("code");

										System.out.println("code--07-21---"
												+ code);

										// A 200 code marks the record uploaded, stores it, updates
										// the saved date range and ends the screen through SUCESS.
										if (code == 200) {
											ud.isUpload = 1;
											SQLiteManager.addToUserData(ud);
											updateData(ud);
											if (handler != null) {
												handler.sendEmptyMessage(SUCESS);
											}
										} else {
											ud.isUpload = 0;
											SQLiteManager.addToUserData(ud);
											updateData(ud);
										}
									} catch (Exception e) {
										// A reply that cannot be parsed is handled as a failure,
										// with no reason given.
										onFailed(null);
									}
								}

								@Override
								public void onFailed(String failReason) {
									// A failed request or an unreadable reply still stores the
									// record locally, marked not uploaded, and closes the screen.
									ud.isUpload = 0;
									SQLiteManager.addToUserData(ud);
									updateData(ud);
									if (handler != null) {
										handler.sendEmptyMessage(SUCESS);
									}
								}
							});
				}
			});
		} else {
			// Local-only path: the same store and range update as a failed upload, then SUCESS
			// ends the screen.
			ud.isUpload = 0;
			SQLiteManager.addToUserData(ud);
			updateData(ud);
			if (handler != null) {
				handler.sendEmptyMessage(SUCESS);
			}
		}
	}

	/**
	 * Extends the stored max and min record dates. Only year and month are compared: the day
	 * values are read but their results are not used. So a later day in the same month as the
	 * stored maximum does not move it.
	 */
	private void updateData(UserData ud) {
		int max_year = App.getPreferenceInt("max_year");
		int max_month = App.getPreferenceInt("max_month");
		App.getPreferenceInt("max_day");

		// The min keys default to Integer.MAX_VALUE, so the first saved record always becomes the
		// minimum.
		int min_year = App.getPreferenceInt("min_year", Integer.MAX_VALUE);
		int min_month = App.getPreferenceInt("min_month", Integer.MAX_VALUE);
		App.getPreferenceInt("min_day", Integer.MAX_VALUE);

		// The maximum moves for a later year, or for the same year with a later month. If the
		// stored max is year Y month 5, saving Y month 7 replaces it, but saving Y month 5 on any
		// day does not.
		if (max_year < ud.year) {
			saveDataToSharePerence(ud, true);
		} else if (max_year <= ud.year) {
			if (max_month < ud.month) {
				saveDataToSharePerence(ud, true);
			}
		}

		// Mirrors the max check for the minimum: it moves for an earlier year, or for the same
		// year with an earlier month.
		if (min_year > ud.year) {
			saveDataToSharePerence(ud, false);
		} else if (min_year >= ud.year) {
			if (min_month > ud.month) {
				saveDataToSharePerence(ud, false);
			}
		}
	}

	/**
	 * Writes year, month and day together under the max_ or min_ keys, so the three values always
	 * describe one record.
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

	/**
	 * Builds a new UserData from the current state fields and views. Each call makes a new random
	 * uuid, which saveData replaces when a record for the date already exists.
	 */
	private UserData getCurData() {
		UserData ud = new UserData();
		ud.uuid = UUID.randomUUID().toString();
		ud.year = myear;
		ud.month = mmonth;
		ud.day = mday;

		// The time of day is recorded only when the selected date is today in the GMT+8 zone.
		// Time.month counts from 0, hence the +1 before comparing with the 1-based month.
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		if (t.year == ud.year && (t.month + 1) == ud.month
				&& t.monthDay == ud.day) {
			Calendar calendar = Calendar.getInstance();
			ud.hour = calendar.get(Calendar.HOUR_OF_DAY);
			ud.minute = calendar.get(Calendar.MINUTE);
			ud.second = calendar.get(Calendar.SECOND);
		}

		// An empty temperature field leaves ud.temperature as UserData's own value. Non-empty text
		// must parse as a float.
		if (!TextUtils.isEmpty(frighttx2.getText().toString())) {
			ud.temperature = Float.valueOf(frighttx2.getText().toString());
		}

		// The start flag is 1 and the end flag is 2, so their sum is a two-bit mask.
		period_state = yuejin_state + yuejinend_state;

		// Packs periodType as: bits 0 to 1 the period mask, bits 2 to 4 the flow, bits 5 to 7 the
		// pain, and bits 8 and up from periodType_state. With pain 2, flow 3 and both rows
		// selected: ((2 << 3) | 3) << 2 = 76, and 76 | 3 = 79. onUserDataGeted decodes 79 back
		// with & 3, (>> 2) & 7 and (>> 5) & 7.
		ud.periodType = (((((periodType_state >> 8 << 3) | aunt_tongjing_state) << 3) | aunt_liuliang_state) << 2)
				| period_state;
        // These prints decode the packed value with the same masks onUserDataGeted uses.
        int packed = ud.periodType;
       System.out.println("periodType---"+packed);
        System.out.println("月经---"+(packed & 3));
        System.out.println("流量---"+((packed >> 2) & 7));
        System.out.println("痛经---"+((packed >> 5) & 7));

		// The remaining fields are copied as they are. The test states already hold their product
		// and result packing.
		ud.hadchiyao = chiyao_state;
		ud.hadhejiu = hejiu_state;
		ud.hadSex = love_state;
		ud.hadshengbing = shenbin_state;
		ud.hadshimian = shimian_state;
		ud.memo = FirstRightButtonTextView3.getText().toString();
		ud.hadProtect = hadProtect_state;
		ud.hadInspect = hadInspect_state;
		ud.texture = waiguan_state;
		ud.wetness = ganjue_state;
		ud.hadPressure = yali_state;
		ud.pressure = yalivalue_state;
		ud.faceTag = face_state;
		ud.ovulatory_test = pailuan_state;
		ud.pregnancy_test = huaiyun_state;
		return ud;
	}

	/**
	 * NumberPickerDialog callback. The picked number is written as text into the temperature
	 * field, and the mode argument is not used.
	 */
	@Override
	public void numberChanged(String number, int mode) {
		frighttx2.setText(number);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("cccccccc firstRightActivity destory!!");
		// Drops the messages and runnables still queued on both handlers, so a queued SUCESS, load
		// result or clearData does not run against this destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		// The images go with the screen; a stop that is followed by a restart keeps them.
		releaseImageViews();
	}

	/**
	 * Sent to mHandler after a successful login. It has the same value as SUCESS, but mHandler
	 * only reacts to UPLOAD_SUCESS, so it reaches the default branch.
	 */
	private static final int SAVE_DATA = 1000;

	/**
	 * Second handler, built on the main thread like handler. It ends the screen only for
	 * UPLOAD_SUCESS, and every other code, including SAVE_DATA, is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {

			switch (msg.what) {
			case UPLOAD_SUCESS:
				finish();
				break;

			default:
				break;
			}
		};
	};

	public static final String Userbase = "Userbase";
	public static final String PATH = "/data/data/code.sharedpreferences/shared_prefs/Userbase.xml";

	/**
	 * Reads the stored username and password from the private Userbase preferences, defaulting
	 * each to an empty string, and passes them to excuedoRegist. The editor created here is not
	 * used.
	 */
	public void doLogin() {

		SharedPreferences sp = getSharedPreferences(Userbase,
				Activity.MODE_PRIVATE);
		sp.edit();

		String username = sp.getString("username", "");
		String pwd = sp.getString("pwd", "");

		if (!username.equals(null) && !pwd.equals(null)) {

			excuedoRegist(username, pwd);
		}

	}

	/**
	 * Posts the credentials as a JSON object with username and password keys to the login URL. On
	 * code 200 it stores the returned auth_token and the logged-in flag in App and its
	 * preferences, then sends SAVE_DATA to mHandler. Other codes and failures are shown as a
	 * toast.
	 */
	public void excuedoRegist(String username, String password) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", username);
		map.put("password", password);

		IkangIntent httpIntent = new IkangIntent(URLContainer.getUserLoginUrl(),
				"POST", false, JSON.toJSONString(map));
		INetwork mHttpRequest = JalnolorService.getService(INetwork.class, true);
		mHttpRequest.request(httpIntent, new INetwork.IHttpRequestCallBack() {
			@Override
			public void onSuccess(NetWorkManager httpRequestManager) {
				// Parsing happens only while mHandler is set. getInt throws when the reply has no
				// code, and the catch below drops that silently, with no toast.
				Handler handler = mHandler;
				try {
					if (handler != null) {
						JSONObject jo = new JSONObject(
								httpRequestManager.getDataString());
						int code = jo.getInt("code");
						if (code == 200) {
							App.auth_token = jo.optString("auth_token");
							// 保存auth_token
							App.savePreference("auth_token", App.auth_token);
							App.isLogin = true;
							App.savePreference("islogin", true);
							mHandler.sendEmptyMessage(SAVE_DATA);
						} else {
							Util.showToast(context, code);
						}
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailed(String failReason) {
				Util.showToast(context, failReason);
			}
		});
	}

	/**
	 * Fade-in from fully transparent to opaque over 500 ms. setFillAfter keeps the view opaque
	 * afterwards, and the listener makes it VISIBLE when the fade ends. The new animation is also
	 * stored in the shared animation field.
	 */
	public Animation alpha1(final LinearLayout view) {
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.VISIBLE);
					}
				});
		return animation;
	}

	/**
	 * Fade-out over 500 ms. When it ends, the view becomes GONE, so it stops taking layout space
	 * just as the slide that closes the panel finishes.
	 */
	public Animation alpha2(final LinearLayout view) {
		animation = new AlphaAnimation(1, 0);
		animation.setDuration(500);
		animation.setFillAfter(true);
		animation
				.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view.setVisibility(View.GONE);
					}
				});
		return animation;
	}

	/**
	 * Shows the product dialog for the ovulatory test and keeps the shown dialog so each button
	 * can close it. bt1 to bt5 choose products 1 to 5, and bt6 chooses product 0. Every choice
	 * opens the panel, lights the third result button and stores result 2, so bt3 gives (3 << 3) |
	 * 2 = 26.
	 */
	public void xuanze1() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.dialog_xuanze,
				(ViewGroup) findViewById(R.id.AboutLinearView));
		ab.setTitle("选择产品").setView(view);
		ab.setCancelable(true);
		final Dialog dialog = ab.show();
		Button bt1 = (Button) view.findViewById(R.id.bt1);
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Product 1, whose image onUserDataGeted also shows for the value 1 in the upper
				// bits.
				pailuan_pingpai = 1;
				xuanze1_flag = true;
				xuanze1.setImageResource(R.drawable.dawei);
				pailuan.setVisibility(View.VISIBLE);
				swb_pailuan.setImageResource(R.drawable.pailuaned);
				pailuan_layout
						.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);

				pailuan_yinxing.setImageResource(R.drawable.yinxinged);
				pailuan_state = (pailuan_pingpai << 3) | 2;
				dialog.dismiss();
			}
		});
		Button bt2 = (Button) view.findViewById(R.id.bt2);
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Product 2.
				pailuan_pingpai = 2;
				xuanze1_flag = true;
				xuanze1.setImageResource(R.drawable.xiuer);
				pailuan.setVisibility(View.VISIBLE);
				swb_pailuan.setImageResource(R.drawable.pailuaned);
				pailuan_layout
						.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
				pailuan_yinxing.setImageResource(R.drawable.yinxinged);
				pailuan_state = (pailuan_pingpai << 3) | 2;

				dialog.dismiss();
			}
		});
		Button bt3 = (Button) view.findViewById(R.id.bt3);
		bt3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Product 3.
				pailuan_pingpai = 3;
				xuanze1_flag = true;
				xuanze1.setImageResource(R.drawable.wanhua);
				pailuan.setVisibility(View.VISIBLE);
				swb_pailuan.setImageResource(R.drawable.pailuaned);
				pailuan_layout
						.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
				pailuan_yinxing.setImageResource(R.drawable.yinxinged);
				pailuan_state = (pailuan_pingpai << 3) | 2;

				dialog.dismiss();
			}
		});
		Button bt4 = (Button) view.findViewById(R.id.bt4);
		bt4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Product 4.
				pailuan_pingpai = 4;
				xuanze1_flag = true;
				xuanze1.setImageResource(R.drawable.huizhi);
				pailuan.setVisibility(View.VISIBLE);
				swb_pailuan.setImageResource(R.drawable.pailuaned);
				pailuan_layout
						.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
				pailuan_yinxing.setImageResource(R.drawable.yinxinged);
				pailuan_state = (pailuan_pingpai << 3) | 2;
				dialog.dismiss();
			}
		});
		Button bt5 = (Button) view.findViewById(R.id.bt5);
		bt5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Product 5, the highest product onUserDataGeted decodes.
				pailuan_pingpai = 5;
				xuanze1_flag = true;
				xuanze1.setImageResource(R.drawable.aolei);
				pailuan.setVisibility(View.VISIBLE);
				swb_pailuan.setImageResource(R.drawable.pailuaned);
				pailuan_layout
						.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
				pailuan_yinxing.setImageResource(R.drawable.yinxinged);
				pailuan_state = (pailuan_pingpai << 3) | 2;
				dialog.dismiss();
			}
		});
		Button bt6 = (Button) view.findViewById(R.id.bt6);
		bt6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Product 0 with a non-zero result, shown with the qita image. onUserDataGeted
				// keeps this case apart from "nothing chosen" by checking the low bits.
				pailuan_pingpai = 0;
				xuanze1_flag = true;
				xuanze1.setImageResource(R.drawable.qita);
				pailuan.setVisibility(View.VISIBLE);
				swb_pailuan.setImageResource(R.drawable.pailuaned);
				pailuan_layout
						.setBackgroundResource(R.drawable.table_cell_bg_upper_blank);
				pailuan_yinxing.setImageResource(R.drawable.yinxinged);
				pailuan_state = (pailuan_pingpai << 3) | 2;
				dialog.dismiss();
			}
		});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});
	}

	/**
	 * Product dialog for the pregnancy test. It uses the same buttons and packing as xuanze1, but
	 * writes huaiyun_pingpai and huaiyun_state and uses the middle-cell background.
	 */
	public void xuanze2() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		View view = inflater.inflate(R.layout.dialog_xuanze,
				(ViewGroup) findViewById(R.id.AboutLinearView));
		ab.setTitle("选择产品").setView(view);
		ab.setCancelable(true);
		final Dialog dialog = ab.show();
		Button bt1 = (Button) view.findViewById(R.id.bt1);
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Product 1 for the pregnancy test; the state becomes (1 << 3) | 2 = 10.
				huaiyun_pingpai = 1;
				xuanze2_flag = true;
				xuanze2.setImageResource(R.drawable.dawei);
				huaiyun.setVisibility(View.VISIBLE);
				swb_huaiyun.setImageResource(R.drawable.huaiyuned);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
				huaiyun_yinxing.setImageResource(R.drawable.yinxinged);
				huaiyun_state = (huaiyun_pingpai << 3) | 2;
				dialog.dismiss();
			}
		});
		Button bt2 = (Button) view.findViewById(R.id.bt2);
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				huaiyun_pingpai = 2;
				xuanze2_flag = true;
				xuanze2.setImageResource(R.drawable.xiuer);
				huaiyun.setVisibility(View.VISIBLE);
				swb_huaiyun.setImageResource(R.drawable.huaiyuned);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
				huaiyun_yinxing.setImageResource(R.drawable.yinxinged);
				huaiyun_state = (huaiyun_pingpai << 3) | 2;

				dialog.dismiss();
			}
		});
		Button bt3 = (Button) view.findViewById(R.id.bt3);
		bt3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				huaiyun_pingpai = 3;
				xuanze2_flag = true;
				xuanze2.setImageResource(R.drawable.wanhua);
				huaiyun.setVisibility(View.VISIBLE);
				swb_huaiyun.setImageResource(R.drawable.huaiyuned);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
				huaiyun_yinxing.setImageResource(R.drawable.yinxinged);
				huaiyun_state = (huaiyun_pingpai << 3) | 2;

				dialog.dismiss();
			}
		});
		Button bt4 = (Button) view.findViewById(R.id.bt4);
		bt4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				huaiyun_pingpai = 4;
				xuanze2_flag = true;
				xuanze2.setImageResource(R.drawable.huizhi);
				huaiyun.setVisibility(View.VISIBLE);
				swb_huaiyun.setImageResource(R.drawable.huaiyuned);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
				huaiyun_yinxing.setImageResource(R.drawable.yinxinged);
				huaiyun_state = (huaiyun_pingpai << 3) | 2;
				dialog.dismiss();
			}
		});
		Button bt5 = (Button) view.findViewById(R.id.bt5);
		bt5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				huaiyun_pingpai = 5;
				xuanze2_flag = true;
				xuanze2.setImageResource(R.drawable.aolei);
				huaiyun.setVisibility(View.VISIBLE);
				swb_huaiyun.setImageResource(R.drawable.huaiyuned);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
				huaiyun_yinxing.setImageResource(R.drawable.yinxinged);
				huaiyun_state = (huaiyun_pingpai << 3) | 2;
				dialog.dismiss();
			}
		});
		Button bt6 = (Button) view.findViewById(R.id.bt6);
		bt6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Product 0; the state becomes just 2.
				huaiyun_pingpai = 0;
				xuanze2_flag = true;
				xuanze2.setImageResource(R.drawable.qita);
				huaiyun.setVisibility(View.VISIBLE);
				swb_huaiyun.setImageResource(R.drawable.huaiyuned);
				huaiyun_layout
						.setBackgroundResource(R.drawable.table_cell_bg_middle_blank2);
				huaiyun_yinxing.setImageResource(R.drawable.yinxinged);
				huaiyun_state = (huaiyun_pingpai << 3) | 2;
				dialog.dismiss();
			}
		});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Detaches and clears every image view this class sets images on, from onDestroy, so the
	 * drawables stop referencing the destroyed screen's views.
	 */
	private void releaseImageViews() {
		System.out.println("cccccc firstRightActivity releaseImageViews ");
		releaseImageView(imng);
		releaseImageView(img_1_1);
		releaseImageView(img_1_2);
		releaseImageView(img_1_3);
		releaseImageView(swb_loveimg);
		releaseImageView(swb_baidaiimg);
		releaseImageView(swb_yaliimg);
		releaseImageView(waiguan_wu);
		releaseImageView(waiguan_nianchou);
		releaseImageView(waiguan_guanghua);
		releaseImageView(ganjue_ganzao);
		releaseImageView(ganjue_chao);
		releaseImageView(ganjue_shirun);
		releaseImageView(yali_wu);
		releaseImageView(yali_shidang);
		releaseImageView(yali_baozha);
		releaseImageView(xuanze1);
		releaseImageView(xuanze2);
		releaseImageView(swb_pailuan);
		releaseImageView(swb_huaiyun);
		releaseImageView(pailuan_qiangyang);
		releaseImageView(pailuan_ruoyang);
		releaseImageView(pailuan_yinxing);
		releaseImageView(pailuan_wuxiao);
		releaseImageView(huaiyun_qiangyang);
		releaseImageView(huaiyun_ruoyang);
		releaseImageView(huaiyun_yinxing);
		releaseImageView(huaiyun_wuxiao);
		releaseImageView(laugh);
		releaseImageView(shy);
		releaseImageView(sexy);
		releaseImageView(boring);
		releaseImageView(tired);
		releaseImageView(poor);
		releaseImageView(sadlly);
		releaseImageView(aunt_img);
		releaseImageView(aunt_liuliang1);
		releaseImageView(aunt_liuliang2);
		releaseImageView(aunt_liuliang3);
		releaseImageView(aunt_liuliang4);
		releaseImageView(aunt_tongjing1);
		releaseImageView(aunt_tongjing2);
		releaseImageView(aunt_tongjing3);
		releaseImageView(aunt_tongjing4);
	}

	/**
	 * Removes the drawable's callback before dropping it, so a drawable still held elsewhere no
	 * longer points back at this view. Then the view's image and background are cleared.
	 */
	private void releaseImageView(ImageView imageView) {
		Drawable d = imageView.getDrawable();
		if (d != null) {
			d.setCallback(null);
		}
		imageView.setImageDrawable(null);
		imageView.setBackgroundDrawable(null);
	}

	/**
	 * TimePickerDialog used by the hadSex switch. It only changes the dialog's stop behavior.
	 */
	class MyTimePickerDialog extends TimePickerDialog {
		public MyTimePickerDialog(Context context, OnTimeSetListener callBack,
				int hourOfDay, int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
		}

		/**
		 * The empty body replaces TimePickerDialog's own onStop, so nothing the base dialog does
		 * when it stops runs. The listener is left to the dialog's set action.
		 */
		@Override
		protected void onStop() {
		}

	}
}
