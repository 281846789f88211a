/*
 * Holds three independent boolean flags behind the FlagHolder getters and setters, with no other
 * state and no checks on the values set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

/// A class to hold flags.
public class GlyphFlags implements FlagHolder {
	/**
	 * All three flags start false, so a new instance reports every flag as cleared.
	 */
	private boolean stateFlag = false;
	private boolean pendingFlag = false;
	private boolean activeFlag = false;

	@Override
	public final boolean getStateFlag() {
		return stateFlag;
	}

	@Override
	public final void setStateFlag(boolean value) {
		stateFlag = value;
	}

	@Override
	public final boolean getPendingFlag() {
		return pendingFlag;
	}

	@Override
	public final void setPendingFlag(boolean value) {
		pendingFlag = value;
	}

	@Override
	public final boolean getActiveFlag() {
		return activeFlag;
	}

	@Override
	public final void setActiveFlag(boolean value) {
		activeFlag = value;
	}
}
