/*
 * Property record holding fill settings: a mode, a color index, an int alpha and a VersionedHeader
 * palette, plus a test of flag bit 0. Setters store values without checks, and the palette setter
 * keeps the caller's reference.
 */
package com.belvovio.viewer.internal.drawing.records;

public class FillRecord extends PropertyRecord
{
	public FillRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final boolean hasFlag0()
	{
		return isFlagSet(0);
	}

	private int mode;

	public final void setMode(int value)
	{
		this.mode = value;
	}

	private int colorIndex;

	public final int getColorIndex()
	{
		return this.colorIndex;
	}

	public final void setColorIndex(int value)
	{
		this.colorIndex = value;
	}

	private int alpha;

	public final int getAlpha()
	{
		return this.alpha;
	}

	public final void setAlpha(int value)
	{
		this.alpha = value;
	}

	private com.belvovio.viewer.internal.c.a.cd.g.drawing.VersionedHeader palette;

	public final com.belvovio.viewer.internal.c.a.cd.g.drawing.VersionedHeader getPalette()
	{
		return this.palette;
	}

	public final void setPalette(com.belvovio.viewer.internal.c.a.cd.g.drawing.VersionedHeader value)
	{
		this.palette = value;
	}

}
