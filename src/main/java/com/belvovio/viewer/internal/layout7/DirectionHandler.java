/*
 * Tracks text direction and language while output is written, adding dir and lang style properties
 * through the builder's font context. currentDir holds the node that opened a right-to-left scope;
 * setDirection, applyDirection and applyNodeDirection reset that scope at cells, field starts and
 * column nodes. updateLanguage is called per font run: it writes lang when the language id changes
 * and dir for RTL runs or runs inside a scope. A change of direction between runs adds a span
 * carrying the new dir. initDirection sets the starting language from the first style, or 1033
 * when there is none.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class DirectionHandler
{
	private DocumentContext3 builder;

	// current text direction
	private Node2 currentDir;
	/**
	 * Direction of the last run written: 1 for rtl, 0 for ltr, -1 when none has been written since
	 * the last scope reset.
	 */
	private byte lastDir;
	/**
	 * Set after an RTL run outside any scope, so the next run still writes its direction even when
	 * it is LTR.
	 */
	private boolean dirPending;
	private boolean rtlEnabled;

	//current Language
	private int langCode;

	private DocumentModel styles;

	// Constructors
	DirectionHandler(DocumentModel mOptions, boolean enableRtl, DocumentContext3 writer)
	{
		this.builder = writer;
		this.styles = mOptions;
		this.rtlEnabled = enableRtl;
	}

	// Methods
	final void setDirection(Cell cell, PageBreakBox row)
	{
		applyDirectionState(cell,
						row != null ? row.isRtl() : cell.getParentRow().isRtl());
	}

	final boolean isDirectionChanged(FieldBegin begin)
	{
		// True when StyleValues.isSameOrAncestor(currentDir, begin) holds or the parent paragraph
		// is bidi.
		return matchesDirection(begin,
						begin.getParentNode().getLayoutInfo().getBidiSettings().isBidi());
	}

	final void applyDirection(FieldBegin begin)
	{
		applyDirectionState(begin,
						begin.getParentNode().getLayoutInfo().getBidiSettings().isBidi());
	}

	final void applyNodeDirection(ColumnNode2 node)
	{
		applyDirectionState(node,
						node.getFormatting().isRightToLeft());
	}

	final void updateLanguage(TextFont font, int scriptType)
	{
		if (rtlEnabled)
		{
			// Fonts that are neither RTL nor complex-script use the id for the given script type;
			// the others use the bidi language id.
			int lang = !font.isRtl() && !font.isComplexScript() ? font.getLanguageId(scriptType) : font.getBidiLanguageId();

			if (lang != langCode)
				writeLanguage(lang);
		}

		if (font.isRtl() || currentDir != null || dirPending)
		{
			// prevRtl is true whenever a scope node is set, so inside a scope only LTR runs add a
			// dir property.
			writeDirection(font.isRtl(), currentDir != null);
			dirPending = font.isRtl() && currentDir == null;
		}
	}

	final void initDirection()
	{
		langCode = 1033; //Global default

		GroupChild defaultStyle = styles.getStyleTable().getByIndex(0);

		if (defaultStyle != null)
		{
			langCode = defaultStyle.getFont().getLanguageId(3);
		}
		//Apply default language
		writeLanguage(langCode);
	}

	private boolean matchesDirection(Node2 cursor, boolean isRtl)
	{
		return StyleValues.isSameOrAncestor(currentDir, cursor) || isRtl;
	}

	private void applyDirectionState(Node2 cursor, boolean isRtl)
	{
		// The current scope stays when the cursor falls under it; otherwise the cursor becomes the
		// scope only if it is RTL, else the scope is cleared.
		if (!StyleValues.isSameOrAncestor(currentDir, cursor))
			currentDir = isRtl ? cursor : null;

		if (StyleValues.isSameOrAncestor(currentDir, cursor))
			builder.getFontContext().addStyleProperty("dir", isRtl ? "rtl" : "ltr");

		// Cleared so the next run neither carries a pending direction nor wraps a span.
		dirPending = false;
		lastDir = -1;
	}

	private void writeDirection(boolean isRtl, boolean prevRtl)
	{
		String dir = isRtl ? "rtl" : "ltr";

		if (isRtl != prevRtl)
			builder.getFontContext().addStyleProperty("dir", dir);

		// Write side effects of direction change immediately
		if (needsSpanWrap(lastDir, isRtl))
		{
			builder.getFontContext().openElement("span", 0);
			builder.getFontContext().addStyleProperty("dir", dir);
			builder.getFontContext().getCurrent().setState(1);
			builder.getFontContext().closeNamedElement("span");
		}

		lastDir = isRtl ? (byte)1 : (byte)0;
	}

	private static boolean needsSpanWrap(byte lastDir, boolean isRtl)
	{
		// Wraps only when a previous run exists and its direction differs: lastDir 1 with an LTR
		// run gives true, lastDir -1 always gives false.
		return lastDir != -1 && (lastDir == 1) != isRtl;
	}

	private void writeLanguage(int langCode)
	{
		String lang;
		// Ids without a tag value write nothing.
		if (StringUtils.hasValue(lang = LanguageTags.tagFor(langCode)))
			builder.getFontContext().addStyleProperty("lang", lang);
	}
}
