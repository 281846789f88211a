package com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions;

/// <summary>Parse exception that also holds a line and a column.</summary>
public class RangeException extends ParseException2
{

	private int line;
    private int column;

	public RangeException(String message, int line, int column)
	{
		super(message);
		this.setLine(line);
		this.setColumn(column);
	}

	private void setLine(int value)
	{
		line = value;
	}

	private void setColumn(int value)
	{
		column = value;
	}
}
