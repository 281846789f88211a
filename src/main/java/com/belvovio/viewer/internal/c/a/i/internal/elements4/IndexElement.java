package com.belvovio.viewer.internal.c.a.i.internal.elements4;

//  <summary>
//  Element to store index value.

//  </summary>
public class IndexElement extends ParseException2
{
	// #region Private Fields

	private int index;

	// #endregion

	// #region Public Constructors

	public IndexElement(BaseRecord syntax)
	{
        super(syntax);
	}

	// #endregion

	// #region Public Properties

	//  <summary>
	//  Gets a value that indicates whether element is visible.

	//  </summary>
	public final boolean isVisible()
	{
	    // Visible is bit 15 here, while DualStyleElement, ShapeElement and others use bit 14.
	    return getFlag(15);
	}

	//  <summary>
	//  Sets a value that indicates whether element is visible.

	//  </summary>
	public final void setVisible(boolean value)
	{
	    setFlag(15, value);
	}

  //  <summary>
  //  Gets item flags.

  //  </summary>
	public final byte getFlags() {
	    return getByteValue();
	}

  //  <summary>
  //  Sets item flags.

  //  </summary>
	public final void setFlags(byte value) {
	    setByteValue(value);
	}

  //  <summary>
  //  Gets index.

  //  </summary>
	public final int getIndex()
	{
	    return index;
	}

  //  <summary>
  //  Sets index.

  //  </summary>
	public final void setIndex(int value)
	{
	    // Stored as given; negatives are not rejected.
	    index = value;
	}

	// #endregion
}
