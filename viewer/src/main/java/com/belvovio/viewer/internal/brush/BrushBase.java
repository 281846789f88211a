package com.belvovio.viewer.internal.brush;

/**
 * base brush properties
 *
 */
public abstract class BrushBase extends SizedRecord {
	/**
	 * Used for updating properties
	 * @param updateInformation
	 */
	public void onUpdate(Object updateInformation) {
		
	}
}
