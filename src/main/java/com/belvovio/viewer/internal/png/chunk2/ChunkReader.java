package com.belvovio.viewer.internal.png.chunk2;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.core.drawing.imaging.options.DataRecoveryOptions;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.ChunkTypes;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;
import com.belvovio.viewer.internal.core.drawing.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.compression.Crc32;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.lang.StringExtensions;
import com.belvovio.viewer.internal.core.drawing.imaging.util.Enums;

/**
 * Provides chunk reading routines.
 */
public abstract class ChunkReader {
    
    public final boolean isCritical() {
        // IHDR, IDAT, PLTE and IEND
        int type = getType();
        return type == 1229472850 || 
            type == 1229209940 ||
            type == 1347179589 || 
            type == 1229278788;
    }

    public abstract int getType();

    public final boolean matchesType(BigEndianStream stream) {
        // Skip Chunk Length
        stream.seek(4L, 1);

        // Type
        return stream.readUInt32() == getType();
    }

    public final Chunk readChunk(BigEndianStream stream, LoadOptions2 loadOptions) {
        boolean useLenientMode = false;
        if ((loadOptions != null) && !((loadOptions.getDataRecoveryMode() != 0) && (!(loadOptions instanceof DataRecoveryOptions) || !((DataRecoveryOptions) loadOptions).isRecoveryEnabled()))) {
            useLenientMode = true;
        }

        // Chunk Length
        int chunkLength = stream.readUInt32();
        // Skip Type
        stream.seek(4L, 1);
        // Mark beginning of Chunk Data
        long chunkDataStart = stream.getPosition();
        // Mark beginning of Checksum (right after Chunk Data end)
        long checksumStart = chunkDataStart + chunkLength;
        // Broken file condition: does not take into account that checksum is 4 bytes long. Suppress reader exception for non-critical chunks
        if (chunkLength < 0 || checksumStart >= stream.getLength()) {
            if (isCritical() && useLenientMode) {
                throw new ImageFormatException("Unexpected end of file");
            }

            stream.seek(4L, 1);
            return null;
        }

        Chunk chunk = readChunkData(stream, chunkLength);

        // Setup position in stream at the end of Chunk Data. This will protect from broken Chunk Data reading
        // and give possibility to still perform proper reading of subsequent chunks.
        stream.setPosition(checksumStart);

        if ((stream.getPosition() + 4L) > stream.getLength()) {
            if (useLenientMode) {
                throw new ImageFormatException("Unexpected end of file");
            }

            return chunk;
        }

        if (useLenientMode) {
            if (!verifyCrc(stream, chunkLength)) {
                if (isCritical()) {
                    throw new ImageFormatException(StringExtensions.format("Invalid CRC in the '{0}' chunk.", new Object[]{Enums.toString(ChunkTypes.class, getType())}));
                }

                return null;
            }
        }
        else {
            // Skip Checksum
            stream.seek(4L, 1);
        }

        return chunk;
    }

    protected abstract Chunk readChunkData(BigEndianStream stream, int chunkLength);

    private static boolean verifyCrc(BigEndianStream stream, int chunkLength) {
        // Go back to the chunk type, which is covered by the checksum together with the chunk data
        stream.seek(-chunkLength - 4L, 1);
        long checksum = Crc32.checksumBytes(stream.getBuffer(), chunkLength + 4);
        return checksum == stream.readUInt32();
    }
}
