/*
 * Holds a face's metrics and requested style for a PDF font and turns them into descriptor values
 * in thousandths of an em. create picks the concrete writer by font type. The constructor computes
 * the base font name once from the style flags and the face name.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io.file.OutputSink;

public abstract class PdfFont extends PdfObject {
    protected FontFace metrics;
    protected String baseFontName;
    private int flags;
    private int fontType;
    protected boolean subset;

    protected PdfFont(PdfWriteContext owner, int style, FontFace face, int font_type) {
        super(owner);
        flags = style;
        metrics = face;
        fontType = font_type;
        // Runs after flags and metrics are set because the name depends on both. subset is still
        // false here, so the name gets the resource-name prefix, and a later setSubset does not
        // rebuild it.
        baseFontName = buildBaseFontName();
    }

    public void writeContent(OutputSink stream) {
    }

    public static PdfFont create(PdfWriteContext owner, int style, FontFace font, int fontType, int font_pos) {
        switch (fontType) {
            case 0:
            case 1:
            case 2:
                // Types 0, 1 and 2 all use the Type 0 writer, and only it receives font_pos.
                return new Type0FontWriter(owner, style, font, fontType, font_pos);
            case 3:
                return new TrueTypeFontWriter(owner, style, font, fontType);
        }

        throw new InvalidOperationException2("Unexpected font type.");
    }

    protected int scale(int value) {
        // Integer arithmetic truncates: 1638 units at 2048 units per em gives 799. A zero
        // units-per-em value throws ArithmeticException.
        return value * 1000 / metrics.getUnitsPerEm();
    }

    public boolean isItalic() {
        // Italic counts only when the style asks for it and the face's checksum bit 2 is clear;
        // isBold works the same way with bit 1.
        return ((flags & 2) != 0) && ((metrics.getChecksum() & 2) == 0);
    }

    public boolean isBold() {
        return ((flags & 1) != 0) && ((metrics.getChecksum() & 1) == 0);
    }

    public String getBaseFontName() {
        return baseFontName;
    }

    public int getDescent() {
        return -scale(metrics.getDescent());
    }

    public int getAscent() {
        return scale(metrics.getAscent());
    }

    public int getCapHeight() {
        return scale(metrics.getLeading());
    }

    public int getFlags() {
        // Built only from the face's checksum bits, not from the requested style: checksum 3 gives
        // 0x20 | 64 | 262144 = 262240.
        final int Nonsymbolic = 0x20;
        int flags = 0;
        flags |= Nonsymbolic;
        flags |= ((metrics.getChecksum() & 2) != 0) ? 64 : 0;
        flags |= ((metrics.getChecksum() & 1) != 0) ? 262144 : 0;
        return flags;
    }

    public FloatRectangle getBoundingBox() {
        return new FloatRectangle(scale(metrics.getWidth()), scale(metrics.getHeight()),
                scale(metrics.getDepth() - metrics.getWidth()), scale(metrics.getStyle() - metrics.getHeight()));
    }

    public float getItalicAngle() {
        return metrics.getSpacing();
    }

    @Override
    int getResourceType() {
        return 1;
    }

    int getFontType() {
        return fontType;
    }

    boolean isSubset() {
        return subset;
    }

    void setSubset(boolean subset) {
        this.subset = subset;
    }

    protected String getFontName() {
        String postScriptName = metrics.getPostScriptName();
        // Without a PostScript name, the full name is used with each space written as #20.
        if (postScriptName == null)
            postScriptName = Strings.replace(metrics.getFullName(), " ", "#20");
        return postScriptName;
    }

    protected String buildBaseFontName() {
        StringBuilderWrapper name = new StringBuilderWrapper();

        if (!subset) {
            name.append(resourceName);
            name.append("+");
        }

        name.append(getFontName());
        // For style 3 on a face with checksum 1 only italic holds, so ",Italic" is appended.
        if (isBold() && isItalic())
            name.append(",BoldItalic");
        else if (isBold())
            name.append(",Bold");
        else if (isItalic())
            name.append(",Italic");

        // Any spaces still in the name are removed.
        return name.replace(" ", Strings.EMPTY).toString();
    }
}
