/*
 * Callback through which SlipButton reports its new on/off state after a tap.
 */
package com.syvitix.mobile.view;

/**
 * Told by SlipButton of each change of its on/off state.
 */
public interface BoolStateListener {
	public void onStateChanged(boolean state);
}
