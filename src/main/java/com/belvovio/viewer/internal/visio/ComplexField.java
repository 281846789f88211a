/*
 * Base for formula tokens that decode a complex-field reference from a byte array at an offset.
 * format renders it through a subclass pattern, filling in a field name from the factory and an
 * index suffix.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.formats.diagram.visio.base.system.MessageFormatter;

/**
 * A complex field formula
 */
abstract class ComplexField extends Formula
{

	/**
	 * Data
	 */
	private byte[] data;
    /**
     * Start index of complex field
     */
	private int offset;
    /**
     * Complex fields factory
     */
	private ComplexFieldsFactory fields;

	public ComplexField(byte[] data, int offset, ComplexFieldsFactory fields)
	{
		super(8);
		this.data = data;
		this.offset = offset;
		this.fields = fields;
	}

	protected abstract String getPattern();

	protected byte[] getData()
	{
		return data;
	}

	protected int getOffset()
	{
		return offset;
	}

	protected String getIndexSuffix()
	{
		String s = "";

		// The 32-bit value after the first byte picks the suffix: -1 gives [0], a positive e gives
		// [e+1] (2 gives [3]), and 0 or other negatives give none.
		int e = BytesReader.readInt32(getData(), getOffset() + 1);
		if (e == -1)
		{
			s = "[0]";
		}
		else if (e > 0)
		{
			s = MessageFormatter.format("[{0}]", e + 1);
		}
		return s;
	}

	@Override
	public String format(String... names) throws Exception
	{
		// Masking with 255 reads bytes 5 and 6 as unsigned, and the pair is the lookup key for the
		// field name.
		int kind = getData()[getOffset() + 5] & 255;
		int subKind = getData()[getOffset() + 6] & 255;
		String fieldName = fields.fieldNameFromKey(kind, subKind);
		String suffix = getIndexSuffix();
		return MessageFormatter.format(getPattern(), fieldName, suffix);
	}
}
