/*
 * Shows a month calendar as a 1000-page ViewPager with a year-month title and a sliding details
 * panel underneath, all built in code when the activity is created. getUserData reads the stored
 * day records and the cycle lengths from SharedPreferences, then passes them to
 * forecastAllTheDate.returnAllDate; the resulting list is handed to every page fragment the
 * adapter creates. Messages posted to mHandler drive the panel: what 5 stores a clicked position,
 * and what 2 carries a ListMsg whose date is looked up in SQLite to show that day's phase and
 * logged records. A vertical fling, seen through onTouch and the GestureDetector, slides the
 * calendar away or brings it back. onResume reloads the data and forces every page to be rebuilt.
 */
package com.jalnolor.example;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmerio.tabhost.R;
import com.jalnolor.calendar.CalendarFragment;
import com.jalnolor.calendar.CalendarGridViewAdapter;
import com.jalnolor.calendar.ListMsg;
import com.jalnolor.calendar.PanelBom;
import com.jalnolor.calendar.Utils;
import com.jalnolor.forecastperiodandovulationday.everydayUserData;
import com.jalnolor.forecastperiodandovulationday.forecastAllTheDate;
import com.jalnolor.sqhelp.SQLiteManager;
import com.jalnolor.vo.UserData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The activity is both the touch listener and the gesture listener. onTouch forwards raw events
 * from the calendar area and the panel to detector, which calls onFling back on this object.
 */
@SuppressLint("ResourceAsColor")
public class CalendarActivity extends FragmentActivity implements OnTouchListener, OnGestureListener{
	
	/**
	 * Name of the SharedPreferences file that getUserData reads the cycle lengths from.
	 */
	public static final String DATABASE = "SignMsgDatabase";
	private LayoutParams weekLinearParams;
	private LayoutParams aweekLinearParams;
	private LayoutParams layoutParams;
	private LayoutParams iconParams;
	private LayoutParams lineParams;
	private LayoutParams messageParams;
	private LayoutParams arrowParams;
	/**
	 * Vertical container inside panelBom. It holds the always-visible summary row, then six record
	 * rows, each preceded by its own divider line. The handler shows or hides each divider
	 * together with the row directly below it.
	 */
	private static LinearLayout Bom_layout;//下方布局
    private RelativeLayout mainRelativeLayout;
    private RelativeLayout calendarRelativeLayout;
    private RelativeLayout titleRelativeLayout;
    private RelativeLayout.LayoutParams calendarMainLayoutParams;
    private RelativeLayout.LayoutParams calendarRelativeLayoutParams;
    private RelativeLayout.LayoutParams messageParams_right;
    private RelativeLayout calendarMainLayout;
    private RelativeLayout.LayoutParams paneBomParams;//日历下方面板布局参数 
    private LinearLayout.LayoutParams BomlayoutParams;//底部布局参数  
    private PanelBom panelBom;
    private LinearLayout icons;
    private ViewPager viewPager;
    private LinearLayout weekLinear;
    /**
     * Held statically so that onResume can call notifyDataSetChanged on it and rebuild every page.
     */
    private static ScreenSlidePagerAdapter screenSlidePagerAdapter;  
    private static CalendarActivity instance = null;  
    /**
     * The panel views are static and are assigned once in onCreate. mHandler rewrites their
     * drawables, text and visibility each time a day is selected.
     */
    private static ImageView icon;
    private static ImageView icon2;
    private static ImageView icon_nosleep;
    private static ImageView icon_pill;
    private static ImageView icon_sick;
    private static ImageView icon_drink;
    private static ImageView icon_sex;
    private static ImageView icon_check;
    private static ImageView icon_stress;
    private static ImageView icon_remark;
    private static ImageView lineTop;
    private static ImageView line;
    private static ImageView line2;
    private static ImageView line3;
    private static ImageView line4;
    private static ImageView line5;
    private static ImageView line6;
    private static ImageView arrow;
    private static TextView message;
    private static TextView message2;
    private static TextView message3;
    private static TextView message4;
    private static TextView message5;
    private static TextView message6;
    private static TextView message7;
    private static TextView message8;
    private static TextView message9;
    private static TextView message10;
    private static TextView message11;
    private static TextView message12;
    private static TextView message13;
    private static TextView message14;
    private static LinearLayout message_layout;
    private static LinearLayout message_layout2;
    private static LinearLayout message_layout3;
    private static RelativeLayout message_layout4;
    private static RelativeLayout message_layout5;
    private static RelativeLayout message_layout6;
    private static RelativeLayout message_layout7;
    /**
     * Last position received in a what 5 message. It stays -1 until the first such message
     * arrives, and is only stored and printed here.
     */
    private static int click_position = -1;
    /**
     * Ids given to views inside the RelativeLayout rows so that RIGHT_OF and LEFT_OF rules can
     * refer to a sibling. Rules resolve ids only among children of the same RelativeLayout.
     */
    private static int SEX_ID = 8899;
    private static int CHECK_ID = 8898;
    private static int MESSAGE_ID = 8897;
    private static int STRESS_ID = 8896;
    private static int STRESS_RESULT_ID = 8895;
    /**
     * Step the pager one page back or forward from pageCount.
     */
    Button FirstButton1;
	Button FirstButton2;
    
	private String month;
    private TextView weekText;
    private TextView tvMonth;
     
    public static CalendarActivity getInstance( ) {  
        if ( instance == null ) { 
             instance = new CalendarActivity( ); 
         } 
        return instance;  
    }  
    
