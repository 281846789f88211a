package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

//// <summary>
//// Options for line blocks.

//// </summary>
public class LineElement extends ParseException2
{
	// #region Private Fields

	private int weight;
	/**
	 * Stored by reference, not copied, and null until setPen is called.
	 */
	private Array2 pen;

	// #endregion

	// #region Public Constructors

	public LineElement(BaseRecord syntax)
	{
        super(syntax);
	}

	// #endregion

	// #region Public Properties

	//// <summary>
	//// Gets line flags.

	//// </summary>
	public final byte getFlags() {
	    return getByteValue();
	}

	//// <summary>
	//// Sets line flags.

	//// </summary>
	public final void setFlags(byte value) {
	    setByteValue(value);
	}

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
	//// Gets selection state.

	//// </summary>
	public final boolean isSelected()
	{
	    // Bit 11, which ShapeElement and GradientElement read as hidden, means selected here.
	    return getFlag(11);
	}

	//// <summary>
	//// Sets selection state.

	//// </summary>
	public final void setSelected(boolean value)
	{
	    setFlag(11, value);
	}

	//// <summary>
	//// Gets dash state.

	//// </summary>
	public final boolean isDashed()
	{
	    // Bit 13, the lock bit in ShapeElement, means dashed here.
	    return getFlag(13);
	}

	//// <summary>
	//// Sets dash state.

	//// </summary>
	public final void setDashed(boolean value)
	{
	    setFlag(13, value);
	}

	//// <summary>
	//// Gets line weight.

	//// </summary>
	public final int getWeight()
	{
	    return weight;
	}

	//// <summary>
	//// Sets line weight.

	//// </summary>
	public final void setWeight(int value)
	{
	    // No range check: zero and negative weights are stored unchanged.
	    this.weight = value;
	}

	//// <summary>
	//// Gets pen.

	//// </summary>
	public final Array2 getPen()
	{
	    return pen;
	}

	//// <summary>
	//// Sets pen.

	//// </summary>
	public final void setPen(Array2 value)
	{
	    pen = value;
	}

	// #endregion
}
