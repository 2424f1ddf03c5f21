/*
 * Shows a full-screen activity listing share and invite rewards, with buttons to share, invite,
 * copy an invite text or close. onCreate reads user, role, server and app name from the launching
 * intent, then starts an asynchronous fetch. The fetch callback parses the reply into info and, on
 * success, messages a handler that fills the view on the main thread. Click handlers pass the
 * parsed activity codes to a shared helper, and onActivityResult forwards results to that helper.
 * Each started request is kept in restList so onDestroy can clear its listener.
 */
package com.pritalio.FloatWindow.SocialNetwork.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pritalio.ApiUtil.http.LoadingBar;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.FloatWindow.SocialNetwork.api.APIGetFbLineInvite;
import com.pritalio.FloatWindow.SocialNetwork.bean.SNWGetFbLineInviteResParams;
import com.pritalio.FloatWindow.SocialNetwork.util.SocialNetworkUtil;
import com.pritalio.login.ui.base.OnCrazyClickListener;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocialNetwork extends Activity {

	private SocialNetworkView view;
	private SNWGetFbLineInviteResParams info;
	private String userId;
	private String roleId;
	private String serverCode;
	private String appName;

	private String recommCode;
	private String content;
	/**
	 * Requests started by this screen; onDestroy sets each one's listener to null.
	 */
	private List<RestGetJson> restList = new ArrayList<RestGetJson>();
	private SocialNetwork activity = this;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refreshView();
		}
	};

	private OnCrazyClickListener crazyClickListener = new OnCrazyClickListener() {

		@Override
		public void doClick(View v) {
			Log.v("pritalio", "socialnetwork view click");
			// Views are matched by identity, so each getter must return the same instance it
			// returned when the listener was attached.
			if(v == view.getFbShareIV()){
				try {
					// info is null until the fetch returns, and fbShare is null after a failed
					// reply; the catch turns either case into a printed stack trace and nothing
					// else.
					SocialNetworkUtil.getInstance().share(activity, userId, roleId, serverCode, appName, info.getFbShare().activityCode);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}else if(v == view.getFbInviteIV()){
				// The text is copied first; the Facebook invite itself starts only from the
				// dialog's OK button.
				copyInvitedCodeIntoCopyPaste();
				showFBInvitedDialog();
			}else if(v == view.getCopyInviteCode()){
				copyInvitedCodeIntoCopyPaste();
				showCopyDownDialog();
			}else if(v == view.getLineInviteIV()){
				Log.v("pritalio", "line check getLineInviteIV click");
				doLineInvite();
			}else if(v == view.getCloseIV()){
				finish();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.view = new SocialNetworkView(this);
		setContentView(view);
		
		Intent intent = this.getIntent();
		userId = intent.getStringExtra("userId");
		roleId = intent.getStringExtra("roleId");
		serverCode = intent.getStringExtra("serverCode");
		appName = intent.getStringExtra("appName");
		// Must follow the intent reads, since the request is built from userId, serverCode and
		// roleId.
		getInfo();

		view.getCloseIV().setOnClickListener(crazyClickListener);
		view.getFbShareIV().setOnClickListener(crazyClickListener);
		view.getFbInviteIV().setOnClickListener(crazyClickListener);
		view.getCopyInviteCode().setOnClickListener(crazyClickListener);
		view.getLineInviteIV().setOnClickListener(crazyClickListener);
	    View decorView = getWindow().getDecorView();
		// Hides status and navigation bars at start; onWindowFocusChanged applies a fuller set on
		// each focus gain.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
	    decorView.setSystemUiVisibility(uiOptions);
	}



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialNetworkUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void getInfo(){
		APIGetFbLineInvite api = new APIGetFbLineInvite(this.userId, this.serverCode, this.roleId);
		this.addRestToMng(api);
		api.asyncExecute(new RestGetJson.Listener() {
			
			@Override
			public void done(JSONObject result) {
				// Dismissed before the null check, so a null result just closes the dialog and
				// shows no message.
				LoadingBar.dismissLoadingDialog();
				if(result != null){
					// info is replaced even on a failed reply. Its fields are then null, so later
					// taps fall into the NullPointerException catches.
					info = new SNWGetFbLineInviteResParams(result.toString());
					if(info.isSuccess()){
						handler.sendEmptyMessage(0);
					}else{
						PritalioLogUtil.logE("code: " + result.optString("code") + ", message = " + result.optString("message"));
						Toast.makeText(activity, result.optString("message"), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Shown after the call is started; the done callback dismisses it.
		LoadingBar.showProgressDialog(this);
	}

	private void refreshView(){
        // Reached only after isSuccess was true, so fbShare and invite are non-null and their
        // lists exist.
        List<SNWGetFbLineInviteResParams.Prize> shareRewardList = info.getFbShare().prizeList;
        String shareReward = "";
        for(int ii=0; ii<shareRewardList.size(); ii++){
            SNWGetFbLineInviteResParams.Prize prize = shareRewardList.get(ii);
            shareReward += prize.packageName + "x" + prize.qty;
            // Entries are joined with a full-width comma and the last ends with a full-width
            // period, e.g. prizes A×2 and B×1 give "Ax2，Bx1。"; an empty list gives "".
            if(ii+1 < shareRewardList.size()){
                shareReward += "，";
            }else{
                shareReward += "。";
            }
        }
	    view.setShareReward(shareReward);
        List<SNWGetFbLineInviteResParams.Prize> inviteRewardList = info.getInvite().prizeList;
        String inviteReward = "";
        for(int ii=0; ii<inviteRewardList.size(); ii++){
            SNWGetFbLineInviteResParams.Prize prize = inviteRewardList.get(ii);
            inviteReward += prize.packageName + "x" + prize.qty;
            if(ii+1 < inviteRewardList.size()){
                inviteReward += "，";
            }else{
                inviteReward += "。";
            }
        }
        view.setInviteReward(inviteReward);
		view.setInviteCount(info.getInviteSuccess());
		view.setInviteCodeTV(info.getRecommCode());

        // Kept for the copy buttons; until a successful reply it stays null.
        content = info.getContent();
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void copyInvitedCodeIntoCopyPaste(){
		// get clipboard
        ClipboardManager myClipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the reply's content text, not the recommendation code shown on screen.
		myClipBoard.setText(content);
	}

	private void showCopyDownDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(ResourceUtil.findStringByName("recomm_code_copied"));
		
		builder.setPositiveButton(ResourceUtil.findStringByName("ok_der"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

			});
		builder.show();
	}

	private void showFBInvitedDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(ResourceUtil.findStringByName("publish_recomm_code"));
		
		builder.setPositiveButton(ResourceUtil.findStringByName("ok_der"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						SocialNetworkUtil.getInstance().fbInvite(activity, userId, roleId, serverCode, appName, info.getInvite().activityCode);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
					dialog.dismiss();
				}

			});
		builder.show();
	}

	private void doLineInvite(){
		try {
			SocialNetworkUtil.getInstance().lineInvite(this, userId, roleId, serverCode, appName, info.getInvite().activityCode);
			Log.v("pritalio", "line check doLineInvite click");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
			// Reapplied on every focus gain, adding the sticky immersive flag so bars swiped into
			// view hide again.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    /**
     * Public so request starters can register a request for clean-up in onDestroy.
     */
    public void addRestToMng(RestGetJson rest){
		restList.add(rest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingBar.dismissLoadingDialog();
		// Only listeners are cleared; the requests themselves are not cancelled here.
		for(int ii=0; ii<restList.size(); ii++){
			restList.get(ii).setListener(null);
		}
	}
	
}
