package com.belvovio.viewer.internal.core.imaging.engine.impl.gif;

import com.belvovio.viewer.internal.core.imaging.engine.StreamContainer;
import com.belvovio.viewer.internal.core.imaging.engine.errors.loading.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.gif.io.DataBlockAccessor;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Reader and writer for application sub-blocks
 */
public class GifApplicationExtension implements DataBlockAccessor {

    /**
     * Load Application Extension data block
     */
    @Override
    public final byte[] readDataBlock(StreamContainer streamContainer) {

        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        // The start position is kept so the whole sub-block, length byte included, can be read
        // again after its fields are checked.
        long blockStart = streamContainer.getPosition();
        int blockLength = streamContainer.readByte();
        // Sized for the length byte plus blockLength data bytes, so a valid NETSCAPE2.0 block
        // gives 4 bytes.
        byte[] blockData = new byte[blockLength + 1];

        // The NETSCAPE2.0 sub-block holds one constant byte followed by the two-byte loop count
        if (blockLength != 3) {
            throw new ArgumentException2("Wrong sub data block length for NETSCAPE2.0 extention specified");
        }

        if (streamContainer.readByte() != 1) {
            throw new ArgumentException2("Wrong sub data block const byte for NETSCAPE2.0 extention specified");
        }

        byte[] looBytes = new byte[2];
        //read numbers of loops here
        streamContainer.read(looBytes, 0, looBytes.length);
        // Masked to an unsigned 16-bit value, so the loop count is in the range 0..65535.
        long loop_count = BitConverter2.readUInt16(looBytes, 0) & 0xffff;

        //Roll back to start of block data and read the rest of
        //data sub-blocks (which follow by data block terminator at the end)
        streamContainer.seek(blockStart, 0);
        // After the seek this read returns the length byte, the constant byte and both loop-count
        // bytes in one array.
        streamContainer.read(blockData, 0, blockData.length);

        // The zero terminator is consumed here but is not part of the returned array.
        if (streamContainer.readByte() != 0) {
            throw new AntiDiagonalPaintContext(
                    "Cannot load application data. The block terminator is expected after a sequence of data sub-blocks.");
        }

        return blockData;

    }

    /**
     * Save Application Extension data block
     */
    @Override
    public final void writeDataBlock(byte[] data, OutputSink stream) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        // data is written as given, so it must already start with its length byte, as
        // readDataBlock returns it; only the terminator is added.
        stream.write(data, 0, data.length);
        stream.writeByte((byte) 0); // Block terminator
    }
}
