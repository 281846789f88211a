/*
 * Holds a flat set of layout values for a shape: six byte style codes, five long measurements, two
 * flags and three formatting objects, each with a plain getter and setter. Setters store values as
 * given with no checks, and getters return the stored references, so changing a returned
 * formatting object changes the one held here.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.CellAlignment;
import com.belvovio.viewer.internal.c.a.s.c.elements.CellProtection;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList2;

class LayoutOptions
{
	/**
	 * The six style codes start at -1, while the long and boolean fields keep Java's defaults of 0
	 * and false and the formatting references start as null.
	 */
	private byte styleF = -1;


	private byte styleE = -1;


	private byte styleD = -1;


	private byte styleC = -1;


	private byte styleB = -1;


	private byte styleA = -1;


	private long top;


	private long height;


	private long width;


	private long extent;


	private boolean flagF;


	private boolean flagG;


	private long offset;

	/**
	 * The three formatting accessors are package-private, unlike the public accessors of the
	 * numeric and flag fields, so only code in this package can read or replace these objects.
	 */
	private CellAlignment bodyFormat;

	private CellProtection lineFormat;

	private ExtensionList2 effectFormat;


	public final long getOffset()
	{
		return this.offset;
	}


	public final void setOffset(long value)
	{
		this.offset = value;
	}


	public final boolean getFlagG()
	{
		return this.flagG;
	}


	public final void setFlagG(boolean value)
	{
		this.flagG = value;
	}


	public final boolean getFlagF()
	{
		return this.flagF;
	}


	public final void setFlagF(boolean value)
	{
		this.flagF = value;
	}


	public final long getExtent()
	{
		return this.extent;
	}


	public final void setExtent(long value)
	{
		this.extent = value;
	}


	public final long getWidth()
	{
		return this.width;
	}


	public final void setWidth(long value)
	{
		this.width = value;
	}


	public final long getHeight()
	{
		return this.height;
	}


	public final void setHeight(long value)
	{
		this.height = value;
	}


	public final long getTop()
	{
		return this.top;
	}


	public final void setTop(long value)
	{
		this.top = value;
	}


	public final byte getStyleA()
	{
		return this.styleA;
	}


	public final void setStyleA(byte value)
	{
		this.styleA = value;
	}


	public final byte getStyleB()
	{
		return this.styleB;
	}


	public final void setStyleB(byte value)
	{
		this.styleB = value;
	}


	public final byte getStyleC()
	{
		return this.styleC;
	}


	public final void setStyleC(byte value)
	{
		this.styleC = value;
	}


	public final byte getStyleD()
	{
		return this.styleD;
	}


	public final void setStyleD(byte value)
	{
		this.styleD = value;
	}


	public final byte getStyleE()
	{
		return this.styleE;
	}


	public final void setStyleE(byte value)
	{
		this.styleE = value;
	}


	public final byte getStyleF()
	{
		return this.styleF;
	}


	public final void setStyleF(byte value)
	{
		this.styleF = value;
	}

	final CellAlignment getBodyFormat()
	{
		return this.bodyFormat;
	}

	final void setBodyFormat(CellAlignment value)
	{
		this.bodyFormat = value;
	}

	final CellProtection getLineFormat()
	{
		return this.lineFormat;
	}

	final void setLineFormat(CellProtection value)
	{
		this.lineFormat = value;
	}

	final ExtensionList2 getEffectFormat()
	{
		return this.effectFormat;
	}

	final void setEffectFormat(ExtensionList2 value)
	{
		this.effectFormat = value;
	}
}
