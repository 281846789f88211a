package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

//  <summary>
//  Options for gradient blocks.

//  </summary>
public class GradientElement extends ParseException2
{
	// #region Private Fields

	private int colorIndex;
	private float ratio;
	private int steps;
	/**
	 * Held by reference and null until setPen is called.
	 */
	private Array2 pen;

	// #endregion

	// #region Public Constructors

	public GradientElement(BaseRecord syntax)
	{
        super(syntax);
	}

	// #endregion

	// #region Public Properties

	//  <summary>
	//  Gets a value that indicates whether the segment is visible.

	//  </summary>
	public final boolean isVisible()
	{
	    // Four separate bits: 15 visible, 14 enabled, 13 locked, 11 hidden. None is derived from
	    // another, so visible and hidden may both be true.
	    return getFlag(15);
	}

	//  <summary>
	//  Sets a value that indicates whether the segment is visible.

	//  </summary>
	public final void setVisible(boolean value)
	{
	    setFlag(15, value);
	}

	//  <summary>
	//  Gets a value that indicates whether the segment is enabled.

	//  </summary>
	public final boolean isEnabled()
	{
	    return getFlag(14);
	}

	//  <summary>
	//  Sets a value that indicates whether the segment is enabled.

	//  </summary>
	public final void setEnabled(boolean value)
	{
	    setFlag(14, value);
	}

	//  <summary>
	//  Gets a value that indicates whether the segment is locked.

	//  </summary>
	public final boolean isLocked()
	{
	    return getFlag(13);
	}

	//  <summary>
	//  Sets a value that indicates whether the segment is locked.

	//  </summary>
	public final void setLocked(boolean value)
	{
	    setFlag(13, value);
	}

	//  <summary>
	//  Gets a value that indicates whether the segment is hidden.

	//  </summary>
	public final boolean isHidden()
	{
	    return getFlag(11);
	}

	//  <summary>
	//  Sets a value that indicates whether the segment is hidden.

	//  </summary>
	public final void setHidden(boolean value)
	{
	    setFlag(11, value);
	}

	//  <summary>
	//  Gets color index.

	//  </summary>
	public final int getColorIndex()
	{
	    return colorIndex;
	}

	//  <summary>
	//  Sets color index.

	//  </summary>
	public final void setColorIndex(int value)
	{
	    this.colorIndex = value;
	}

	//  <summary>
	//  Gets ratio.

	//  </summary>
	public final float getRatio()
	{
	    return ratio;
	}

	//  <summary>
	//  Sets ratio.

	//  </summary>
	public final void setRatio(float value)
	{
	    // Any float, including negatives and NaN, is stored unchanged.
	    this.ratio = value;
	}

	//  <summary>
	//  Gets steps.

	//  </summary>
	public final int getSteps()
	{
	    return steps;
	}

	//  <summary>
	//  Sets steps.

	//  </summary>
	public final void setSteps(int value)
	{
	    // Zero and negative counts are stored without complaint.
	    this.steps = value;
	}

	//  <summary>
	//  Gets pen.

	//  </summary>
	public final Array2 getPen()
	{
	    return pen;
	}

	//  <summary>
	//  Sets pen.

	//  </summary>
	public final void setPen(Array2 value)
	{
	    pen = value;
	}

	// #endregion
}
