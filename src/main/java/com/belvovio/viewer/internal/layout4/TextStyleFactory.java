/*
 * Builds a TextStyle from the first TextStyle2 in its list, converting the run's character array
 * to a format string, picking a font name and size, and copying color and layout fields.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.records2.DefaultsHolder;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.TextStyle2;

class TextStyleFactory implements ModelBuilder
{
	private final IGenericList<TextStyle2> runs;

	public TextStyleFactory(final IGenericList<TextStyle2> runs)
	{
		this.runs = runs;
	}

	public final TextStyle createStyle()
	{
		// Only the first run is used; an empty list gives null instead of a style.
		final TextStyle2 textStyle = Enumerables.firstOrDefault(runs);
		if (textStyle == null)
		{
			return null;
		}
		final String str = StringUtils.fromChars(textStyle.getChars());
		final int numIndx = StringUtils.indexOfChar(str, '\uFFFD');
		final String name = StringUtils.isNullOrEmpty(textStyle.getText()) ? textStyle.getFontName() : textStyle.getText();
		// a zero value falls back to 20 half-points
		final int size = DisplayUnitsConverter.halfPointToPoint(textStyle.getCharset() == 0 ? 20 : textStyle.getCharset());
		final TextStyle style;
		if (numIndx > -1)
		{
			// the character after the replacement marker is stored separately and its place becomes "{0}"
			final char num = str.charAt(numIndx + 1);
			final String format = str.substring(0, numIndx) + "{0}" + str.substring(numIndx + 2);
			style = new TextStyle(format, (byte) num, name, size);
		}
		else
		{
			style = new TextStyle(str, name, size);
		}
		style.setFontSettingsInternal(textStyle.getFontColor());
		style.setBold(textStyle.isUnderline());
		style.setItalic(textStyle.isStrikeout());
		// An effects color equal to ArgbColor.EMPTY is replaced by the default value from
		// DefaultsHolder.
		style.setColorValueInternal(ArgbColor.isEqual(textStyle.getEffects(), ArgbColor.EMPTY) ? DefaultsHolder.getDefaultOptions() : textStyle.getEffects());
		style.setIndent(textStyle.getStart());
		style.setPadding(textStyle.getSize());

		return style;
	}

	@Override
	public Object build()
	{
		return createStyle();
	}
}
