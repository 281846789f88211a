/*
 * Base for SVG text nodes that maps typed properties onto string entries in the inherited
 * attribute map. Getters parse the stored string on every call, and setters format the value back
 * into a string. Font weight, style, stretch and decoration travel as ints and are converted by
 * their helper classes. Letter spacing and font name are plain fields that are never written to
 * the attribute map.
 */
package com.belvovio.viewer.internal.c.a.s.c.textstyle;

import com.belvovio.viewer.internal.c.a.s.c.font2.FontStretch;
import com.belvovio.viewer.internal.c.a.s.c.font2.FontStyle;
import com.belvovio.viewer.internal.c.a.s.c.font2.FontWeight;
import com.belvovio.viewer.internal.c.a.s.c.svgenums.TextDecoration;
import com.belvovio.viewer.internal.svg.style2.SvgGraphicStyle;
import com.belvovio.viewer.internal.svg.values.SvgLength;
import com.belvovio.viewer.internal.svg.values.SvgLengthList;
import com.belvovio.viewer.internal.svg.values.SvgNumberList;

public abstract class TextStyle extends SvgGraphicStyle {
	public final SvgLengthList getX() {
		return SvgLengthList.parse (attributes.get ("x"));
	}

	public final void setX (SvgLengthList value) {
		// The list is stored as text, so a later getX parses a new list instead of returning this
		// object.
		attributes.set ("x", value.toString ());
	}

	public final SvgLengthList getDx() {
		return SvgLengthList.parse (attributes.get ("dx"));
	}

	public final SvgLengthList getY() {
		return SvgLengthList.parse (attributes.get ("y"));
	}

	public final void setY (SvgLengthList value) {
		attributes.set ("y", value.toString ());
	}

	public final SvgLengthList getDy() {
		return SvgLengthList.parse (attributes.get ("dy"));
	}

	public final SvgNumberList getRotate() {
		return SvgNumberList.parse (attributes.get ("rotate"));
	}

	public final void setXmlSpace (boolean value) {
		// Only true writes a value; false passes null to attributes.set.
		attributes.set ("xml:space", value ? "preserve" : null);
	}

	public final void setTextLength (SvgLength value) {
		attributes.set ("textLength", value.toString ());
	}

	public final void setFontFamily (String value) {
		attributes.set ("font-family", value);
	}

	public final int getFontWeight() {
		// The int comes from parsing the stored attribute string, so it reflects whatever text was
		// last set, including text set through another route.
		return FontWeight.parseWeight (attributes.get ("font-weight"));
	}

	public final void setFontWeight (int value) {
		attributes.set ("font-weight", FontWeight.toWeightName (value));
	}

	public final void setFontSize (SvgLength value) {
		attributes.set ("font-size", value.toString ());
	}

	public final int getFontStyle() {
		return FontStyle.parseStyle (attributes.get ("font-style"));
	}

	public final void setFontStyle (int value) {
		attributes.set ("font-style", FontStyle.toStyleName (value));
	}

	public final void setFontStretch (int value) {
		attributes.set ("font-stretch", FontStretch.toStretchName (value));
	}

	public final void setTextDecoration (int value) {
		attributes.set ("text-decoration", TextDecoration.nameOf (value));
	}

	/**
	 * Kept outside the attribute map, so it does not appear among the node's SVG attributes.
	 */
	private int letterSpacing;

	public final int getLetterSpacing() {
		return letterSpacing;
	}
	public final void setLetterSpacing(int value) {
		letterSpacing = value;
	}

	private String fontName;

	public final String getFontName() {
		return fontName;
	}
	public final void setFontName(String value) {
		fontName = value;
	}

	/**
	 * Defaults go through the setters: letter spacing 0 and no font name.
	 */
	public TextStyle() {
		setLetterSpacing(0);
		setFontName(null);
	}
}
