/*
 * Drawing record with an int kind, a float weight, an int count and an ArrayUtils2 fill brush,
 * plus tests of flag bits 15, 14, 13 and 11.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class ShapeRecord extends DrawingRecord
{
	public ShapeRecord(RecordBase baseRecord)
	{
		super(baseRecord);
	}

	public final boolean hasFlag15()
	{
		return isFlagSet(15);
	}

	public final boolean hasFlag14()
	{
		return isFlagSet(14);
	}

	public final boolean hasFlag13()
	{
		return isFlagSet(13);
	}

	public final boolean hasFlag11()
	{
		return isFlagSet(11);
	}

	private int kind16;

	public final int getKind15()
	{
		return this.kind16;
	}

	/**
	 * This overloads RecordBase's final setKind(short) and writes kind16, not the header kind; a
	 * short argument still resolves to the base method and changes getRecordType instead.
	 */
	public final void setKind(int value)
	{
		this.kind16 = value;
	}

	private float weight;

	public final float getWeight()
	{
		return this.weight;
	}

	public final void setWeight(float value)
	{
		this.weight = value;
	}

	private int count;

	public final int getCount()
	{
		return this.count;
	}

	public final void setCount(int value)
	{
		this.count = value;
	}

	private ArrayUtils2 fillBrush;

	public final ArrayUtils2 getFillBrush()
	{
		return this.fillBrush;
	}

	public final void setFillBrush(ArrayUtils2 value)
	{
		this.fillBrush = value;
	}

}
