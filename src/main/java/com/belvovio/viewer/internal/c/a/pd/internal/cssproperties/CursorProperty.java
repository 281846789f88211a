/*
 * Declares the cursor property for its LengthOrKeywordParser base: its name, prefix id, inherited
 * flag, the auto default and the table of cursor keywords it recognises. Every member returns a
 * fixed value, so all instances behave the same.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class CursorProperty extends LengthOrKeywordParser {
	/**
	 * Built once in the static initializer and shared by every instance through getNamedValues.
	 * Each entry maps the keyword text to its CSSKeywords identifier, and text missing from this
	 * table is not recognised as a keyword here.
	 */
	private static KeywordMap<CSSValue> keywords;
	static {
		keywords = new KeywordMap<CSSValue>(CSSValue.class);
		keywords.add("auto", CSSKeywords.CssIdentifiers.AUTO);
		keywords.add("crosshair", CSSKeywords.CssIdentifiers.CROSSHAIR);
		keywords.add("default", CSSKeywords.CssIdentifiers.DEFAULT);
		keywords.add("pointer", CSSKeywords.CssIdentifiers.POINTER);
		keywords.add("move", CSSKeywords.CssIdentifiers.MOVE);
		keywords.add("e-resize", CSSKeywords.CssIdentifiers.E_RESIZE);
		keywords.add("ne-resize", CSSKeywords.CssIdentifiers.NE_RESIZE);
		keywords.add("nw-resize", CSSKeywords.CssIdentifiers.NW_RESIZE);
		keywords.add("n-resize", CSSKeywords.CssIdentifiers.N_RESIZE);
		keywords.add("se-resize", CSSKeywords.CssIdentifiers.SE_RESIZE);
		keywords.add("sw-resize", CSSKeywords.CssIdentifiers.SW_RESIZE);
		keywords.add("s-resize", CSSKeywords.CssIdentifiers.S_RESIZE);
		keywords.add("w-resize", CSSKeywords.CssIdentifiers.W_RESIZE);
		keywords.add("text", CSSKeywords.CssIdentifiers.TEXT);
		keywords.add("wait", CSSKeywords.CssIdentifiers.WAIT);
		keywords.add("help", CSSKeywords.CssIdentifiers.HELP);
		keywords.add("progress", CSSKeywords.CssIdentifiers.PROGRESS);
	}

	@Override
	public String getName() {
		return "cursor";
	}

	@Override
	public PropertyId getPrefixInfo() {
		return PropertyId.CURSOR;
	}

	@Override
	public boolean isInherited() {
		// Unlike the columns and counter properties in this package, cursor reports itself as
		// inherited.
		return true;
	}

	@Override
	public CSSValue defaultValue() {
		// auto is both the default and an entry in the keyword table, so the default and a parsed
		// 'auto' give the same CSSKeywords constant.
		return CSSKeywords.CssIdentifiers.AUTO;
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues() {
		return keywords;
	}
}
