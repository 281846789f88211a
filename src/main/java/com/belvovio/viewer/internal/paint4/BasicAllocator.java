package com.belvovio.viewer.internal.paint4;

/**
 * The three arrays are only read in this class and none is assigned here, so they are null until
 * set elsewhere.
 */
public abstract class BasicAllocator extends AbstractFill
{
	private float[] primary;
	private float[] secondary;
	private ANSI_ENCODING[] items;

    /**
     * Creates new instance of specified type.
     */
	protected BasicAllocator(int type)
	{
		super(type);
	}

    /**
     * Gets the items.
     *
     * @return Items.
     */
	public ANSI_ENCODING[] getItems()
	{
		return this.items;
	}

    /**
     * @return Secondary values.
     */
	public float[] getSecondary()
	{
		return this.secondary;
	}

    /**
     * @return Primary values.
     */
	public float[] getPrimary()
	{
		return this.primary;
	}
}
