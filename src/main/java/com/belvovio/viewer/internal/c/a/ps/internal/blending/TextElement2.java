package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Color2;

/**
 * Specifies a text element with its text, font and color.
 */
public interface TextElement2
{
	/**
	 * Get the text
	 */
	String getText();

	/**
	 * Get the font of the text
	 */
	com.belvovio.viewer.internal.drawing7.Font2 getFont();

	/**
	 * Get the color of the text
	 */
	Color2 getTextColor();

	/**
	 * Inner text
	 */
	String getInnerText();

	/**
	 * Update the text value, location, font size and color.
	 *
	 * @param text Text value
	 * @param rect Location of the text
	 * @param fontSize Size of the font
	 * @param foreColor Color of the text
	 */
	void updateText(String text, com.belvovio.viewer.internal.drawing7.Point2 rect, float fontSize, Color2 foreColor);

	/**
	 * Update text value.
	 *
	 * @param text Text value
	 */
	void updateText(String text);

	/**
	 * Update the text value and the text font size.
	 *
	 * @param text Text value.
	 * @param fontSize Size of the font.
	 */
	void updateText(String text, float fontSize);

	/**
	 * Update the text value and the text color.
	 *
	 * @param text Text value.
	 * @param foreColor Color of the text.
	 */
	void updateText(String text, Color2 foreColor);

	/**
	 * Update the text value, the text font size and the text color.
	 *
	 * @param text Text value.
	 * @param fontSize Size of the font.
	 * @param foreColor Color of the text.
	 */
	void updateText(String text, float fontSize, Color2 foreColor);

	/**
	 * Update the text value, the text location and the text font size.
	 *
	 * @param text Text value.
	 * @param rect Location of the text.
	 * @param fontSize Size of the font.
	 */
	void updateText(String text, com.belvovio.viewer.internal.drawing7.Point2 rect, float fontSize);

	/**
	 * Update the text value, the text location and the text color.
	 *
	 * @param text Text value.
	 * @param rect Location of the text.
	 * @param foreColor Color of the text.
	 */
	void updateText(String text, com.belvovio.viewer.internal.drawing7.Point2 rect, Color2 foreColor);

	/**
	 * Update the text value and the text location.
	 *
	 * @param text Text value.
	 * @param rect Location of the text.
	 */
	void updateText(String text, com.belvovio.viewer.internal.drawing7.Point2 rect);
}
