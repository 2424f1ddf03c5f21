/*
 * Singleton that fetches share or invite text from the server, posts it through a Facebook share
 * dialog or the LINE app, and reports a finished share or invite back to the server. A public
 * entry method stores roleId and serverCode, starts an async content request and shows a loading
 * dialog. The request listener dismisses the dialog and, on code "1000", picks doShare, doInvite
 * or doLineInvite by activity type; any other code shows the server message as a toast. Facebook
 * outcomes arrive only when the host activity forwards onActivityResult here, which hands them to
 * callbackManager. A LINE invite is reported as done when its request code comes back. Every field
 * lives on the one shared instance, so a new flow overwrites the values stored by the previous
 * one.
 */
package com.pritalio.FloatWindow.SocialNetwork.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.pritalio.ApiUtil.http.LoadingBar;
import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.FloatWindow.SocialNetwork.api.APIGetInviteContent;
import com.pritalio.FloatWindow.SocialNetwork.api.APIGetShareContent;
import com.pritalio.FloatWindow.SocialNetwork.api.APIShareInviteDone;
import com.pritalio.FloatWindow.SocialNetwork.bean.SNWActivityType;
import com.pritalio.FloatWindow.SocialNetwork.ui.SocialNetwork;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResConfigInfo;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONObject;

public class SocialNetworkUtil
{
	  /**
	   * Creates the instance lazily on the first call. Every later call returns the same object,
	   * so all callers share the fields below.
	   */
	  public static SocialNetworkUtil getInstance(){
		  
		  if (instance == null)
			  instance = new SocialNetworkUtil();
		  
		  return instance;
	  }
	  private static SocialNetworkUtil instance;
	  
	  private SocialNetworkUtil(){
		  
	  }
	  
	  /**
	   * activity, userId, activityCode and inviteCode are assigned only in doLineInvite. They are
	   * read back in onActivityResult for the LINE report and by addRestToMng.
	   */
	  private Activity activity;
	  private String userId;
	  /**
	   * roleId and serverCode are set by the content-fetch methods and read later by the three
	   * completion reports, which take no such parameters.
	   */
	  private String roleId;
	  private String serverCode;
	  private String activityCode;
	  private String inviteCode;
	  /**
	   * Created once per instance. Every ShareDialog registers on it, and onActivityResult
	   * forwards non-LINE results to it so the registered FacebookCallback fires.
	   */
	  private CallbackManager callbackManager = CallbackManager.Factory.create();
	  /**
	   * Doubles as a busy flag: non-null while a Facebook dialog is pending.
	   */
	  private ShareDialog shareDialog;
	/**
	 * Builds an icon URL by inserting the game code from ResConfigInfo into a fixed path.
	 */
	private String genPictureUrl(Context context)
    {
	  String gameCode = ResConfigInfo.getInstance().getGameCode();		  
	  return "http://www.game-portal.example/"+gameCode+"/images/appIcon.png";
    }
	
   /**
    * Uses the share-content request with type fb_share, so a success ends in doShare.
    */
   public void share(Activity activity,String userId,String roleId,String serverCode,String appName,String activityCode)
   {
	  this.getShareContext(activity,userId,roleId,serverCode,appName,activityCode,SNWActivityType.fb_share);

   }
   
   
   /**
    * fbInvite and lineInvite both use the invite-content request and differ only in the type
    * passed along.
    */
   public void fbInvite(Activity activity,String userId,String roleId,String serverCode,String appName,String activityCode)
   {
	   getShareInviteContext(activity,userId,roleId,serverCode,appName,activityCode, SNWActivityType.fb_invite);
   }
   
   public void lineInvite(Activity activity,String userId,String roleId,String serverCode,String appName,String activityCode)
   {
		   getShareInviteContext(activity,userId,roleId,serverCode,appName,activityCode, SNWActivityType.line_invite);
   }
   
