/*
 * Builds, entirely in code, a floating panel with a top bar (title image and close icon), a share
 * section, an invite section with a code row and copy button, two invite buttons, and a footer row
 * of notes. Every size, margin and text size is a design-pixel value multiplied by resizeRatio,
 * which maps a 1080-pixel design base onto the screen. The constructor runs init once, so all
 * child views exist before any other method is called. Callers fetch the image views through the
 * getters to attach click handling, and fill in values through the setters, each of which prefixes
 * a localized label to the text passed.
 */
package com.pritalio.FloatWindow.SocialNetwork.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritalio.tools.BitmapUtil;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.ScreenUtil;

public class SocialNetworkView extends LinearLayout{
    /**
     * Scale from design pixels to real pixels, set once in init; for example 0.5 turns a 74-pixel
     * design icon into 37 real pixels.
     */
    public double resizeRatio;
    protected int index;
    /**
     * Cast to Activity in init, so the view can only be built from an Activity context.
     */
    protected Context mContext;
    protected boolean isPortrait;
    protected boolean isPhone;
    protected ScreenUtil mScreen;
    /**
     * Layout params of the base panel, kept after init adds that panel.
     */
    protected LinearLayout.LayoutParams params = null;
    /**
     * Screen size in real pixels as reported by ScreenUtil; one of the two becomes the scaling
     * base depending on orientation.
     */
    protected int mWidth;
    protected int mHeight;
    private ImageView closeIV;
    private ImageView fbShareIV;
    private ImageView copyInviteCode;
    private ImageView fbInviteIV, lineInviteIV;
    private TextView shareRewardTV;
    private TextView inviteRewardTV;
    private TextView inviteCountTV;
    private TextView inviteCodeTV;

    /**
     * The context must be an Activity; any other Context fails with a ClassCastException at the
     * casts in init.
     */
    public SocialNetworkView(Context context){
        super(context);
        this.mContext = context;
        init();
    }
    
    /**
     * Wraps the close icon in its own horizontal row pinned to the right edge of the top bar and
     * centred vertically, so the icon sits apart from the centred title. It assigns closeIV, which
     * getCloseIV returns.
     */
    private void initCloseGroup(RelativeLayout rlTopBar, double ratio){
        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The right margin keeps the icon off the bar's edge; at ratio 0.5 it is 12 real pixels,
        // because the int cast truncates 12.5.
        rParams.setMargins(0,0,(int)(25*ratio),0);
        rlTopBar.addView(ll,rParams);
        
        closeIV = new ImageView(getContext());
        closeIV.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_gift_close_icon"));
        LinearLayout.LayoutParams lParams = new LayoutParams(
                (int)(74*ratio),
                (int)(73*ratio)
        );
        lParams.gravity = Gravity.CENTER_VERTICAL;
        ll.addView(closeIV, lParams);
    }
    
    /**
     * Reads screen metrics first, because every later size depends on resizeRatio. It then adds
     * the sections to base top to bottom, and LinearLayout shows them in that order. It also
     * assigns every field that the getters and setters rely on.
     */
    private void init() {
        mScreen = ScreenUtil.getInstance((Activity)mContext);
        isPortrait = mScreen.isPortrait((Activity)mContext);
        mWidth = mScreen.getPxWidth();
        mHeight = mScreen.getPxHeight();
        isPhone = mScreen.isPhone(mContext);
        // Width is used in portrait and height in landscape. For example, a portrait screen 720
        // pixels wide gives 720 / 1080 = 0.667, so base becomes 656 by 660 real pixels after
        // truncation.
        if(isPortrait) {
            // The D suffix forces double division; integer division would give 0 for any width
            // below 1080 and collapse every size to zero.
            resizeRatio = mWidth / 1080D;
        }else{
            resizeRatio = mHeight / 1080D;
        }

        // The eight-digit form is AARRGGBB with alpha 00, so the outer layout is fully transparent
        // and only base shows a background.
        setBackgroundColor(Color.parseColor("#00000000"));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        
        LinearLayout base = new LinearLayout(getContext());
        base.setOrientation(LinearLayout.VERTICAL);
        base.setGravity(Gravity.CENTER_HORIZONTAL);
        base.setBackgroundResource(BitmapUtil.createDrawable("v2_bg_transparent_black"));
        // Base has a fixed 985 by 990 design size. The children above the note row take 147 + 191
        // + (20 + 72 + 21) + (310 + 40) + (76 + 20) = 897 design pixels, leaving about 93 for the
        // last row.
        params = new LinearLayout.LayoutParams((int)(985*resizeRatio), (int)(990*resizeRatio));
        addView(base,params);
        
        RelativeLayout rlTopBar = new RelativeLayout(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)(147*resizeRatio));
        base.addView(rlTopBar, param);
        
