/*
 * Abstract Delegate subtype whose implementations turn a Date into a display string.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

import java.util.Date;

public abstract class ByteRecord extends Delegate {
	public abstract String formatDate(Date date);
}
