/*
 * Holds a PDF font's style flags and metrics and derives the values a FontDescriptor writes:
 * ascent, descent, cap height, bounding box, flags and the font name. Each metric getter passes
 * design units through scale, so results are in 1000-per-em glyph space. The name is built once in
 * the constructor, and create picks the concrete class from the font type.
 */
package com.belvovio.viewer.internal.pdf.fonts;

import com.belvovio.viewer.internal.core.rendering.engine.internal.builders.TextBuilder;
import com.belvovio.viewer.internal.core.rendering.engine.internal.fontfaces.FontFaceMetrics;
import com.belvovio.viewer.internal.core.rendering.engine.internal.geometry.Rectangle;
import com.belvovio.viewer.internal.core.rendering.engine.internal.io.DataStream;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfContext;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfObject;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public abstract class PdfFont extends PdfObject {

    /**
     * Bit 1 is tested by isBold and bit 2 by isItalic.
     */
    private int flags;

    private int fontType;

    protected String name;

    protected boolean subset;

    protected FontFaceMetrics fontMetrics;

    protected PdfFont(PdfContext context, int fontFlags, FontFaceMetrics fontFaceMetrics, int fontType) {
        super(context);

        this.flags = fontFlags;
        this.fontMetrics = fontFaceMetrics;
        this.fontType = fontType;
        // subset is still false here, so the base buildFontName appends the subset tag prefix; an
        // override such as TrueTypeFont's runs instead.
        this.name = this.buildFontName();
    }

    public void beforeWrite(DataStream outputStream) {

    }

    @Override
    public int getObjectType() {
        return 1;
    }

    public static PdfFont create(PdfContext context, int id, FontFaceMetrics fontMetrics, int fontType, int index) {

        // Types 0 to 2 become Type1Font and 3 becomes TrueTypeFont; any other value leaves the
        // switch and throws.
        switch (fontType) {
            case 0:
            case 1:
            case 2:
                return new Type1Font(context, id, fontMetrics, fontType, index);
            case 3:
                return new TrueTypeFont(context, id, fontMetrics, fontType);
        }
        throw new InvalidOperationException("Unexpected font type.");
    }

    // Converts font design units to glyph space of 1000 units per em.
    protected int scale(int value) {
        // Multiplies before dividing and truncates toward zero: at 2048 units per em, 1854 becomes
        // 1854000 / 2048 = 905. A zero unitsPerEm throws ArithmeticException.
        return value * 1000 / this.fontMetrics.getUnitsPerEm();
    }

    public boolean isItalic() {
        // Needs italic in the flags and no italic bit in the face's own style, so a face that is
        // already italic gets no ,Italic suffix; isBold works the same way with bit 1.
        return (this.flags & 2) != 0 && (this.fontMetrics.getStyle() & 2) == 0;
    }

    public boolean isBold() {
        return (this.flags & 1) != 0 && (this.fontMetrics.getStyle() & 1) == 0;
    }

    public String getName() {
        return this.name;
    }

    public int getDescent() {
        // A descender of -434 at 2048 units per em scales to -211, which this negates to 211.
        return -this.scale(this.fontMetrics.getDescender());
    }

    public int getAscent() {
        return this.scale(this.fontMetrics.getAscender());
    }

    public int getCapHeight() {
        return this.scale(this.fontMetrics.getCapHeight());
    }

    // Font descriptor flags: nonsymbolic (32), italic (64), force bold (262144).
    public int getFlags() {

        int flags = 0;
        flags |= 32;
        // A face with style 3, bold and italic, gives 32 | 64 | 262144 = 262240.
        flags |= (this.fontMetrics.getStyle() & 2) != 0 ? 64 : 0;
        flags |= (this.fontMetrics.getStyle() & 1) != 0 ? 262144 : 0;
        return flags;
    }

    Rectangle getFontBBox() {
        return new Rectangle(
                this.scale(this.fontMetrics.getXMin()),
                this.scale(this.fontMetrics.getYMin()),
                this.scale(this.fontMetrics.getXMax() - this.fontMetrics.getXMin()),
                this.scale(this.fontMetrics.getYMax() - this.fontMetrics.getYMin())
        );
    }

    public float getItalicAngle() {
        return this.fontMetrics.getItalicAngle();
    }

    public int getFontType() {
        return fontType;
    }

    public boolean isSubset() {
        return this.subset;
    }

    public void setSubset(boolean isSubset) {
        this.subset = isSubset;
    }

    protected String getBaseName() {
        String fontName = this.fontMetrics.getPostScriptName();
        if (fontName == null) {
            // Spaces become #20, the PDF name escape for a space, so the space stripping in
            // buildFontName leaves them intact.
            fontName = StringUtils.replace(this.fontMetrics.getFullName(), " ", "#20");
        }
        return fontName;
    }

    protected String buildFontName() {
        TextBuilder repository = new TextBuilder();

        // The subset tag prefix is written unless the font is marked as subset.
        if (!this.isSubset()) {
            repository.append(this.subsetTag);
            repository.append("+");
        }

        repository.append(this.getBaseName());

        if (this.isBold() && this.isItalic()) {
            repository.append(",BoldItalic");
        } else if (this.isBold()) {
            repository.append(",Bold");
        } else if (this.isItalic()) {
            repository.append(",Italic");
        }

        return repository.replace(" ", StringUtils.EMPTY).toString();
    }
}