    /**
     * Time of the last back press that showed the toast. Starting at 0 means the first press never
     * exits.
     */
    private long exitTime = 0;
    /**
     * Seven header labels, Sunday first. onCreate adds one centred TextView per entry.
     */
    private String[] weeks={"日","一","二","三","四","五","六"};
    private int pager_position;
    /**
     * Both are read from the default display in onCreate, in pixels. They size the calendar and
     * panel and set the upward slide distance in onFling.
     */
    private int screenWidth;//手机的宽度
    private int screenHeight;//手机的高度
    /**
     * Built during field initialisation with this activity as listener, so every event onTouch
     * passes in can end in a call to onFling.
     */
    private GestureDetector detector = new GestureDetector(this);
    
    /**
     * True while the calendar is slid away. onFling only slides up when this is false and only
     * slides down when it is true, so repeated flings in one direction do nothing.
     */
    private boolean animationFlag = false;
    
    /**
     * A single instance whose create method builds the fragment for each page in getItem.
     */
    CalendarFragment calendarFragment;
    
    /**
     * Forecast list rebuilt by getUserData. Each page receives the list current at the moment it
     * is created, which is why onResume both reloads and rebuilds the pages.
     */
    private ArrayList<everydayUserData> calendarUserDataList;
    
    /**
     * Index of the page shown. It starts at 500 of 1000 pages, leaving room to move both ways. The
     * buttons change it and onPageSelected overwrites it.
     */
    int pageCount=500;
    
