/*
 * Shared base for PDF font objects: the create factory picks a composite or TrueType subclass by
 * font type, and the base converts the face's font-unit metrics to the PDF thousandths-of-an-em
 * scale for descriptor values such as ascent, descent, cap height, bounding box and flags. It also
 * derives the /BaseFont name from the PostScript or family name plus style suffixes, caching it
 * after the first call, and builds a resource name from the object number. Subclasses supply the
 * font program bytes and the dictionary writing.
 */
package com.belvovio.viewer.internal.pdf.font;

import com.belvovio.viewer.internal.core.render.output.errors.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.encoding6.MutableString;

public abstract class PdfFontBase extends PdfObject {
    private int flags;
    protected FontFace metrics;
    private int fontType;
    private String baseFontName;
    protected boolean subset;

    protected PdfFontBase(PageContext context, int flags, FontFace metrics, int fontType) {
        super(context);
        this.flags = flags;
        this.metrics = metrics;
        this.fontType = fontType;
    }

    /**
     * Left empty here; subclasses with a stream body, such as the composite font, override it.
     */
    public void writeContent(AsyncStream stream) { /* do nothing */ }

    public abstract byte[] getFontProgram();

    /**
     * Font types 0, 1 and 2 all become composite fonts, 3 becomes a TrueType font, and any other
     * value throws ImageFormatException.
     */
    public static PdfFontBase create(PageContext context, int flags, FontFace metrics, int fontType, int options) {
        switch (fontType) {
            case 0:
            case 1:
            case 2:
                return new Type0Font(context, flags, metrics, fontType, options);
            case 3:
                return new TrueTypeFont(context, flags, metrics, fontType, options);
            default:
                throw new ImageFormatException("Unexpected font type.");
        }
    }

    /**
     * Scales font units to thousandths of an em with half-even rounding; for example 1434 units at
     * 2048 units per em gives 700.195..., which becomes 700.
     */
    protected final int toThousandths(int value) {
        return TypeUtil.toInt(MathUtils.roundHalfEven(value * 1000.0f / metrics.getUnitsPerEm()), 14);
    }

    /**
     * Reports italic only when the value 2 is set in the requested flags and the face itself lacks
     * its italic style bit, so an already italic face is not flagged again; isBold does the same
     * with the value 1.
     */
    public final boolean isItalic() {
        return (flags & 2) != 0 && (metrics.getStyleFlags() & 2) == 0;
    }

    public final boolean isBold() {
        return (flags & 1) != 0 && (metrics.getStyleFlags() & 1) == 0;
    }

    /**
     * Built on the first call and cached, so later changes to subset or style don't alter the
     * returned name.
     */
    public final String getBaseFontName() {
        if (baseFontName == null) {
            baseFontName = buildBaseFontName();
        }

        return baseFontName;
    }

    public final int getDescent() {
        return -toThousandths(metrics.getDescender());
    }

    public final int getAscent() {
        return toThousandths(metrics.getAscender());
    }

    public final int getCapHeight() {
        return toThousandths(metrics.getCapHeight());
    }

    public final int getFlags() {
        return 0
                | 0x20                                                      // 32: Nonsymbolic
                | ((metrics.getStyleFlags() & 2) != 0 ? 64 : 0)             // 64: Italic
                | ((metrics.getStyleFlags() & 1) != 0 ? 262144 : 0);        // 262144: ForceBold
    }

    /**
     * The last two arguments are the scaled width and height (max minus min), not the maximum
     * coordinates.
     */
    public final RectangleF2 getBBox() {
        return new RectangleF2(
                toThousandths(metrics.getMinX()),
                toThousandths(metrics.getMinY()),
                toThousandths(metrics.getMaxX() - metrics.getMinX()),
                toThousandths(metrics.getMaxY() - metrics.getMinY()));
    }

    public final float getStemV() {
        return metrics.getStemWidth();
    }

    @Override
    public int getResourceType() {
        return 1;
    }

    public final int getFontType() {
        return fontType;
    }

    public final boolean isSubset() {
        return subset;
    }

    public final void setSubset(boolean subset) {
        this.subset = subset;
    }

    protected final String getRawFontName() {
        // Prefer the PostScript name; fall back to the family name.
        String rawName = metrics.getPostScriptName();
        if (rawName == null) {
            // A space becomes #20 because a PDF name cannot hold a bare space.
            rawName = StringUtil.replace(metrics.getFamilyName(), " ", "#20");
        }

        return rawName;
    }

    @Override
    protected String generateResourceName() {
        // Builds "F" followed by the five-digit object number with each digit shifted up by 17,
        // which maps '0'..'9' to 'A'..'J'; object 12 gives "00012", then "AAABC", so the name is
        // "FAAABC".
        MutableString rn = new MutableString();
        rn.appendString("F");
        String name = StringUtil.format("{0:D5}", super.getObjectNumber());
        int offset = 17;
        for (int i = 0; i < name.length(); i++) {
            rn.appendChar((char) (name.charAt(i) + offset));
        }

        return rn.toString();
    }

    protected String buildBaseFontName() {
        MutableString fontName = new MutableString();
        if (!isSubset()) {
            fontName.appendString(this.getResourceName());
            fontName.appendString("+");
        }
        fontName.appendString(this.getRawFontName());

        // The suffix follows isBold and isItalic, so a face that already carries the style gets no
        // suffix.
        if (isBold() && isItalic()) {
            fontName.appendString(",BoldItalic");
        } else if (isBold()) {
            fontName.appendString(",Bold");
        } else if (isItalic()) {
            fontName.appendString(",Italic");
        }

        return fontName.replaceString(" ", StringUtil.DEFAULT_FONT).toString();
    }
}
