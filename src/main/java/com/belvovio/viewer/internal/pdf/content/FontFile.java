/*
 * Wraps a font's raw bytes with a format point and a text-size encoding, and hands itself to a
 * PathVisitor through accept. A CRC-32 of the bytes is taken once at construction. The glyph count
 * and the ScaledRectangle loaded by ImageFormatHelper are filled lazily and dropped when setData
 * replaces the bytes.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.util.BitmapDecoder;
import com.belvovio.viewer.internal.util.Crc32Checksum;
import com.belvovio.viewer.internal.util.StreamUtils;
import com.belvovio.viewer.internal.runtime.io.OutputStream2;
import com.belvovio.viewer.internal.shapes.ImageFormatHelper;

public class FontFile extends FontVisitable {
    /**
     * Computed only in the constructor and never touched by setData, so it keeps describing the
     * constructor's bytes.
     */
    private final long checksum;
    private final PointF2 fontFormat;
    private TextSize encoding;
    private ByteContent dataBuffer;
    private int glyphCount = 0;
    private ScaledRectangle cachedTable = null;
    private NamedResource tableDirectory;

    private long signature = 13369376L;
    private PathElement path = null;

    public FontFile(PointF2 fontFormat, TextSize encoding, byte[] data) {
        this.fontFormat = fontFormat;
        this.encoding = encoding;

        // getData, getGlyphCount and getCachedTable all read this one ByteContent, and setData
        // swaps its bytes in place.
        dataBuffer = BitmapDecoder.createContent(null);
        dataBuffer.setBytes(data);

        Crc32Checksum crc = new Crc32Checksum();
        crc.update(data);
        checksum = crc.getValue();

        Object placeholder = null;
    }

    public static FontFile load(PointF2 fontFormat, TextSize encoding, OutputStream2 stream) {
        byte[] data = StreamUtils.readAndClose(stream, false);
        return new FontFile(fontFormat, encoding, data);
    }

    @Override
    public void accept(PathVisitor visitor) throws Exception {
        visitor.visit(this);
    }

    public long getChecksum() {
        return checksum;
    }

    public PointF2 getFontFormat() {
        return fontFormat;
    }

    public TextSize getEncoding() {
        return encoding;
    }

    public void setEncoding(TextSize encoding) {
        this.encoding = encoding;
    }

    public byte[] getData() {
        return dataBuffer.getBytes();
    }

    public void setData(byte[] data) {
        // Both lazy values are reset before the new bytes go in, so the next getter call
        // recomputes them from the replaced content.
        glyphCount = 0;
        cachedTable = null;
        dataBuffer.setBytes(data);
    }

    public int getGlyphCount() throws Exception {
        // Zero doubles as the "not yet computed" mark, so a helper result of 0 is recomputed on
        // every call.
        if (glyphCount == 0) {
            glyphCount = ImageFormatHelper.isSvg(dataBuffer.getPaletteTable());
        }
        return glyphCount;
    }

    public ScaledRectangle getCachedTable() throws Exception {
        if (cachedTable == null) {
            cachedTable = ImageFormatHelper.loadImage(dataBuffer.getBytes());
        }
        return cachedTable;
    }

    public NamedResource getTableDirectory() {
        return tableDirectory;
    }

    public void setSignature(long signature) {
        this.signature = signature;
    }

    public RectangleF2 createLayout() {
        return new RectangleF2(getFontFormat(), encoding);
    }
}
