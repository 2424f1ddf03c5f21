/*
 * Parses a JSON reply about share and invite rewards into typed fields. The constructor reads
 * "code" first and fills the reward fields only when it equals "1000"; otherwise they stay null.
 * Each reward object becomes a Prizes holding its activity code and a list of Prize entries. Any
 * JSONException marks the reply as failed by blanking code, which isSuccess then reports.
 */
package com.pritalio.FloatWindow.SocialNetwork.bean;

import com.pritalio.tools.PritalioLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNWGetFbLineInviteResParams extends SNWResParams{

	private static final long serialVersionUID = -7078794917017744283L;


    /**
     * Never null after construction: optString gives an empty string for a missing key, and the
     * catch also sets an empty string.
     */
    private String code;
    private Prizes fbShare;
    private Prizes invite;
    private String recommCode;
    private String content;
    private String inviteSuccess;

    public SNWGetFbLineInviteResParams(String jsonStr){
        super(jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            code = jsonObject.optString("code");
            if(code.equals("1000")){
                // getJSONObject throws if the key is missing. The exception is logged and the reply
                // counts as failed, with this field and every field after it null.
                fbShare = new Prizes(jsonObject.getJSONObject("fbSharePrize"));
                invite = new Prizes(jsonObject.getJSONObject("invitePrize"));
                recommCode = jsonObject.optString("recommCode","");
                content = jsonObject.optString("content","");
                // Filled from the "inviteData" key, not from a key named after the field.
                inviteSuccess = jsonObject.optString("inviteData","");
            }
        } catch (JSONException e) {
            PritalioLogUtil.logE(e.getMessage());
            // Resetting code also turns isSuccess false when "1000" was already read and a nested
            // object failed afterwards.
            code = "";
        }
    }
	
	
	
	public Prizes getFbShare() {
		return fbShare;
	}



	public Prizes getInvite() {
		return invite;
	}
    public String getInviteSuccess(){
        return inviteSuccess;
    }
	
	public boolean isSuccess(){
		return code.equals("1000");
	}
	public String getRecommCode() {
		return recommCode;
	}
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Inner class, so each Prize needs an enclosing reply instance to be created.
     */
    public class Prize{
        public String packageId;
        public String packageName;
        public int qty;
        public Prize(JSONObject json){
            packageId = json.optString("packageId");
            packageName = json.optString("packageName");
            // optInt gives 0 when qty is missing or not numeric.
            qty = json.optInt("qty");
        }
    }
    /**
     * Builds one Prize per element of "prizes", in order. prizeList is always a new list, even if
     * the array is empty or missing.
     */
    public class Prizes{
        public String activityCode;
        public List<Prize> prizeList;
        public Prizes(JSONObject json) throws JSONException {
            activityCode = json.optString("activityCode");
            JSONArray jsonAry = json.optJSONArray("prizes");
            prizeList = new ArrayList<Prize>();
            for(int ii=0; jsonAry != null && ii<jsonAry.length(); ii++){
                Prize prize = new Prize((JSONObject)jsonAry.get(ii));
                prizeList.add(prize);
            }
        }
    }
}
