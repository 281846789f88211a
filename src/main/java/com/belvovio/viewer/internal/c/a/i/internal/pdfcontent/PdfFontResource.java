/*
 * Base for font resources written to PDF. It converts the font's metrics to 1000 units per em,
 * derives style flags and builds the font name. The create factory chooses the concrete class by
 * font type. The name is built once in the constructor, so it reflects the fields as they are at
 * that point.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.system.io.Stream;

public abstract class PdfFontResource extends PdfObject {

    private final int fontFlags;
    protected FontInfo font;
    protected String fontName;
    protected boolean subset;
    private final int fontType;

    protected PdfFontResource(PdfContext context, int fontFlags, FontInfo font, int fontType) {
        super(context);
        this.fontFlags = fontFlags;
        this.font = font;
        this.fontType = fontType;
        this.fontName = this.buildName();
    }

    public void writeData(Stream output) {
    }

    /**
     * Types 0, 1 and 2 become PdfSimpleFont and type 3 becomes TrueTypeFont. Any other type
     * throws.
     */
    public static PdfFontResource create(PdfContext context, int fontFlags, FontInfo font, int fontType, int pdfVersion) {
        switch (fontType) {
            case 0:
            case 1:
            case 2: {
                return new PdfSimpleFont(context, fontFlags, font, fontType, pdfVersion);
            }
            case 3: {
                return new TrueTypeFont(context, fontFlags, font, fontType);
            }
        }
        throw new InvalidOperationException("Unexpected font type.");
    }

    // Converts font units to PDF glyph space (1000 units per em).
    protected int scale(int value) {
        // Integer division truncates: with 2048 units per em, 1854 becomes 1854000 / 2048 = 905. A
        // units-per-em value of zero throws ArithmeticException.
        return value * 1000 / this.font.getUnitsPerEm();
    }

    public boolean isItalic() {
        // True only when the flags request italic and the font's own style lacks it. isBold
        // applies the same test to bit 0x1.
        return (this.fontFlags & 0x2) != 0x0 && (this.font.getStyle() & 0x2) == 0x0;
    }

    public boolean isBold() {
        return (this.fontFlags & 0x1) != 0x0 && (this.font.getStyle() & 0x1) == 0x0;
    }

    public String getName() {
        return this.fontName;
    }

    public int getDescent() {
        return -this.scale(this.font.getDescent());
    }

    public int getAscent() {
        return this.scale(this.font.getAscent());
    }

    public int getCapHeight() {
        return this.scale(this.font.getCapHeight());
    }

    public int getFlags() {
        // 32 is always set, 64 is added for an italic style and 262144 for a bold one. A bold
        // italic style therefore gives 262240.
        int flags = 0;
        flags |= 32;
        if ((this.font.getStyle() & 0x2) != 0x0) {
            flags |= 64;
        }
        if ((this.font.getStyle() & 0x1) != 0x0) {
            flags |= 262144;
        }
        return flags;
    }

    public RectF getBoundingBox() {
        // Holds the scaled minimum corner followed by the scaled width and height. Each extent is
        // taken unscaled and then scaled.
        return new RectF(this.scale(this.font.getXMin()), this.scale(this.font.getYMin()), this.scale(this.font.getXMax() - this.font.getXMin()), this.scale(this.font.getYMax() - this.font.getYMin()));
    }

    public float getItalicAngle() {
        return this.font.getFontSize();
    }

    @Override
    int getResourceType() {
        return 1;
    }

    int getFontType() {
        return this.fontType;
    }

    boolean isSubset() {
        return this.subset;
    }

    void setSubset(boolean subset) {
        this.subset = subset;
    }

    protected String getBaseName() {
        // Without a font path, the font file name is used with each space written as #20.
        String name = this.font.getFontPath();
        if (name == null) {
            name = StringHelper.Replace(this.font.getFontFile(), " ", "#20");
        }
        return name;
    }

    protected String buildName() {
        TextBuilder sb = new TextBuilder();
        // buildName runs from the constructor, where subset is still false, so the name built
        // there always gets the resource name and a plus sign in front.
        if (!this.subset) {
            sb.append(this.resourceName);
            sb.append("+");
        }
        sb.append(this.getBaseName());
        if (this.isBold() && this.isItalic()) {
            sb.append(",BoldItalic");
        } else if (this.isBold()) {
            sb.append(",Bold");
        } else if (this.isItalic()) {
            sb.append(",Italic");
        }
        // Spaces are stripped from the whole result, including any that came from the font path.
        return sb.replace(" ", StringHelper.Empty).toString();
    }
}
