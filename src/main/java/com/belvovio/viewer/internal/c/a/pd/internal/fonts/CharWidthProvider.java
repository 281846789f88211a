/*
 * Supplies its base class's two hooks from the inherited font, treated as a PDF TrueType font: a
 * size from its width array and a per-character glyph lookup.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfTrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;

public class CharWidthProvider extends NotdefReferenceFixer {
	public CharWidthProvider(TextRun run, String tag) {
		super(run, tag);
	}

	@Override
	protected double getFontSize() {
		PdfTrueTypeFont ttfDef = TypeHelper.cast(font, PdfTrueTypeFont.class);
		// Uses the first width entry, so widths [600 500] give 600; with no widths it falls back
		// to 250.
		return (ttfDef.getWidthCount() != 0) ? ((PdfObject) ttfDef.getWidths().get_Item(0)).asNumber().toDouble() : 250;
	}

	@Override
	protected Paint2 findGlyph(char ch) {
		return FontHelper2.getCompositeGlyph(TypeHelper.cast(font, PdfTrueTypeFont.class), ch);
	}
}
