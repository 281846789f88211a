package com.belvovio.viewer.internal.pdf.objects3;

/** Simple class to represent Enabled mode. */
public class FlagHolder {
	/** Field which indicates mode. */
	private boolean enabled;

	/**
	 * Gets the mode.
	 * 
	 * @return Mode.
	 */
	public boolean getEnabled() {
		// A boolean field starts as false, so this returns false until the field is assigned.
		return this.enabled;
	}

}
