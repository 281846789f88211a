package com.belvovio.viewer.internal.c.a.i.internal.elements4;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

//// <summary>
//// Options for reference block.

//// </summary>
public class ReferenceElement extends ParseException2
{
	// #region Private Fields

	private int index;
	/**
	 * Stored by reference and null until set; nothing ties it to index.
	 */
	private Array2 target;

	// #endregion

	// #region Public Constructors

	public ReferenceElement(BaseRecord syntax)
	{
        super(syntax);
	}

	// #endregion

	// #region Public Properties

	//// <summary>
	//// Gets a value that indicates whether the reference block is enabled or disabled.

	//// </summary>
	public final boolean isVisible()
	{
	    // Same bit 14 that the other elements use for visibility.
	    return getFlag(14);
	}

	//// <summary>
	//// Sets a value that indicates whether the reference block is enabled or disabled.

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
	//// Gets reference object's index.

	//// </summary>
	public final int getIndex()
	{
	    return index;
	}

	//// <summary>
	//// Sets reference object's index.

	//// </summary>
	public final void setIndex(int value)
	{
	    // Any int, negatives included, is accepted, and nothing checks it against target.
	    index = value;
	}

	//// <summary>
	//// Gets reference object.

	//// </summary>
	public final Array2 getTarget()
	{
	    return target;
	}

	//// <summary>
	//// Sets reference object.

	//// </summary>
	public final void setTarget(Array2 value)
	{
	    target = value;
	}

	// #endregion
}
