/*
 * Receives the game's pay requests as forwarded by MofangAPI.pay.
 */
package com.mofang.api;

public interface IPayHandler {
	void onPay(EventArgs args);
}
