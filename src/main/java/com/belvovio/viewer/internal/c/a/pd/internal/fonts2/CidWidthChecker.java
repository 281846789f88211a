/*
 * Checks, for one text run, that the widths stored in a Type0 font's width array agree with widths
 * measured from the run's base font, when that base font is a TrueTypeFont2. If the width array is
 * absent, it reports an error and, when correction is enabled, hands the whole font to
 * FontHelper2.correctGlyphWidths. Otherwise it builds a code-to-entry map with the inherited
 * buildWidthMap and walks the run's glyphs, reporting each mismatch. Fixes go into three
 * collections: entries updated in place, new WidthGroup entries grouped by source glyph id, and
 * codes missing from the map. After the loop, unless corrections are skipped, any non-empty
 * collection goes to applyCorrections together with the original width array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.CidFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontReference;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.GlyphKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

class CidWidthChecker extends WidthCheckerBase {
    public CidWidthChecker(TextRun fontContext, String font) {
        super(fontContext, font);
    }

    @Override
    public void checkWidths() {
        // The run's font must be a Type0Font with readable font bytes, because cidFont and
        // fontBytes are used below without checks.
        Type0Font cidFont = TypeHelper.<Type0Font>cast(textRun.getContext().getFont(), Type0Font.class);
        FontReference fontBytes = cidFont.readFontBytes();
        Font2 font = textRun.getContext().getBaseFont();
        // Only TrueTypeFont2 base fonts are checked; with any other base font, or none, the run is
        // left as it is.
        if (font != null && (TypeHelper.isInstance(font, TrueTypeFont2.class))) {
            PdfArray widths = cidFont.readFontBytes().getWidthArray();
            // With no width array there is nothing to compare glyph by glyph, so the error is
            // reported once and the method returns either way, correcting the whole font first if
            // correction is enabled.
            if (widths == null) {
                textRun.getOwner().report("Error", fontName, cidFont.getObjectNumber(), textRun.getIndex(), StringHelper.format("Width information for glyphs is absent in embedded font '{0}'", new Object[]{cidFont.readFontBytes().getFontName()}), true);
                if (!textRun.getFontEntry().isCorrectionEnabled()) {
                    return;
                }
                FontHelper2.correctGlyphWidths(textRun, cidFont, font, fontName);
                return;
            }
            // Map keys are glyph codes (the glyph key's second id), and the same value is used
            // below as the glyph index into the TrueType font.
            Dictionary3<Long, WidthEntry> currentWidthMap = buildWidthMap(widths);
            Dictionary3<Long, Integer> charList = new Dictionary3<Long, Integer>();
            GenericList<WidthEntry> updates = new GenericList<WidthEntry>();
            // Keyed by the source glyph id of a grouped entry, so several codes that come from one
            // source collect in the same list.
            Dictionary3<Long, GenericList<WidthGroup>> widthsList = new Dictionary3<Long, GenericList<WidthGroup>>();
            for (GlyphKey glyph : textRun.getContext().getGlyphs()) {
                if (currentWidthMap.containsKey(glyph.getSecondId())) {
                    double width = GlyphWidthHelper.widthOfGlyph(TypeHelper.<TrueTypeFont2>cast(font, TrueTypeFont2.class), glyph.getSecondId());
                    // Measured widths that ByteStreamHelper treats as within 0.1 of -1 are
                    // skipped, so -1 acts as the value for "no width available".
                    if (!ByteStreamHelper.isWithinTolerance(width, -1, 0.1)) {
                        if (!GlyphWidthHelper.widthsMatch(currentWidthMap.get_Item(glyph.getSecondId()).getWidth(), width)) {
                            // The report is issued for every mismatching glyph, so a single run
                            // can produce several identical messages.
                            textRun.getOwner().report("Error", fontName, cidFont.getObjectNumber(), textRun.getIndex(), StringHelper.format("Width information for glyphs is inconsistent in embedded font '{0}'", new Object[]{fontBytes.getFontName()}), true);
                            if (textRun.getFontEntry().isCorrectionEnabled()) {
                                // A count of 0 lets the entry be changed in place. Otherwise the
                                // entry is cast to WidthGroup, and a fresh WidthGroup built from
                                // its source holds the new width, so the mapped entry keeps its
                                // old value.
                                if (currentWidthMap.get_Item(glyph.getSecondId()).getCount() == 0) {
                                    currentWidthMap.get_Item(glyph.getSecondId()).setWidth(width);
                                    currentWidthMap.get_Item(glyph.getSecondId()).setCode(glyph.getSecondId());
                                    updates.addItem(currentWidthMap.get_Item(glyph.getSecondId()));
                                } else {
                                    WidthGroup entry = new WidthGroup(TypeHelper.<WidthGroup>cast(currentWidthMap.get_Item(glyph.getSecondId()), WidthGroup.class).source);
                                    entry.setCode(glyph.getSecondId());
                                    entry.setWidth(width);
                                    if (!widthsList.containsKey(entry.source.glyphId)) {
                                        widthsList.addItem(entry.source.glyphId, new GenericList<WidthGroup>());
                                    }
                                    widthsList.get_Item(entry.source.glyphId).addItem(entry);
                                }
                            }
                        }
                    }
                } else {
                    // Codes with no width entry are collected here so that applyCorrections can
                    // add them later.
                    collectMissing(glyph.getSecondId(), charList, fontBytes, font, cidFont);
                }
            }
            // This is checked only after the loop, so mismatches are still reported when
            // corrections are skipped.
            if (textRun.getFontEntry().isSkipCorrections()) {
                return;
            }
            // applyCorrections runs only when at least one of the three collections has something
            // in it.
            if (updates.size() != 0 || widthsList.size() != 0 || charList.size() != 0) {
                applyCorrections(updates, widthsList, charList, widths, TypeHelper.<CidFont>cast(fontBytes, CidFont.class));
            }
        }
    }

}
