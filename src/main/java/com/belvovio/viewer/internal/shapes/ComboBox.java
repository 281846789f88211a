package com.belvovio.viewer.internal.shapes;

/** 
 <p>Represents a drop-down list.</p>
*/
public class ComboBox extends Shape2
{
    /**
     * Set only by the two-argument constructor; the single-argument constructor leaves it null.
     */
    private Object owner;

	Object getOwner()
	{
		return this.owner;
	}

	@Override
	byte[] getBytes()
	{
		return this.rawData;
	}

	@Override
	void setBytes(byte[] value)
	{
		rawData = value;
		// New raw bytes drop the cached item list, so counts and selection fall back to the input
		// range.
		this.items = null;
	}

	String[] items;

	/** 
	 <p>Gets list items count.</p>
	*/
	int getItemCount()
	{

		// Cached items take priority. Otherwise the count is the row count of the input range, or
		// 0 when there is no range or it does not resolve.
		if (this.items != null)
		{
			return this.items.length;
		}
		else if (this.inputRange == null)
		{
			return 0;
		}
		else
		{
			CellRange2 range = this.getInputCellRange();
			if (range == null)
			{
				return 0;
			}
			return range.getRowCount();
		}
	}

	/** 
	 <p>Zero-based index of the selected item.</p>
	*/
	private int selectedIndex;
	/** 
	 <p>Gets the zero-based index of the selected item, or -1 when nothing is selected.</p>
	*/
	public int getSelectedIndex()
	{
		// A separate flag tells "nothing selected" apart from index 0, because the stored index
		// defaults to 0.
		if (!hasSelection)
		{
			return -1;
		}
		return selectedIndex;
	}
	void setSelectedIndex(int value)
	{
		selectedIndex = value;
		hasSelection = true;
	}

	private boolean hasSelection;

	/** 
	 <p>Gets the string of the selected item.</p>
	*/
	public String getSelectedItem()
	{
		// Prefer the cached item list when it holds the selected index.
		if (this.items != null && this.hasSelection && (this.selectedIndex & 0xffff) < this.items.length)
		{
			// Only the low 16 bits of the index are used, so 0x10002 reads as item 2 and the value
			// is never negative.
			return this.items[this.selectedIndex & 0xffff];
		}

		Cell2 entry = this.getSelectedEntry();
		return (entry == null) ? "" : entry.getStringValue();
	}

	/** 
	 <p>Gets the cell of the input range at the selected index.</p>
	*/
	public Cell2 getSelectedEntry()
	{
		if ((this.inputRange == null) || !this.hasSelection)
		{
			return null;
		}

		CellRange2 range = this.resolveCellRange(this.inputRange);
		if (range == null)
		{
			return null;
		}

		// An index past the last row of the range yields null, not an exception.
		if (((this.selectedIndex & 0xffff) < 0) || ((this.selectedIndex & 0xffff) >= range.getRowCount()))
		{
			return null;
		}
		return range.getCell((this.selectedIndex & 0xffff), 0);
	}

	/** 
	 <p>Gets a value indicating whether this object is available.</p>
	*/
	public boolean isAvailable()
	{
		return this.getAvailableFlag();
	}

	ComboBox(ShapeCollection2 owner)
	{
		super(owner, 20, owner);
		lineCount = 8;
		hasSelection = false;
	}

	ComboBox(ShapeCollection2 rows, Object owner)
	{
		super(rows, 20, rows);
		this.owner = owner;
		this.getControlData().getOptions().setEnabled(true);
	}

	public void setDropDown(boolean drop)
	{
		this.setDropDownFlag(drop);
	}

	private int lineCount = 8;
	/** 
	 <p>Gets and sets the number of lines of the drop-down list.</p>
	*/
	public int getLineCount()
	{
		return lineCount;
	}
	public void setLineCount(int value)
	{
		lineCount = value;
	}

	int mask = 15;

	void copyFrom(ComboBox value, CopyContext context) throws Exception
	{
		super.copyShapeFrom(value, context);

		this.lineCount = value.lineCount;
		// The input range is remapped through the copy context rather than reused as is.
		this.inputRange = RecordRemapper.transform(value.inputRange, 0, context);
		this.selectedIndex = value.selectedIndex;
		this.hasSelection = value.hasSelection;
		if (value.items != null)
		{
			// The source's array is assigned directly, so both combo boxes share one items array.
			this.items = (String[])(value.items);
		}
	}
}
