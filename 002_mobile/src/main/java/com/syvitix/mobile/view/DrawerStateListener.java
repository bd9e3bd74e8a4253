/*
 * Callback pair for a drawer reaching its opened or closed state.
 */
package com.syvitix.mobile.view;

public interface DrawerStateListener {
	public void onOpen();
	public void onClose();
}
