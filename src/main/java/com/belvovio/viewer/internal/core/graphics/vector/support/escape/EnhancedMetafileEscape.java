/*
 * Parses the fixed 34-byte header at the start of an escape payload into fields and copies every
 * byte after it into data. isValid then checks those fields against fixed expected values and
 * against the copied payload length. hasSignature is a quick static check on the first field that
 * can run before construction. The constructor rejects input shorter than the header but does not
 * validate its contents, so callers must call isValid for that.
 */
package com.belvovio.viewer.internal.core.graphics.vector.support.escape;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

public class EnhancedMetafileEscape {
    private final long signature;
    private final long version;
    private final long gdiVersion;
    public final int handleCount;
    private final long reserved;
    public final long descriptionSize;
    public final long dataSize;
    public final long descriptionOffset;
    public final long dataOffset;
    public final byte[] data;

    public EnhancedMetafileEscape(byte[] data) {
        // Anything shorter than the header would make the reads below run past the end of the
        // array.
        if (data.length < 34) {
            throw new GraphicsException("META_ESCAPE_ENHANCED_METAFILE record is too short.");
        }

        int offset = 0;
        // Each long field advances the offset by 4 bytes and handleCount by 2, so eight longs and
        // one short total 32 + 2 = 34.
        this.signature = ByteUtils.readLong(data, offset);
        offset += 4;
        this.version = ByteUtils.readLong(data, offset);
        offset += 4;
        this.gdiVersion = ByteUtils.readLong(data, offset);
        offset += 4;
        this.handleCount = ByteUtils.readUnsignedShort(data, offset);
        offset += 2;
        this.reserved = ByteUtils.readLong(data, offset);
        offset += 4;
        this.descriptionSize = ByteUtils.readLong(data, offset);
        offset += 4;
        this.dataSize = ByteUtils.readLong(data, offset);
        offset += 4;
        this.descriptionOffset = ByteUtils.readLong(data, offset);
        offset += 4;
        this.dataOffset = ByteUtils.readLong(data, offset);
        offset += 4;

        assert offset == 34;

        // The payload is everything past the header: a 134-byte input yields a 100-byte data
        // array.
        this.data = new byte[data.length - offset];
        System.arraycopy(data, offset, this.data, 0, data.length - offset);
    }

    public static boolean hasSignature(byte[] data) {
        return data.length > 4 && ByteUtils.readLong(data, 0) == 0x43464D57L;
    }

    @SuppressWarnings("RedundantIfStatement")
    public boolean isValid() {
        if (signature != 0x43464D57L) return false;
        if (version != 0x00000001L) return false;
        if (gdiVersion != 0x00010000L) return false;
        if (reserved != 0) return false;
        // Apart from the fixed-value checks above, the payload is capped at 8192 bytes.
        if (dataSize > 8192) return false;
        // dataSize must equal the copied payload length exactly, so a header claiming 100 bytes
        // over a 100-byte payload passes and one claiming 99 fails; descriptionSize and the two
        // offsets are not checked here.
        if (dataSize != data.length) return false;

        return true;
    }
}
