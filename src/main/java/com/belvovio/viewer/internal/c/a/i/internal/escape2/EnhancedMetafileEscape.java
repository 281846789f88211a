/*
 * Parses a byte array into a fixed 34-byte header of nine fields followed by a payload, and
 * separately judges whether those fields form an acceptable record. A caller can test the first
 * four bytes with hasSignature before constructing. The constructor rejects only arrays shorter
 * than the header and reads every field without checking it, so isValid is the step that rejects a
 * wrong signature, version or revision, a nonzero reserved field, or a frame size that disagrees
 * with the payload.
 */
package com.belvovio.viewer.internal.c.a.i.internal.escape2;

import com.belvovio.viewer.internal.core.graphics.formats.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.core.graphics.formats.internal.io.BinaryIo;

/** Header and payload of a META_ESCAPE_ENHANCED_METAFILE escape. */
public class EnhancedMetafileEscape {

    /**
     * Sum of the field widths read in the constructor: eight four-byte fields plus one two-byte
     * field, 8 × 4 + 2 = 34.
     */
    private static final int HEADER_SIZE = 34;
    private static final int SIGNATURE = 0x43464D57;
    private static final int VERSION = 0x00000001;
    private static final int REVISION = 0x00010000;

    private final long signature;
    private final long version;
    private final long revision;
    public final int headerFlags;
    private final long reserved; // must be 0 for a valid record
    public final long bounds;
    public final long frameSize; // must be no larger than 8192
    public final long deviceWidth;
    public final long deviceHeight;
    public final byte[] payload;

    public EnhancedMetafileEscape(byte[] data) {
        if (data.length < HEADER_SIZE)
            throw new FormatException2("META_ESCAPE_ENHANCED_METAFILE record is too short.");
        int offset = 0;
        this.signature = BinaryIo.readUnsignedInt(data, offset);
        offset += 4;
        this.version = BinaryIo.readUnsignedInt(data, offset);
        offset += 4;
        this.revision = BinaryIo.readUnsignedInt(data, offset);
        offset += 4;
        this.headerFlags = BinaryIo.readUnsignedShort(data, offset);
        offset += 2;
        this.reserved = BinaryIo.readUnsignedInt(data, offset);
        offset += 4;
        this.bounds = BinaryIo.readUnsignedInt(data, offset);
        offset += 4;
        this.frameSize = BinaryIo.readUnsignedInt(data, offset);
        offset += 4;
        this.deviceWidth = BinaryIo.readUnsignedInt(data, offset);
        offset += 4;
        this.deviceHeight = BinaryIo.readUnsignedInt(data, offset);
        offset += 4;

        // Checked only when the JVM runs with assertions enabled; it confirms the nine reads
        // advanced exactly 34 bytes.
        assert offset == HEADER_SIZE;

        // Everything after the header becomes the payload, so a 34-byte input yields an empty
        // payload and a 40-byte input a 6-byte one.
        this.payload = new byte[data.length - offset];
        System.arraycopy(data, offset, this.payload, 0, this.payload.length);
    }

    /** Checks whether the escape data starts with the expected signature. */
    public static boolean hasSignature(byte[] data) {
        // Arrays of four bytes or fewer return false without reading anything.
        if (data.length > 4) {
            long signature = BinaryIo.readUnsignedInt(data, 0);
            return signature == SIGNATURE;
        }
        return false;
    }

    /** Checks the header fields against the expected values and the payload length. */
    public boolean isValid() {
        if (this.signature != SIGNATURE)
            return false;
        if (this.version != VERSION)
            return false;
        if (this.revision != REVISION)
            return false;
        if (this.reserved != 0)
            return false;
        // With the next check, a valid record's payload holds at most 8192 bytes, because
        // frameSize must also equal the payload length.
        if (this.frameSize > 8192)
            return false;
        if (this.frameSize != this.payload.length)
            return false;
        return true;
    }
}
