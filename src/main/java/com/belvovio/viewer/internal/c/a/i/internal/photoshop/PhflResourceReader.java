/*
 * Reads a tagged block and hands its whole payload to a version-specific PhflResource class.
 * canRead matches the eight-byte header. read seeks to offset 8, reads and bounds-checks the
 * length, and peeks at a two-byte version. It then rewinds and copies the full payload, version
 * included, so the chosen constructor parses everything itself.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.codecs.raster.imaging.errors.psd.PsdFormatException;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.psdblocks.PsdBlockReader;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.psdresources.PhflResource;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.psdresources.PhflVersion2Resource;
import com.belvovio.viewer.internal.codecs.raster.imaging.internal.psdresources.PhflVersion3Resource;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;

public class PhflResourceReader implements PsdBlockReader {
    @Override
    public final boolean canRead(OffsetStream stream, int length) {
        boolean canRead = false;
        byte[] data = new byte[8];
        if (stream.read(data) == 8) {
            int dataLength = ByteConverter2.readInt(data, 0);
            int resourceId = ByteConverter2.readInt(data, 4);
            // '8BIM' signature followed by the resource key
            canRead = dataLength == 943868237 && 1885890156 == resourceId;
        }
        return canRead;
    }

    @Override
    public final PsdBlock read(OffsetStream stream, int length) {
        stream.seek(8L, 0);
        int dataLength = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4L), 0);
        long startPosition = stream.getPosition();
        // The length is checked against the bytes left before the end offset given by length. A
        // negative or oversized value fails here, before the version is peeked.
        if (dataLength < 0 || dataLength > length - startPosition) {
            throw new PsdFormatException("Wrong data length specified for PhflResource");
        }
        short version = ByteConverter2.readShort(BinaryStreamHelper.readBytes(stream, 2L), 0);
        // Rewinding undoes the two-byte peek. Without it the copy would miss the version and run
        // two bytes past the payload.
        stream.seek(startPosition, 0);
        byte[] data = BinaryStreamHelper.readBytes(stream, dataLength);
        PhflResource phflResource;
        // Only versions 2 and 3 are mapped. Any other value, such as 1 or 4, raises
        // NotSupportedException after the payload has already been read.
        switch (version) {
            case 2:
                phflResource = new PhflVersion2Resource(data);
                break;

            case 3:
                phflResource = new PhflVersion3Resource(data);
                break;

            default:
                throw new NotSupportedException("Version of PhflResource is not supported");
        }
        return phflResource;
    }
}
