/*
 * Filters a short sample buffer in place, given samples per line.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

public interface RowFilter 
{
	void filterRow(short[] samples, int samplesPerLine);

}