   /**
    * Stores roleId and serverCode for the later completion report. userId is not stored here; it
    * travels through the listener's closure instead.
    */
   public void getShareInviteContext(final Activity activity,final String userId,String roleId,String serverCode,final String appName,final String activityCode
			   ,final SNWActivityType type)
	{
	   	this.roleId = roleId;
	    this.serverCode = serverCode;
	    PritalioLogUtil.logD("line check getShareInviteContext");
	    
		APIGetInviteContent api = new APIGetInviteContent(userId, roleId, serverCode,activityCode,type);
		
		// Registered before the request starts. Registration only takes effect when the stored
		// activity is a SocialNetwork.
		addRestToMng(api);
		
		api.asyncExecute(new RestGetJson.Listener(){
			public void done(JSONObject result)
			{
				// Runs first on every response, a null one included, so the loading dialog shown
				// below is always closed.
				LoadingBar.dismissLoadingDialog();
				PritalioLogUtil.logD("APIGetInviteContent CallBack");
				if(result == null)
					return;
				
				// A missing code becomes the text "null". That never equals "1000", so the
				// response goes to the toast branch.
				String code = result.optString("code", "null");
				if(code.equals("1000"))//request succeeded
				 {
					 String description = result.optString("content", "");
					 String link = result.optString("url", "");
					 String inviteCode =  result.optString("inviteCode", "");
					 // The public entry methods pass only fb_invite or line_invite here. The
					 // fb_share branch serves any other caller of this public method.
					 if(type == SNWActivityType.fb_share){
						 String pictureUrl = result.optString("imgUrl", "");
						 doShare(activity,appName,description,link,pictureUrl,userId,activityCode,inviteCode);
					 }else if(type == SNWActivityType.fb_invite){
						 String pictureUrl = result.optString("imgUrl", "");
						 doInvite(activity,appName,description,link,pictureUrl,userId,activityCode,inviteCode);
					 }else if(type == SNWActivityType.line_invite){
						 PritalioLogUtil.logD("line check type == SNWActivityType.line_invite");
						 doLineInvite(activity,description,link,userId,activityCode,inviteCode);
					 }
					 
				 }else{
					 // optString without a default returns "" when "message" is absent, so the
					 // toast can be empty.
					 Toast.makeText(activity, result.optString("message"), Toast.LENGTH_SHORT).show();
				 }
				
			}
			
		});		
		
		// Shown after the request is started. The listener above closes it when the response
		// arrives.
		LoadingBar.showProgressDialog(activity);
	
	}
   
   
   /**
    * Same flow as getShareInviteContext, but it uses the share-content request. A null result, here
    * as there, only dismisses the loading dialog, with no toast.
    */
   public void getShareContext(final Activity activity,final String userId,String roleId,String serverCode,final String appName,final String activityCode,final SNWActivityType type)
	{
	    this.roleId = roleId;
	    this.serverCode = serverCode;
		
		APIGetShareContent api = new APIGetShareContent(userId, roleId, serverCode,activityCode, type);
		
		addRestToMng(api);
		
		api.asyncExecute(new RestGetJson.Listener(){
			
			public void done(JSONObject result)
			{
				LoadingBar.dismissLoadingDialog();
				if(result != null){
					// With no default, an absent code yields "" and takes the toast branch. For
					// example, a response of {"message":"x"} shows a toast reading "x".
					String code = result.optString("code");
					if(code.equals("1000"))//request succeeded
					 {
						 String description = result.optString("content", "");
						 String link = result.optString("url", "");
						 String inviteCode =  result.optString("inviteCode", "");
						 
						 if(type == SNWActivityType.fb_share){
							 String pictureUrl = result.optString("imgUrl", "");
							 doShare(activity,appName,description,link,pictureUrl,userId,activityCode,inviteCode);
						 }else if(type == SNWActivityType.fb_invite){
							 String pictureUrl = result.optString("imgUrl", "");
							 doInvite(activity,appName,description,link,pictureUrl,userId,activityCode,inviteCode);
						 }else if(type == SNWActivityType.line_invite){
							 doLineInvite(activity,description,link,userId,activityCode,inviteCode);
						 }
						 
					 }else{
						 Toast.makeText(activity, result.optString("message"), Toast.LENGTH_SHORT).show();
					 }
				}
			}
			
		});
		
		LoadingBar.showProgressDialog(activity);
		
		
	}
   
