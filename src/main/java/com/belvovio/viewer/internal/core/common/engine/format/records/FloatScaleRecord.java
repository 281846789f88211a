/*
 * Pairs a float scale with an int taken from the status low byte through TypeHelper.castToInt32;
 * the scale is stored as given, without checks.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.graphics.drawing.metafile.core.types.TypeHelper;

public class FloatScaleRecord extends AbstractFlagRecord
{
	public FloatScaleRecord(RecordHeader baseRecord)
	{
		super(baseRecord);
	}

	private float scale;

	public final int getLowBits()
	{
		return TypeHelper.castToInt32((getStatusLowByte()), 6);
	}

	public final float getScale()
	{
		return scale;
	}
	public final void setScale(float value)
	{
		scale = value;
	}
}