    /**
     * Builds the screen in code in this order: size the calendar from the display, add the week
     * header, attach the pager and its title, then build the panel with its rows, and finally load
     * the data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);
        // Must exist before the adapter asks for pages, because getItem calls create on it.
        calendarFragment = new CalendarFragment();
   
    	calendarRelativeLayout = (RelativeLayout) findViewById(R.id.calendarRelativeLayout);
        titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);
        calendarMainLayout = (RelativeLayout) findViewById(R.id.calendarMainLayout);
        weekLinear = (LinearLayout) findViewById(R.id.weekLinear);
        viewPager=(ViewPager)findViewById(R.id.viewpager);
        mainRelativeLayout=(RelativeLayout)findViewById(R.id.mainRelativeLayout);
        icons=(LinearLayout)findViewById(R.id.icons);
        
        // Swipes on the calendar area go to onTouch, which passes them to detector.
        calendarMainLayout.setOnTouchListener(this);
        // onTouch returns false, so the view's own onTouchEvent runs. A long-clickable view
        // consumes ACTION_DOWN, so the rest of the gesture keeps arriving here and detector can
        // see a whole fling.
        calendarMainLayout.setLongClickable(true);
        
        FirstButton1 = (Button)findViewById(R.id.FirstButton1);
        FirstButton2 = (Button)findViewById(R.id.FirstButton2);
        FirstButton1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Moves one page back from pageCount, which the swipe listener below keeps on the
				// page shown.
				pageCount--;
				viewPager.setCurrentItem(pageCount);
			}
		});
        FirstButton2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Same stepping as the back button, one page forward. onPageSelected then sets
				// pageCount again and updates the title.
				pageCount++;
				viewPager.setCurrentItem(pageCount);
			}
		});
        
		// Display.getWidth and getHeight give pixel sizes. Later expressions multiply before they
		// divide, so integer truncation happens only at the end.
		WindowManager windowManager = getWindowManager(); 
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();	
		screenHeight = display.getHeight();
		
		// The calendar is 24 px narrower than the screen and 270/505 of its height minus 40.
		// Worked example on a 1080x1920 screen: 1080-24 = 1056 wide, and 1920*270/505 = 1026,
		// minus 40, gives 986 high. onFling slides it up by this same height.
		calendarMainLayoutParams =new RelativeLayout.LayoutParams(screenWidth-24, screenHeight*270/505-40);
        calendarMainLayout.setLayoutParams(calendarMainLayoutParams);
        // These rules still apply after setLayoutParams because the view holds this same params
        // object and reads it at its next layout pass.
        calendarMainLayoutParams.addRule(RelativeLayout.BELOW, R.id.titleRelativeLayout);
        calendarMainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        // Header row height uses 568 instead of 505 as the divisor. For 1920 px: 1920*270/568 =
        // 912, minus 40 is 872, and 872/7 = 124 px.
        weekLinearParams =new LinearLayout.LayoutParams(screenWidth-24, (screenHeight*270/568-40)/7);
        weekLinear.setLayoutParams(weekLinearParams);
        // Each of the seven cells is a seventh of the calendar width. On a 1080 px screen (1056/7
        // = 150), the cells total 1050 px and leave 6 px unused.
        aweekLinearParams = new LinearLayout.LayoutParams((screenWidth-24)/7, (screenHeight*270/568-40)/7);
        for(int i = 0;i<weeks.length;i++)
        {
	        weekText=new TextView(CalendarActivity.this);
	        weekText.setGravity(Gravity.CENTER);
	        weekText.setTextColor(R.color.tempColor);
	        weekText.setText(weeks[i]);
	        weekLinear.addView(weekText, aweekLinearParams); 
        }
        
        // The support-v13 FragmentStatePagerAdapter works with android.app fragments, so it takes
        // the framework FragmentManager from getFragmentManager.
        screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
        viewPager.setAdapter(screenSlidePagerAdapter);
        
        // Opening at page 500 of 1000 gives 500 pages of room backward and 499 forward.
        viewPager.setCurrentItem(pageCount);
        
        tvMonth =(TextView)findViewById(R.id.tv_month);  
        // Calendar.MONTH is zero-based, so 1 is added before formatting. Index 0 is shown as month
        // 1.
        month = Calendar.getInstance().get(Calendar.YEAR)+"-"+Utils.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH)+ 1);  
        tvMonth.setText(month);  
        
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				pageCount = position;
				// The title is rebuilt from the Calendar that Utils.getSelectCalendar returns for
				// this position, in the same year-month form used at start-up.
				Calendar calendar = Utils.getSelectCalendar(position); 
				month=calendar.get(Calendar.YEAR)+"-"+Utils.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH)+ 1);
				tvMonth.setText(month);  
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        
        // Pixel metrics of the default display. They size the arrow and the icons separately from
        // screenWidth and screenHeight.
        DisplayMetrics dm = new DisplayMetrics();      
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int nowWidth = dm.widthPixels;
        int nowHeigth = dm.heightPixels;
        
        // The panel also gets this activity as touch listener and is long-clickable for the same
        // reason as the calendar area, so flings that start on the panel are handled too.
        panelBom = new PanelBom(this.getApplicationContext());
        panelBom.setOnTouchListener(this);
        panelBom.setLongClickable(true);
        detector.setIsLongpressEnabled(true);
        panelBom.size(2 * screenHeight / 3);
        panelBom.setPadding(screenWidth/50, 0, screenWidth/50, 0);
        // With both BELOW and ALIGN_PARENT_BOTTOM set, RelativeLayout stretches the panel from the
        // calendar's lower edge to the parent's bottom, and the given height is overridden. The
        // negative bottom margin then moves that lower edge 2/3 of the screen below the parent
        // (1280 px on a 1920 px screen). The lower part of the panel stays off screen until it is
        // slid up.
        this.paneBomParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, screenHeight);
        this.paneBomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.paneBomParams.addRule(RelativeLayout.BELOW, R.id.calendarMainLayout);
        this.paneBomParams.bottomMargin = -(2 * screenHeight / 3);
        
        panelBom.bringToFront();
        panelBom.setOrientation(LinearLayout.VERTICAL);
        this.mainRelativeLayout.addView(panelBom,paneBomParams);
        
        // Top divider of the panel. Unlike the dividers between rows, it is always visible.
        lineTop = new ImageView(getApplicationContext());
        lineTop.setBackgroundResource(R.drawable.line1);
        lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParams.gravity=Gravity.CENTER_VERTICAL;
		lineParams.width=LinearLayout.LayoutParams.FILL_PARENT;
		lineParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
		lineParams.topMargin=10;
		lineParams.leftMargin=10;
		lineParams.bottomMargin=10;
		lineTop.setLayoutParams(lineParams);
		lineTop.setVisibility(View.VISIBLE);
		panelBom.addView(lineTop);
        
        // Sized as 1/8 of the width by 1/30 of the height (135x64 on 1080x1920). onFling swaps its
        // drawable to match whether the panel is raised.
        arrow = new ImageView(getApplicationContext());
        arrow.setBackgroundResource(R.drawable.arrow);
		arrowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		arrowParams.gravity=Gravity.CENTER_HORIZONTAL;
		arrowParams.width=nowWidth/8;
		arrowParams.height=nowHeigth/30;
		
		arrow.setLayoutParams(arrowParams);
		panelBom.addView(arrow);
		
        Bom_layout = new LinearLayout(getApplicationContext());
        Bom_layout.setBackgroundResource(R.drawable.period_cal_icon_new);
		BomlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		BomlayoutParams.gravity=Gravity.CENTER_VERTICAL;
		BomlayoutParams.width=LinearLayout.LayoutParams.FILL_PARENT;
		BomlayoutParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
		BomlayoutParams.leftMargin=20;
		BomlayoutParams.rightMargin=20;
		Bom_layout.setLayoutParams(BomlayoutParams);
		Bom_layout.setOrientation(LinearLayout.VERTICAL);
		panelBom.addView(Bom_layout);
		
		// Summary row, always visible, showing the phase icon and the date text. The same
		// layoutParams object is later set on every record row, so changing its fields affects all
		// of them.
		message_layout = new LinearLayout(getApplicationContext());
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.CENTER_VERTICAL;
		layoutParams.width=LayoutParams.FILL_PARENT;
		layoutParams.height=LayoutParams.WRAP_CONTENT;
		layoutParams.leftMargin=20;
		message_layout.setLayoutParams(layoutParams);
		message_layout.setOrientation(LinearLayout.HORIZONTAL);
		Bom_layout.addView(message_layout);
		
        // Phase icon. iconParams is shared by every icon in the panel and gives 1/13 of the width
        // by 1/24 of the height, for example 83x80 on a 1080x1920 screen.
        icon = new ImageView(getApplicationContext());
        icon.setBackgroundResource(R.drawable.egg_black);
		iconParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconParams.gravity=Gravity.CENTER_VERTICAL;
		iconParams.width=nowWidth/13;
		iconParams.height=nowHeigth/24;
		iconParams.rightMargin=10;
		icon.setLayoutParams(iconParams);
		message_layout.addView(icon,iconParams);
		
	
		// Filled by the what 2 message with the formatted month and day followed by the phase
		// word.
		message=new TextView(getApplicationContext());
		messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		message.setTextColor(Color.BLACK);
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageParams.gravity= Gravity.CENTER_VERTICAL;
		messageParams.rightMargin=20;
		message_layout.addView(message,messageParams);
		
		line = new ImageView(getApplicationContext());
        line.setBackgroundResource(R.drawable.setting_view_line);
        // A new params object for the dividers between rows. lineTop keeps the earlier object, and
        // every divider from line onward shares this one.
        lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.gravity=Gravity.CENTER_VERTICAL;
        lineParams.width=LinearLayout.LayoutParams.FILL_PARENT;
        lineParams.height=LinearLayout.LayoutParams.WRAP_CONTENT;
        lineParams.topMargin=10;
        lineParams.leftMargin=10;
        lineParams.bottomMargin=10;
        line.setLayoutParams(lineParams);
        // Every divider between rows starts hidden. The handler shows each one only together with
        // the row below it.
        line.setVisibility(View.GONE);
		Bom_layout.addView(line);
		
		// Temperature row. It is hidden until a selected day has a nonzero temperature.
		message_layout2 = new LinearLayout(getApplicationContext());
		message_layout2.setLayoutParams(layoutParams);
		message_layout2.setOrientation(LinearLayout.HORIZONTAL);
		message_layout2.setVisibility(View.GONE);
		Bom_layout.addView(message_layout2);
		
        icon2 = new ImageView(getApplicationContext());
		icon2.setBackgroundResource(R.drawable.tem_black);
		icon2.setLayoutParams(iconParams);
		message_layout2.addView(icon2);
		
	
		message2=new TextView(getApplicationContext());
		message2.setTextColor(Color.BLACK);
		message2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message_layout2.addView(message2,messageParams);
		
		line2 = new ImageView(getApplicationContext());
        line2.setBackgroundResource(R.drawable.setting_view_line);
        line2.setLayoutParams(lineParams);
        line2.setVisibility(View.GONE);
		Bom_layout.addView(line2);
		
		// This row is not hidden itself, but all its children start GONE, so it shows nothing
		// until the handler turns on individual icon and label pairs.
		message_layout3 = new LinearLayout(getApplicationContext());
		message_layout3.setLayoutParams(layoutParams);
		message_layout3.setOrientation(LinearLayout.HORIZONTAL);
		Bom_layout.addView(message_layout3);
		
        // The four icon and label pairs in this row are each switched by their own boolean in the
        // handler. The label text is fixed, and only visibility changes.
        icon_nosleep = new ImageView(getApplicationContext());
        icon_nosleep.setBackgroundResource(R.drawable.moon_black);
        icon_nosleep.setLayoutParams(iconParams);
		message_layout3.addView(icon_nosleep,iconParams);
		icon_nosleep.setVisibility(View.GONE);
	
		message3=new TextView(getApplicationContext());
		message3.setTextColor(Color.BLACK);
		message3.setText("失眠");
		message3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message3.setVisibility(View.GONE);
		message_layout3.addView(message3,messageParams);	
		
		icon_pill = new ImageView(getApplicationContext());
		icon_pill.setBackgroundResource(R.drawable.pill_black);
		icon_pill.setLayoutParams(iconParams);
		message_layout3.addView(icon_pill);
		icon_pill.setVisibility(View.GONE);
		
		message4=new TextView(getApplicationContext());
		message4.setTextColor(Color.BLACK);
		message4.setText("吃药");
		message4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message4.setVisibility(View.GONE);
		message_layout3.addView(message4,messageParams);	
		
		icon_sick = new ImageView(getApplicationContext());
		icon_sick.setBackgroundResource(R.drawable.sick_black);
		icon_sick.setLayoutParams(iconParams);
		message_layout3.addView(icon_sick);
		icon_sick.setVisibility(View.GONE);
		
		message5=new TextView(getApplicationContext());
		message5.setTextColor(Color.BLACK);
		message5.setText("生病");
		message5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message5.setVisibility(View.GONE);
		message_layout3.addView(message5,messageParams);	
		
		icon_drink = new ImageView(getApplicationContext());
		icon_drink.setBackgroundResource(R.drawable.drink_black);
		icon_drink.setLayoutParams(iconParams);
		message_layout3.addView(icon_drink);
		icon_drink.setVisibility(View.GONE);
		
		message6=new TextView(getApplicationContext());
		message6.setTextColor(Color.BLACK);
		message6.setText("喝酒");
		message6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message6.setVisibility(View.GONE);
		message_layout3.addView(message6,messageParams);	
		
		line3 = new ImageView(getApplicationContext());
		line3.setBackgroundResource(R.drawable.setting_view_line);
        line3.setLayoutParams(lineParams);
        line3.setVisibility(View.GONE);
		Bom_layout.addView(line3);
		
		// Relative row: icon on the left, label to its right, and a white status text at the right
		// edge. The handler rewrites that status text.
		message_layout4 = new RelativeLayout(getApplicationContext());
		message_layout4.setLayoutParams(layoutParams);
		message_layout4.setVisibility(View.GONE);
		Bom_layout.addView(message_layout4);
		
        icon_sex = new ImageView(getApplicationContext());
		// The id must be set before the RIGHT_OF rule below reads it through getId.
		icon_sex.setId(SEX_ID);
        icon_sex.setBackgroundResource(R.drawable.sleep_black);
        icon_sex.setLayoutParams(iconParams);
		message_layout4.addView(icon_sex);
		icon_sex.setVisibility(View.VISIBLE);
	
		message7=new TextView(getApplicationContext());
		// A new params object is made for each text view so that each keeps its own rules. Reusing
		// one object would move every view that shares it.
		messageParams_right = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageParams_right.addRule(RelativeLayout.RIGHT_OF,icon_sex.getId());
		messageParams_right.addRule(RelativeLayout.CENTER_VERTICAL);
		messageParams_right.leftMargin=10;
		message7.setTextColor(Color.BLACK);
		message7.setText("爱爱");
		message7.setGravity(Gravity.CENTER_VERTICAL);
		message7.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message_layout4.addView(message7,messageParams_right);	
		
		// The initial text is replaced by the handler according to hadProtect whenever this row is
		// shown.
		message8=new TextView(getApplicationContext());
		messageParams_right = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageParams_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		messageParams_right.addRule(RelativeLayout.CENTER_VERTICAL);
		message8.setTextColor(Color.WHITE);
		message8.setText("有保护措施");
		message8.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message_layout4.addView(message8,messageParams_right);	
		
		line4 = new ImageView(getApplicationContext());
		line4.setBackgroundResource(R.drawable.setting_view_line);
        line4.setLayoutParams(lineParams);
        line4.setVisibility(View.GONE);
		Bom_layout.addView(line4);
		
		// Inspection row. Two right-side texts show the values of texture and wetness.
		message_layout5 = new RelativeLayout(getApplicationContext());
		message_layout5.setLayoutParams(layoutParams);
		message_layout5.setVisibility(View.GONE);
		Bom_layout.addView(message_layout5);
		
        icon_check = new ImageView(getApplicationContext());
		icon_check.setId(CHECK_ID);
        icon_check.setBackgroundResource(R.drawable.black_check);
        icon_check.setLayoutParams(iconParams);
		message_layout5.addView(icon_check);
		icon_check.setVisibility(View.VISIBLE);
	
		message9=new TextView(getApplicationContext());
		messageParams_right= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageParams_right.addRule(RelativeLayout.RIGHT_OF,icon_check.getId());
		messageParams_right.addRule(RelativeLayout.CENTER_VERTICAL);
		messageParams_right.leftMargin=10;
		message9.setTextColor(Color.BLACK);
		message9.setText("检查白带");
		message9.setGravity(Gravity.CENTER_VERTICAL);
		message9.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message_layout5.addView(message9,messageParams_right);	
		
		message10=new TextView(getApplicationContext());
		// Needed before message11 is laid out, because its LEFT_OF rule points at this id and
		// places message11 just left of message10.
		message10.setId(MESSAGE_ID);
		messageParams_right = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageParams_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		messageParams_right.addRule(RelativeLayout.CENTER_VERTICAL);
		message10.setTextColor(Color.WHITE);
		message10.setText("感觉/潮");
		message10.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message10.setGravity(Gravity.CENTER_VERTICAL);
		

		message_layout5.addView(message10,messageParams_right);	
		
		message11=new TextView(getApplicationContext());
		messageParams_right = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageParams_right.addRule(RelativeLayout.LEFT_OF,message10.getId());
		messageParams_right.addRule(RelativeLayout.CENTER_VERTICAL);
		message11.setTextColor(Color.WHITE);
		message11.setText("外观/光滑");
		message11.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message11.setGravity(Gravity.CENTER_VERTICAL);
		message_layout5.addView(message11,messageParams_right);	
		
		line5 = new ImageView(getApplicationContext());
		line5.setBackgroundResource(R.drawable.setting_view_line);
        line5.setLayoutParams(lineParams);
        line5.setVisibility(View.GONE);
		Bom_layout.addView(line5);
		
		// Stress row. Both the right-side text and the icon drawable change with the stored
		// pressure level.
		message_layout6 = new RelativeLayout(getApplicationContext());
		message_layout6.setLayoutParams(layoutParams);
		message_layout6.setVisibility(View.GONE);
		Bom_layout.addView(message_layout6);
		
        icon_stress = new ImageView(getApplicationContext());
		icon_stress.setId(STRESS_ID);
        icon_stress.setBackgroundResource(R.drawable.pressure_small_icon);
        icon_stress.setLayoutParams(iconParams);
		message_layout6.addView(icon_stress);
		icon_stress.setVisibility(View.VISIBLE);
	
		message12=new TextView(getApplicationContext());
		messageParams_right = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageParams_right.addRule(RelativeLayout.RIGHT_OF,icon_stress.getId());
		messageParams_right.addRule(RelativeLayout.CENTER_VERTICAL);
		messageParams_right.leftMargin=10;
		message12.setTextColor(Color.BLACK);
		message12.setText("压力");
		message12.setGravity(Gravity.CENTER_VERTICAL);
		message12.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message_layout6.addView(message12,messageParams_right);	
		
		message13=new TextView(getApplicationContext());
		message13.setId(STRESS_RESULT_ID);
		messageParams_right = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageParams_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		messageParams_right.addRule(RelativeLayout.CENTER_VERTICAL);
		message13.setTextColor(Color.WHITE);
		message13.setText("适当");
		message13.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message13.setGravity(Gravity.CENTER_VERTICAL);
		message_layout6.addView(message13,messageParams_right);	
		
		line6 = new ImageView(getApplicationContext());
		line6.setBackgroundResource(R.drawable.setting_view_line);
        line6.setLayoutParams(lineParams);
        line6.setVisibility(View.GONE);
		Bom_layout.addView(line6);
		
		// Remark row: a face icon followed by the memo text.
		message_layout7 = new RelativeLayout(getApplicationContext());
		message_layout7.setLayoutParams(layoutParams);
		message_layout7.setVisibility(View.GONE);
		Bom_layout.addView(message_layout7);
		
        icon_remark = new ImageView(getApplicationContext());
		// This id is also used by message13, but that view lives in message_layout6. The RIGHT_OF
		// rule below resolves only among message_layout7's children.
		icon_remark.setId(STRESS_RESULT_ID);
        icon_remark.setBackgroundResource(R.drawable.face_happy_blue);
        icon_remark.setLayoutParams(iconParams);
		message_layout7.addView(icon_remark);
		icon_remark.setVisibility(View.VISIBLE);
	
		message14=new TextView(getApplicationContext());
		messageParams_right = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		messageParams_right.addRule(RelativeLayout.RIGHT_OF,icon_remark.getId());
		messageParams_right.addRule(RelativeLayout.CENTER_VERTICAL);
		messageParams_right.leftMargin=10;
		message14.setTextColor(Color.BLACK);
		message14.setText("");
		message14.setGravity(Gravity.CENTER_VERTICAL);
		message14.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message_layout7.addView(message14,messageParams_right);	
        
		// Fills calendarUserDataList for the pages the adapter creates once layout begins.
		getUserData();
    }
    
    /**
     * Exits only when two back presses come within 2000 ms. For example, a press at t=10000 shows
     * the toast and records the time; a press at 11500 (a gap of 1500) finishes; a press at 12500
     * instead (a gap of 2500) shows the toast again and restarts the window. Before finishing, the
     * static CalendarFragment.isFrist is set to true, as onResume also does.
     */
    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        if (curTime - exitTime <= 2000) {
        	CalendarFragment.isFrist = true;
        	finish();
        }
        else {
            Toast.makeText(getApplicationContext(), "再按一次退出程序！",
                    Toast.LENGTH_SHORT).show();
            
            exitTime = curTime;
        }
    }
    
    @Override  
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerReceiver in onResume, so the receiver is registered once, while shown.
        unregisterReceiver(myBroadcastReceiver);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
	        // The receiver reacts only to this custom action and shows the intent's msg extra as a
	        // toast.
	        IntentFilter filter = new IntentFilter();  
			filter.addAction("android.intent.action.Fragment_BROADCAST");  
			registerReceiver(myBroadcastReceiver, filter);
			
	        CalendarFragment.isFrist = true;
	        // Records edited elsewhere since the last visit are read again.
	        getUserData();
			// Because getItemPosition returns POSITION_NONE, this drops every live page fragment
			// and creates new ones through getItem with the reloaded list.
			screenSlidePagerAdapter.notifyDataSetChanged();
    }
    
    /**
     * Serves 1000 pages. Each one is produced by calendarFragment.create from the page position,
     * this activity and the forecast list current at that moment.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {	
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			System.out.println("page_position:"+position);
			return calendarFragment.create(position, CalendarActivity.this,calendarUserDataList);
		}
		
		/**
		 * Reports every existing page as gone, so each notifyDataSetChanged recreates all live
		 * fragments rather than reusing them.
		 */
		@Override  
        public int getItemPosition(Object object) {  
            return PagerAdapter.POSITION_NONE ;
        }

		/**
		 * With pages 0 to 999 and a start at 500, the pager can move 500 pages back and 499
		 * forward.
		 */
		@Override
		public int getCount() {
			return 1000;
		}
		

	}
    
    /**
     * Compares year, month and day of month through the deprecated Date getters in the default
     * time zone, so times on the same day count as equal. A null argument throws
     * NullPointerException.
     */
    private Boolean equalsDate(Date date1, Date date2) {
		if (date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth()
				&& date1.getDate() == date2.getDate()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. handleMessage therefore runs where views may be changed. what 5 carries an
	 * Integer position and what 2 a ListMsg; other codes fall to default and change nothing.
	 */
	public Handler mHandler = new Handler() {
    	private CalendarGridViewAdapter adapter;
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 5:
				// msg.obj must be an Integer. A null is unboxed into a NullPointerException, and
				// any other type fails the cast.
				click_position = (Integer) msg.obj;
				System.out.println("获得到的click_position:"+click_position);
				break;
			case 2:
				String values ="";
				ListMsg mtitle = (ListMsg) msg.obj;
				SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
				values += sdf.format(mtitle.getmDate()) + " ";
				// Ovulation is tested before period, so a day flagged as both shows the ovulation
				// word and egg icon. A day flagged as neither shows the third word with its own
				// icon.
				if(mtitle.getOvulationType()==1){
					values+="排卵期";
					icon.setBackgroundResource(R.drawable.egg_black);
					icon.setVisibility(View.VISIBLE);
					
				}else if(mtitle.getPeriodType()==1){
					values+="经期";
					icon.setBackgroundResource(R.drawable.calendar_table_period);
					icon.setVisibility(View.VISIBLE);
				}else{
					values+="安全期";
					icon.setBackgroundResource(R.drawable.period_safe_day);
					icon.setVisibility(View.VISIBLE);
				}
				message.setText(values);
				UserData ud = new UserData();
				// The date is formatted as year-month-day and split on dashes. Integer.valueOf
				// drops leading zeros, so a month part "03" becomes 3, a one-based month.
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf2.format(mtitle.getmDate());
				String[] userDateArray = date.split("-");
				ud.year =  Integer.valueOf(userDateArray[0]);
				ud.month = Integer.valueOf(userDateArray[1]);
				ud.day =   Integer.valueOf(userDateArray[2]);
				
				// The returned record's fields are read directly, so the lookup must return a
				// non-null UserData for any date.
				UserData userData = SQLiteManager.isTemperature(ud);
				// A temperature of 0 is treated as no reading, and the row and its divider are
				// hidden.
				if(userData.temperature != 0){
					message_layout2.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					message2.setText("体温 "+userData.temperature+" ℃");
				}else{
					message_layout2.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
				}
				
				// The row appears when any of the four flags is set, and then each pair follows
				// its own flag. When none is set, only the row and its divider are hidden; the
				// children keep the visibility they had before.
				if(userData.hadshimian||userData.hadchiyao||userData.hadshengbing||userData.hadhejiu){
					message_layout3.setVisibility(View.VISIBLE);
					line2.setVisibility(View.VISIBLE);
					
					icon_nosleep.setVisibility(userData.hadshimian ? View.VISIBLE : View.GONE);
					message3.setVisibility(userData.hadshimian ? View.VISIBLE : View.GONE);
					
					icon_pill.setVisibility(userData.hadchiyao ? View.VISIBLE : View.GONE);
					message4.setVisibility(userData.hadchiyao ? View.VISIBLE : View.GONE);
					
					icon_sick.setVisibility(userData.hadshengbing ? View.VISIBLE : View.GONE);
					message5.setVisibility(userData.hadshengbing ? View.VISIBLE : View.GONE);
					
					icon_drink.setVisibility(userData.hadhejiu ? View.VISIBLE : View.GONE);
					message6.setVisibility(userData.hadhejiu ? View.VISIBLE : View.GONE);
				}else{
					message_layout3.setVisibility(View.GONE);
					line2.setVisibility(View.GONE);
				}
				
				// Any nonzero hadSex shows the row. hadProtect 0 selects the first status text,
				// and any other value selects the second.
				if(userData.hadSex!=0){
					message_layout4.setVisibility(View.VISIBLE);
					line3.setVisibility(View.VISIBLE);
				    if(userData.hadProtect==0){
				    	message8.setText("无保护措施");
			        }else{
			        	message8.setText("有保护措施");
			        }
				}else{
					message_layout4.setVisibility(View.GONE);
					line3.setVisibility(View.GONE);
				}
				
				if(userData.hadInspect!=0){
					message_layout5.setVisibility(View.VISIBLE);
					line4.setVisibility(View.VISIBLE);
					
					// Only the values 0, 40 and 80 rewrite the text. Any other texture or wetness
					// value leaves the text from the previously shown day.
					switch (userData.texture) {
					case 0:
						message11.setText("外观/无  ");
						break;
					case 40:
						message11.setText("外观/粘稠  ");
						break;
					case 80:
						message11.setText("外观/光滑  ");
						break;
					}
					
					switch (userData.wetness) {
					case 0:
						message10.setText("感觉/干燥");
						break;
					case 40:
						message10.setText("感觉/潮");
						break;
					case 80:
						message10.setText("感觉/湿润");
						break;
					}
				}else{
					message_layout5.setVisibility(View.GONE);
					line4.setVisibility(View.GONE);
				}
				
				if(userData.hadPressure!=0){
					message_layout6.setVisibility(View.VISIBLE);
					line5.setVisibility(View.VISIBLE);
					
					// Each of the three levels 0, 40 and 80 sets both the word and the icon. Other
					// values keep the previous day's word and icon.
					switch (userData.pressure) {
					case 0:
						message13.setText("无");
						icon_stress.setBackgroundResource(R.drawable.pressure_small_icon);
						break;
					case 40:
						message13.setText("适当");
						icon_stress.setBackgroundResource(R.drawable.pressure_middle_icon);
						break;
					case 80:
						message13.setText("爆炸");
						icon_stress.setBackgroundResource(R.drawable.pressure_high_icon);
						break;
					}
				}else{
					message_layout6.setVisibility(View.GONE);
					line5.setVisibility(View.GONE);
				}
				
				if(userData.faceTag!=0){
					message_layout7.setVisibility(View.VISIBLE);
					line6.setVisibility(View.VISIBLE);
					
					// Tags 200 to 206 each choose a face drawable and show the memo. Any other
					// nonzero tag shows the row with the memo and icon left from the last matching
					// day.
					switch (userData.faceTag) {
					case 200:
						message14.setText(userData.memo);
						icon_remark.setBackgroundResource(R.drawable.face_happy_blue);
						break;
					case 201:
						message14.setText(userData.memo);
						icon_remark.setBackgroundResource(R.drawable.face_shy_blue);
						break;
					case 202:
						message14.setText(userData.memo);
						icon_remark.setBackgroundResource(R.drawable.face_sexy_blue);
						break;
					case 203:
						message14.setText(userData.memo);
						icon_remark.setBackgroundResource(R.drawable.face_boring_blue);
						break;
					case 204:
						message14.setText(userData.memo);
						icon_remark.setBackgroundResource(R.drawable.face_tired_blue);
						break;
					case 205:
						message14.setText(userData.memo);
						icon_remark.setBackgroundResource(R.drawable.face_poor_blue);
						break;
					case 206:
						message14.setText(userData.memo);
						icon_remark.setBackgroundResource(R.drawable.face_sad_blue);
						break;
					}
				}else{
					message_layout7.setVisibility(View.GONE);
					line6.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The value returned here only affects what detector.onTouchEvent returns, and onTouch ignores
	 * that. onFling is still called when a fast enough gesture ends.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Only the sign of velocityY is tested. Any fling with an upward component slides the calendar
	 * away, and any with a downward component brings it back, whatever its horizontal speed. The
	 * return value is ignored by onTouch.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(velocityY < 0){//上移
			if(!animationFlag){					
				new Thread(){
					@Override
					public void run() {
						super.run();					
						mHandler.sendEmptyMessage(1);
					}	
				}.start();
                
                // The arrow drawable mirrors the panel state and is restored to the original
                // drawable on the way down.
                arrow.setBackgroundResource(R.drawable.direcbtn);
                
                // The calendar fades from 1 to 0 while moving up by its own height (986 px on a
                // 1920 px screen) over 500 ms. fillAfter keeps it at the end position until the
                // listener clears the animation.
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -((screenHeight*270/505-40)));
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(500);
                animationSet.setDuration(500);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					
					@Override  
					public void onAnimationRepeat(Animation arg0) {  
					}
					
					@Override  
					public void onAnimationEnd(Animation arg0) {
						// clearAnimation drops the fillAfter state, so the view returns to its
						// laid-out place at full opacity. layout is then called again with the
						// same bounds. The week header and pager are hidden, so the calendar area
						// shows neither after the slide.
						int left = calendarMainLayout.getLeft();  
						int top = calendarMainLayout.getTop();  
						int width = calendarMainLayout.getWidth();  
						int height = calendarMainLayout.getHeight();
						calendarMainLayout.clearAnimation();
						calendarMainLayout.layout(left, top, left+width,top+height);
						System.out.println("--------"+left+"------"+top+"------"+width+"------"+height+"------");
						CalendarActivity.this.weekLinear.setVisibility(View.GONE);
						viewPager.setVisibility(View.GONE);
						
					}
				});
				// The panel is moved up by the same distance with fillAfter, so it stays raised
				// and shows more of its rows.
				panelBom.startAnimation(translateAnimation);
				calendarMainLayout.startAnimation(animationSet);
				// The flag is set when the animation starts, not when it ends, so a downward fling
				// during the 500 ms already takes the return path.
				animationFlag = true;
			}			
			
		}
		else if(velocityY > 0){//下移
			if(animationFlag){
				arrow.setBackgroundResource(R.drawable.arrow);
				AnimationSet animationSet = new AnimationSet(true);
				AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
				// The return slide starts a fixed 500 px above the final position rather than at
				// the upward distance, and fades from 0 to 1.
				TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -500, 0);
				
				animationSet.setDuration(500);
				animationSet.setFillAfter(true);
				animationSet.addAnimation(alphaAnimation);
				animationSet.addAnimation(translateAnimation);
				animationSet.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						
						// The header and pager are made visible when the return animation starts,
						// so they fade in together with the rest of the calendar.
						CalendarActivity.this.weekLinear.setVisibility(View.VISIBLE);
						viewPager.setVisibility(View.VISIBLE);
						
					}
					
					@Override  
					public void onAnimationRepeat(Animation arg0) {  
					}
					
					@Override  
					public void onAnimationEnd(Animation arg0) {
						int left = calendarMainLayout.getLeft();  
						int top = calendarMainLayout.getTop();  
						int width = calendarMainLayout.getWidth();  
						int height = calendarMainLayout.getHeight();
						calendarMainLayout.clearAnimation();
						System.out.println("--------"+left+"------"+top+"------"+width+"------"+height+"------");
	   			        CalendarActivity.this.weekLinear.setVisibility(View.VISIBLE);
	   			        viewPager.setVisibility(View.VISIBLE);
					}
				});
				// The panel is brought back with its own animation from 500 px above to its
				// laid-out position.
				TranslateAnimation translatePanel = new TranslateAnimation(0, 0, -500, 0);
				translatePanel.setFillAfter(true);
				translatePanel.setDuration(500);
				calendarMainLayout.startAnimation(animationSet);
				panelBom.startAnimation(translatePanel);
				animationFlag = false;
			}
		}
		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Every event goes to detector. Returning false lets the view's own onTouchEvent run; the
	 * long-clickable setting then consumes the down event so the rest of the gesture reaches this
	 * method.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	
		detector.onTouchEvent(event);
	    
		return false;
	}
	
	/**
	 * Rebuilds calendarUserDataList from all stored records and the two lengths read from
	 * preferences. Fragments created earlier keep the list they were given, so callers must
	 * rebuild the pages afterwards, as onResume does.
	 */
	public void getUserData(){
		
		//数据库操作
		forecastAllTheDate temp = new forecastAllTheDate();
		ArrayList<UserData> user = SQLiteManager.getUserData();
		
		//获取用户设置的经期周期
		SharedPreferences sp = getSharedPreferences(DATABASE, Context.MODE_PRIVATE);
	    // When the user never saved values, a 28-day cycle and a 5-day period are used.
	    int period_len = sp.getInt("period_len", 28);
	    int menstrual_len = sp.getInt("menstrual_len", 5);
	    
	    calendarUserDataList = forecastAllTheDate.returnAllDate(user,period_len,menstrual_len);
	    
}
    
    
    //广播接收
  	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {    
  	    // Registered only between onResume and onPause, so a broadcast shows this toast only while
  	    // the activity is in the foreground.
  	    @Override  
  	    public void onReceive(Context context, Intent intent) {
  	    	
  	    	 String msg = intent.getStringExtra("msg"); 
  	    	 Toast.makeText(CalendarActivity.this,msg , Toast.LENGTH_SHORT ).show();
  	    	 
  	    }
  	};
    
}
