/*
 * Builds the floating button's menu as a horizontal row of square cells, one per added item, each
 * followed by a separator, with a close button last. addItem and setCloseBtnListener must come
 * before genLayout, which reads the item list and builds the views, and also stores the width and
 * height the window code reads back. When a cell carries the question tag, genLayout adds a hidden
 * unread badge to it and starts a server request whose reply shows or hides that badge.
 */
package com.pritalio.FloatWindow.FW.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritalio.ApiUtil.http.RestGetJson;
import com.pritalio.FloatWindow.FW.window.FloatingWindowManager;
import com.pritalio.FloatWindow.SocialNetwork.api.APIQuestionUnread;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResConfigInfo;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.ScreenUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating button's menu: one row of square item icons in the order they were added, with a
 * separator between them and a close button at the end. Its look comes from the menu settings of
 * ResConfigInfo (background and separator drawables by name, heights and widths on a 1080 px
 * scale). The customer-service item is marked when the server reports unread replies for the role.
 */
public class PritalioFloatingMenu extends LinearLayout
{
	private Context mContext;
	private String userId;
	private String roleId;
	private String serverCode;
	/**
	 * Scales sizes given on a 1080 px design to this screen.
	 */
	private double resizeRatio;
	private List<Item> items = new ArrayList<Item>();
	private int menuWidth;
	private int menuHeight;
	private PritalioFloatingMenuItemClickListener closeListener;
	private TextView unreadMark;
	
	public PritalioFloatingMenu(Context context, String userId, String roleId, String serverCode)
	{
		super(context);
		mContext = context;
		this.userId = userId;
		this.roleId = roleId;
		this.serverCode = serverCode;
		// Same scale as the floating button: the portrait width or landscape height over 1080.
		ScreenUtil screen = ScreenUtil.getInstance((Activity) context);
		if(screen.isPortrait((Activity) context))
		{
			// A 720 px wide portrait screen gives 720/1080 ≈ 0.667, so a 150 px setting becomes
			// 100 px.
			resizeRatio = screen.getPxWidth()/1080d;
		}
		else
		{
			resizeRatio = screen.getPxHeight()/1080d;
		}
	}
	
	public void addItem(Item item)
	{
		items.add(item);
	}
	
