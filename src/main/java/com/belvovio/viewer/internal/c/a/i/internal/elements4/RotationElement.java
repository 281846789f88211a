package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.bytes.RectangleF2;

//// <summary>
//// Options for rotation block.

//// </summary>
public class RotationElement extends ParseException2
{
	// #region Private Fields

	private float pivotX;
	/**
	 * The default of 0 lies inside the range setAngle enforces.
	 */
	private float angle;
	/**
	 * Allocated once; applyTransform writes into it, so a reference from getTransform stays valid.
	 */
	private RectangleF2 transform = new RectangleF2();

	// #endregion

	// #region Public Constructors

	public RotationElement(BaseRecord syntax)
	{
        super(syntax);
	}

	// #endregion

	// #region Public Properties

	//// <summary>
	//// Gets visibility state.

	//// </summary>
	public final boolean isVisible()
	{
	    return getFlag(14);
	}

	//// <summary>
	//// Sets visibility state.

	//// </summary>
	public final void setVisible(boolean value)
	{
	    setFlag(14, value);
	}

	//// <summary>
	//// Gets record flags.

	//// </summary>
	public final byte getFlags() {
	    return getByteValue();
	}

	//// <summary>
	//// Sets record flags.

	//// </summary>
	public final void setFlags(byte value) {
	    setByteValue(value);
	}

	//// <summary>
	//// Gets rotation pivot X.

	//// </summary>
	public final float getPivotX()
	{
	    return pivotX;
	}

	//// <summary>
	//// Sets rotation pivot X.

	//// </summary>
	public final void setPivotX(float value)
	{
	    // Not range-checked, unlike the angle.
	    this.pivotX = value;
	}

	//// <summary>
	//// Gets angle.

	//// </summary>
	public final float getAngle()
	{
	    return angle;
	}

	//// <summary>
	//// Sets angle, which must lie within [-360, 360].

	//// </summary>
	public final void setAngle(float value)
	{
	    // Bounds are inclusive, so -360 and 360 are accepted; NaN fails both comparisons and is
	    // stored.
	    if (value < -360 || value > 360)
	    {
	        // The angle keeps its previous value when this throws.
	        throw new ArgumentOutOfRangeException("value");
	    }

	    this.angle = value;
	}

	//// <summary>
	//// Gets transformation.

	//// </summary>
	public final RectangleF2 getTransform()
	{
	    return transform;
	}

	//// <summary>
	//// Sets transformation.

	//// </summary>
	public final void applyTransform(RectangleF2 value)
	{
	    value.copyTo(transform);
	}

	// #endregion
}
