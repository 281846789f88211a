/*
 * An exception with an optional detail string, which is set only by the constructor that takes a
 * message and a detail.
 */
package com.belvovio.viewer.internal.shapes3;

public class SpreadsheetException extends PortionInUseException
{
	private String detail;
	public SpreadsheetException()
	{

	}
	public SpreadsheetException(String message)
	{
		super(message);
	}
	public SpreadsheetException(String message, String detail)
	{
		this(message);
		this.detail = detail;
	}
}
