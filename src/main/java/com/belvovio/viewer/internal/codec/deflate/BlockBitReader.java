/*
 * Reads variable-width codes for the LZW decoder from a stream split into length-prefixed blocks
 * of at most 255 bytes. readCode pulls bytes from the current block into a bit accumulator, least
 * significant bit first, and calls readBlock whenever the block runs out. readBlock seeks the
 * container to this reader's own saved position under the container's lock, so the reader does not
 * depend on where other users of the container left it.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.core.shared.codec.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;

public class BlockBitReader extends LzwDecoder {

    private final int headerSize;
    private final StreamContainer container;
    private int bufferLimit;
    private byte[] buffer;
    private int bufferPos;
    /**
     * Offset in the container of the next block's length byte; readBlock seeks here before reading
     * and stores the new position afterwards.
     */
    private long position;
    private int bitCount;
    private int bitBuffer;

    public BlockBitReader(StreamContainer source, int tableBitsSize) {
        this(source, tableBitsSize, 0, 1);
    }

    protected BlockBitReader(StreamContainer source, int tableBitsSize, int readerType, int headerSize) {
        super(tableBitsSize, readerType);

        if (source == null)
            throw new ArgumentNullException2("streamContainer");

        synchronized (source.getSyncRoot()) {
            this.container = source;
            this.position = this.container.getPosition();
        }

        this.headerSize = headerSize;
        this.buffer = new byte[255 + this.headerSize];
        // Starting with the position equal to the limit makes the first readCode call fetch a
        // block before any bits are taken.
        this.bufferPos = this.bufferLimit = this.headerSize;
    }

    @Override
    protected ColorAttributes readCode() {
        ColorAttributes res = new ColorAttributes();
        res.setEnabled(true);

        int result = getEndCode();
        // Each byte is placed above the bits already held; for example with 9-bit codes and no
        // bits held, two bytes give 16 bits, the low 9 are returned and 7 stay for the next call.
        while (this.bitCount < getCodeBits()) {
            if (this.bufferPos < this.bufferLimit) {
                this.bitBuffer |= ((this.buffer[this.bufferPos++] & 0xFF) << this.bitCount);
                this.bitCount += 8;
            } else {
                ColorAttributes blockInfo = readBlock();
                // A short or failed block read is passed back as is, carrying its disabled flag
                // and message.
                if (!blockInfo.getEnabled()) return blockInfo;
                this.bufferLimit = blockInfo.getCode();
                // A zero-length block ends the data, so the loop stops and the end code is
                // returned.
                if (this.bufferLimit <= 0) break;

                this.bufferPos = this.headerSize;
                this.bufferLimit += this.headerSize;
            }
        }

        if (this.bufferLimit > 0) {
            result = (this.bitBuffer & getCodeMask());
            this.bitBuffer = this.bitBuffer >> getCodeBits();
            this.bitCount -= getCodeBits();
        }

        res.setCode(result);
        return res;
    }

    protected ColorAttributes readBlock() {
        ColorAttributes info = new ColorAttributes();
        info.setEnabled(false);
        synchronized (this.container.getSyncRoot()) {
            try {
                this.container.setPosition(this.position);
                if (this.container.read(this.buffer, 0, 1) != 1) {
                    info.setLabel("Unexpected end of stream. Cannot decompress data.");
                } else {
                    int count = (this.buffer[0] & 0xFF);
                    int readCount = this.container.read(this.buffer, 1, count);

                    if (readCount == count) {
                        info.setEnabled(true);
                        info.setCode(count);
                    } else {
                        info.setLabel("Unexpected end of stream. Cannot decompress data.");
                    }
                }
            } finally {
                this.position = this.container.getPosition();
            }
        }
        return info;
    }
}
