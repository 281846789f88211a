/*
 * Base for fonts written to PDF: holds the source font, requested style flags and font type, and
 * derives the metrics FontDescriptor writes, scaled to a 1000-unit em. create picks the subclass
 * from the type, and the base font name is built once in the constructor.
 */
package com.belvovio.viewer.internal.pdf.font2;

import com.belvovio.viewer.internal.core.engine.toolkit.system.InvalidOperationException;
import com.belvovio.viewer.internal.core.engine.toolkit.pdf.arrays.StringExtensions;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;
import com.belvovio.viewer.internal.core.engine.toolkit.pdf.fonttable.PaintFill;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfObject;

public abstract class PdfFont extends PdfObject {
    protected PaintFill font;
    protected String baseFontName;
    protected boolean subset;
    private int styleFlags;
    private int fontType;

    protected PdfFont(PdfContext context, int styleFlags, PaintFill font, int fontType) {
        super(context);
        this.styleFlags = styleFlags;
        this.font = font;
        this.fontType = fontType;
        // Runs during construction, so subset is still false here and a later setSubset does not
        // change the name; an override in a subclass runs before that subclass's own fields are
        // assigned.
        baseFontName = buildBaseFontName();
    }

    public void prepareWrite(Stream2 stream) {
    }

    public static PdfFont create(PdfContext context, int styleFlags, PaintFill font, int fontType, int macEncodingID) {
        switch (fontType) {
            case 0:
            case 1:
            case 2:
                return new OpenTypeFont(context, styleFlags, font, fontType, macEncodingID);
                
            case 3:
                return new TrueTypeFont(context, styleFlags, font, fontType);
                
            default:
                throw new InvalidOperationException("Unexpected font type.");
        }
    }

    /**
     * Integer division truncates: a value of 1638 with h() of 2048 gives 1638000 / 2048 = 799. An
     * h() of zero throws, and values above about 2147483 overflow the multiplication.
     */
    protected int toThousandUnits(int value) {
        return value * 1000 / font.h();
    }

    public boolean isItalic() {
        // A style is reported only when it is requested in styleFlags and the matching bit of
        // font.g() is clear; bold uses bit 1 the same way.
        return ((styleFlags & 2) != 0) && ((font.g() & 2) == 0);
    }

    public boolean isBold() {
        return ((styleFlags & 1) != 0) && ((font.g() & 1) == 0);
    }

    public String getBaseFontName() {
        return baseFontName;
    }

    public int getDescent() {
        // The scaled j() value is negated, so j() 400 with h() 2000 gives -200.
        return -toThousandUnits(font.j());
    }

    public int getAscent() {
        return toThousandUnits(font.i());
    }

    public int getCapHeight() {
        return toThousandUnits(font.s());
    }

    /**
     * The bits are PDF font descriptor flags: 0x20 Nonsymbolic, 0x40 Italic, 0x40000 ForceBold.
     */
    public int getFlags() {
        int result = 0;

        // Nonsymbolic font
        result |= 0x20;

        // Italic font
        result |= (font.g() & 2) != 0 ? 0x40 : 0;

        // Force bold
        result |= (font.g() & 1) != 0 ? 0x40000 : 0;

        return result;
    }

    FloatRectangle getBoundingBox() {
        // The last two arguments are spans: with o() -100, q() 900 and h() 1000, x is -100 and the
        // width is 1000.
        return new FloatRectangle(
                toThousandUnits(font.o()),
                toThousandUnits(font.p()),
                toThousandUnits(font.q() - font.o()),
                toThousandUnits(font.r() - font.p()));
    }

    public float getItalicAngle() {
        return font.u();
    }

    @Override
    public int getObjectKind() {
        return 1;
    }

    public int getFontType() {
        return fontType;
    }

    public boolean isSubset() {
        return subset;
    }

    public void setSubset(boolean value) {
        this.subset = value;
    }

    protected String getFontName() {
        String result = font.d();
        if (result == null) {
            // Spaces in the fallback name become #20, the PDF name escape for a space.
            result = StringExtensions.replaceString(font.c(), " ", "#20");
        }
        return result;
    }

    protected String buildBaseFontName() {
        TextBuilder builder = new TextBuilder();

        if (!isSubset()) {
            builder.appendString(subsetTag);
            builder.appendString("+");
        }

        builder.appendString(getFontName());

        // Bold and italic together give a single ",BoldItalic" suffix rather than two.
        if (isBold() && isItalic()) {
            builder.appendString(",BoldItalic");
        } else if (isBold()) {
            builder.appendString(",Bold");
        } else if (isItalic()) {
            builder.appendString(",Italic");
        }

        // Removes any spaces left, which can come only from the d() name since the fallback
        // already escaped them.
        return builder.replaceAll(" ", StringExtensions.EMPTY).toString();
    }
}