        // The close group goes in before the title, so the title, which is centred in the bar, is
        // the later child of the RelativeLayout.
        initCloseGroup(rlTopBar,resizeRatio);
        
        ImageView titleIV = new ImageView(mContext);
        titleIV.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_gift_exclusive_title"));
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                (int)(353*resizeRatio), 
                (int)(46*resizeRatio));
        rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlTopBar.addView(titleIV,rParams);
        
        
        LinearLayout shareLayout = new LinearLayout(mContext);
        shareLayout.setOrientation(LinearLayout.VERTICAL);
        shareLayout.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_bg_transparent_black_stroke"));
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                (int)(942*resizeRatio), 
                (int)(191*resizeRatio));
        param1.setMargins(0,0,0,0);
        base.addView(shareLayout,param1);
        
        TextView titleShareTV = new TextView(mContext);
        titleShareTV.setId(View.generateViewId());
        titleShareTV.setText(ResourceUtil.findStringByName("share_bonus"));
        titleShareTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(35*resizeRatio));
        titleShareTV.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param2.setMargins(0,(int)(30*resizeRatio),0,(int)(10*resizeRatio));
        param2.gravity = Gravity.CENTER;
        shareLayout.addView(titleShareTV, param2);
        
        shareRewardTV = new TextView(mContext);
        shareRewardTV.setText(ResourceUtil.findStringByName("today_bonus"));
        // Two lines, plus the scrolling movement method, let long reward text scroll by touch
        // inside the fixed 70-design-pixel height instead of being cut off.
        shareRewardTV.setSingleLine(false);
        shareRewardTV.setLines(2);
        // The same movement method is set on inviteRewardTV; without it a TextView of fixed height
        // does not respond to vertical scrolling.
        shareRewardTV.setMovementMethod(new ScrollingMovementMethod());
        shareRewardTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(30*resizeRatio));
        shareRewardTV.setTextColor(Color.parseColor("#b6b2aa"));
        LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int)(70*resizeRatio));
        param3.setMargins((int)(20*resizeRatio),0,(int)(20*resizeRatio),0);
        param3.gravity = Gravity.CENTER_VERTICAL;
        shareLayout.addView(shareRewardTV, param3);
        
        fbShareIV = new ImageView(mContext);
        fbShareIV.setId(View.generateViewId());
        fbShareIV.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_gift_share_btn"));
        LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(
               (int)(272*resizeRatio), 
               (int)(72*resizeRatio));
        param4.setMargins(0, (int)(20*resizeRatio), 0,(int)(21*resizeRatio));
        // The share button is added to base, not to shareLayout, so it sits between the two
        // bordered sections.
        base.addView(fbShareIV,param4);
        
        LinearLayout llInvite = new LinearLayout(mContext);
        llInvite.setOrientation(LinearLayout.VERTICAL);
        llInvite.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_bg_transparent_black_stroke"));
        LinearLayout.LayoutParams param5 = new LinearLayout.LayoutParams(
                (int)(942*resizeRatio),
                (int)(310*resizeRatio));
        param5.setMargins(0, 0, 0, (int)(40*resizeRatio));
        // The 40-design-pixel bottom margin separates the invite section from the invite buttons
        // below it.
        base.addView(llInvite, param5);
        
        TextView titleInviteTV = new TextView(mContext);
        titleInviteTV.setText(ResourceUtil.findStringByName("invite_bonus"));
        titleInviteTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(35*resizeRatio));
        titleInviteTV.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams param6 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param6.gravity = Gravity.CENTER;
        param6.setMargins(0,(int)(30*resizeRatio),0,(int)(10*resizeRatio));
        llInvite.addView(titleInviteTV, param6);
        
        TextView hintInviteTV = new TextView(mContext);
        hintInviteTV.setText(ResourceUtil.findStringByName("bonus_terms"));
        hintInviteTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(30*resizeRatio));
        hintInviteTV.setTextColor(Color.parseColor("#b6b2aa"));
        LinearLayout.LayoutParams param7 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param7.setMargins((int)(20*resizeRatio), 0, 0,(int)(10*resizeRatio));
        llInvite.addView(hintInviteTV, param7);
        
        inviteRewardTV = new TextView(mContext);
        inviteRewardTV.setText(ResourceUtil.findStringByName("success_bonus"));
        inviteRewardTV.setSingleLine(false);
        // There is no line count here, unlike shareRewardTV, so the height of 70 design pixels
        // alone limits what shows before scrolling.
        inviteRewardTV.setMovementMethod(new ScrollingMovementMethod());
        inviteRewardTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(30*resizeRatio));
        inviteRewardTV.setTextColor(Color.parseColor("#b6b2aa"));
        LinearLayout.LayoutParams param8 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int)(70*resizeRatio));
        param8.setMargins((int)(20*resizeRatio), 0, 0, (int)(10*resizeRatio));
        param8.gravity = Gravity.CENTER_VERTICAL;
        llInvite.addView(inviteRewardTV, param8);
        
        // A horizontal row that shares its width between the code label and the copy button.
        LinearLayout llInviteCode = new LinearLayout(mContext);
        llInviteCode.setOrientation(LinearLayout.HORIZONTAL);
        llInviteCode.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams param9 = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, 
          LinearLayout.LayoutParams.WRAP_CONTENT);
        param9.setMargins((int)(20*resizeRatio), 0, (int)(20*resizeRatio), (int)(10*resizeRatio));
        llInvite.addView(llInviteCode, param9);
        
        inviteCodeTV = new TextView(mContext);
        inviteCodeTV.setText(ResourceUtil.findStringByName("my_recomm_code"));
        inviteCodeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(30*resizeRatio));
        inviteCodeTV.setTextColor(Color.parseColor("#b6b2aa"));
        LinearLayout.LayoutParams param10 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // With MATCH_PARENT and weight 1, LinearLayout gives this label the row width minus the
        // button; for a row 900 real pixels wide at ratio 1, the label gets 900 - 272 = 628.
        param10.weight = 1;
        llInviteCode.addView(inviteCodeTV, param10);
        
        copyInviteCode = new ImageView(mContext);
        copyInviteCode.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_gift_copycode_btn"));
        LinearLayout.LayoutParams param11 = new LinearLayout.LayoutParams(
                (int)(272*resizeRatio), 
                (int)(72*resizeRatio));
        param11.gravity = Gravity.RIGHT;
        llInviteCode.addView(copyInviteCode, param11);
        
        
        LinearLayout llInviteBtn = new LinearLayout(mContext);
        // The int 0x00ff00 has an alpha byte of zero, so the row draws no visible background.
        llInviteBtn.setBackgroundColor(0x00ff00);
        llInviteBtn.setOrientation(LinearLayout.HORIZONTAL);
        llInviteBtn.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param12 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param12.setMargins(0, 0, 0, (int)(20*resizeRatio));
        base.addView(llInviteBtn, param12);
        
        fbInviteIV = new ImageView(mContext);
        fbInviteIV.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_gift_fb_invite_btn"));
        LinearLayout.LayoutParams param13 = new LinearLayout.LayoutParams(
               (int)(331*resizeRatio), 
               (int)(76*resizeRatio));
        llInviteBtn.addView(fbInviteIV,param13);
        
        lineInviteIV = new ImageView(mContext);
        lineInviteIV.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_gift_line_invite_btn"));
        LinearLayout.LayoutParams param14 = new LinearLayout.LayoutParams(
               (int)(331*resizeRatio),
               (int)(76*resizeRatio));
        // The 20-design-pixel left margin spaces the two buttons; together they take 331 + 20 +
        // 331 = 682 design pixels, which fits within base's 985.
        param14.setMargins((int)(20*resizeRatio),0,0,0);
        llInviteBtn.addView(lineInviteIV,param14);
        
        LinearLayout llInviteNote = new LinearLayout(mContext);
        llInviteNote.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param15 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param15.setMargins((int)(30*resizeRatio), 0, (int)(30*resizeRatio), 0);
        // The side margins of 30 design pixels indent the footer row from base's edges.
        base.addView(llInviteNote,param15);
        
        inviteCountTV = new TextView(mContext);
        inviteCountTV.setText(ResourceUtil.findStringByName("num_of_invite_success"));
        inviteCountTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(25*resizeRatio));
        inviteCountTV.setTextColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams param16 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same weight rule as the code row: the count text fills whatever width the note text
        // beside it leaves.
        param16.weight = 1;
        llInviteNote.addView(inviteCountTV,param16);
        
        TextView inviteNoteTextTV = new TextView(mContext);
        inviteNoteTextTV.setText(ResourceUtil.findStringByName("limit_new_device"));
        inviteNoteTextTV.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(25*resizeRatio));
        inviteNoteTextTV.setTextColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams param17 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param17.gravity = Gravity.RIGHT;
        llInviteNote.addView(inviteNoteTextTV,param17);
    }
    
    /**
     * Returns the close icon created in initCloseGroup; callers attach their own click handling,
     * since this class sets none.
     */
    public ImageView getCloseIV() {
        return closeIV;
    }

    /**
     * Returns the share button under the share section; it has no listener of its own.
     */
    public ImageView getFbShareIV() {
        return fbShareIV;
    }

    /**
     * Returns the button beside the code label; the class itself does not copy anything.
     */
    public ImageView getCopyInviteCode() {
        return copyInviteCode;
    }
    
    /**
     * Returns the first of the two side-by-side invite buttons.
     */
    public ImageView getFbInviteIV() {
        return fbInviteIV;
    }

    /**
     * Returns the second invite button, placed to the right of the first.
     */
    public ImageView getLineInviteIV() {
        return lineInviteIV;
    }

    /**
     * Rebuilds the text from the label each time, so repeated calls replace the value rather than
     * append to it; a null argument shows as the label followed by "null", by Java string
     * concatenation.
     */
    public void setShareReward(String shareReward){
        shareRewardTV.setText(ResourceUtil.findStringByName("today_bonus") + shareReward);
    }
    
    /**
     * Same label-plus-value rebuild as setShareReward, for the invite reward text.
     */
    public void setInviteReward(String inviteReward){
        inviteRewardTV.setText(ResourceUtil.findStringByName("success_bonus") + inviteReward);
    }
    
    /**
     * Same rebuild, writing the count into the footer text, which shares its row with the note.
     */
    public void setInviteCount(String count){
        inviteCountTV.setText(ResourceUtil.findStringByName("num_of_invite_success") + count);
    }
    
    /**
     * Same rebuild for the code row; the copy button beside it gets no copy of the code from this
     * class.
     */
    public void setInviteCodeTV(String code){
        inviteCodeTV.setText(ResourceUtil.findStringByName("my_recomm_code") + code);
    }
}
