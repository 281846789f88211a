/*
 * Immutable progress pair; DocumentSaver fills current from 1 up to the page count.
 */
package com.belvovio.viewer.internal.render4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Empty;

public class ProgressEvent extends Empty
{
	private final int current;
	private final int total;

	public ProgressEvent(int current, int total)
	{
		this.current = current;
		this.total = total;
	}
}
