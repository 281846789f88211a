/*
 * Holds an aspect ratio and left and right quiet-zone counts, each with a lower bound that its
 * setter enforces. All three start at 0, which lies outside every one of those bounds until the
 * setters are called. toString and computeHashCode summarize the three values.
 */
package com.belvovio.viewer.internal.barcode.settings;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

public class SymbolLayout
{
	//
	// Properties
	//

	public float getAspectRatio()
	{
		return aspectRatio;
	}

	public void setAspectRatio(float value)
	{
		// Anything at or below zero throws; NaN passes, since NaN <= 0 is false.
		if(value <= 0)
			throw new IllegalArgumentException("AspectRatio could not be less or equal to zero.");
		this.aspectRatio = value;
	}
	private float aspectRatio;

	public int getQuietZoneLeft() {
		return quietZoneLeft;
	}

	public void setQuietZoneLeft(int quietZoneLeft) {
		// The left zone must be at least 10: 9 throws and 10 is stored.
		if(!(quietZoneLeft >= 10))
			throw new IllegalArgumentException("QuietZoneLeftCoef could not be less than 10.");
		this.quietZoneLeft = quietZoneLeft;

	}
	private int quietZoneLeft;

	public int getQuietZoneRight() {
		return quietZoneRight;
	}

	public void setQuietZoneRight(int quietZoneRight) {
		// The right zone only needs to be at least 1, a lower bound than the left zone's.
		if(!(quietZoneRight >= 1))
			throw new IllegalArgumentException("QuietZoneRightCoef could not be less than 1.");
		this.quietZoneRight = quietZoneRight;

	}
	private int quietZoneRight;

	//
	// Constructors
	//

	SymbolLayout()
	{

	}

	//
	// Methods
	//

	@Override
	public String toString()
	{
		return StringUtils.format("{0}; {1}; {2}", new Object[]{CharFactory.toFloatString(this.getAspectRatio()), CharFactory.toIntString(this.getQuietZoneLeft()), CharFactory.toIntString(this.getQuietZoneRight())});
	}

	/**
	 * The seed is followed by the ratio's float hash and then the left and right zones.
	 */
	int computeHashCode()
	{
		int hashCode = 1940379177;
		hashCode = hashCode * -1521134295 + SingleHelper.computeHash(this.getAspectRatio());
		hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getQuietZoneLeft());
		hashCode = hashCode * -1521134295 + Int32Utils.identity(this.getQuietZoneRight());
		return hashCode;
	}
}
