/*
 * Parses the body of an APP0 segment from a JpegReader positioned just after the marker. It reads
 * the segment length and a five-byte identifier, fills a JfifHeader for a JFIF record, skips a
 * JFXX extension, and returns null for any other identifier. Each reader call writes its value
 * into slot 0 of a one-element array.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.jpeg8.JfifHeader;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.jpeg8.JpegReader;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class JfifReader {
    public static JfifHeader readJfif(JpegReader reader) {
        JfifHeader header = null;
        int version = 0;

        // The segment length counts its own two bytes; only the JFXX branch uses it.
        int markerLen[] = {0};
        reader.readUnsignedShort(markerLen);
        int len = markerLen[0];

        byte typeCode[] = new byte[5];
        reader.readBytes(typeCode, 0, 5);
        final String jfifKey = Encoding3.getAscii().getString(typeCode, 0, typeCode.length);
        if (StringUtil.isEqual(jfifKey, "JFIF\0")) {
            // APP0 Jfif record exists
            header = new JfifHeader();

            // Fields are read in this order: version (two bytes), density units (one), X and Y
            // density (two each), thumbnail width and height (one each). The slot is cleared
            // before every read.
            int[] tmp = {0};
            reader.readUnsignedShort(tmp);
            version = tmp[0];
            tmp[0] = 0;
            reader.readUnsignedByte(tmp);
            header.setDensityUnits((byte) tmp[0]);
            tmp[0] = 0;
            reader.readUnsignedShort(tmp);
            int xDensity = tmp[0];
            tmp[0] = 0;
            reader.readUnsignedShort(tmp);
            int yDensity = tmp[0];
            header.setXDensity((short) xDensity);
            header.setYDensity((short) yDensity);
            tmp[0] = 0;
            reader.readUnsignedByte(tmp);
            int xThumbnail = tmp[0];
            tmp[0] = 0;
            reader.readUnsignedByte(tmp);
            int yThumbnail = tmp[0];
            // A thumbnail is read only when both dimensions are non-zero, as width × height RGB
            // triples; for example, 4 × 2 gives 8 pixels and 24 bytes.
            if ((xThumbnail != 0) && (yThumbnail != 0)) {
                final int thumbSize = xThumbnail * yThumbnail;
                final int[] rgbBuffer = new int[thumbSize];
                for (int idx = 0; idx < thumbSize; ++idx) {
                    tmp[0] = 0;
                    reader.readUnsignedByte(tmp);
                    int red = tmp[0];
                    tmp[0] = 0;
                    reader.readUnsignedByte(tmp);
                    int green = tmp[0];
                    tmp[0] = 0;
                    reader.readUnsignedByte(tmp);
                    int blue = tmp[0];
                    // Packs one pixel as 0xRRGGBB with no alpha, e.g. bytes 0x12, 0x34, 0x56
                    // become 0x123456.
                    rgbBuffer[idx] = (red << 16) + (green << 8) + blue;
                }
                header.setThumbnail(new JpegImage2(xThumbnail, yThumbnail));
                header.getThumbnail().writePixels(new IntRect(0, 0, xThumbnail, yThumbnail), rgbBuffer);
            }
            header.setVersion((short) version);
        } else if (StringUtil.isEqual(jfifKey, "JFXX\0")) {
            // APP0 JFIF extension record detected, skip the rest of the marker
            len -= 5 + 2;
            // What remains is the length minus 2 length bytes and 5 identifier bytes, e.g. a
            // length of 16 skips 9 bytes.
            reader.skipBytes(len);
        }
        return header;
    }
}
