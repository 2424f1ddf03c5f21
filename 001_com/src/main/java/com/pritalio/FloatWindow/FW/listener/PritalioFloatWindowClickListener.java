package com.pritalio.FloatWindow.FW.listener;

/**
 * Hears the taps on the floating button and on each item of its menu.
 */
public interface PritalioFloatWindowClickListener
{
	public void onClicked();
	
	public void onClickedAnnounce();
	
	public void onClickedShare();
	
	public void onClickedExchange();
	
	public void onClickedAskQuestion();
	
	public void onClickedNaverCafe();
}
