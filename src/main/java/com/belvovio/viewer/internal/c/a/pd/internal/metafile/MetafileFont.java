/*
 * Holds a logical font (object type 6) read from one of two record layouts and turns it into a
 * drawable font. The RecordReader layout reads signed fields and decodes the face name with the
 * character set's encoding; the MetafileReader layout reads a handle first, then unsigned fields
 * and a Unicode face name. Both map the face name and adjust vertical fonts, and createFont
 * resolves name, size and style bits through SystemFontResolver with DEFAULT_FACE_NAME as
 * fallback.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.util.Encodings;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.FontNameMapper;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;

public class MetafileFont implements MetafileObject {

    public static final String DEFAULT_FACE_NAME = "Microsoft Sans Serif";
    public static final float DEFAULT_SIZE = 12.0f;
    private int index;
    private int height;
    private int sizeTenths;
    private int weight;
    private boolean italic;
    private boolean underline;
    private boolean strikeOut;
    private int charSet;
    private String faceName;
    private int styleFlags;

    MetafileFont() {
        this.styleFlags = 0;
        this.italic = false;
        this.underline = false;
        this.strikeOut = false;
        this.faceName = "Microsoft Sans Serif";
    }

    public void read(RecordReader reader) {
        this.height = reader.readInt16();
        // Skipped 16-bit fields sit between height and size and between size and weight; reading
        // them keeps later fields aligned.
        reader.readInt16();
        this.sizeTenths = reader.readInt16();
        reader.readInt16();
        this.weight = reader.readInt16();
        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeOut = reader.readBoolean();
        this.charSet = (reader.readByte() & 255);
        // These four bytes are consumed so the face name that follows is read from the right
        // offset.
        int outPrecision = reader.readByte() & 255;
        int clipPrecision = reader.readByte() & 255;
        int quality = reader.readByte() & 255;
        int pitchAndFamily = reader.readByte() & 255;
        // The encoding comes from charSet, read just above, so the face name must be decoded after
        // it.
        this.faceName = FontNameMapper.mapFontName(reader.readString(32, getEncoding()));
        adjustVerticalFont();
    }

    public void read(MetafileReader reader) {
        // Unlike the other layout, this one starts with the handle and reads the size fields
        // unsigned.
        this.index = reader.readUInt16();
        this.height = reader.readInt16();
        reader.readUInt16();
        this.sizeTenths = reader.readUInt16();
        reader.readUInt16();
        this.weight = reader.readUInt16();
        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeOut = reader.readBoolean();
        this.charSet = (reader.readByte() & 255);
        int outPrecision = reader.readByte() & 255;
        int clipPrecision = reader.readByte() & 255;
        int quality = reader.readByte() & 255;
        int pitchAndFamily = reader.readByte() & 255;
        this.faceName = FontNameMapper.mapFontName(reader.readUnicodeString(32));
        adjustVerticalFont();
    }

    public int getType() {
        return 6;
    }

    public int getHandle() {
        return this.index;
    }

    public void setHandle(int value) {
        this.index = value;
    }

    Encoding2 getEncoding() {
        return Encoding2.forCodePage(Encodings.getCodePage(getCharSet(), 1252));
    }

    float getPointSize() {
        // Size is stored in tenths of a point: 125 gives 12.5.
        return sizeTenths / 10f;
    }

    String getFaceName() {
        return this.faceName;
    }

    public void setFaceName(String value) {
        this.faceName = value;
    }

    int getCharSet() {
        return this.charSet;
    }

    DrRectangle createFont() {
        return SystemFontResolver.getInstance().createFont(getFaceName(), getSize(), getStyleFlags(),
                DEFAULT_FACE_NAME);
    }

    private int getStyleFlags() {
        // Flags are computed once and cached; a font with none of the attributes stays at 0 and is
        // recomputed each call with the same result. Weight 700 plus italic yields 1 | 2 = 3.
        if (this.styleFlags != 0) return this.styleFlags;

        if (this.weight >= 700)
            this.styleFlags |= 1;

        if (this.italic)
            this.styleFlags |= 2;

        if (this.underline)
            this.styleFlags |= 4;

        if (this.strikeOut)
            this.styleFlags |= 8;

        return this.styleFlags;
    }

    private float getSize() {
        // The sign of height is dropped, so -16 and 16 both give 16; a zero height falls back to
        // 12.
        return (this.height != 0) ? Math.abs(this.height) : DEFAULT_SIZE;
    }

    // A leading '@' marks a vertical font: shrink the height and strip the marker.
    private void adjustVerticalFont() {
        if (StringHelper.startsWith(faceName, "@")) {
            // A height of 20 becomes 16 after the 0.8 scale and rounding.
            height = (int) MathHelper.round(height * 0.8);
            faceName = StringHelper.substring(faceName, 1, faceName.length() - 1);
        }
    }
}