	/**
	 * Builds the views for the items added so far, then asks the server for unread replies when
	 * there is a customer-service item.
	 */
	public void genLayout()
	{
		ResConfigInfo config = ResConfigInfo.getInstance();
		// Clearing first lets genLayout run again without duplicating cells; a new unread badge
		// then replaces the old reference.
		removeAllViews();
		setOrientation(LinearLayout.HORIZONTAL);
		int bg = ResourceUtil.findDrawableIdByName(config.getFloatWindowMenuBG());
		// A zero id is not applied, so the layout keeps its current background.
		if(bg != 0)
		{
			setBackgroundResource(bg);
		}
		// Cells, separators and the close button all share this height h, and icons are h by h
		// squares.
		int h = (int) (config.getFloatWindowMenuHeight()*resizeRatio);
		int sepW = (int) (config.getFloatWindowSeparationWidth()*resizeRatio);
		int textH = (int) (config.getFloatWindowMenuTextHeight()*resizeRatio);
		int sep = ResourceUtil.findDrawableIdByName(config.getFloatWindowMenuSeparation());
		boolean hasQuestion = false;
		
		// Cells appear in the order the items were added.
		for(final Item item : items)
		{
			FrameLayout cell = new FrameLayout(mContext);
			ImageView icon = new ImageView(mContext);
			icon.setImageResource(item.drawableId);
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			cell.addView(icon, new FrameLayout.LayoutParams(h, h));
			cell.setTag(item.tag);
			cell.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(item.listener != null)
					{
						item.listener.onClick();
					}
				}
			});
			// Only a cell whose tag equals the question tag gets the badge; if several do,
			// unreadMark keeps the last one.
			if(FloatingWindowManager.questionTag.equals(item.tag))
			{
				hasQuestion = true;
				unreadMark = new TextView(mContext);
				unreadMark.setText(ResourceUtil.findStringByName("float_menu_unread"));
				unreadMark.setTextColor(Color.WHITE);
				unreadMark.setTextSize(TypedValue.COMPLEX_UNIT_PX, textH);
				unreadMark.setGravity(Gravity.CENTER);
				unreadMark.setBackgroundResource(ResourceUtil.findDrawableIdByName("v2_menu_unread_mark"));
				unreadMark.setVisibility(View.GONE);
				// The badge is a textH square in the cell's top-right corner, hidden until the
				// server reports unread replies.
				cell.addView(unreadMark, new FrameLayout.LayoutParams(textH, textH, Gravity.TOP | Gravity.RIGHT));
			}
			addView(cell, new LinearLayout.LayoutParams(h, h));
			// Every item, the last one included, is followed by a separator, so the close button
			// always sits after a separator.
			addSeparation(sep, sepW, h);
		}
		
		TextView closeBtn = new TextView(mContext);
		closeBtn.setText(ResourceUtil.findStringByName("float_menu_close"));
		closeBtn.setTextColor(Color.WHITE);
		closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textH);
		closeBtn.setGravity(Gravity.CENTER);
		closeBtn.setTag("close");
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(closeListener != null)
				{
					closeListener.onClick();
				}
			}
		});
		addView(closeBtn, new LinearLayout.LayoutParams(h, h));
		
		// With 3 items, h = 150 and sepW = 3 the width is 3 × (150 + 3) + 150 = 609: each item
		// adds a cell and its separator, plus one cell for the close button.
		menuWidth = items.size()*(h + sepW) + h;
		menuHeight = h;
		
		// The request goes out only after the badge exists, so the reply always finds a view to
		// update.
		if(hasQuestion)
		{
			checkUnreadReply();
		}
	}
	
	private void addSeparation(int sep, int sepW, int h)
	{
		View separation = new View(mContext);
		// A zero drawable id leaves the separator as an empty gap of width sepW.
		if(sep != 0)
		{
			separation.setBackgroundResource(sep);
		}
		addView(separation, new LinearLayout.LayoutParams(sepW, h));
	}
	
	/**
	 * The reply is {"code":"1000","status":n}; a nonzero status means the role has unread replies.
	 */
	private void checkUnreadReply()
	{
		APIQuestionUnread api = new APIQuestionUnread(mContext, userId, roleId, serverCode);
		api.asyncExecute(new RestGetJson.Listener()
		{
			@Override
			public void done(JSONObject result)
			{
				PritalioLogUtil.logD("PritalioFloatingMenu unread reply: " + result);
				// A reply of {"code":"1000","status":2} shows the badge; a missing status counts
				// as 0 and hides it, as does any other code.
				boolean unread = APIQuestionUnread.RETURN_SUCCESS.equals(result.optString("code"))
						&& result.optInt("status", 0) != 0;
				if(unreadMark != null)
				{
					unreadMark.setVisibility(unread ? View.VISIBLE : View.GONE);
				}
			}
		});
	}
	
	public int getMenuWidth()
	{
		return menuWidth;
	}
	
	public int getMenuHeight()
	{
		return menuHeight;
	}
	
	public void setCloseBtnListener(PritalioFloatingMenuItemClickListener listener)
	{
		closeListener = listener;
	}
	
	/**
	 * The tag doubles as the cell's view tag and decides whether the cell gets the unread badge.
	 */
	public static class Item
	{
		public String tag;
		private int drawableId;
		private PritalioFloatingMenuItemClickListener listener;
		
		public void setDrawableId(int drawableId)
		{
			this.drawableId = drawableId;
		}
		
		public void setListener(PritalioFloatingMenuItemClickListener listener)
		{
			this.listener = listener;
		}
	}
	
	public interface PritalioFloatingMenuItemClickListener
	{
		public void onClick();
	}
}
