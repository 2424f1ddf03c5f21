/*
 * Shows a draggable floating button as a system overlay window and, when it is tapped, a menu
 * overlay whose entry taps go to a client click listener. One shared instance holds the window
 * manager, the button's layout params and the open menu. initFloatingView must run first: it
 * computes the scale ratio and button size and attaches the button. Tapping the button toggles the
 * menu and locks the button's position while the menu is open. The menu's close button hides the
 * button and shows a full-screen hint animation until a tap on it or windowManagerEnable removes
 * it.
 */
package com.pritalio.FloatWindow.FW.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritalio.FloatWindow.FW.listener.PritalioFloatWindowClickListener;
import com.pritalio.FloatWindow.FW.listener.PritalioViewMoveListener;
import com.pritalio.FloatWindow.FW.view.PritalioFloatingBtn;
import com.pritalio.FloatWindow.FW.view.PritalioFloatingMenu;
import com.pritalio.tools.PritalioLogUtil;
import com.pritalio.tools.ResourceUtil;
import com.pritalio.tools.ScreenUtil;

public class FloatingWindowManager
{
	/**
	 * Shared instance, created lazily by either getInstance and cleared by windowManagerFinish.
	 */
	private static FloatingWindowManager wm;
	/**
	 * These ids are static, so each getInstance(userId, roleId, serverCode) call replaces them for
	 * the existing instance as well; they are passed to every menu genMenu builds.
	 */
	private static String userId; //平台Id
	private static String roleId;
	private static String serverCode;
	
	private Activity ctx;
	private Context context;
	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams mWindowParams = null;
	protected Context mContext;
	protected ScreenUtil mScreen;
	protected int mWidth;
	protected int mHeight;
	protected boolean isPortrait;
	protected boolean isPhone;
	public PritalioFloatingBtn floatBtn;
	/**
	 * Scale from a 1080-pixel reference to the screen width in portrait or its height in
	 * landscape; for example a 540-pixel-wide portrait screen gives 0.5, so a button integer of
	 * 150 becomes 75 pixels.
	 */
	public double resizeRatio;
	/**
	 * Static screen size, refreshed on init and on every move event; the move clamp and the hint
	 * overlay read it.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static double screenDensityRatio = 1.0;
	/**
	 * Button size in pixels after scaling; the move clamp subtracts it so the whole button stays
	 * on screen.
	 */
	private int floatBtnW;
	private int floatBtnH;
	public static final String announceTag = "announce";
	public static final String shareTag = "share";
	public static final String exchangeTag = "exchange";
	public static final String questionTag = "question";
	public static final String navercafeTag = "navercafe";
	
	/**
	 * 距离边界的距离
	 */
	protected int marginSize;
	/**
	 * Attached menu view, or null when the menu is closed; the button's click toggle tests this to
	 * decide between opening and closing.
	 */
	PritalioFloatingMenu menu;
	
	/**
	 * Client callback for menu entries; while it is null, entry taps do nothing, not even close
	 * the menu.
	 */
	private PritalioFloatWindowClickListener onBtnClickListener = null;

	/**
	 * Each flag decides whether genMenu adds its entry; since the menu is rebuilt on every open, a
	 * change shows the next time it opens.
	 */
	private boolean announceEnable = true;
	private boolean shareEnable = true;
	private boolean exchangeEnable = true;
	private boolean questionEnable = true;
	private boolean navercafeEnable = true;
	
	/**
	 * if show==false, hide this window_z
	 * if show==true, show this window_z  
	 */
	private boolean show = true;
	/**
	 * if enable==false, hide this window_z and x
	 * if enable==true, show this window_z and x
	 */
	private boolean enable = true;

	/**
	 * Stores the three ids before returning, so they replace earlier values even when the instance
	 * already exists.
	 */
	public static FloatingWindowManager getInstance(String userId, String roleId, String serverCode)
	{
		FloatingWindowManager.userId = userId;
		FloatingWindowManager.roleId = roleId;
		FloatingWindowManager.serverCode = serverCode;
		if(wm == null)
		{
			wm = new FloatingWindowManager();
		}
		return wm;
	}
	
	/**
	 * Leaves the ids untouched; a new instance made here uses whatever the static ids already
	 * hold.
	 */
	public static FloatingWindowManager getInstance()
	{
		if(wm == null)
		{
			wm = new FloatingWindowManager();
		}
		return wm;
	}
	
	private FloatingWindowManager()
	{
	}
	