   /**
    * Works like the private doShare, except that a successful post is reported through inviteDone
    * as an fb_invite.
    */
   private void doInvite(final Activity activity,String appName,String description,String link,String imgUrl,final String userId,final String activityCode,final String inviteCode)
   {	
	   
	   // While a dialog is still non-null, new calls do nothing. Each callback sets it back to
	   // null, and so does a device that cannot show the dialog, so that the next share or
	   // invite can build a fresh dialog.
	   if (shareDialog == null)
		{
		    shareDialog = new ShareDialog(activity);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
		    	
		    	@Override
		    	public void onSuccess(Sharer.Result result) {
		    		PritalioLogUtil.logD("SocialNetworkUtil invite onSuccess(), result.PostId = " + result.getPostId());
		    		// The report is sent before the dialog is cleared. The report's own listener
		    		// clears the field again when the server answers.
		    		inviteDone(activity,userId,activityCode,inviteCode);
		    		shareDialog = null;
		    	}

		    	@Override
		    	public void onCancel() {
		    		PritalioLogUtil.logD("SocialNetworkUtil invite onCancel()"); 
		    		shareDialog = null;
		    	}

		    	@Override
		    	public void onError(FacebookException error) {
		    		PritalioLogUtil.logE("SocialNetworkUtil invite onError()");
		    		PritalioLogUtil.logE(error);
		    		shareDialog = null;
		    	}
		    });	
	   
			// If the device cannot show a link share, the dialog is dropped. No callback runs and
			// nothing is reported to the server.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
			    
