/*
 * Holds one number format code string, which is "General" until setFormatCode replaces it.
 */
package com.belvovio.viewer.internal.shapes3;

class NumberFormatHolder extends ElementStyleBase
{
	private String formatCode = "General";

	public final String getFormatCode()
	{
		return formatCode;
	}

	public final void setFormatCode( String value )
	{
		formatCode = value;
	}
}
