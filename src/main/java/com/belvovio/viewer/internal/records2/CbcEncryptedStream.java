/*
 * Presents plain bytes over a base stream that holds a 4-byte Int32 length header followed by
 * 4096-byte blocks, each passed through a transform derived from the cipher. Only the block that
 * contains position is kept in blockBuffer. Whenever the position leaves that block or a reload is
 * forced, seekTo stores the block back if it was modified and then loads the new one. Stored
 * writes are asserted to move forward one block at a time. The length field reaches the header
 * only in flush, which dispose also calls.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Array2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.shaded.engine.core.internal.bytestream.CryptoTransform;
import com.belvovio.viewer.internal.c.a.n.internal.bytestream.RandomGeneratorBase;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.diagnostics.Debug2;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

class CbcEncryptedStream extends ByteStream {
    private final ByteDecoder cipher;
    private final ByteStream baseStream;
    /**
     * The block index is position / 4096, so position 5000 is offset 904 in block 1.
     */
    private final byte[] blockBuffer = new byte[4096];
    private long position;
    private long length;
    private boolean lengthChanged;
    private boolean blockModified;

    public CbcEncryptedStream(ByteDecoder cipher, ByteStream baseStream) {
        this.cipher = cipher;
        this.baseStream = baseStream;
        // An empty base stream has no header, so length stays 0 and no block is loaded; writes
        // then start on a zeroed buffer.
        if (baseStream.getLength() > 0) {
            baseStream.setPosition(0L);
            length = StreamHelper.readInt32(baseStream);
            seekTo(0L, true);
        }

    }

    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long value) {
        seekTo(value, false);
    }

    @Override
    public void setLength(long value) {
        // The position is not moved. For example, a length of 100 with a minimum cipher size of 16
        // leaves a base stream of 112 + 4 = 116 bytes.
        long newPosition = alignToBlock(value);
        baseStream.setLength(getIvOffset(newPosition));

        updateLength(value);
    }

    @Override
    public long seek(long offset, int origin) {
        // Origin 0 sets an absolute position, 1 adds to the current position and 2 adds to the
        // length; any other origin throws.
        switch (origin) {
            case 0:
                setPosition(offset);
                return offset;
            case 1:
                setPosition(getPosition() + offset);
                return getPosition();
            case 2:
                long pos = getLength() + offset;
                setPosition(pos);
                return pos;
        }

        throw new ArgumentOutOfRangeException();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        int start = offset;
        // Caps the count at the bytes left before length, or at 0 when position is already past
        // it.
        count = (int)MathUtils.minLong(count, MathUtils.maxLong(0, getLength() - getPosition()));
        int inBlockOffset = (int)(getPosition() % blockBuffer.length);
        while (count > 0) {
            int chunkSize = MathUtils.minInt(blockBuffer.length - inBlockOffset, count);
            Array2.copy(SystemArray.wrapVector(blockBuffer), inBlockOffset, SystemArray.wrapVector(buffer), offset, chunkSize);
            // Reading 200 bytes from position 4000 copies 96 bytes, moves to 4096 (which loads
            // block 1), then copies 104 more from the start of that block.
            seekTo(getPosition() + chunkSize, false);
            offset += chunkSize;
            count -= chunkSize;
            inBlockOffset = 0;
        }

        return offset - start;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        int inBlockOffset = (int)(getPosition() % blockBuffer.length);
        while (count > 0) {
            int chunkSize = MathUtils.minInt(blockBuffer.length - inBlockOffset, count);
            Array2.copy(SystemArray.wrapVector(buffer), offset, SystemArray.wrapVector(blockBuffer), inBlockOffset, chunkSize);
            // Set before seekTo so that crossing into the next block stores this one first.
            blockModified = true;
            seekTo(getPosition() + chunkSize, false);
            offset += chunkSize;
            count -= chunkSize;
            inBlockOffset = 0;
        }

        // Unlike read, write is not capped by the length; the length is raised to the final
        // position afterwards.
        if (getPosition() > getLength()) {
            updateLength(getPosition());
        }

    }

    @Override
    public void flush() {
        if (blockModified) {
            // A forced seek to the same position stores the current block and reloads it.
            seekTo(getPosition(), true);
        }

        if (lengthChanged) {
            if (getLength() > 0) {
                long newPosition = alignToBlock(getLength());
                baseStream.setLength(getIvOffset(newPosition));
                baseStream.setPosition(0L);
                StreamHelper.writeInt32(baseStream, (int)getLength());
                // The base stream is left at position 0 after the header is written.
                baseStream.setPosition(0L);
            } else {
                baseStream.setLength(0L);
            }

            lengthChanged = false;
        }

        baseStream.flush();
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            flush();
        }

        super.dispose(disposing);
    }

    private void updateLength(long value) {
        if (getLength() != value) {
            lengthChanged = true;
            length = value;
        }

    }

    private long getIvOffset(long blockPosition) {
        // Block n starts at base offset n * 4096 + 4, after the length header.
        return blockPosition + 4;
    }

    private long alignToBlock(long value) {
        // Rounds up to a multiple of cipher.getMinSize(): (100 + 15) / 16 * 16 = 112 for a minimum
        // size of 16, and 0 stays 0.
        return (value + cipher.getMinSize() - 1) / cipher.getMinSize() * cipher.getMinSize();
    }

    private void seekTo(long value, boolean forced) {
        long oldBlock = getPosition() / blockBuffer.length;
        long newBlock = value / blockBuffer.length;
        if (oldBlock != newBlock || forced) {
            if (blockModified) {
                // The assertion allows storing when moving to the next block. When
                // cipher.getMaxSize() is 1, it also allows rewriting the same block; in that mode
                // each block's transform is seeded from the stored tail of the block before it.
                Debug2.assertTrue(cipher.getMaxSize() == 1 && newBlock == oldBlock || newBlock == oldBlock + 1, "Random write access in the CBC mode is disallowed.");
                CryptoTransform decryptor = createDecryptor(oldBlock);
                try {
                    // The whole 4096-byte buffer, padding included, is transformed and written.
                    StreamHelper.transformChecked(decryptor, blockBuffer, 0, blockBuffer.length);
                } finally {
                    if (decryptor != null) {
                        decryptor.dispose();
                    }
                }

                baseStream.setPosition(getIvOffset(oldBlock * blockBuffer.length));
                baseStream.write(blockBuffer, 0, blockBuffer.length);
                blockModified = false;
            }

            baseStream.setPosition(getIvOffset(newBlock * blockBuffer.length));
            int count = baseStream.read(blockBuffer, 0, blockBuffer.length);
            if (count < blockBuffer.length) {
                // pad the rest of a short block with random bytes
                byte[] buffer = new byte[blockBuffer.length - count];
                RandomGeneratorBase.createDefault().nextBytes(buffer);
                SystemArray.copyRange(SystemArray.wrapVector(buffer), 0, SystemArray.wrapVector(blockBuffer), count, buffer.length);
            }

            CryptoTransform encryptor = createEncryptor(newBlock);
            try {
                // Only the count bytes read are transformed; the random padding is left as it is.
                StreamHelper.transformChecked(encryptor, blockBuffer, 0, count);
            } finally {
                if (encryptor != null) {
                    encryptor.dispose();
                }
            }

        }

        position = value;
    }

    /**
     * With getMaxSize() of 1, block 0 uses a transform derived with arguments 0 and 0, and later
     * blocks use one seeded by readIv. Otherwise the block index seeds it. createEncryptor makes
     * the same choice with the NoFlag derivations.
     */
    private CryptoTransform createDecryptor(long currentBlock) {
        if (cipher.getMaxSize() == 1) {
            if (currentBlock == 0) {
                return StreamHelper.deriveKey(cipher, 0, 0);
            }

            return StreamHelper.deriveKeyFromBytesAlt(cipher, readIv(currentBlock));
        }

        return StreamHelper.deriveKey(cipher, (int)currentBlock, 0);
    }

    private CryptoTransform createEncryptor(long currentBlock) {
        if (cipher.getMaxSize() == 1) {
            if (currentBlock == 0) {
                return StreamHelper.deriveKeyNoFlag(cipher, 0, 0);
            }

            return StreamHelper.deriveKeyNoFlagAlt(cipher, readIv(currentBlock));
        }

        return StreamHelper.deriveKeyNoFlag(cipher, (int)currentBlock, 0);
    }

    private byte[] readIv(long currentBlock) {
        Debug2.assertTrue(currentBlock > 0, "Cannot deduce an initialization vector for the first block.");
        byte[] buffer = new byte[cipher.getMinSize()];
        long oldPosition = baseStream.getPosition();
        // Reads the last getMinSize() stored bytes before the block, then restores the base
        // position. For example, with a minimum size of 16 the read for block 2 starts at 4 + 8192
        // - 16 = 8180.
        baseStream.setPosition(getIvOffset(currentBlock * blockBuffer.length - buffer.length));
        baseStream.read(buffer, 0, buffer.length);
        baseStream.setPosition(oldPosition);
        return buffer;
    }
}
