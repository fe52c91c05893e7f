/*
 * Callback for cancelled background work; both methods receive a single byte.
 */
package com.sb.khutba.service;

public interface AsyncTaskCancellationListener {
	public void onCancelledBoo(byte result);
	public void onCancelled(byte result);
}
