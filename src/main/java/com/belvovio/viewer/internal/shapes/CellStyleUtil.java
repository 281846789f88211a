/*
 * Maps small integer codes onto a CellStyle: font-style codes 1 and 2 turn on bold or italic,
 * alignment codes 1 to 3 pick font alignment values, and number-format codes 0 to 3 pick fixed
 * format ids. A code outside a switch leaves the style as it was.
 */
package com.belvovio.viewer.internal.shapes;

class CellStyleUtil
{
	static void applyFontStyle(CellStyle cellStyle, int style)
	{
		// Each call only turns a flag on and never off, so calling with 1 and then 2 leaves the
		// font both bold and italic.
		switch (style)
		{
			case 1:
				cellStyle.getFont().setBold(true);
				break;
			case 2:
				cellStyle.getFont().setItalic(true);
				break;
		}
	}

	static void applyHorizontalAlign(CellStyle cellStyle, int alignment)
	{
		switch (alignment)
		{
			case 1:
				cellStyle.getFont().setHorizontalAlign(0);
				break;
			case 2:
				cellStyle.getFont().setHorizontalAlign(1);
				break;
			case 3:
				cellStyle.getFont().setHorizontalAlign(0);
				break;
		}
	}

	static void applyVerticalAlign(CellStyle cellStyle, int alignment)
	{
		switch (alignment)
		{
			case 1:
				cellStyle.getFont().setVerticalAlign(1);
				break;
			case 2:
				cellStyle.getFont().setVerticalAlign(2);
				break;
			case 3:
				cellStyle.getFont().setVerticalAlign(16);
				break;
		}
	}

	static void applyNumberFormat(CellStyle cellStyle, int numberFormatCode)
	{
		switch (numberFormatCode)
		{
			case 0: cellStyle.setNumberFormat(257); break;
			case 1: cellStyle.setNumberFormat(259); break;
			case 2: cellStyle.setNumberFormat(1802); break;
			case 3: cellStyle.setNumberFormat(1821); break;
		}
	}
	
}
