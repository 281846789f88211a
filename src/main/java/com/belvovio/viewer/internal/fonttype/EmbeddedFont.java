/*
 * Base class for fonts embedded in a PdfDocument2. It holds the style flags and OpenTypeFont
 * metrics and scales metric values to thousandths of an em for descriptor entries. The base font
 * name is built once, in the constructor. create chooses AppearanceWriter for types 0 to 2 and
 * TrueTypeFont for type 3.
 */
package com.belvovio.viewer.internal.fonttype;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public abstract class EmbeddedFont extends PdfObject {
    /**
     * Style bits: 1 requests bold and 2 requests italic.
     */
    private int flags;
    protected OpenTypeFont metrics;
    private int fontType;
    protected String baseFont;
    protected boolean symbolic;

    protected EmbeddedFont(PdfDocument2 document, int style, OpenTypeFont metrics, int fontType) {
        super(document);
        this.flags = style;
        this.metrics = metrics;
        this.fontType = fontType;
        // buildFontName can be overridden, so a subclass version runs here before the subclass
        // constructor body. symbolic is still false at this point, and setSymbolic does not
        // rebuild baseFont.
        this.baseFont = buildFontName();
    }

    public void write(Stream stm) {
    }

    public static EmbeddedFont create(PdfDocument2 document, int style, OpenTypeFont metrics, int fontType,
                                      int encoding) {
        switch (fontType) {
            case 0:
            case 1:
            case 2:
                return new AppearanceWriter(document, style, metrics, fontType, encoding);
            case 3:
                return new TrueTypeFont(document, style, metrics, fontType);
            default:
                throw new InvalidOperationException2("Unexpected font type.");
        }
    }

    /**
     * Uses integer math that truncates, e.g. 1638 at em size 2048 gives 1638000 / 2048 = 799.
     */
    protected int toThousandths(int value) {
        return value * 1000 / metrics.getEmSize();
    }

    public boolean isItalic() {
        // An italic request only counts when the metrics key lacks bit 2, which is the same bit
        // getFlags reports as the PDF Italic flag.
        return ((flags & 2) != 0) && (metrics.getKey() & 2) == 0;
    }

    public boolean isBold() {
        return ((flags & 1) != 0) && (metrics.getKey() & 1) == 0;
    }

    public String getBaseFont() {
        return baseFont;
    }

    public int getDescent() {
        // Flips the sign after scaling, e.g. a descender of -400 at em size 2048 scales to -195
        // and is returned as 195.
        return -toThousandths(metrics.getDescender());
    }

    public int getAscent() {
        return toThousandths(metrics.getAscender());
    }

    public int getCapHeight() {
        return toThousandths(metrics.getCapHeightCache());
    }

    public int getFlags() {
        // PDF flag bits: 0x20 (Nonsymbolic) is always set, 64 (Italic) comes from key bit 2 and
        // 262144 (ForceBold) from key bit 1. Key 3 gives 262240.
        return 0
                | 0x20
                | ((metrics.getKey() & 2) != 0 ? 64 : 0)
                | ((metrics.getKey() & 1) != 0 ? 262144 : 0)
                ;
    }

    Rectangle2 getFontBBox() {
        return new Rectangle2(
                toThousandths(metrics.getMaxExtent()),
                toThousandths(metrics.getCaretSlopeRise()),
                toThousandths(metrics.getCaretSlopeRun() - metrics.getMaxExtent()),
                toThousandths(metrics.getCaretOffset() - metrics.getCaretSlopeRise()));
    }

    public float getItalicAngle() {
        return metrics.getScale();
    }

    @Override
    public int getBytesPerChar() {
        return 1;
    }

    public int getFontType() {
        return fontType;
    }

    public boolean isSymbolic() {
        return symbolic;
    }

    public void setSymbolic(boolean value) {
        symbolic = value;
    }

    protected String getFontName() {
        String fontName = metrics.getPostScriptName();
        if (fontName == null) {
            // With no PostScript name, spaces are escaped as the PDF name code #20, e.g. "My Font"
            // becomes "My#20Font".
            fontName = StringHelper.replace(metrics.getFullName(), " ", "#20");
        }
        return fontName;
    }

    protected String buildFontName() {
        TextBuilder sb = new TextBuilder();
        if (!isSymbolic()) {
            sb.append(subsetTag);
            sb.append("+");
        }
        sb.append(getFontName());
        if (isBold() && isItalic()) {
            sb.append(",BoldItalic");
        } else if (isBold()) {
            sb.append(",Bold");
        } else if (isItalic()) {
            sb.append(",Italic");
        }
        // Removes only literal spaces, so #20 escapes survive.
        return sb.replace(" ", StringHelper.EMPTY).toString();
    }
}
