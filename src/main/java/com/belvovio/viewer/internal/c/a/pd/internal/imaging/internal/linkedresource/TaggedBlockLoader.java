/*
 * Reads a tagged block whose 4-byte signature must be one of two accepted values. It then reads a
 * 4-byte version and a length that is 8 bytes wide for one signature and 4 bytes for the other,
 * and stores that many payload bytes in an ImageDataBlock. tryRead returns false for any input;
 * read reports a mismatch by returning null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ImageDataBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class TaggedBlockLoader implements RecordReader {

    @Override
    public final boolean tryRead(OffsetStream stream, int signature) {
        return false;
    }

    @Override
    public final RecordHeader read(OffsetStream stream, int signature) {
        // Saved so that an unmatched signature can rewind and leave the stream where the caller
        // had it.
        long currentPosition = stream.getPosition();

        //Read signature
        final int SIGNATURE_LENGTH = 4;
        byte[] sigBytes = StreamUtils.readBytes(stream, SIGNATURE_LENGTH);
        int blockSignature = NumberConverter.readInt(sigBytes, 0);
        boolean is8BIM = (blockSignature == 0x3842494D);
        boolean isPSB8BIM = (blockSignature == 0x38423634);
        if (!is8BIM && !isPSB8BIM) {
            stream.seek(currentPosition, 0); //Move back
            return null;
        }
        int blockVersion = NumberConverter.readInt(StreamUtils.readBytes(stream, 4), 0);
        ImageDataBlock block = new ImageDataBlock(blockSignature, blockVersion);

        long blockDataLength;
        if (isPSB8BIM) {
            // Length must be read as 64 bits
            byte[] lenBytes = StreamUtils.readBytes(stream, 8);
            blockDataLength = NumberConverter.readLong(lenBytes, 0);
        } else {
            final int BLOCK_DATA_LENGTH = 4;
            byte[] lenBytes = StreamUtils.readBytes(stream, BLOCK_DATA_LENGTH);
            blockDataLength = NumberConverter.readInt(lenBytes, 0);
        }

        // The length is narrowed to int before reading; for example, a 4-byte length of 16 reads
        // exactly 16 bytes of data.
        byte[] blockData = StreamUtils.readBytes(stream, (int)blockDataLength);
        block.setData(blockData);
        
        return block;
    }
}
