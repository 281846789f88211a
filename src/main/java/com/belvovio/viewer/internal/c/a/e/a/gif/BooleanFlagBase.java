/*
 * Abstract CrossPaintContext base holding one boolean set through setFlag.
 */
package com.belvovio.viewer.internal.c.a.e.a.gif;

public abstract class BooleanFlagBase implements CrossPaintContext {
	private boolean flag;

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
