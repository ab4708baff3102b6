/*
 * A screen implements both callbacks. HomeActivity ignores the start and, on the end, reads the
 * map centre only when callAddress is true.
 */
package com.daldeto.cabdekho.common;

/**
 * Told by TouchableWrapper when the user starts touching the map and when the touch ends.
 */
public interface MapInterectionListener {

	void onStartInteraction();

	/**
	 * @param isFromRestart true when called on the screen's restart rather than after a touch
	 * @param callAddress true when the address of the map's new centre should be looked up
	 */
	void onEndInterection(boolean isFromRestart, boolean callAddress);
}
