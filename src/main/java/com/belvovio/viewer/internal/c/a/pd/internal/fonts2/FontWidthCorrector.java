/*
 * Corrects the Widths array of a simple font used by a text run so that it matches the glyph
 * advances of the font program. apply picks the program: an embedded one built from the font
 * source, or else the font cache. It builds a width policy for that program, pads Widths up to
 * LastChar, and then runs one of two passes, chosen by how many glyph keys the run has per Widths
 * entry. Both passes find each code's glyph, consult the policy for symbolic TrueType programs,
 * and overwrite entries that differ from the measured advance. Only the full pass then calls
 * applyCorrectedFont, which may rebuild the font as a TrueType font and install it on the run's
 * context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.GlyphKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.factory.NumberFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fontfix.FontRepair;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.FontDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.TrueType;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.TrueTypeFontDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfStream;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.logging.Level;
import java.util.logging.Logger;

class FontWidthCorrector extends DecoyBlock {

    /**
     * Records from this logger do not reach the parent logger's handlers because of the static
     * block below.
     */
    private static final Logger LOGGER = Diagnostics.createLogger(FontWidthCorrector.class.getName());

    static {
        LOGGER.setUseParentHandlers(false);
    }

    public FontWidthCorrector(TextRun run, String name) {
        super(run, name);
    }

    @Override
    public void apply() {
        SimpleFont simpleFont = TypeHelper.cast(textRun.getContext().getFont(), SimpleFont.class);
        // Leaves the font untouched when it is not a simple font, has no font cache or no Widths,
        // or either char bound equals Integer.MIN_VALUE.
        if (simpleFont == null || textRun.getContext().getFontCache() == null || simpleFont.getWidths() == null ||
                simpleFont.getFirstChar() == Integer.MIN_VALUE || simpleFont.getLastChar() == Integer.MIN_VALUE)
            return;

        GenericList<Paint2> fixedGlyphs = new GenericList<Paint2>();

        boolean subsetFont = false;
        Font2 externalFont = null;
        //get updated font program
        PdfStream fontSource = textRun.getContext().getFontSource();
        if (fontSource != null) {
            // When an embedded program can be built, the subset flag comes from
            // GlyphWidths.isSymbolicFont on it, and the flag stays false otherwise.
            externalFont = GlyphWidths.createEmbeddedFont(fontSource, textRun.getContext().getFontHelper(), textRun.getFontEntry().getEmbedding().getName());
            if (externalFont != null)
                subsetFont = GlyphWidths.isSymbolicFont(externalFont);
        }
        // The guard above ensures the font cache is non-null, so externalFont is non-null from
        // here on.
        if (externalFont == null) externalFont = textRun.getContext().getFontCache();

        //get valid width policy (if glyphs with incorrect width will be detected - change font program)
        WidthChecker widthPolicy = FontValidatorFactory.createWidthPolicy(externalFont, textRun, fontName);

        //fill absent widths
        fillMissingWidths(simpleFont, externalFont);

        //ratio of used character codes to width entries picks the correction mode
        double charsPerWidth = simpleFont.getWidths().size() != 0 ? ((double) textRun.getContext().getGlyphKeys().length / simpleFont.getWidths().size()) : 0;
        // For example, 40 glyph keys against 95 Widths entries gives 0.42 and takes the layout
        // pass, while 95 keys against 95 entries gives 1.0 and takes the full pass. Empty Widths
        // gives 0, which takes the layout pass. fillMissingWidths has already run, so both passes
        // can index every code up to LastChar.
        if (charsPerWidth < 0.8)
            adjustWidthsWithLayout(simpleFont, externalFont, subsetFont, widthPolicy, textRun);
        else adjustWidths(simpleFont, externalFont, subsetFont, widthPolicy);
    }

    /**
     * Walks every Widths entry in code order. state ends at 0 if nothing changed, at 2 if only
     * Widths entries were rewritten, and at 1 if the policy ever returned 1, because 2 is only set
     * while state is still 0.
     */
    private void adjustWidths(SimpleFont simpleFont, Font2 externalFont, boolean subsetFont, WidthChecker widthPolicy) {
        GenericList<LongObject> fixedGlyphs = new GenericList<LongObject>();

        int state = 0;
        for (int i = 0; i < simpleFont.getWidths().size(); i++) {
            double width = simpleFont.getWidths().get_Item(i).asTrailer().getValue();
            // Entries within 0.1 of zero are skipped and keep their value.
            if (ByteStreamHelper.isNear(width, 0, 0.1)) continue;

            // The code is FirstChar plus the entry index; for example, FirstChar 32 and index 1
            // give code 33.
            long code = TypeHelper.toLong(simpleFont.getFirstChar() + i, 9);
            LongObject glyph = TypeHelper.cast(externalFont.getGlyphs().getGlyph((char) code), LongObject.class);
            // A missing glyph or glyph 0 counts as not found. Unless the font uses standard
            // encoding, the glyph is looked up again by the encoding's glyph for the code.
            if (glyph == null || LongObject.equalsNullSafe(glyph, LongObject.getZero())) {

                if (FontRepair.isStandardEncoding(simpleFont)) continue;

                glyph = TypeHelper.cast(
                        externalFont.getGlyphs().getGlyph(simpleFont.getEncoding().getGlyph((char) code, false)),
                        LongObject.class);
                if (glyph == null || LongObject.equalsNullSafe(glyph, LongObject.getZero())) continue;
            }

            // Several codes can map to the same glyph, and only the first of them is checked or
            // rewritten.
            if (fixedGlyphs.containsItem(glyph)) continue;

            fixedGlyphs.addItem(glyph);
            // The policy is consulted only for symbolic TrueType programs. Result 0 means the
            // widths agree and the entry is skipped. Any result other than 0 or 1 falls through to
            // the measurement below.
            if (subsetFont && TypeHelper.isAssignable(externalFont, TrueTypeFont.class)) {
                switch (widthPolicy.validateWidth(glyph, width)) {
                    case 0:
                        continue;
                    case 1:
                        state = 1; //this value used to create missing font info and move on to next glyph
                        continue;
                    default:
                        break;
                }
            }
            double advanceWidth = GlyphWidths.measureGlyph(TypeHelper.cast(externalFont, TrueTypeFont.class), glyph);
            // measureGlyph returns -1 when it cannot measure, so only real measurements are
            // converted to PDF width units.
            if (!ByteStreamHelper.isNear(advanceWidth, -1, 0.1))
                advanceWidth = GlyphWidths.toPdfWidth(advanceWidth, externalFont);

            // The entry is kept when the advance is unmeasurable, when it already matches, or when
            // the font entry is not allowed to change.
            if (ByteStreamHelper.isNear(advanceWidth, -1, 0.1) || GlyphWidths.approxEquals(width, advanceWidth) ||
                    !textRun.getFontEntry().isAllowed()) continue;
            else {
                simpleFont.getWidths().get_Item(i).asTrailer().setValue(advanceWidth);
                if (state == 0) state = 2;
            }
        }

        if (state == 1)
            FontRepair.createMissingFontInfo(simpleFont, externalFont, textRun);

        // The rebuild runs whatever the state is, and only from this pass.
        applyCorrectedFont(externalFont);
    }

    /**
     * Visits only the codes in the run's glyph keys, not every Widths entry, and uses the same
     * state values as adjustWidths.
     */
    private void adjustWidthsWithLayout(SimpleFont simpleFont, Font2 externalFont, boolean subsetFont, WidthChecker widthPolicy, TextRun run) {
        GenericList<LongObject> fixedGlyphs = new GenericList<LongObject>();
        int state = 0;
        for (GlyphKey entry : textRun.getContext().getGlyphKeys()) {
            if (GlyphWidths.isSpecialKey(simpleFont, entry.getFirstId())) {
                // The Widths index is the key's first id minus FirstChar; for example, id 65 with
                // FirstChar 32 reads entry 33.
                double width = simpleFont.getWidths().get_Item(TypeHelper.toInt(entry.getFirstId(), 10) - simpleFont.getFirstChar()).asTrailer().getValue();
                if (ByteStreamHelper.isNear(width, 0, 0.1)) continue;

                LongObject glyph = TypeHelper.cast(externalFont.getGlyphs().getGlyph((char)entry.getFirstId()), LongObject.class);
                // A glyph value of -1 becomes glyph 0, which the next check treats as not found.
                if (glyph != null && glyph.getValue() == -1)
                    glyph = new LongObject(0);
                if (glyph == null || LongObject.equalsNullSafe(glyph, LongObject.getZero())) {
                    if (FontRepair.isStandardEncoding(simpleFont)) continue;

                    // The fallback looks the glyph up by the key's code rather than through the
                    // font's encoding.
                    glyph = TypeHelper.cast(externalFont.getGlyphs().getGlyph(entry.getCode()), LongObject.class);
                    if (glyph != null && glyph.getValue() == -1)
                        glyph = new LongObject(0);
                    if (glyph == null || LongObject.equalsNullSafe(glyph, LongObject.getZero())) continue;
                }

                if (fixedGlyphs.containsItem(glyph)) continue;

                fixedGlyphs.addItem(glyph);

                if (subsetFont && TypeHelper.isAssignable(externalFont, TrueTypeFont.class)) {
                    switch (widthPolicy.validateWidth(glyph, width)) {
                        case 0:
                            continue;
                        case 1:
                            state = 1; //this value used to create missing font info and move on to next glyph
                            continue;
                        default:
                            break;
                    }
                }
                double advanceWidth = GlyphWidths.measureGlyph(TypeHelper.cast(externalFont, TrueTypeFont.class), glyph);
                if (!ByteStreamHelper.isNear(advanceWidth, -1, 0.1))
                    advanceWidth = GlyphWidths.toPdfWidth(advanceWidth, externalFont);

                if (ByteStreamHelper.isNear(advanceWidth, -1, 0.1) || GlyphWidths.approxEquals(width, advanceWidth) ||
                        !textRun.getFontEntry().isAllowed()) continue;
                else {
                    simpleFont.getWidths().get_Item(TypeHelper.toInt(entry.getFirstId(), 10) - simpleFont.getFirstChar()).asTrailer().setValue(advanceWidth);
                    if (state == 0) state = 2;
                }
            }
            else {
                // The first key for which isSpecialKey is false hands the run to
                // handleCodeOutOfRange and ends the pass, so the remaining keys and
                // createMissingFontInfo are skipped.
                FontRepair.handleCodeOutOfRange(run, simpleFont, externalFont, fontName);
                return;
            }
        }

        if (state == 1)
            FontRepair.createMissingFontInfo(simpleFont, externalFont, textRun);
    }

    /**
     * Collects the run's codes whose measured glyph width differs by more than 0.1 from
     * GlyphWidths.measureLayout of the font. If any are found, it rebuilds the font as a TrueType
     * font with corrected widths and installs it on the context.
     */
    private void applyCorrectedFont(Font2 externalFont) {
        SimpleFont simpleFont = TypeHelper.cast(textRun.getContext().getFont(), SimpleFont.class);
        GenericList<Character> glyphCodes = new GenericList<Character>();
        for (GlyphKey entry : textRun.getContext().getGlyphKeys()) {
            if (GlyphWidths.isSpecialKey(simpleFont, entry.getFirstId())) continue;

            LongObject glyphId = TypeHelper.cast(entry.getFont(), LongObject.class);
            // When the key carries no glyph id, the id is resolved through the program by a
            // nonzero code, or else through the encoding by first id. A resolved id is stored back
            // on the key with setFont.
            if (glyphId == null || LongObject.equalsNullSafe(glyphId, LongObject.getZero())) {
                if (entry.getCode() != 0) {
                    char glyphCode = entry.getCode();
                    glyphId = TypeHelper.cast(externalFont.getGlyphs().getGlyph(glyphCode), LongObject.class);
                } else {
                    glyphId = TypeHelper.cast(simpleFont.getEncoding().getGlyphByCode(TypeHelper.toInt(
                            Long.valueOf(entry.getFirstId()), 10)), LongObject.class);
                }
                if (glyphId == null || LongObject.equalsNullSafe(glyphId, LongObject.getZero())) continue;
                else entry.setFont(glyphId);
            }

            double advanceWidth = GlyphWidths.measureGlyph(TypeHelper.cast(externalFont, TrueTypeFont.class), (int) glyphId.getValue());
            // Unmeasurable glyphs (-1) are never collected.
            if (!ByteStreamHelper.isNear(advanceWidth, -1, 0.1)) {
                double glyphWidth = GlyphWidths.toPdfWidth(advanceWidth, externalFont);
                double fontWidth = GlyphWidths.measureLayout(simpleFont);

                if (ByteStreamHelper.isNear(glyphWidth, fontWidth, 0.1)) continue;

                glyphCodes.addItem((char)entry.getFirstId());
            }
        }

        //there are no glyphs requiring replacement
        if (glyphCodes.size() == 0) return;

        // The rebuild also stops when the font entry may not be changed or when
        // hasLargeLineSpacing is false.
        if (!textRun.getFontEntry().isAllowed()) return;

        if (!hasLargeLineSpacing()) return;

        glyphCodes.sort();

        TrueType descendanFont;
        // Resources come from the page at the first index in the context's types.
        ResourceContainer container = PdfFactory.getResourceContainer(textRun.getFontEntry().getDocument().getPageList().getPageAt(textRun.getContext().getTypes()[0]).getResources());
        simpleFont.prepareForRebuild();

        FontDictionary dictionary;
        try {
            dictionary = new TrueTypeFontDictionary(container, simpleFont, externalFont);
        } catch (RuntimeException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
            textRun.getOwner().report("Error", fontName, simpleFont.getObjectNumber(), textRun.getIndex(),
                    StringHelper.format("Unable to correct glyph widths for font \"{0}\"", new Object[]{simpleFont.getName()}), true);
            return;
        }

        descendanFont = new TrueType(dictionary);
        // The font cache sources are initialized from the program's document only once, before
        // build.
        if (!textRun.getFontEntry().getDocument().getSettings().getCore().getFonts().getCache().getSources().isInitialized())
            textRun.getFontEntry().getDocument().getSettings().getCore().getFonts().getCache().getSources().initialize(externalFont.getDocument());

        descendanFont.build();

        descendanFont.setUpdated(true);

        //store glyphs matching each key - width and code pairs
        GenericList<ActiveBlock> blocks = collectGlyphs(simpleFont, externalFont, glyphCodes);
        // Widths are written to the new font file in block order, so the corrected codes come
        // after the entries taken from Widths.
        for (ActiveBlock block : blocks)
            dictionary.getFontFile().setWidth(block.getCode(), block.getWidth());

        //make new type font with updated widths
        textRun.getContext().setFont(descendanFont);
    }

    /**
     * Returns one block for each code from FirstChar to LastChar inclusive that has a nonzero
     * glyph, carrying its current Widths value. Then it appends one block for each collected code
     * that has a measurable glyph, carrying its measured PDF width.
     */
    private GenericList<ActiveBlock> collectGlyphs(SimpleFont simpleFont, Font2 externalFont, GenericList<Character> glyphCodes) {
        GenericList<ActiveBlock> blocks = new GenericList<ActiveBlock>();
        // Indexing code minus FirstChar relies on fillMissingWidths having padded Widths to
        // LastChar.
        for (int code = simpleFont.getFirstChar(); code < simpleFont.getLastChar() + 1; code++) {
            LongObject glyphId = TypeHelper.cast(externalFont.getGlyphs().getGlyph((char) code), LongObject.class);
            if (glyphId != null && !LongObject.equalsNullSafe(glyphId, LongObject.getZero())) {
                double width = simpleFont.getWidths().get_Item(code - simpleFont.getFirstChar()).asTrailer().getValue();
                blocks.addItem(new ActiveBlock(code, width, glyphId, (int)glyphId.getValue()));
            }
        }
        for (Object item : glyphCodes) {
            char key = TypeHelper.unbox(item, char.class).charValue();
            LongObject glyphId = TypeHelper.cast(externalFont.getGlyphs().getGlyph(key), LongObject.class);
            if (glyphId == null || LongObject.equalsNullSafe(glyphId, LongObject.getZero())) continue;
            double advanceWidth = GlyphWidths.measureGlyph(externalFont, glyphId);
            if (ByteStreamHelper.isNear(advanceWidth, -1, 0.1)) continue;
            advanceWidth = GlyphWidths.toPdfWidth(advanceWidth, externalFont);
            blocks.addItem(new ActiveBlock(key, advanceWidth, glyphId, (int)glyphId.getValue()));
        }
        return blocks;
    }

    /**
     * Appends entries for codes past the end of Widths, up to LastChar. For example, FirstChar 32
     * and LastChar 126 expect 95 entries; with 90, codes 122 to 126 are measured. Unmeasurable
     * and special glyphs get 0. If Widths is already long enough, nothing
     * changes.
     */
    private void fillMissingWidths(SimpleFont simpleFont, Font2 externalFont) {
        if (simpleFont.getWidths().size() == simpleFont.getLastChar() - simpleFont.getFirstChar() + 1) return;
        if (simpleFont.getWidths().size() >  simpleFont.getLastChar() - simpleFont.getFirstChar() + 1) return;
        // The loop starts at the first code that has no entry; for example, FirstChar 32 with 90
        // entries starts at 122.
        for (int i = simpleFont.getFirstChar() +
                simpleFont.getWidths().size(); i < simpleFont.getLastChar() + 1; i++) {
            Paint2 glyph = externalFont.getGlyphs().getGlyph((char) i);
            if (FontRepair.isSpecial(glyph)) {
                simpleFont.getWidths().addItem(NumberFactory.createReal(0));
                continue;
            }

            double advanceWidth = GlyphWidths.measureGlyph(externalFont, glyph);
            double width;
            if (ByteStreamHelper.isNear(advanceWidth, -1, 0.1)) {
                width = 0;
            }
            else {
                width = GlyphWidths.toPdfWidth(advanceWidth, externalFont);
            }
            simpleFont.getWidths().addItem(NumberFactory.createReal(width));
        }
    }

    /**
     * Compares the document settings version only; for example, 1.2 gives false and 1.3 gives
     * true.
     */
    private boolean hasLargeLineSpacing() {
        return textRun.getFontEntry().getDocument().getSettings().getVersion() > 1.2;
    }
}
