/*
 * Holds font attributes read from a record and turns them into a TextMeasure through FontManager.
 * Either readFields overload fills the fields, then passes the face name through SymbolFontMapper
 * and stripVerticalPrefix. createFont then combines that name, the absolute height and a style
 * mask built from weight, italic, underline and strikeout. As a ScanCursor it reports tag 6 and
 * keeps its handle.
 */
package com.belvovio.viewer.internal.c.a.cd.g.metafile2;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.rendering.engine.core.system.math.MathHelper;
import com.belvovio.viewer.internal.encoding.CodePages;
import com.belvovio.viewer.internal.encoding.SymbolFontMapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class FontObject implements ScanCursor {
    private int handle;
    private int flags;
    private int fontHeight = 0;
    /**
     * Point size in tenths, read only by getSize; createFont uses fontHeight instead.
     */
    private int sizeTenths = 0;
    private int weight = 0;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private int charset;
    private String faceName;

    FontObject() {
        flags = 0;
        italic = false;
        underline = false;
        strikeout = false;
        faceName = "Microsoft Sans Serif";
    }

    void readFields(CompactRecordReader reader) {
        // Fields are read in a fixed order of 16-bit values, and each unnamed read skips a field
        // so later reads stay aligned.
        this.fontHeight = reader.readInt16();
        reader.readInt16();
        this.sizeTenths = reader.readInt16();
        reader.readInt16();
        this.weight = reader.readInt16();
        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeout = reader.readBoolean();
        // Masked so a negative byte maps into 0..255, e.g. -1 becomes 255.
        this.charset = reader.readByte() & 0xff;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        // The 32-unit name is decoded with getEncoding(), which uses the charset read just above,
        // so that read must come first.
        this.faceName = SymbolFontMapper.substituteFontName(reader.readString(32, getEncoding()));

        stripVerticalPrefix();
    }

    void readFields(WideRecordReader reader) {
        // Unlike the 16-bit layout, this one starts with the object handle and uses 32-bit values.
        this.handle = reader.readInt32();
        this.fontHeight = reader.readInt32();
        reader.readInt32();
        this.sizeTenths = reader.readInt32();
        reader.readInt32();
        this.weight = reader.readInt32();

        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeout = reader.readBoolean();
        this.charset = reader.readByte() & 0xff;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();

        // The name is read as a wide string, so the charset takes no part in decoding it.
        this.faceName = SymbolFontMapper.substituteFontName(reader.readUnicodeString(32));
        stripVerticalPrefix();
    }

    TextMeasure createFont() {
        // The last argument passes the constructor's default face as the fallback name.
        return FontManager.getInstance().createNamedFont(faceName, computeFontSize(), computeStyle(), "Microsoft Sans Serif");
    }

    // bold = 1, italic = 2, underline = 4, strikeout = 8
    private int computeStyle() {
        // Once non-zero, the mask is reused, so later field changes are not seen; weight 700 with
        // italic gives 1 | 2 = 3.
        if (this.flags != 0)
            return this.flags;

        if (this.weight >= 700)
            this.flags |= 1;
        if (this.italic)
            this.flags |= 2;
        if (this.underline)
            this.flags |= 4;
        if (this.strikeout)
            this.flags |= 8;
        return this.flags;
    }

    private float computeFontSize() {
        // A negative height such as -16 gives 16; a zero height falls back to 12.
        if (this.fontHeight != 0)
            return MathOps.abs(this.fontHeight);

        return 12.0F;
    }

    @Override
    public int getIndex() {
        return 6;
    }

    @Override
    public int getCount() {
        return this.handle;
    }


    @Override
    public void setIndex(int handle) {
        this.handle = handle;
    }


    Charsets getEncoding() {
        // Unknown charsets fall back to code page 1252.
        return ValueFactory.fromInt(CodePages.getCodePageOrDefault(this.charset, 1252));
    }

    float getSize() {
        // For example, 125 gives 12.5.
        return sizeTenths / 10f;
    }

    String getFaceName() {
        return faceName;
    }

    void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    int getCharset() {
        return charset;
    }


    // a leading "@" marks a vertical font: drop it and shrink the height
    private void stripVerticalPrefix() {
        if (Strings.startsWith(this.faceName, "@")) {
            // For a height of 20 this gives 16.
            this.fontHeight = MathHelper.roundToInt(this.fontHeight * 0.8);
            this.faceName = Strings.substring(this.faceName, 1, this.faceName.length() - 1);
        }
    }
}
