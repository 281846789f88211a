/*
 * FontRecord holds one logical-font definition and turns it into a renderable Font. Either read
 * overload fills the fields from a record, with 16-bit fields or with 32-bit fields plus a handle.
 * Each overload then passes the face name through FontNameMapper and adjustVerticalFace.
 * createFont combines the face name with a size from computeSize and style bits from computeStyle.
 * The same handle field backs getCurrentY and setCurrentIndex, which are the RecordSink members
 * that give the object its table index.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.text.support.EncodingHelper;
import com.belvovio.viewer.internal.core.platform.shared.imaging.codepages.AutoShape2;
import com.belvovio.viewer.internal.core.platform.shared.imaging.color.Font;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.FontNameMapper;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FontRecord implements RecordSink {
    private int handle;
    private int size = 0;
    private int sizeTenths = 0;
    private int weight = 0;
    private int styleFlags;

    private boolean italic;
    private boolean underline;
    private boolean strikeout;

    private int charset;
    private String faceName;

    /**
     * Until a read or setFaceName call, the face is the default also used as the fallback in
     * createFont, and the style bits are zero.
     */
    public FontRecord() {
        this.styleFlags = 0;
        this.italic = false;
        this.underline = false;
        this.strikeout = false;
        this.faceName = "Microsoft Sans Serif";
    }

    public final void read(RecordReader reader) {
        this.size = reader.readInt16();
        reader.readInt16();
        this.sizeTenths = reader.readInt16();
        reader.readInt16();
        this.weight = reader.readInt16();
        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeout = reader.readBoolean();
        // The byte is masked so the charset is kept as 0–255 rather than a negative value.
        this.charset = reader.readByte() & 0xFF;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        // The charset must be read before this line, because getEncoding derives the string's byte
        // encoding from it.
        this.faceName = FontNameMapper.mapFontName(reader.readString(32, this.getEncoding()));
        this.adjustVerticalFace();
    }

    public final void read(PrimitiveReader reader) {
        this.handle = reader.readInt32();
        this.size = reader.readInt32();
        reader.readInt32();
        this.sizeTenths = reader.readInt32();
        reader.readInt32();
        this.weight = reader.readInt32();
        this.italic = reader.readBoolean();
        this.underline = reader.readBoolean();
        this.strikeout = reader.readBoolean();
        this.charset = reader.readByte() & 0xFF;
        reader.readByte();
        reader.readByte();
        reader.readByte();
        reader.readByte();
        // This form reads the name as 32 Unicode units, so the charset plays no part in decoding
        // it.
        this.faceName = FontNameMapper.mapFontName(reader.readUnicodeString(32));
        this.adjustVerticalFace();
    }

    public final Encoding3 getEncoding() {
        // The charset is mapped to a code page, with 1252 passed alongside it, and then to an
        // encoding object.
        return AutoShape2.forEncoding(EncodingHelper.lookupCodePage(this.getCharset(), 1252));
    }

    public final Font createFont() {
        return FontRegistry2.getInstance().createWithFallback(this.faceName, this.computeSize(), this.computeStyle(), "Microsoft Sans Serif");
    }

    /**
     * Once any bit is set, the cached value is returned unchanged. If all four conditions are
     * false, the result stays 0 and is recomputed on every call.
     */
    private int computeStyle() {
        if (this.styleFlags != 0) {
            return this.styleFlags;
        }
        if (this.weight >= 700) {
            this.styleFlags |= 1;
        }
        if (this.italic) {
            this.styleFlags |= 2;
        }
        if (this.underline) {
            this.styleFlags |= 4;
        }
        if (this.strikeout) {
            this.styleFlags |= 8;
        }
        return this.styleFlags;
    }

    private float computeSize() {
        // The sign of size is dropped, so -24 gives 24. A zero size falls back to 12.
        if (this.size != 0) {
            return MathUtils.absInt(this.size);
        }
        return 12.0f;
    }

    @Override
    public final int getCurrentX() {
        return 6;
    }

    @Override
    public final int getCurrentY() {
        return this.handle;
    }

    @Override
    public final void setCurrentIndex(int currentIndex) {
        this.handle = currentIndex;
    }

    /**
     * The stored value is in tenths, so 125 gives 12.5.
     */
    public final float getHeightPoints() {
        return this.sizeTenths / 10.0f;
    }

    public final String getFaceName() {
        return this.faceName;
    }

    public final void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public final int getCharset() {
        return this.charset;
    }

    // Face names starting with '@' denote vertical fonts: drop the prefix and shrink the size.
    private void adjustVerticalFace() {
        if (StringUtil.startsWith(this.faceName, "@")) {
            // For example, size 20 times 0.8 gives 16.0, which rounds half-even to 16.
            this.size = TypeUtil.toInt(MathUtils.roundHalfEven(this.size * 0.8), 14);
            this.faceName = StringUtil.substring(this.faceName, 1, this.faceName.length() - 1);
        }
    }
}
