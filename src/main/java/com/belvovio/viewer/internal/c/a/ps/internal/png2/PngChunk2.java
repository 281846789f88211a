/*
 * Base class for the per-type chunk parsers: matchesType checks a chunk's type code, and readChunk
 * walks one chunk laid out as a 4-byte length, a 4-byte type, the data and a 4-byte CRC. readChunk
 * hands the data to the subclass's parseChunk, then repositions from the declared length so a
 * parser may read any amount, and finally checks or skips the CRC. Strictness taken from the load
 * options decides whether damage throws or yields null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.exceptions.InvalidImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.crc.CrcCalculator;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunkType;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;
import com.belvovio.viewer.internal.c.a.ps.options.ExtendedLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.system.EnumNames;

public abstract class PngChunk2 {
    /**
     * True for the type codes of ImageHeaderChunk, ImageDataChunk, PaletteChunk2 and
     * ImageEndChunk; in strict mode these decide between throwing and returning null for a bad
     * length or a CRC mismatch.
     */
    public final boolean isCritical() {
        int type = getType();
        return type == 1229472850 || type == 1229209940 || type == 1347179589 || type == 1229278788;
    }

    public abstract int getType();

    public final boolean matchesType(BigEndianStream bigEndianStream) {
        bigEndianStream.seek(4L, 1);
        return bigEndianStream.readInt32() == getType();
    }

    public final PngChunk readChunk(BigEndianStream bigEndianStream, ImageLoadOptions imageLoadOptions) {
        // Strict mode: data recovery is off, or the options explicitly disable it
        boolean strict = false;
        if (imageLoadOptions != null) {
            strict = imageLoadOptions.getDataRecoveryMode() == 0 || ((imageLoadOptions instanceof ExtendedLoadOptions) && ((ExtendedLoadOptions) imageLoadOptions).isDataRecoveryDisabled());
        }
        int length = bigEndianStream.readInt32();
        bigEndianStream.seek(4L, 1);
        // Offset of the CRC: with the data starting at 16 and length 13 it is 29, and the next
        // chunk begins at 33.
        long position = bigEndianStream.getPosition() + length;
        if (length < 0 || position >= bigEndianStream.getLength()) {
            if (!isCritical() || !strict) {
                bigEndianStream.seek(4L, 1);
                return null;
            }
            throw new InvalidImageException("Unexpected end of file");
        }
        PngChunk chunk = parseChunk(bigEndianStream, length);
        // Repositions no matter how much parseChunk consumed.
        bigEndianStream.setPosition(position);
        if (bigEndianStream.getPosition() + 4 > bigEndianStream.getLength()) {
            if (strict) {
                throw new InvalidImageException("Unexpected end of file");
            }
            return chunk;
        }
        if (strict) {
            if (!verifyCrc(bigEndianStream, length)) {
                if (isCritical()) {
                    throw new InvalidImageException(StringFormatter.format("Invalid CRC in the '{0}' chunk.", new Object[]{EnumNames.toString(PngChunkType.class, getType())}));
                }
                return null;
            }
        } else {
            bigEndianStream.seek(4L, 1);
        }
        return chunk;
    }

    protected abstract PngChunk parseChunk(BigEndianStream bigEndianStream, int length);

    private static boolean verifyCrc(BigEndianStream bigEndianStream, int length) {
        // Step back over the data and the type field, both covered by the CRC
        bigEndianStream.seek(-length - 4L, 1);
        return CrcCalculator.calculate(bigEndianStream.getSource(), length + 4) == bigEndianStream.readInt32();
    }
}
