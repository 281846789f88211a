package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/** 
 Cell reference identifying a specific row and column pair.
*/
public class CellReference2 extends IntegerKey implements Padding
{
	CellReference2(int keyType)
	{
		super(keyType);
	}

	/** 
	 Gets or sets the column index.
	*/
	private int column;

	@Override
	public final int getColumn()
	{
		return column;
	}

	@Override
	public final void setColumn(int value)
	{
		column = value;
	}

	/** 
	 Gets or sets the row index.
	*/
	private int row;

	@Override
	public final int getRow()
	{
		return row;
	}

	@Override
	public final void setRow(int value)
	{
		row = value;
	}

	/** 
	 Checks equality with another OperationKey instance based on key value, row and column.
	
	 <param name="value">Another Key instance to compare with.</param>
	 <returns>true if the keys are equal; false otherwise.</returns>
	*/
	@Override
	boolean equalsValue(OperationKey value)
	{
		// Only another CellReference2 can match, so other key types are unequal even when their
		// key value matches.
		if (TypeUtil.isInstance(value, CellReference2.class))
		{
			return this.isSameAs((Padding) value);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Callers must pass a CellReference2 or null, since any other Padding fails the cast. Keys are
	 * equal only when the key value, column and row all match.
	 */
	final boolean isSameAs(Padding other)
	{
		if (other == null)
		{
			return false;
		}

		CellReference2 otherKey = (CellReference2) other;
		return value == otherKey.value && column == otherKey.column && row == otherKey.row;
	}
}
