/*
 * Pairs two ArgbColor fields. Each getter returns the result of the field's copy method rather
 * than the field reference itself.
 */
package com.belvovio.viewer.internal.imaging.bitmap;

import com.belvovio.viewer.internal.c.a.e.a.graphics.ArgbColor;

public final class BufferPair {
	private ArgbColor First;
	private ArgbColor Second;

    public ArgbColor getFirst() {
    	return First.copy();
    }
    public ArgbColor getSecond() {
    	return Second.copy();
    }
}
