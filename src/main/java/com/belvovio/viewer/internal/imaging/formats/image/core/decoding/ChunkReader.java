/*
 * Reads a fixed byte range of a DataReader, from the given offset up to offset plus length, over
 * one or more readChunk calls. Each call fills the same buffer from its start and reports the
 * result in a DataBlock2: bytes read in index, a state code in count, an error message in label
 * and an extra flag in size.
 */
package com.belvovio.viewer.internal.imaging.formats.image.core.decoding;

import com.belvovio.viewer.internal.imaging.formats.image.core.allocator.AllocatorFactory;
import com.belvovio.viewer.internal.imaging.color.DataBlock2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.formats.image.core.system.ArgumentOutOfRangeException2;

public class ChunkReader {
    private final DataReader stream;
    private final long endOffset;
    private final byte[] buffer;
    private long bytesRead;
    private long position;

    public ChunkReader(DataReader stream, long offset, long length) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException2("bytesCount", "Must be positive number.");
        }

        this.stream = stream;
        this.position = offset;
        if (length == 0) {
            buffer = new byte[0];
        } else {
            // The buffer is requested at the full range length, so a read that returns every
            // requested byte covers the whole range in one call.
            buffer = AllocatorFactory.getAllocator(0).allocate((int) length);
        }

        this.endOffset = position + length;
    }

    public final DataBlock2 readChunk() {
        String error = null;
        int state = 0;
        int size = 0;
        bytesRead = 0;

        // Asks only for what is left of the range. With offset 100, length 50 and a 50-byte
        // buffer, a first read that returns 30 bytes leaves position at 130. The next call then
        // asks for min(50, 20) = 20 bytes.
        int totalToRead = (int) DoubleMath.min(SystemArray.wrapVector(buffer).getLongLength(), endOffset - position);
        if (totalToRead > 0) {
            long actualRead = stream.readInto(buffer, 0, position, totalToRead);
            if (actualRead > 0) {
                position += actualRead;
                bytesRead = actualRead;
            } else if (endOffset > stream.getLength()) {
                state = 2;
                size = 1;
                error = StringUtils.concat(new String[]{"Cannot read ", Int32Utils.toInt32String(totalToRead), " bytes from stream."});
            } else {
                state = 2;
                error = StringUtils.concat(new String[]{"Cannot read ", Int32Utils.toInt32String(totalToRead), " bytes from stream."});
            }

        } else if (totalToRead == 0) {
            // State 1 means the range is used up, and no read is attempted.
            state = 1;
            error = "There is no more data to read.";
        }

        final DataBlock2 block = new DataBlock2();
        block.label = error;
        block.count = state;
        // The block holds the shared buffer itself, so the next readChunk call overwrites these
        // bytes.
        block.data = buffer;
        block.index = (int) bytesRead;
        block.size = size;
        return block;
    }
}
