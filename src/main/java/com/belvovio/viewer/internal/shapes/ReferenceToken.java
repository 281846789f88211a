/*
 * Formula item that refers to a slice of a shared byte table, given by the table, a start offset
 * and a length. resolve reads the slice once, turns a row-and-column reference into a value or an
 * empty value, and caches the outcome in style.solution; evaluate then evaluates that outcome.
 * appendText writes the slice as text, and isSameAs compares two items byte by byte.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;

/**
 * Formula item whose tokens live in a shared byte table.
 */
class ReferenceToken extends AbstractValueItem
{
	/**
	 * Holds the cached resolution of this item.
	 */
	protected PaintState style;

	/**
	 * Token table.
	 */
	protected byte[] data;

	/**
	 * Starting offset of this item's tokens in the table.
	 */
	protected int offset;

	/**
	 * Length of the tokens for this item.
	 */
	protected int length;

	/**
	 * Initializes a new instance of the reference item.
	 * 
	 * @param data Token table.
	 * @param index Offset of the tokens in the table.
	 * @param length Length of the tokens.
	 */
	public ReferenceToken(byte[] data, int index, int length)
	{
		// Keeps the caller's array itself rather than a copy, so later changes to the table show
		// through.
		this.data = data;
		offset = index;
		this.length = length;
	}

	@Override
	public void ensureStyle(boolean noStyle)
	{
		// Creates the cache lazily; the flag argument is not used.
		if (style == null)
			style = new PaintState();
	}

	@Override
	public PaintState getStyle()
	{
		return style;
	}

	@Override
	public void setStyle(PaintState value)
	{
		style = value;
	}

	@Override
	public int getType()
	{
		// isSameAs relies on 21 to know the other item is a ReferenceToken before casting it.
		return 21;
	}

	@Override
	public Object getData()
	{
		return data;
	}

	@Override
	public Object evaluate(FormulaEvaluator evaluator)
	{
		Expression e = resolve(evaluator);
		if (e != this)
			return e.evaluate(evaluator);

		// Reached only when resolution yields this item itself.
		return ErrorValue.VALUE.getText();
	}

	@Override
	public byte getRecordType()
	{
		// The first byte of the slice is the record type; resolve and appendText test it for 24.
		return data[offset];
	}

	@Override
	public boolean isVolatile()
	{
		return false;
	}

	@Override
	public boolean isEvaluable(FormulaEvaluator evaluator, boolean failOnRefs)
	{
		return true;
	}

	@Override
	public Expression resolve(FormulaEvaluator evaluator)
	{
		// A cached solution is returned at once, so a result computed against one evaluator's
		// current row is reused by every later call.
		if (style != null)
		{
			if (style.solution != null)
				return style.solution;
		}
		else
		{
			style = new PaintState();
		}

		// The slice holds 24, 7, the row as unsigned 16 bits at +2 and the column as an unsigned
		// byte at +4. For example, row 3 and column 2 with currentRow 5 create the value at (3,
		// 2), while row 5 or later resolves to empty.
		if (data[offset] == 24 && data[offset + 1] == 7)
		{
			int row = ByteConverter2.toInt16(data, offset + 2) & 0xFFFF;
			if (row < evaluator.currentRow)
			{
				int column = data[offset + 4] & 0xFF;
				style.solution = ValueFactory.create(evaluator.workbook, row, column, false, evaluator);
				return style.solution;
			}
		}

		style.solution = EmptyValue.INSTANCE;
		return EmptyValue.INSTANCE;
	}

	@Override
	public void appendText(StringBuilder builder, FormulaStringBuilder formulaStringBuilder)
	{
		// A slice that does not start with 24 appends nothing.
		if (data[offset] == 24)
		{
			switch (data[offset + 1])
			{
			case 7:
				if (formulaStringBuilder != null)
				{
					int row = ByteConverter2.toInt16(data, offset + 2) & 0xFFFF;
					int column = data[offset + 4] & 0xFF;

					Cell2 cell = formulaStringBuilder.sheet.getCells().getCell(row, column);
					if (cell != null)
					{
						Object value = cell.getValue();
						if (value instanceof String)
						{
							builder.append((String)value);
							return;
						}
					}
				}

				break;

			// The 32-bit position at +2 is handed to the source value, which is cast by
			// sourceType: 11 for CellData3, 10 for BaseImage.
			case 29:
				if (formulaStringBuilder != null)
				{
					if (formulaStringBuilder.sourceType == 11)
					{
						int position = ByteConverter2.toInt32(data,offset + 2);
						((CellData3)formulaStringBuilder.value).appendFormattedValue(builder, position, false);
						return;
					}
					else if (formulaStringBuilder.sourceType == 10)
					{
						int position = ByteConverter2.toInt32(data,offset + 2);
						((BaseImage)formulaStringBuilder.value).appendValue(builder, position);
						return;
					}
				}
				break;
			}

			// Reached for any other second byte, a missing or non-string cell, a null builder or
			// an unhandled source type.
			builder.append("#REF!");
		}
	}

	@Override
	public boolean isSameAs(Expression expression)
	{
		if (expression.getType() != 21)
			return false;
		ReferenceToken referenceToken = (ReferenceToken)expression;
		if (length != referenceToken.length)
			return false;

		// The same table and offset count as equal without a byte scan; the cached style is never
		// compared.
		if (data == referenceToken.data && offset == referenceToken.offset)
			return true;
		for (int i = 0; i < length; i++)
		{
			if (data[offset + i] != referenceToken.data[referenceToken.offset + i])
				return false;
		}

		return true;
	}
}
