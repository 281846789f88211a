/*
 * Holds a font object's settings as read from a metafile record and turns them into a Font. Either
 * readFromStream (16-bit fields) or readFromReader (an object id followed by 32-bit fields) fills
 * the fields. Both then map the name through SymbolFontHelper and apply the '@' vertical-font
 * adjustment. createFont combines that name, a nonzero height and the style bits packed by
 * computeFlags. As a Cursor it reports the fixed position 6 and keeps its id through setPosition
 * and getLimit.
 */
package com.belvovio.viewer.internal.c.a.t.b.metafile3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.engine.toolkit.imaging.arrays.StringHelper;
import com.belvovio.viewer.internal.core.engine.toolkit.imaging.fontcache.FontFactory;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.CodePageMapper;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.SymbolFontHelper;
import com.belvovio.viewer.internal.core.engine.toolkit.imaging.paint.Font;
import com.belvovio.viewer.internal.core.engine.toolkit.imaging.text.encoding.decoding.TextEncoding;

public class FontRecord implements Cursor {

    private int height = 0;
    // Escapement angle in tenths of a degree.
    private int escapement = 0;
    private int weight = 0;
    /**
     * Style bits built lazily by computeFlags; 0 means not yet computed, so a font with no style
     * set recomputes on every call.
     */
    private int cachedFlags;
    private boolean italic;
    private boolean underline;
    private boolean strikeout;
    private String fontName;
    private int id;
    /**
     * Charset byte held as 0 to 255; getEncoding derives the text encoding from it.
     */
    private int charset;

    FontRecord() {
        this.cachedFlags = 0;
        this.italic = false;
        this.underline = false;
        this.strikeout = false;
        this.fontName = "Microsoft Sans Serif";
    }

    public void readFromStream(DataReader reader) {
        this.height = reader.readShort();
        // A 16-bit field after the height is read and discarded to keep the reader aligned.
        reader.readShort();
        this.escapement = reader.readShort();
        reader.readShort();
        this.weight = reader.readShort();
        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeout = reader.readBoolean();
        // The charset must be read before the name, because readString decodes the name with
        // getEncoding, which depends on it.
        this.charset = reader.readByte() & 255;
        // These four bytes are read only to advance the reader to the name field.
        int outPrecision = reader.readByte() & 255;
        int clipPrecision = reader.readByte() & 255;
        int quality = reader.readByte() & 255;
        int pitchAndFamily = reader.readByte() & 255;
        this.fontName = SymbolFontHelper.mapFontAlias(reader.readString(32, this.getEncoding()));
        this.adjustVerticalFont();
    }

    public void readFromReader(PayloadReader reader) {
        // Unlike the stream layout, this one starts with the object id and stores the numeric
        // fields as 32-bit values.
        this.id = reader.readInt();
        this.height = reader.readInt();
        reader.readInt();
        this.escapement = reader.readInt();
        reader.readInt();
        this.weight = reader.readInt();
        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeout = reader.readBoolean();
        this.charset = reader.readByte() & 255;
        int outPrecision = reader.readByte() & 255;
        int clipPrecision = reader.readByte() & 255;
        int quality = reader.readByte() & 255;
        int pitchAndFamily = reader.readByte() & 255;
        this.fontName = SymbolFontHelper.mapFontAlias(reader.readUtf16String(32));
        this.adjustVerticalFont();
    }

    Font createFont() {
        // The default font name is passed again as the last argument, alongside the face name,
        // height and style bits.
        return FontFactory.getInstance().createFont(this.fontName, this.getFontHeight(), this.computeFlags(), "Microsoft Sans Serif");
    }

    private int computeFlags() {
        if (this.cachedFlags != 0) {
            return this.cachedFlags;
        } else {
            // Weight 700 with italic set gives 1 | 2 = 3; weight 400 with no flags set gives 0.
            if (this.weight >= 700) {
                this.cachedFlags |= 1;
            }

            if (this.italic) {
                this.cachedFlags |= 2;
            }

            if (this.underline) {
                this.cachedFlags |= 4;
            }

            if (this.strikeout) {
                this.cachedFlags |= 8;
            }

            return this.cachedFlags;
        }
    }

    private float getFontHeight() {
        // A height of 0 falls back to 12, and a negative height such as -16 gives 16.
        return this.height != 0 ? Math.abs(this.height) : 12.0F;
    }

    @Override
    public int getPosition() {
        // Every font record reports the same constant here; PaletteRecord reports 10.
        return 6;
    }

    @Override
    public void setPosition(int id) {
        // The value is stored as the id, which getLimit returns.
        this.id = id;
    }

    @Override
    public int getLimit() {
        return this.id;
    }

    TextEncoding getEncoding() {
        // The charset is mapped to a code page with 1252 passed as the second argument, and the
        // encoding is built from that code page.
        return TextEncoding.fromEncoding(CodePageMapper.toCodePage(this.getCharset(), 1252));
    }

    float getEscapement() {
        // An escapement of 900 returns 90.0.
        return this.escapement / 10.0F;
    }

    String getFontName() {
        return this.fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    int getCharset() {
        return this.charset;
    }

    // A leading '@' marks a vertical font: shrink the height and strip the marker.
    private void adjustVerticalFont() {
        if (StringHelper.startsWith(this.fontName, "@")) {
            // The sign is kept: 25 becomes 20 and -25 becomes -20.
            this.height = (int) MathHelper.roundToEven(this.height * 0.8);
            this.fontName = StringHelper.substring(this.fontName, 1, this.fontName.length() - 1);
        }

    }

}
