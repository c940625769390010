/*
 * Declares two no-argument callbacks, onItemSelected and onItemFinish, for implementers to supply.
 */
package com.torrovex.bsst.interfaces;

public interface OnDragVHListener {
	
	public void onItemSelected();  
	 
	public void onItemFinish(); 
}
