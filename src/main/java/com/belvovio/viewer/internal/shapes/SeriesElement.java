/*
 * A four-byte CellRecord whose flags keep an ErrorCodes index in bits 3-5. Matching subtracts the
 * base code from the candidate's code, with both read as unsigned bytes, and passes the result to
 * the inherited evaluate.
 */
package com.belvovio.viewer.internal.shapes;

class SeriesElement extends CellRecord
{

	SeriesElement(byte type, ErrorCodes baseColor)
	{
		// The index is shifted into bits 3-5, the field that getBaseColor reads back through mask
		// 0x38.
		super(type, baseColor.getIndex() << 3);
	}

	protected SeriesElement(byte type, SeriesElement copyFrom)
	{
		super(type, copyFrom);
	}

	@Override
	CellRecord withType(byte df)
	{
		return new SeriesElement(df, this);
	}

	// bits 3-5 of the flags hold the base index
	ErrorCodes getBaseColor()
	{
		return ErrorCodes.fromIndex((flags & 0x38) >> 3);
	}

	@Override
	public int getSize()
	{
		return 4;
	}

	@Override
	public Brush2 getValue()
	{
		return ErrorCodes.fromIndex((flags & 0x38) >> 3);
	}

	@Override
	public Brush2 getEffectiveValue()
	{
		return isActive() ? getValue() : EmptyValue.INSTANCE;
	}

	@Override
	public boolean matchesValue(int iColor, Object value)
	{
		// Only iColor 3 compares a Byte value. For example, 0x2A against base code 0x07 passes 35.
		// Other kinds match whenever the record is active.
		if (iColor == 3)
			return evaluate(((((Byte) value).byteValue()) & 0xFF)
					- ((getBaseColor().getCode()) & 0xFF));

		return isActive();
	}

	@Override
	public boolean matches(Brush2 aColor)
	{
		if (aColor.isErrorCode())
			return evaluate((((ErrorCodes) aColor).getCode() & 0xFF) - (getBaseColor().getCode() & 0xFF));

		return isActive();
	}

	@Override
	public boolean matchesDirect(Brush2 aColor)
	{
		// Unlike matches, this method never checks isErrorCode, so aColor must be an ErrorCodes.
		return evaluate((((ErrorCodes) aColor).getCode() & 0xFF) - (getBaseColor().getCode() & 0xFF));
	}

	@Override
	public int difference(Brush2 aColor)
	{
		return (((ErrorCodes) aColor).getCode() & 0xFF) - (getBaseColor().getCode() & 0xFF);
	}

	@Override
	public int compare(Brush2 c1, Brush2 c2)
	{
		return (((ErrorCodes) c1).getCode() & 0xFF) - (((ErrorCodes) c2).getCode() & 0xFF);
	}

}
