package com.belvovio.viewer.internal.shapes;

/**
 * Represents settings of error bars.
 */
public class ErrorBarFormat extends AxisFormat2
{
	private int type = 1;

	private FillSource owner;

	private int endCap = 2;

	private double amount;

	private boolean enabled = true;
	boolean autoCalc = true;
	private boolean visible = true;

	private ShapeWrapper lineFormat;
	private DataRange2 plusRange;
	private DataRange2 minusRange;


	//==============================================================================
	ErrorBarFormat(FillSource srsOwner, boolean en)
	{
		// srsOwner must not be null; the base takes its chart's workbook.
		super(srsOwner.getChart().getWorkbook(), srsOwner);
		this.owner = srsOwner;
		// setEnabled also clears autoCalc, so every new instance starts with autoCalc false.
		setEnabled(en);
	}


	//==============================================================================
	void copyFrom(ErrorBarFormat format, ArgbPacker packer)
	{
		// The ranges are shared by reference. lineFormat is copied only when the source has one;
		// otherwise this keeps its own. enabled is assigned directly, so autoCalc is left
		// unchanged, and autoCalc is not copied.
		super.copyFrom(format, packer);
		this.type = format.type;
		this.amount = format.amount;
		this.endCap = format.endCap;
		this.minusRange = format.minusRange;
		this.plusRange = format.plusRange;
		this.visible = format.visible;
		this.enabled = format.enabled;
		if (format.lineFormat != null)
		{
			this.lineFormat = new ShapeWrapper(this.owner.getSheet().getBook().getStyleContext(), this, 7);
			this.lineFormat.copyFromWithContext(format.lineFormat, packer);
		}
	}


	/**
	 * Gets a value that specifies how the error bars are calculated.
	 */
	public int getType()
	{
		return this.type;
	}


	public void setType(int value)
	{
		this.type = value;
	}


	/**
	 * @return the endCap
	 */
	public int getEndCap()
	{
		return this.endCap;
	}


	/**
	 * @param endCap the endCap to set
	 */
	void setEndCap(int endCap)
	{
		this.endCap = endCap;
	}


	/**
	 * Gets the size of error bars.
	 */
	public double getAmount()
	{
		return this.amount;
	}


	public void setAmount(double value)
	{
		// Rejects negatives only. NaN passes, because NaN < 0.0 is false.
		if (value < 0.0)
		{
			throw new IllegalArgumentException("Invalid amount value of error bar: it must be greater than or equal to zero.");
		}
		this.amount = value;
	}


	/**
	 * No range check; negative values are stored as given.
	 */
	void setAmountUnchecked(double value)
	{
		this.amount = value;
	}


	/**
	 * @return the enabled
	 */
	boolean isEnabled()
	{
		return this.enabled;
	}


	/**
	 * @param enabled the enabled to set
	 */
	void setEnabled(boolean enabled)
	{
		// Both enabling and disabling turn off autoCalc.
		this.enabled = enabled;
		this.autoCalc = false;
	}


	/**
	 * @return the visible
	 */
	public boolean isVisible()
	{
		return this.visible;
	}


	/**
	 * @param visible the visible to set
	 */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}


	/**
	 * @return the plusRange
	 */
	DataRange2 getPlusRange()
	{
		return this.plusRange;
	}


	/**
	 * @param plusRange the plusRange to set
	 */
	void setPlusRange(DataRange2 plusRange)
	{
		this.plusRange = plusRange;
	}


	/**
	 * @return the minusRange
	 */
	DataRange2 getMinusRange()
	{
		return this.minusRange;
	}


	/**
	 * @param minusRange the minusRange to set
	 */
	void setMinusRange(DataRange2 minusRange)
	{
		this.minusRange = minusRange;
	}


	/**
	 * @return the owner
	 */
	FillSource getOwner()
	{
		return this.owner;
	}


	/**
	 * Created on first use from the owner's sheet book style context.
	 */
	ShapeWrapper getLineFormat()
	{
		if (this.lineFormat == null)
		{
			this.lineFormat = new ShapeWrapper(this.owner.getSheet().getBook().getStyleContext(), this, 7);
		}
		return this.lineFormat;
	}
}
