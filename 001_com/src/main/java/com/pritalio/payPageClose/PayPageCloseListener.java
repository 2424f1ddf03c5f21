package com.pritalio.payPageClose;

/**
 * The game hears here that a payment has ended and its pay page is closed.
 */
public interface PayPageCloseListener {

	public void payPageClose();
}
