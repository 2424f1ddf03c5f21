/*
 * Drives the in-game floating button for one role. A create call stores the role's identifiers,
 * shows a progress dialog and asks the server which menu entries are on. The JSON reply goes
 * through parseFloatBtnStatusResult, and through a second request for the announcement URL if
 * announcements are on, before runFloatTask hands the flags to FloatingWindowManager and shows the
 * window. The stored fields are shared by those callbacks and by the click handlers, which start
 * activities with the same context and role data. The lifecycle methods only forward to
 * FloatingWindowManager's stop, restart and finish calls.
 */
package com.pritalio.FloatWindow.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.pritalio.ApiUtil.http.LoadingBar;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.FloatWindow.AskQuestion.AskQuestionWebsit;
import com.pritalio.FloatWindow.FW.api.APIGetFloatBtnStatus;
import com.pritalio.FloatWindow.FW.api.APIGetGSAnnounceURL;
import com.pritalio.FloatWindow.FW.listener.PritalioFloatWindowClickListener;
import com.pritalio.FloatWindow.FW.util.SwitchByMotion;
import com.pritalio.FloatWindow.FW.window.FloatingWindowManager;
import com.pritalio.FloatWindow.GameServerAnnounce.GameServerAnnounceWebsit;
import com.pritalio.FloatWindow.NaverCafeActivity;
import com.pritalio.FloatWindow.RecommCodeExchange.RecommCodeExchangeActivity;
import com.pritalio.FloatWindow.SocialNetwork.api.APILoginRespond;
import com.pritalio.FloatWindow.SocialNetwork.ui.SocialNetwork;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.ScreenUtil;

import org.json.JSONObject;

public class PritalioPlatformFloatViewManager implements PritalioFloatWindowClickListener{
	
	/**
	 * Created lazily by getInstance. All state below lives on this one shared instance, so a
	 * second pritalioCreateFloatView call overwrites the previous role's data.
	 */
	private static PritalioPlatformFloatViewManager instance = null;
	/**
	 * Only the eight-argument create call sets this; the seven-argument call leaves whatever value
	 * the shared instance already holds. When true, runFloatTask puts the button on the right
	 * edge, centred vertically, instead of at 0,0.
	 */
	private boolean changeFloatButtonPosition = false;
	/**
	 * initFloatTask and runFloatTask cast this to Activity, so callers must pass an Activity;
	 * every menu click also starts its activity from it.
	 */
	private Context context;
	private String appName;
	private String uid;
	private String serverCode;
	private String roleId;
	private String level;
	private String roleName;
	
	/**
	 * Set only by a successful button-status reply; if that reply fails they keep their earlier
	 * values, which are false on a new instance.
	 */
	private boolean announceEnable;
	private boolean shareEnable;
	private boolean exchangeEnable;
	private boolean questionEnable;
	private boolean navercafeEnable;
	
	/**
	 * Static and rewritten by each initFloatTask from the current Activity's orientation.
	 */
	public static boolean isPortrait;
	private ScreenUtil mScreen ;
	
	private String gsAnnounceURL; // 游戏公告URL
	
	//モーション制御
	public SwitchByMotion switchByMotion;
	
	private PritalioPlatformFloatViewManager()
	{}
	public static PritalioPlatformFloatViewManager getInstance()
	{
		if(instance!=null)
		{
			return instance;
		}
		else
		{
			instance = new PritalioPlatformFloatViewManager();
			return instance;
		}
	}
	/**
	 * Does what the eight-argument form does, minus the position flag, and also sends the role
	 * login notice. FloatingWindowManager is first given the role keys, and later code only uses
	 * its no-argument getInstance.
	 */
	public void pritalioCreateFloatView(Context contextpl,String uidpl,
			String serverCodepl,String roleIdpl,String levelpl,String appNamepl,String roleNamepl)
	{
		FloatingWindowManager.getInstance(uidpl,roleIdpl,serverCodepl);
		context=contextpl;
		uid=uidpl;
		serverCode=serverCodepl;
		roleId=roleIdpl;
		level=levelpl;
		appName=appNamepl;
		roleName=roleNamepl;
		
		initFloatTask(contextpl);
		// Replaced on every create call; its only action is to enable the window again.
		switchByMotion=new SwitchByMotion(contextpl, new SwitchByMotion.Listener() {
			
			@Override
			public void trigOn() {
				FloatingWindowManager.getInstance()
				.windowManagerEnable();
			}
		});
		
		// No listener is passed, so the result of this call is not handled here.
		APILoginRespond loginAPI = new APILoginRespond(serverCodepl,uidpl,roleIdpl,roleNamepl);
		loginAPI.asyncExecute();
	}
	public void pritalioCreateFloatView(Context contextpl,String uidpl,
			String serverCodepl,String roleIdpl,String levelpl,String appNamepl,String roleNamepl,boolean changeFloatButtonPositionpl)
	{
		FloatingWindowManager.getInstance(uidpl,roleIdpl,serverCodepl);
		context=contextpl;
		uid=uidpl;
		serverCode=serverCodepl;
		roleId=roleIdpl;
		level=levelpl;
		appName=appNamepl;
		roleName=roleNamepl;
		changeFloatButtonPosition = changeFloatButtonPositionpl;
		
		initFloatTask(contextpl);
		switchByMotion=new SwitchByMotion(contextpl, new SwitchByMotion.Listener() {
			
			@Override
			public void trigOn() {
				FloatingWindowManager.getInstance()
				.windowManagerEnable();
			}
		});

	}
	
