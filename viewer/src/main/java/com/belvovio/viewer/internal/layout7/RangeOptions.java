/*
 * Holds a start level, an end level and a page-number flag, all assigned only by its
 * package-private constructor.
 */
package com.belvovio.viewer.internal.layout7;

public final class RangeOptions
{
	private int startLevel;

	private int endLevel;

	private boolean includePageNumbers;

	RangeOptions(int startLevel, int endLevel, boolean includePageNumbers)
	{
		this.startLevel = startLevel;
		this.endLevel = endLevel;
		this.includePageNumbers = includePageNumbers;
	}

}
