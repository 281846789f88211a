package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.engine.shapes.base.lang.Drawable;

/**
 * Represents a format of a cell
 */
interface CellFormat2 extends Drawable
{
	/**
	 * Gets the font.
	 *
	 * @return Font
	 */
	ShapeBase getFont();

	/**
	 * Sets the height of the row.
	 */
	void setRowHeight(double rowHeight);

	void setBold(boolean isBold);

	void setItalic(boolean isItalic);

	void setColumnWidth(double columnWidth);

	void setIndent(double indent);

	void setUnderline(boolean isUnderlined);

	void setFontName(String fontName);

	void setAlignment(int alignment);

	void setBorderStyle(int bottomLineStype);
	/**
	 * Gets the fill.
	 */
	FillFormat getFill();
	/**
	 * Sets the font size.
	 */
	void setFontSize(int i);

}
