/*
 * Drawing record with float startX and endX, an int step count, a Cursor of stops, and tests of
 * flag bits 14 and 15. The stops field is created with the record and never reassigned, so
 * getStops always returns the same instance.
 */
package com.belvovio.viewer.internal.drawing.records;

public class GradientRecord extends DrawingRecord
{
	public GradientRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final boolean hasFlag14()
	{
		return isFlagSet(14);
	}

	public final boolean hasFlag15()
	{
		return isFlagSet(15);
	}

	private float startX;

	public final float getStartX()
	{
		return this.startX;
	}

	public final void setStartX(float value)
	{
		this.startX = value;
	}

	private float endX;

	public final float getEndX()
	{
		return this.endX;
	}

	public final void setEndX(float value)
	{
		this.endX = value;
	}

	private com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor stops = new com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor();

	public final com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor getStops()
	{
		return this.stops;
	}

	/**
	 * The argument's copyTo is called with this record's own stops instance as its parameter; a
	 * null argument throws NullPointerException.
	 */
	public final void copyStopsTo(com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor destination)
	{
		destination.copyTo(this.stops);
	}

	private int steps;

	public final int getSteps()
	{
		return this.steps;
	}

	public final void setSteps(int value)
	{
		this.steps = value;
	}

}
