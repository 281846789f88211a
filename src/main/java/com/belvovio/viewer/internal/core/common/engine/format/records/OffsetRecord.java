/*
 * Mask record adding X and Y scale factors, built from an existing header and kept as plain floats
 * with no range check.
 */
package com.belvovio.viewer.internal.core.common.engine.format.records;

public class OffsetRecord extends AbstractMaskRecord
{
	private float scaleX;
	private float scaleY;

	public OffsetRecord(RecordHeader header)
	{
		super(header);
	}

	public final float getScaleX()
	{
		return this.scaleX;
	}
	public final void setScaleX(float value)
        {
            this.scaleX = value;
        }

	public final float getScaleY()
	{
		return this.scaleY;
	}
	public final void setScaleY(float value)
	{
		this.scaleY = value;
	}
}
