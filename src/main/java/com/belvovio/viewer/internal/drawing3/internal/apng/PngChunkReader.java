/*
 * Base class for readers that each handle one chunk type. A subclass supplies the type code and
 * parses the data, while readChunk handles the length prefix, bounds checks, CRC check and stream
 * positioning around parseChunk. ChunkReaderRegistry uses matchesType to probe a stream, and
 * skipChunk steps over a chunk without parsing it. In recovery mode, taken from the load options,
 * truncation yields an EndChunk or the partly checked chunk instead of an ImageFormatException,
 * and the CRC is skipped rather than verified.
 */
package com.belvovio.viewer.internal.drawing3.internal.apng;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.compression.Crc32;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.EndChunk;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;
import com.belvovio.viewer.internal.drawing3.loading.DataRecoveryOptions;
import com.belvovio.viewer.internal.sync.EnumUtils;

public abstract class PngChunkReader {
    public abstract int getChunkType();

    protected abstract Chunk parseChunk(BigEndianStream stream, int length);

    public static void skipChunk(BigEndianStream stream) {
        int length = stream.readInt32();
        // A negative length is rejected before seeking. For a length of 13 the seek moves 21 bytes
        // past the length field.
        if (length < 0) {
            throw new ImageFormatException("Invalid chunk length.");
        }
        // Skips the chunk type, data and CRC (origin 1 = current position).
        stream.seek(length + 8L, 1);
    }

    /**
     * Expects the stream at a chunk's length field: it skips those 4 bytes, reads the type and
     * leaves the stream just after it.
     */
    public final boolean matchesType(BigEndianStream stream) {
        stream.seek(4L, 1);
        return stream.readInt32() == getChunkType();
    }

    public final Chunk readChunk(BigEndianStream stream, LoadOptions2 loadOptions) {
        // With null options this is false, so truncation and CRC mismatches throw.
        boolean dataRecoveryMode = loadOptions != null && loadOptions.getDataRecoveryMode() != 0 || (loadOptions instanceof DataRecoveryOptions) && !((DataRecoveryOptions) loadOptions).isRecoveryEnabled();
        int length = stream.readInt32();
        long streamLength = stream.getLength();
        // If 4 or fewer bytes follow the length, the type is not skipped and the chunk counts as
        // truncated. For example, position 16 in a 20-byte stream gives 20 >= 20.
        boolean isEndChunk = stream.getPosition() + 4 >= streamLength;
        stream.setPosition(stream.getPosition() + (isEndChunk ? 0 : 4));
        // After the type has been skipped, this is the end of the data, which is where the CRC
        // starts.
        long chunkEndPosition = stream.getPosition() + length;
        // A data end equal to the stream length also counts as truncated, since no CRC bytes would
        // follow.
        if (length < 0 || isEndChunk || (chunkEndPosition >= streamLength)) {
            if (dataRecoveryMode) {
                return new EndChunk();
            } else {
                throw new ImageFormatException("Unexpected end of file. Try to load image in recovery mode.");
            }
        }
        Chunk chunk = parseChunk(stream, length);
        // Repositions to the data end regardless of how much parseChunk consumed, so the CRC is
        // read from the right offset.
        stream.setPosition(chunkEndPosition);
        // Fewer than 4 remaining bytes means the CRC is missing; in recovery mode the parsed chunk
        // is still returned.
        if (stream.getPosition() + 4 > stream.getLength()) {
            if (dataRecoveryMode) {
                return chunk;
            } else {
                throw new ImageFormatException("Unexpected end of file. Try to load image in recovery mode.");
            }
        }
        if (!dataRecoveryMode) {
            if (!PngChunkReader.verifyCrc(stream, length)) {
                throw new ImageFormatException(
                        StringHelper.format("Invalid CRC in the \'{0}\' chunk. Try to load image in recovery mode.", new Object[]{EnumUtils.toString(ApngChunkType.class, getChunkType())}));
            }
        } else {
            // Recovery mode steps over the CRC without checking it, leaving the stream at the next
            // chunk.
            stream.seek(4L, 1);
        }
        return chunk;
    }

    private static boolean verifyCrc(BigEndianStream stream, int length) {
        stream.seek(-length - 4L, 1);
        int actualCrc = Crc32.checksumBytes(stream.getBuffer(), length + 4);
        int declaredCrc = stream.readInt32();
        return actualCrc == declaredCrc;
    }

}
