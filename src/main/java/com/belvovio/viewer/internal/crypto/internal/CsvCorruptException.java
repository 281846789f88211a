/*
 * Exception for a corrupt CSV that keeps the raw data, record, field and position, and whose
 * getMessage returns a text built once in the constructor instead of the empty string given to the
 * superclass.
 */
package com.belvovio.viewer.internal.crypto.internal;

class CsvCorruptException extends Exception
{
	private String message;
	private String rawData;
	private int fieldIndex;
	private long recordIndex;
	private int position;

	public CsvCorruptException()
	{
		this(null, null);
	}

	private CsvCorruptException(String message, Exception inner)
	{
		super("", inner);
		this.message = message != null ? message : "";
		rawData = "";
		// -1 marks the position, record and field as unknown when no details are given.
		position = -1;
		recordIndex = -1;
		fieldIndex = -1;
	}

	public CsvCorruptException(String rawData, int position, long recordIndex, int fieldIndex)
	{
		this(rawData, position, recordIndex, fieldIndex, null);
	}

	private CsvCorruptException(String rawData, int position, long recordIndex, int fieldIndex, Exception inner)
	{
		super("", inner);
		this.rawData = rawData != null ? rawData : "";
		this.position = position;
		this.recordIndex = recordIndex;
		this.fieldIndex = fieldIndex;
		message = StringUtil.format(
				"The CSV appears to be corrupt near record '{0}' field '{1}' at position '{2}'. Current raw data : '{3}'.",
				this.recordIndex, this.fieldIndex, this.position, this.rawData);
	}

	@Override
	public String getMessage()
	{
		return message;
	}
}