	/**
	 * Records contexts and listener, measures the screen and derives resizeRatio, then builds the
	 * button only while no window manager is held. A repeat call refreshes the sizes but does not
	 * rebuild or resize the existing button.
	 */
	public void initFloatingView(Activity ctx, int pX, int pY, PritalioFloatWindowClickListener pritalioFloatWindowClickListener)
	{
		context = ctx.getApplicationContext();
		this.ctx = ctx;
		onBtnClickListener = pritalioFloatWindowClickListener;
		mScreen = ScreenUtil.getInstance(ctx);
		isPortrait = mScreen.isPortrait(ctx);
		mWidth = mScreen.getPxWidth();
		mHeight = mScreen.getPxHeight();
		isPhone = mScreen.isPhone(ctx);
		if(isPortrait)
		{
			resizeRatio = mWidth/1080d;
		}
		else
		{
			resizeRatio = mHeight/1080d;
		}
		screenWidth = ScreenUtil.getInstance(ctx).getPxWidth();
		screenHeight = ScreenUtil.getInstance(ctx).getPxHeight();
		PritalioLogUtil.logD("FloatingWindowManager, screenWidth = " + screenWidth + ", screenHeight = " + screenHeight);
		// This null check is also the setup-done flag. genFloatBtn needs resizeRatio and the
		// window manager, and setListener needs the button, so the order of these three steps
		// matters.
		if(mWindowManager == null)
		{
			mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			genFloatBtn(pX, pY);
			setListener();
		}
	}
	
