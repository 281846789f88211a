package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.core.common.engine.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RectangleF2;

/**
 * Defines Rotation record.
 */
public class RotationRecord extends BaseRecord
{
	private float angle;
	private float OffsetAngle;
	private RectangleF2 rotationMatrix = new RectangleF2();

	/**
	 * {@code RotationRecord} constructor.
	 * @param header
	 */
	public RotationRecord(RecordHeader header)
	{
		super(header);
	}

	/**
	 * Indicates whether flag #14 of the record's Status field is set.
	 */
	public final boolean isFlag14Set()
	{
		return super.hasFlag(14);
	}
        
        /**
         * Gets and sets the angle.
         */
	public final float getAngle()
	{
		return this.angle;
	}
	public final void setAngle(float value)
	{
		this.angle = value;
	}

	/** 
	 Gets or sets offset angle.
	*/
	public final float getOffsetAngle()
	{
		return this.OffsetAngle;
	}
	public final void setOffsetAngle(float value)
	{
		// The bounds are inclusive, so -360 and 360 pass. NaN fails both comparisons and is
		// stored.
		if (value < -360.0f || value > 360.0f)
		{
			throw new ArgumentOutOfRangeException2("value");
		}
		this.OffsetAngle = value;
	}

	/** 
	 Gets or sets rotation matrix.
	*/
	public final RectangleF2 getRotationMatrix()
	{
		// Returns the live matrix, so edits to the result change this record.
		return rotationMatrix;
	}
	public final void copyRotationMatrix(RectangleF2 value)
	{
          // Copies into the held matrix, so the argument is never stored. A null argument throws
          // NullPointerException.
          value.copyTo(this.rotationMatrix);
	}
}
