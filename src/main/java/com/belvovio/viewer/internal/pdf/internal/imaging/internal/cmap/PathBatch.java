/*
 * Base for character-map subtables that keeps the platform and encoding identifiers and the owning
 * font table, with default behaviour that subclasses override. Here readFrom, writeTo and
 * addMapping do nothing, createGlyphCollection returns null and getGlyphIndex returns 0. A plain
 * instance therefore maps every character to glyph 0.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.cmap;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3.HorizontalMetrics;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.font3.ShapeStyle3;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.io.DataReader;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.io.DataWriter;

public class PathBatch {
    private int platformId;
    private int encodingId;
    /**
     * Set once at construction; subclasses cast it to CmapTable when they build glyph collections.
     */
    private final FontTable fontTable;

    /**
     * With this constructor platformId and encodingId stay 0 until their setters are called.
     */
    public PathBatch(FontTable fontTable) {
        this.fontTable = fontTable;
    }

    public PathBatch(int platformId, int encodingId, FontTable fontTable) {
        this(fontTable);

        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final FontTable getFontTable() {
        return this.fontTable;
    }

    public final int getPlatformId() {
        return this.platformId;
    }

    public final void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public final int getEncodingId() {
        return this.encodingId;
    }

    public final void setEncodingId(int encodingId) {
        this.encodingId = encodingId;
    }

    public void readFrom(DataReader reader) {
    }

    public void writeTo(DataWriter writer) {
    }

    public void addMapping(int key, int value) {
    }

    public ShapeStyle3 createGlyphCollection(HorizontalMetrics metrics) {
        return null;
    }

    /**
     * True unless the pair is platform 3 with encoding 4, the same pair that encodeChar treats
     * specially.
     */
    public final boolean isNotBig5Encoding() {
        return (this.platformId & 0xffff) != 3 || (this.encodingId & 0xffff) != 4;
    }

    public final byte[] encodeChar(char c) {
        // For platform 3 encoding 4, the character is encoded with the default encoding and then
        // converted to big5 bytes.
        if ((this.platformId & 0xffff) == 3 && (this.encodingId & 0xffff) == 4) {
            TextEncodingFactory big5 = TextEncodingFactory.getEncoding("big5");
            byte[] bytes = TextEncodingFactory.getDefaultEncoding().encode(new char[]{c});

            return TextEncodingFactory.convert(TextEncodingFactory.getDefaultEncoding(), big5, bytes);
        }

        // Every other pair turns the character's 16-bit value into bytes through ByteConverter2.
        return ByteConverter2.getBytes((short) c);
    }

    public int getGlyphIndex(char c) {
        return 0;
    }
}
