/*
 * Declares one callback that receives an item's source and destination positions.
 */
package com.torrovex.bsst.interfaces;

public interface OnItemMoveListener {
	public void onItemMove(int fromPosition, int toPosition);
}