				// Fields the server omitted arrive as "", and Uri.parse turns them into empty
				// URIs.
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
			            .setContentTitle(appName)
			            .setContentDescription(description)
			            .setContentUrl(Uri.parse(link))
			            .setImageUrl(Uri.parse(imgUrl))
			            .build();
			    shareDialog.show(linkContent);
			} else {
				shareDialog = null;
			}
		
		}
		
   }
   
   
   /**
    * LINE gives no callback of its own. Completion is detected in onActivityResult through
    * LineUtil.INTENT_REQ_CODE, which uses the fields stored below.
    */
   private void doLineInvite(Activity activity,String description,String link,String userId,String activityCode,String inviteCode){
	   
	   PritalioLogUtil.logD("line check doLineInvite");
	   
	   // These values persist after this method returns. onActivityResult reads them when LINE
	   // returns, so a second LINE invite started before then replaces them.
	   this.activity = activity;
	   this.userId = userId;
	   this.activityCode = activityCode;
	   this.inviteCode = inviteCode;
	   
	   try {
		  LineUtil lineUtil = new LineUtil();
		  PritalioLogUtil.logD("line check new LineUtil()");
		  // Description and link are joined by one space. For example, "Play now" and "L" become
		  // "Play now L".
		  lineUtil.sendTextHandler(activity, description + " " + link);
		  PritalioLogUtil.logD("line check after sendTextHandler");
	   
	   } catch (Exception e) {
		// Failures are only logged. The fields above are already stored, so a later result with
		// the LINE request code would still be reported.
		Log.e("pritalio", e.getMessage(), e);
	   }
	   
   }
   
   /**
    * Used by the content flows. A successful post triggers shareDone, and a cancel or error only
    * frees the dialog slot.
    */
   private void doShare(final Activity activity,String appName,String description,String link,String imageUrl,final String userId,final String activityCode,final String inviteCode)
   {	
	   
	   if (shareDialog == null)
		{
		    shareDialog = new ShareDialog(activity);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
		    	@Override
		    	public void onSuccess(Sharer.Result result) {
		    		PritalioLogUtil.logD("SocialNetworkUtil share onSuccess(), result.PostId = " + result.getPostId());
		    		shareDone(activity,userId,activityCode,inviteCode);
		    		shareDialog = null;
		    	}

		    	@Override
		    	public void onCancel() {
		    		PritalioLogUtil.logD("SocialNetworkUtil share onCancel()"); 
		    		shareDialog = null;
		    	}

		    	@Override
		    	public void onError(FacebookException error) {
		    		PritalioLogUtil.logE("SocialNetworkUtil share onError()");
		    		PritalioLogUtil.logE(error);
		    		shareDialog = null;
		    	}
		    });	
	   
			if (ShareDialog.canShow(ShareLinkContent.class)) {
			    
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
			            .setContentTitle(appName)
			            .setContentDescription(description)
			            .setContentUrl(Uri.parse(link))
			            .setImageUrl(Uri.parse(imageUrl))
			            .build();
			    shareDialog.show(linkContent);
			} else {
				shareDialog = null;
			}
		
		}
		
   }
   
   /**
    * Shows a link share with caller-supplied content and reports nothing to the server. When a
    * dialog is already pending, the call does nothing.
    */
   public void doShare(Activity activity,String appName,String description,String link,String imageUrl)
   {
	   if (shareDialog == null)
		{
		    shareDialog = new ShareDialog(activity);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
		    	@Override
		    	public void onSuccess(Sharer.Result result) {
		    		PritalioLogUtil.logD("SocialNetworkUtil share onSuccess(), result.PostId = " + result.getPostId());
		    		shareDialog = null;
		    	}

		    	@Override
		    	public void onCancel() {
		    		PritalioLogUtil.logD("SocialNetworkUtil share onCancel()"); 
		    		shareDialog = null;
		    	}

		    	@Override
		    	public void onError(FacebookException error) {
		    		PritalioLogUtil.logE("SocialNetworkUtil share onError()");
		    		PritalioLogUtil.logE(error);
		    		shareDialog = null;
		    	}
		    });	
	   
			if (ShareDialog.canShow(ShareLinkContent.class)) {
			    
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
			            .setContentTitle(appName)
			            .setContentDescription(description)
			            .setContentUrl(Uri.parse(link))
			            .setImageUrl(Uri.parse(imageUrl))
			            .build();
			    shareDialog.show(linkContent);
			} else {
				shareDialog = null;
			}
		
		}
   }
   
   /**
    * Reports the outcome to the listener as a status string: "0000" for success, "1111" for
    * cancel, "9999" for error. When a dialog is already pending or cannot be shown, the listener
    * is never called.
    */
   public void doShare(Activity activity,String appName,String description,String link,String imageUrl,final Listener listener)
   {
	   if (shareDialog == null)
		{
		    shareDialog = new ShareDialog(activity);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
		    	@Override
		    	public void onSuccess(Sharer.Result result) {
		    		PritalioLogUtil.logD("SocialNetworkUtil share onSuccess(), result.PostId = " + result.getPostId());
		    		listener.done("0000");
		    		shareDialog = null;
		    	}

		    	@Override
		    	public void onCancel() {
		    		PritalioLogUtil.logD("SocialNetworkUtil share onCancel()"); 
		    		listener.done("1111");
		    		shareDialog = null;
		    	}

		    	@Override
		    	public void onError(FacebookException error) {
		    		PritalioLogUtil.logE("SocialNetworkUtil share onError()");
		    		PritalioLogUtil.logE(error);
		    		listener.done("9999");
		    		shareDialog = null;
		    	}
		    });	
	   
			if (ShareDialog.canShow(ShareLinkContent.class)) {
			    
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
			            .setContentTitle(appName)
			            .setContentDescription(description)
			            .setContentUrl(Uri.parse(link))
			            .setImageUrl(Uri.parse(imageUrl))
			            .build();
			    shareDialog.show(linkContent);
			} else {
				shareDialog = null;
			}
		
		}
   }
   
   
   
   /**
    * Sends the fb_share completion report using the roleId and serverCode from the last content
    * fetch. The server's reply is ignored.
    */
   private void shareDone(Activity activity,String userId,String activityCode,String inviteCode)
   {
		
		APIShareInviteDone api = new APIShareInviteDone(userId, roleId, serverCode,activityCode,inviteCode, SNWActivityType.fb_share);
		
		addRestToMng(api);
		
		api.asyncExecute(new RestGetJson.Listener(){
			
			public void done(JSONObject result)
			{
			}
			
		});
	
   }
   
   /**
    * Sends the fb_invite completion report, using the same stored roleId and serverCode.
    */
   private void inviteDone(Activity activity,String userId,String activityCode,String inviteCode)
   {
		
		APIShareInviteDone api = new APIShareInviteDone(userId, roleId, serverCode,activityCode,inviteCode, SNWActivityType.fb_invite);
		
		addRestToMng(api);
		
		api.asyncExecute(new RestGetJson.Listener(){
			
			public void done(JSONObject result)
			{
				shareDialog = null;
			}
			
		});
	
   }
   
   /**
    * Sends the line_invite completion report. Called only from onActivityResult, with the values
    * doLineInvite stored.
    */
   private void lineInviteDone(Activity activity,String userId,String activityCode,String inviteCode)
   {
		
		APIShareInviteDone api = new APIShareInviteDone(userId, roleId, serverCode,activityCode,inviteCode, SNWActivityType.line_invite);
		
		addRestToMng(api);
		
		api.asyncExecute(new RestGetJson.Listener(){
			
			public void done(JSONObject result)
			{
			}
			
		});
	
   }
   
   
   
   /**
    * The host activity must forward its results here, or no Facebook callback and no LINE report
    * will happen.
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
	   PritalioLogUtil.logD("SocialNetworkUtil onActivityResult(" + requestCode + ", " + resultCode + ")"); 
	   // Every result carrying the LINE request code counts as a finished invite, whatever
	   // resultCode or data hold.
	   if(requestCode == LineUtil.INTENT_REQ_CODE){
		   PritalioLogUtil.logD("SocialNetworkUtil onActivityResult(data = " + data + ")"); 
		   lineInviteDone(activity,userId,activityCode,inviteCode);
		   
	   }else{
		   // Logs every extra for debugging, expanding nested Bundles one level deep.
		   if (data != null && data.getExtras() != null)
		   {
		   for (String key : data.getExtras().keySet())
		   {
			   Object value = data.getExtras().get(key);
			   
			   String valueClassName = value == null ? "null" : value.getClass().getSimpleName();
			   
			   // The check is on the simple class name, so only a value whose class is exactly
			   // Bundle is expanded.
			   if(valueClassName.equals("Bundle"))
			   {
				   for (String key2 : ((Bundle)value).keySet()) 
				   {
					   Object value2 = ((Bundle)value).get(key2);
				       PritalioLogUtil.logD("SocialNetworkUtil onActivityResult(" + key + ":" + "value[" +  valueClassName + "->" + key2 + ":" + value2 +  "]");
				   }
			   }
			   else
			   {
				   PritalioLogUtil.logD("SocialNetworkUtil onActivityResult(" + key + ":" + "value[" +  valueClassName + "," + value + "]");   
			   }  
		   }
		   }
	   
		   // Non-LINE results go to callbackManager, which fires the matching FacebookCallback and
		   // clears shareDialog.
		   callbackManager.onActivityResult(requestCode, resultCode, data);
	   }

   }
   /**
    * Reads the stored activity, which only doLineInvite sets. When it is null or not a
    * SocialNetwork, the request is simply not registered.
    */
   private void addRestToMng(RestGetJson rest){
		  
		  if(activity != null){
			if( activity instanceof SocialNetwork){
				SocialNetwork socialNetwork = (SocialNetwork)(activity);
				socialNetwork.addRestToMng(rest);
			}
		  
		   }
	   }
   
   
   
   /**
    * Receives the status string from the listener form of doShare.
    */
   public static interface Listener { public void done(String result); } 
}