	/**
	 * Builds a fresh menu with the current ids, adding one entry per enabled flag in the fixed
	 * order announce, share, cafe, exchange, question, and lays it out after all items are added.
	 * Each entry's tap closes the menu, unlocks the button and calls its own listener method.
	 */
	private PritalioFloatingMenu genMenu()
	{
		PritalioFloatingMenu menu = new PritalioFloatingMenu(ctx, userId, roleId, serverCode);
		PritalioFloatingMenu.Item item;
		
		if(announceEnable)
		{
			item = new PritalioFloatingMenu.Item();
			item.tag = announceTag;
			item.setDrawableId(ResourceUtil.findDrawableIdByName("v2_menu_bulletin"));
			menu.addItem(item);
			
			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener()
			{
				@Override
				public void onClick()
				{
					if(onBtnClickListener != null)
					{
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClickListener.onClickedAnnounce();
					}
				}
			});
		}
		if(shareEnable)
		{
			item = new PritalioFloatingMenu.Item();
			item.tag = shareTag;
			item.setDrawableId(ResourceUtil.findDrawableIdByName("v2_menu_gift"));
			menu.addItem(item);
			
			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener()
			{
				@Override
				public void onClick()
				{
					if(onBtnClickListener != null)
					{
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClickListener.onClickedShare();
					}
				}
			});
		}
		if(navercafeEnable)
		{
			item = new PritalioFloatingMenu.Item();
			item.tag = navercafeTag;
			item.setDrawableId(ResourceUtil.findDrawableIdByName("v2_menu_cafe"));
			menu.addItem(item);
			
			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener()
			{
				@Override
				public void onClick()
				{
					if(onBtnClickListener != null)
					{
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClickListener.onClickedNaverCafe();
					}
				}
			});
		}
		if(exchangeEnable)
		{
			item = new PritalioFloatingMenu.Item();
			item.tag = exchangeTag;
			item.setDrawableId(ResourceUtil.findDrawableIdByName("v2_menu_exchange"));
			menu.addItem(item);
			
			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener()
			{

				@Override
				public void onClick()
				{
					if(onBtnClickListener != null)
					{
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClickListener.onClickedExchange();
					}
				}
			});
		}
		if(questionEnable)
		{
			item = new PritalioFloatingMenu.Item();
			item.tag = questionTag;
			item.setDrawableId(ResourceUtil.findDrawableIdByName("v2_menu_service"));
			menu.addItem(item);
			
			item.setListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener()
			{
				@Override
				public void onClick()
				{
					if(onBtnClickListener != null)
					{
						closeMenu();
						floatBtn.unlockPosition();
						onBtnClickListener.onClickedAskQuestion();
					}
				}
			});
		}
		menu.genLayout();
		return menu;
	}
	
	/**
	 * Creates the button on the application context, sets its background from the drawable
	 * resource looked up by name, scales its size and adds it as an overlay at (pX, pY).
	 */
	private void genFloatBtn(int pX, int pY)
	{
		floatBtn = new PritalioFloatingBtn(context.getApplicationContext());
		floatBtn.setAlpha(225);
		floatBtn.setClickable(true);
		Bitmap bmpTemp = BitmapFactory.decodeResource(context.getResources(),
				context.getResources().getIdentifier("v2_floating_btn_icon", "drawable", context.getPackageName()));
		// The size must be set before getCircleButtonParams, which copies floatBtnW and floatBtnH
		// into the window params.
		floatBtnW = (int) (ResourceUtil.findIntegerByName("float_window_btn_width")*resizeRatio);
		floatBtnH = (int) (ResourceUtil.findIntegerByName("float_window_btn_height")*resizeRatio);
		BitmapDrawable d = new BitmapDrawable(bmpTemp);
		d.setAlpha(225);
		floatBtn.setBackgroundDrawable(d);
		mWindowParams = getCircleButtonParams(pX, pY);
		mWindowManager.addView(floatBtn, mWindowParams);
	}
	
	/**
	 * Detaches and forgets the menu; a no-op when none is open, so every close path may call it.
	 */
	private void closeMenu()
	{
		if(menu != null)
		{
			mWindowManager.removeView(menu);
			menu = null;
		}
	}
	
	/**
	 * Removes any attached menu, builds a new one and adds it at the top-left corner with the
	 * menu's own size, then wires its close button to windowManagerDisable.
	 */
	private void displayMenu()
	{
		if(menu != null)
		{
			mWindowManager.removeView(menu);
		}
		menu = genMenu();
		PritalioLogUtil.logD("menu.getMenuWidth() = " + menu.getMenuWidth());
		mWindowManager.addView(menu, getMenuParams(0, 0, menu.getMenuWidth(), menu.getMenuHeight()));
		
		menu.setCloseBtnListener(new PritalioFloatingMenu.PritalioFloatingMenuItemClickListener()
		{
			@Override
			public void onClick()
			{
				windowManagerDisable();
			}
		});
	}
	
	private void setFloatBtnOnPritalioMoveListener()
	{
		floatBtn.setOnPritalioMoveListener(new PritalioViewMoveListener()
		{
			@Override
			public void move(PritalioFloatingBtn v, int x,int y, boolean end)
			{
				// Reread on every event so the clamp below uses the current dimensions after a
				// rotation.
				screenWidth = ScreenUtil.getInstance(ctx).getPxWidth();
				screenHeight = ScreenUtil.getInstance(ctx).getPxHeight();
				// At the end of a drag, x/y are absolute positions. During a drag they
				// are deltas added to the current position.
				if (end)
				{
					Log.i("pritalioLog", "imageview end move:"+x);
					mWindowParams.x = x;
					mWindowParams.y = y;
				}
				else
				{
					mWindowParams.x = mWindowParams.x + x;
					mWindowParams.y = mWindowParams.y + y;
				}
				
				// keep the button inside the screen
				if (mWindowParams.x < 0)
					mWindowParams.x = 0;
				// Example: on a 1080-pixel-wide screen with a 150-pixel button, a move to x = 1000
				// is clamped to 930 so the right edge sits at 1080.
				if(mWindowParams.x+floatBtnW > screenWidth)
					mWindowParams.x = screenWidth-floatBtnW;
				if (mWindowParams.y < 0)
					mWindowParams.y = 0;
				if(mWindowParams.y+floatBtnH > screenHeight)
					mWindowParams.y = screenHeight-floatBtnH;
				
				// v is the button that reported the move; its window takes the clamped position.
				mWindowManager.updateViewLayout(v, mWindowParams);
			}
		});
	}
	
	private void setListener()
	{
		// Opening the menu locks the button's position and closing it unlocks it, matching the
		// other close paths.
		floatBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(menu != null)
				{
					closeMenu();
					floatBtn.unlockPosition();
				}
				else
				{
					displayMenu();
					floatBtn.lockPosition();
				}
			}
		});
		setFloatBtnOnPritalioMoveListener();
	}
	
	/**
	 * Layout for the button window: offset (pX, pY) from the top-left, the scaled size, a
	 * translucent pixel format, and flags that keep key focus away from the overlay and let
	 * touches outside it reach the windows below.
	 */
	private WindowManager.LayoutParams getCircleButtonParams(int pX, int pY)
	{
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = pX;
		params.y = pY;
		params.width = floatBtnW;
		params.height = floatBtnH;
		// 设置效果为背景透明
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) |
				(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		return params;
	}
	
	/**
	 * The menu uses the same window settings as any other overlay here, only with its own size.
	 */
	private WindowManager.LayoutParams getMenuParams(int pX, int pY, int w, int h)
	{
		return getWindowParams(pX, pY, w, h);
	}
	
	/**
	 * Shared overlay layout; the hint overlay uses it at full screen size.
	 */
	private WindowManager.LayoutParams getWindowParams(int pX, int pY, int w, int h)
	{
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.x = pX;
		params.y = pY;
		params.width = w;
		params.height = h;
		
		// 设置效果为背景透明
		params.format = PixelFormat.RGBA_8888;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) |
				(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		return params;
	}
	
	/**
	 * This detaches the menu, the button and the hint overlay and clears the singleton, so the next
	 * getInstance builds a fresh manager. Exceptions here are swallowed.
	 */
	public void windowManagerFinish()
	{
		try
		{
			if(mWindowManager != null)
			{
				closeMenu();
				if(floatBtn != null)
				{
					mWindowManager.removeView(floatBtn);
				}
				if(hintAnimView != null)
				{
					mWindowManager.removeView(hintAnimView);
					hintAnimView = null;
				}
			}
			// Cleared even when mWindowManager was already null, so a new instance from
			// getInstance attaches its own button on init.
			mWindowManager = null;
			floatBtn = null;
			if(wm != null)
			{
				wm = null;
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Clears show, closes the menu and hides the button. enable is left as it is, so
	 * windowManagerRestart shows the button again only if it is also enabled.
	 */
	public void windowManagerStop()
	{
		show = false;
		if(floatBtn != null)
		{
			closeMenu();
			floatBtn.unlockPosition();
		}
		setFloatBtnVisible();
	}
	
	/**
	 * Sets show again; the button reappears only while enable is also true.
	 */
	public void windowManagerRestart(Context context)
	{
		show = true;
		setFloatBtnVisible();
	}
	
	/**
	 * Re-enables the button and removes the hint overlay if it is still up.
	 */
	public void windowManagerEnable()
	{
		enable = true;
		setFloatBtnVisible();
		if(hintAnimView != null)
		{
			mWindowManager.removeView(hintAnimView);
			hintAnimView = null;
		}
	}
	
	/**
	 * Reached from the menu's close button. floatBtn is used without a null check, so
	 * initFloatingView must have run. The hint overlay then replaces the hidden button.
	 */
	public void windowManagerDisable()
	{
		enable = false;
		closeMenu();
		floatBtn.unlockPosition();
		setFloatBtnVisible();
		
		startHintAnim();
	}
	
	/**
	 * Visible only when both show and enable are true; windowManagerStop or windowManagerDisable
	 * alone is enough to hide the button.
	 */
	private void setFloatBtnVisible()
	{
		if(floatBtn != null)
		{
			if(show && enable)
			{
				floatBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				floatBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Full-screen hint overlay, or null when not shown; a tap on it, windowManagerEnable or
	 * windowManagerFinish removes it.
	 */
	private RelativeLayout hintAnimView;
	
	/**
	 * Builds a full-screen tinted overlay with a centred square animation whose side is half the
	 * shorter screen side, e.g. 540 pixels on a 1080x1920 screen, and starts the animation once
	 * the overlay is attached.
	 */
	private void startHintAnim()
	{
		hintAnimView = new RelativeLayout(context);
		hintAnimView.setBackgroundColor(ResourceUtil.findColorByName("float_window_hint_bg"));
		ImageView imgView = new ImageView(context);
		imgView.setBackgroundResource(ResourceUtil.getResourcesIdByName("drawable", "v2_floating_hint_anim"));
		// The cast needs the looked-up background to be an animation-list drawable.
		AnimationDrawable anim = (AnimationDrawable) imgView.getBackground();
		int w;
		if(FloatingWindowManager.screenWidth > FloatingWindowManager.screenHeight)
		{
			w = FloatingWindowManager.screenHeight / 2; 
		}
		else
		{
			w = FloatingWindowManager.screenWidth / 2;
		}
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(w, w);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		hintAnimView.addView(imgView, rParams);
		
		WindowManager.LayoutParams params = getWindowParams(0, 0, FloatingWindowManager.screenWidth, FloatingWindowManager.screenHeight);
		mWindowManager.addView(hintAnimView, params);
		hintAnimView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The null check stops a tap from removing a view that is already detached.
				if(hintAnimView != null)
				{
					mWindowManager.removeView(hintAnimView);
					hintAnimView = null;
				}
			}
		});
		anim.start();
	}

	/**
	 * Getters and setters for the entry flags; a change affects only menus built afterwards.
	 */
	public boolean isAnnounceEnable()
	{
		return announceEnable;
	}

	public void setAnnounceEnable(boolean announceEnable)
	{
		this.announceEnable = announceEnable;
	}

	public boolean isShareEnable()
	{
		return shareEnable;
	}

	public void setShareEnable(boolean shareEnable)
	{
		this.shareEnable = shareEnable;
	}

	public boolean isExchangeEnable()
	{
		return exchangeEnable;
	}

	public void setExchangeEnable(boolean exchangeEnable)
	{
		this.exchangeEnable = exchangeEnable;
	}

	public boolean isQuestionEnable()
	{
		return questionEnable;
	}

	public void setQuestionEnable(boolean questionEnable)
	{
		this.questionEnable = questionEnable;
	}

	public boolean isNavercafeEnable()
	{
		return navercafeEnable;
	}

	public void setNavercafeEnable(boolean navercafeEnable)
	{
		this.navercafeEnable = navercafeEnable;
	}
}
