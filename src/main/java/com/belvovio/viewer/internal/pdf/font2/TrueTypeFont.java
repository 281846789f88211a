/*
 * TrueType font that records every character passed to addText and, when subsetting is on, also
 * feeds each one to a CmapBuilder. prepareWrite writes that builder's subtable into the font file
 * stream before the base class adds its part. Its base name never carries a subset prefix.
 */
package com.belvovio.viewer.internal.pdf.font2;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.font.table2.CmapBuilder;
import com.belvovio.viewer.internal.core.engine.toolkit.pdf.fonttable.PaintFill;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.engine.toolkit.pdf.content2.CellRange;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;

public class TrueTypeFont extends CellRange {
    private CmapBuilder glyphCollector;

    public TrueTypeFont(PdfContext context, int styleFlags, PaintFill font, int fontType) {
        super(context, styleFlags, font, fontType);
        setDescriptor(new FontDescriptor(context, this));
        // The used-characters array is indexed by character code, so it is sized lastCharCode + 1
        // to make index lastCharCode valid.
        setLastChar((char) lastCharCode);
        setUsedChars(new boolean[lastCharCode + 1]);

        if (isSubsetting()) {
            // The collector exists only when subsetting; addText and prepareWrite repeat the same
            // check, so the field is never used while null.
            glyphCollector = new CmapBuilder(font, false, false);
        }
    }

    @Override
    public String getSubtype() {
        return "/TrueType";
    }

    @Override
    public void prepareWrite(Stream2 stream) {
        if (isSubsetting()) {
            glyphCollector.writeSubtable(stream, true, false);
        }
        // The collector's subtable goes into the stream before the base class writes its part.
        super.prepareWrite(stream);
    }

    private boolean isSubsetting() {
        return options.isFontSubsetting();
    }

    @Override
    public void addText(String value) {
        if (isSubsetting()) {
            for (int i = 0; i < value.length(); i++) {
                char code = value.charAt(i);
                // The returned index is discarded; the call is made only for its effect on the
                // collector.
                glyphCollector.getGlyphIndex(code);
            }
        }
        super.addText(value);
    }

    @Override
    protected String buildBaseFontName() {
        TextBuilder builder = new TextBuilder();

        builder.appendString(getFontName());

        if (isBold() && isItalic()) {
            builder.appendString(",BoldItalic");
        } else if (isBold()) {
            builder.appendString(",Bold");
        } else if (isItalic()) {
            builder.appendString(",Italic");
        }

        return builder.replaceAll(" ", "").toString();
    }
}
