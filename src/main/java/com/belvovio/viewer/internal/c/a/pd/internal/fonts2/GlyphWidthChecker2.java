/*
 * Checks, for one text run, the widths in a Type0 font's width array against a TrueTypeFont base
 * font. Each code found in the width map is turned into a glyph index through the font's glyph
 * mapping, and index 0 is skipped. When the font uses a width policy, the stored width is
 * classified first: the answer can skip the glyph, flag the whole font for reapplication, or let
 * it go on to the comparison. The measured width is adjusted, compared, and any mismatch is
 * reported. Fixes are collected as in CidWidthChecker. After the loop, unless corrections are
 * skipped, a flagged font goes through FontHelper2.applyCidFontToGlyphs before applyCorrections
 * runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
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

class GlyphWidthChecker2 extends WidthCheckerBase {
    public GlyphWidthChecker2(TextRun fontContext, String font) {
        super(fontContext, font);
    }

    @Override
    public void checkWidths() {
        Type0Font cidFont = TypeHelper.cast(textRun.getContext().getFont(), Type0Font.class);
        FontReference fontBytes = cidFont.readFontBytes();
        Font2 font = textRun.getContext().getBaseFont();
        // Only TrueTypeFont base fonts are handled; any other base font leaves the run unchanged.
        if (font != null && (TypeHelper.isInstance(font, TrueTypeFont.class))) {
            PdfArray widths = fontBytes.getWidthArray();
            // With no width array, the error is reported once and whole-font correction, when
            // enabled, replaces the per-glyph pass.
            if (widths == null) {
                textRun.getOwner().report("Error", fontName, cidFont.getObjectNumber(), textRun.getIndex(), StringHelper.format("Width information for glyphs is absent in embedded font '{0}'", new Object[]{fontBytes.getFontName()}), true);
                if (!textRun.getFontEntry().isCorrectionEnabled()) {
                    return;
                }
                FontHelper2.correctGlyphWidths(textRun, cidFont, font, fontName);
                return;
            }
            boolean shouldUpdate = false;
            // When this is false the policy is never consulted, and every mapped glyph goes
            // straight to measurement.
            boolean shouldBeFixed = GlyphWidthHelper.usesWidthPolicy(font);
            WidthPolicy widthPolicy = FontValidatorFactory.createWidthPolicy(font, textRun, fontName);
            Dictionary3<Long, WidthEntry> currentWidthMap = buildWidthMap(widths);
            Dictionary3<Long, Integer> charList = new Dictionary3<Long, Integer>();
            GenericList<WidthEntry> updates = new GenericList<WidthEntry>();
            Dictionary3<Long, GenericList<WidthGroup>> widthsList = new Dictionary3<Long, GenericList<WidthGroup>>();
            for (GlyphKey glyph : textRun.getContext().getGlyphs()) {
                if (currentWidthMap.containsKey(glyph.getSecondId())) {
                    // With a mapping that is present and not identity, code 5 becomes mapGlyph(5);
                    // with no mapping or an identity mapping, gid stays 5. The code is narrowed to
                    // int in both cases.
                    int gid = fontBytes.getGlyphMapping() != null && !fontBytes.getGlyphMapping().isIdentityMapping() ? fontBytes.getGlyphMapping().mapGlyph((int) glyph.getSecondId()) : (int) glyph.getSecondId();
                    LongObject glyphIndex = new LongObject(gid);
                    // Glyph index 0, the .notdef glyph in TrueType, is never checked.
                    if (!LongObject.equalsNullSafe(glyphIndex, LongObject.getZero())) {
                        if (shouldBeFixed) {
                            // Class 0 skips the glyph. Class 1 flags the font for reapplication
                            // and skips the comparison. Class 2 compares unless corrections are
                            // skipped. Any other value also goes on to the comparison.
                            switch (widthPolicy.classifyWidth(glyphIndex, currentWidthMap.get_Item(glyph.getSecondId()).getWidth())) {
                                case 0:
                                    continue;
                                case 1:
                                    shouldUpdate = true;
                                    continue;
                                case 2:
                                    // When corrections are skipped, class-2 glyphs are not
                                    // measured, so they are not reported either.
                                    if (textRun.getFontEntry().isSkipCorrections()) {
                                        continue;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The width is measured with the mapped gid, while the width map is still
                        // looked up by the original code.
                        double width = GlyphWidthHelper.widthOfGlyph(TypeHelper.<TrueTypeFont>cast(font, TrueTypeFont.class), gid);
                        if (!ByteStreamHelper.isWithinTolerance(width, -1, 0.1)) {
                            // Only real measurements are adjusted. The -1 test is repeated
                            // afterwards, so an adjusted result near -1 is skipped as well.
                            width = GlyphWidthHelper.adjustWidth(width, font);
                        }
                        if (!ByteStreamHelper.isWithinTolerance(width, -1, 0.1)) {
                            if (!GlyphWidthHelper.widthsMatch(currentWidthMap.get_Item(glyph.getSecondId()).getWidth(), width)) {
                                textRun.getOwner().report("Error", fontName, cidFont.getObjectNumber(), textRun.getIndex(), StringHelper.format("Width information for glyphs is inconsistent in embedded font '{0}'", new Object[]{fontBytes.getFontName()}), true);
                                if (textRun.getFontEntry().isCorrectionEnabled()) {
                                    // Same rule as in CidWidthChecker: an entry with count 0 is
                                    // changed in place, otherwise a new WidthGroup from its source
                                    // carries the width.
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
                    }
                } else {
                    collectMissing(glyph.getSecondId(), charList, fontBytes, font, cidFont);
                }
            }
            // Returning here skips both the font-level reapplication and the per-glyph
            // corrections, but the reports made in the loop still stand.
            if (textRun.getFontEntry().isSkipCorrections()) {
                return;
            }
            // The font-level reapplication runs before the per-glyph corrections are applied.
            if (shouldUpdate) {
                FontHelper2.applyCidFontToGlyphs(TypeHelper.<CidFont>cast(fontBytes, CidFont.class), font, textRun);
            }
            if (updates.size() != 0 || widthsList.size() != 0 || charList.size() != 0) {
                applyCorrections(updates, widthsList, charList, widths, TypeHelper.<CidFont>cast(fontBytes, CidFont.class));
            }
        }
    }

}