	private void initFloatTask(Context contextpl)
	{
		PritalioLogUtil.logD("pritalioCreateFloatView initFloatTask");
		 // Both casts throw ClassCastException if the context is not an Activity.
		 mScreen = ScreenUtil.getInstance((Activity)contextpl);
		 isPortrait = mScreen.isPortrait((Activity)contextpl);
		APIGetFloatBtnStatus api = new APIGetFloatBtnStatus();
		api.asyncExecute(new RestGetJson.Listener() {
			@Override
			public void done(JSONObject json) {
				// The dialog shown below is dismissed here, after parsing, so window setup starts
				// while it is still visible.
				parseFloatBtnStatusResult(json);
				LoadingBar.dismissLoadingDialog();
			}
		});
		LoadingBar.showProgressDialog(contextpl);
	}
	
	private void parseFloatBtnStatusResult(JSONObject pack)
	{
		String desc="";
		String code="";
		int status=0;
		if(pack!=null){
			code = pack.optString("code");
			desc = pack.optString("message");
			status = pack.optInt("status",0);
		}
		// A null reply or an empty code is shown as a network timeout. Any other code, or code
		// "1000" with a status other than 1, shows the server's message and builds no window; for
		// example code "1000" with status 0 only shows the message.
		if (pack != null && !"".equals(code)) {
			if ("1000".equals(code) && status==1) {
				// Any non-zero value turns a flag on; a missing key reads as 0, so that entry is
				// off.
				announceEnable = pack.optInt("announce")!=0;
				shareEnable =  pack.optInt("share")!=0;
				exchangeEnable =  pack.optInt("exchange")!=0;
				questionEnable = pack.optInt("customerService")!=0;
				navercafeEnable = pack.optInt("naverCafe")!=0;
				// With announcements on, the window waits for a second request, so gsAnnounceURL
				// is set before the button can open it.
				if(announceEnable) {
					getAnnounceURLThenRunFloatTask(context);
				} else {
					runFloatTask();
				}
			}else{
				Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, ResourceUtil.findStringIdByName("notify_internet_time_out"),Toast.LENGTH_SHORT).show();
		}
	}

	
	private void getAnnounceURLThenRunFloatTask(Context contextpl) {
		APIGetGSAnnounceURL api = new APIGetGSAnnounceURL(serverCode);
		api.asyncExecute(new RestGetJson.Listener() {
			@Override
			public void done(JSONObject json) {
				parseAnnounceURL(json);
			}
		});
	}
	private void parseAnnounceURL(JSONObject pack)
	{
		String desc="";
		String code="";
		if(pack!=null){
			code = pack.optString("code");
			desc = pack.optString("message");

		}
		if(pack!=null&&!"".equals(code)){
			// The URL is stored even when the code is not "1000", but in that case the window is
			// not shown.
			gsAnnounceURL = pack.optString("url");
			if("1000".equals(code)){
				runFloatTask();
			}else{
				Toast.makeText(context,desc,Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context,ResourceUtil.findStringIdByName("notify_internet_time_out"),Toast.LENGTH_SHORT).show();
		}
	}
	
	private void runFloatTask() {
		FloatingWindowManager.getInstance().setAnnounceEnable(announceEnable);
		FloatingWindowManager.getInstance().setShareEnable(shareEnable);
		FloatingWindowManager.getInstance().setExchangeEnable(exchangeEnable);
		FloatingWindowManager.getInstance().setQuestionEnable(questionEnable);
		FloatingWindowManager.getInstance().setNavercafeEnable(navercafeEnable);
		if(changeFloatButtonPosition)
		{
			DisplayMetrics dm = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// For example, density 3.0 gives 1.5, so a configured button width of 100 becomes 150
			// px.
			double times = dm.density / 2;//取比例
			Log.v("baplaylog", "screenDensityRatio = " + times + "displayMetrics.density = " + dm.density);
			int screenWidth = ScreenUtil.getInstance((Activity)context).getPxWidth();
			int screenHeight = ScreenUtil.getInstance((Activity)context).getPxHeight();
			int floatbtnwidth = (int)(ResourceUtil.findIntegerByName("float_window_btn_width")*times);
			int floatbtnheight = (int)(ResourceUtil.findIntegerByName("float_window_btn_height")*times);
			// x puts the button flush against the right edge and y centres it. On a 1080x1920
			// screen with a 150x150 button: x = 1080 - 150 = 930 and y = 960 - 75 = 885.
			FloatingWindowManager.getInstance().initFloatingView((Activity)context, screenWidth - floatbtnwidth, screenHeight/2 - floatbtnheight/2, PritalioPlatformFloatViewManager.this);
			FloatingWindowManager.getInstance().windowManagerEnable();
		}
		else
		{
			// Without the position flag the button starts at the top-left corner.
			FloatingWindowManager.getInstance().initFloatingView((Activity)context, 0, 0, PritalioPlatformFloatViewManager.this);
			FloatingWindowManager.getInstance().windowManagerEnable();
		}
		 // NaverCafeActivity opens every time the window is shown, while the server turns the cafe on.
		 if (navercafeEnable) {
			 Intent intentForNavercafe = new Intent(context, NaverCafeActivity.class);
			 context.startActivity(intentForNavercafe);
		 }
	}
	public void pritalioDestroyFloatView(Context contextpl) {
		PritalioLogUtil.logD("===floatingOnDestory()");
		FloatingWindowManager.getInstance().windowManagerFinish();
	}

	public void pritalioPauseAndStopFloatView(Context contextpl) {
		PritalioLogUtil.logD("===floatingOnPause()");
		FloatingWindowManager.getInstance().windowManagerStop();
	}
	/**
	 * Restart and resume both call windowManagerRestart, and pause and stop share
	 * windowManagerStop.
	 */
	public void pritalioOnReStartFloatView(Context contextpl) {
		PritalioLogUtil.logD("===floatingOnReStart()");
		FloatingWindowManager.getInstance().windowManagerRestart(contextpl);
	}
	public void pritalioResumeFloatView(Context contextpl) {
		PritalioLogUtil.logD("===floatingOnResume()");
		FloatingWindowManager.getInstance().windowManagerRestart(contextpl);
	}
	
	/**
	 * Left empty, so a plain button click does nothing at this level.
	 */
	@Override
	public void onClicked() {
		
	}
	@Override
	public void onClickedAnnounce() {
		Intent intent = new Intent(context, GameServerAnnounceWebsit.class);
        // gsAnnounceURL stays null unless parseAnnounceURL received a reply with a non-empty code.
        intent.putExtra("loadURL",gsAnnounceURL);
		context.startActivity(intent);
	}
	@Override
	public void onClickedShare() {
		// Share is the only entry that also passes appName.
		Intent intent = new Intent(context, SocialNetwork.class);
        intent.putExtra("userId", uid);
        intent.putExtra("roleId", roleId);
        intent.putExtra("serverCode", serverCode);
        intent.putExtra("appName",appName);
		context.startActivity(intent);
	}
	@Override
	public void onClickedExchange() {
		Intent intent = new Intent(context, RecommCodeExchangeActivity.class);
        intent.putExtra("userId", uid);
        intent.putExtra("roleId", roleId);
        intent.putExtra("serverCode", serverCode);
		context.startActivity(intent);
	}
	@Override
	public void onClickedAskQuestion() {
		// If any of the four role values is null, the click does nothing: no activity opens and no
		// message is shown.
		if(uid==null||roleId==null||serverCode==null||roleName==null)//保护
		{
			
		}
		else
		{
			Intent intent = new Intent(context, AskQuestionWebsit.class);
			intent.putExtra("userId", uid);
			intent.putExtra("roleId", roleId);
			intent.putExtra("serverCode", serverCode);
			intent.putExtra("roleName", roleName);
			context.startActivity(intent);
		}
		
	}
	@Override
	public void onClickedNaverCafe() {
		Intent intentForNavercafe = new Intent(context, NaverCafeActivity.class);
		context.startActivity(intentForNavercafe);
	}

}
