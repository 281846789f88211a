/*
 * Abstract Delegate subtype whose one operation turns a Cell4 into display text.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

public abstract class CellFormatter2 extends Delegate
{
	public abstract String format( Cell4 cell );
}
