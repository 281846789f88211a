/*
 * Gives positional reads over one LineRecord. The caller sets a current column with setIndex. Each
 * getter then forwards that index to one matching LineRecord accessor, returning a Decimal,
 * DateValue, Dimension2, double, FontInfo, int, String, text-presence flag or parsed pair.
 * getFormula and getCell differ only in calling getObjectAt versus getObjectOrNullAt.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;

final class IndexedReader
{
	private final LineRecord source;
	/**
	 * This is the column every getter reads. It starts at 0 and changes only through setIndex.
	 */
	private int index;
	
	final int getIndex()
	{
		return this.index;
	}
	
	final void setIndex(int value)
	{
		this.index = value;
	}
	
	public IndexedReader(LineRecord source)
	{
		this.source = source;
	}
	
	final Decimal getStyle()
	{
		return this.source.getNumberAt(this.getIndex());
	}
	
	final DateValue getColor()
	{
		return this.source.getDateValueAt(this.getIndex());
	}
	
	final Dimension2 getFormula(Context pane)
	{
		return this.source.getObjectAt(this.getIndex(), pane);
	}
	
	final double getValue()
	{
		return this.source.getDoubleAt(this.getIndex());
	}
	
	final Dimension2 getCell(Context pane)
	{
		return this.source.getObjectOrNullAt(this.getIndex(), pane);
	}
	
	final FontInfo getLocation()
	{
		return this.source.getBlobAt(this.getIndex());
	}
	
	final int getCount()
	{
		return this.source.getIntAt(this.getIndex());
	}
	
	final String getText()
	{
		return this.source.getStringAt(this.getIndex());
	}
	
	final boolean isEnabled()
	{
		return this.source.hasTextAt(this.getIndex());
	}
	
	/**
	 * settings is an out-parameter: tryParsePairAt writes the parsed value into settings[0], and
	 * the return value reports success.
	 */
	final boolean readFlag(int[] settings)
	{
		return this.source.tryParsePairAt(this.getIndex(), settings);
	}
		
	/* class IndexedReader */
}
