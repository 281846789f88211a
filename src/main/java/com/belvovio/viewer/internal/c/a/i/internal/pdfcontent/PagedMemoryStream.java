package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.errors.StreamException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.zip.DeflateStream;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * In-memory stream whose data is held in a list of 64 KB blocks, which may
 * optionally be kept compressed.
 */
public class PagedMemoryStream extends Stream2 {
    private final static int BLOCK_SIZE = 64 * 1024; // Allocation unit: 64kb

    private final boolean compressed;

    private long length;
    private final ObjectList<byte[]> blocks;
    private byte[] currentBlock;
    /**
     * -1 means no block has been loaded yet.
     */
    private int currentBlockIndex = -1;
    private long position;
    private final byte[] singleByte = new byte[1];

    /**
     * Initializes a new instance of the PagedMemoryStream class.
     */
    public PagedMemoryStream() {
        this(null, false);
    }

    /**
     * Initializes a new instance of the PagedMemoryStream class.
     * 
     * @param data
     *            Data to populate the stream.
     */
    public PagedMemoryStream(byte[] data) {
        this(data, false);
    }

    /**
     * Initializes a new instance of the PagedMemoryStream class.
     * 
     * @param compressed
     *            Data block will be compressed if the value is true.
     */
    public PagedMemoryStream(boolean compressed) {
        this(null, compressed);
    }

    /**
     * Initializes a new instance of the PagedMemoryStream class.
     * 
     * @param data
     *            Data to populate the stream.
     * @param compressed
     *            Data block will be compressed if the value is true.
     */
    public PagedMemoryStream(byte[] data, boolean compressed) {
        this.blocks = new ObjectList<byte[]>(100);
        this.compressed = compressed;

        if (data != null) {
            this.write(data, 0, data.length);
        }

        this.position = 0;
    }

    /**
     * Gets the current block of the stream based on the position.
     * 
     * @return Byte array of data block.
     */
    private byte[] getCurrentBlock() {
        // Example: position 70000 lies in block 1 (70000 / 65536). The list is padded with nulls
        // up to that index. A null slot loads as a fresh zero-filled block, so gaps left by
        // seeking past the end read back as zeros.
        int index = (int) (position / BLOCK_SIZE);
        while (blocks.size() <= index) {
            blocks.addItem(null);
        }

        // Switching blocks first stores the outgoing block back into the list, deflated in
        // compressed mode, and then loads the new one. In compressed mode the block in use exists
        // only in currentBlock until the next switch.
        if (this.currentBlockIndex != index) {
            if (compressed) {
                if (currentBlock != null) {
                    blocks.set(currentBlockIndex, DeflateStream.compress(currentBlock));
                }

                if (blocks.get(index) == null) {
                    currentBlock = new byte[BLOCK_SIZE];
                } else {
                    currentBlock = DeflateStream.decompress(blocks.get(index));
                }
            } else {
                if (currentBlock != null) {
                    blocks.set_Item(currentBlockIndex, currentBlock);
                }

                if (blocks.get_Item(index) == null) {
                    currentBlock = new byte[BLOCK_SIZE];
                } else {
                    currentBlock = blocks.get_Item(index);
                }
            }
            currentBlockIndex = index;
        }

        return currentBlock;
    }

    /**
     * Gets the offset value by using modulo of the
     * <code>BlockSize</code>(64kb) in order to extract the relative offset
     * value of the current block.
     * 
     * @return The offset within the current block.
     */
    private int getBlockOffset() {
        // Example: position 70000 gives offset 70000 - 65536 = 4464.
        return (int) (position % BLOCK_SIZE);
    }

    /**
     * Gets a value indicating whether the current stream supports reading.
     * 
     * @return Always <code>true</code>.
     */
    public boolean canRead() {
        return true;
    }

    /**
     * Gets a value indicating whether the current stream supports seeking.
     * 
     * @return Always <code>true</code>.
     */
    public boolean canSeek() {
        return true;
    }

    /**
     * Gets a value indicating whether the current stream supports writing.
     * 
     * @return Always <code>true</code>.
     */
    public boolean canWrite() {
        return true;
    }

    /**
     * Gets the length in bytes of the stream.
     */
    public long getLength() {
        return this.length;
    }

    /**
     * Gets the current position within the stream.
     */
    public final long getPosition() {
        return this.position;
    }

    /**
     * Sets the current position within the stream.
     */
    public final void setPosition(long value) {
        this.position = value;
    }

    /**
     * Reads a block of bytes from the current stream.
     *
     * @param   buffer The buffer to read data into.
     * @param   offset The byte offset in the buffer at which to begin reading data.
     * @param   count The maximum number of bytes to read.
     *
     * @return  The total number of bytes read into the buffer. This might be less than
     * the number of bytes requested if that many bytes are not currently available,
     * or it might be 0 (zero) if the end of the stream has been reached.
     */
    public int read(byte[] buffer, int offset, int count) {
        // Reads never go past length. A read that spans a block edge is split: at position 65530,
        // a count of 10 copies 6 bytes from block 0 and 4 from block 1.
        int countToRead = Math.max(0, Math.min(count, (int) (this.length - this.position)));
        int numReadTotal = 0;

        do {
            int blockReadSize = Math.min(countToRead, BLOCK_SIZE - this.getBlockOffset());
            System.arraycopy(getCurrentBlock(), this.getBlockOffset(), buffer, offset + numReadTotal, blockReadSize);

            countToRead -= blockReadSize;
            numReadTotal += blockReadSize;
            this.position += blockReadSize;
        } while (countToRead > 0);

        return numReadTotal;
    }

    /**
     * Sets the position within the current stream.
     *
     * @param offset A byte offset relative to the origin parameter.
     * @param origin 0 to seek from the beginning, 1 to seek from the current position.
     *
     * @return The new position within the stream
     */
    public long seek(long offset, int origin) {
        // Only origins 0 and 1 are supported; seeking relative to the end throws
        // NotSupportedException.
        switch (origin) {
        case 0:
            this.position = offset;
            break;
        case 1:
            this.position += offset;
            break;
        default:
            throw new NotSupportedException();
        }

        return this.position;
    }

    /**
     * Sets the length of the current stream.
     */
    public void setLength(long value) {
        // Only the length counter changes. Blocks are neither freed nor zeroed, so bytes beyond a
        // shortened length stay stored.
        this.length = value;
    }

    /**
     * Writes a block of bytes to the current stream using data read from a
     * buffer.
     *
     * @param buffer The buffer to write data from.
     * @param offset The zero-based byte offset in buffer at which to begin
     *            copying bytes to the current stream.
     * @param count The maximum number of bytes to write.
     */
    public final void write(byte[] buffer, int offset, int count) {
        // Splits across blocks the same way as read. Each pass fetches the current block again
        // because the previous pass may have crossed into the next one.
        do {
            int blockWriteSize = Math.min(count, BLOCK_SIZE - this.getBlockOffset());

            // Length grows only when the write ends beyond it; overwriting earlier bytes leaves it
            // unchanged.
            this.length = Math.max(this.length, position + blockWriteSize);

            System.arraycopy(buffer, offset, getCurrentBlock(), this.getBlockOffset(), blockWriteSize);

            count -= blockWriteSize;
            offset += blockWriteSize;
            this.position += blockWriteSize;
        } while (count > 0);
    }

    /**
     * Reads a byte from the stream and advances the position within the stream by
     * one byte, or returns -1 if at the end of the stream.
     * 
     * @return The unsigned byte cast to an Int32, or -1 if at the end of the stream.
     */
    public int readByte() {
        int retval;
        if (this.position >= this.length) {
            retval = -1;
        } else {
            // readByteAt already advances the position by one byte
            retval = (this.readByteAt((int) this.position) & 0xff);
        }

        return retval;
    }

    /**
     * Writes a byte to the current position in the stream and advances the position
     * within the stream by one byte.
     *
     * @param value The byte to write to the stream.
     */
    public void writeByte(byte value) {
        this.length = Math.max(this.length, this.position + 1);

        this.getCurrentBlock()[this.getBlockOffset()] = value;
        this.position++;
    }

    /**
     * Does nothing; the data is held in memory.
     */
    public void flush() {
    }


    public byte readByteAt(int offset) {
        // Moves the stream position to offset and leaves it one byte past it.
        position = offset;
        if (read(singleByte, 0, 1) != 1) {
            throw new StreamException("Can not read one byte from stream! Offset : " + offset);
        }
        return singleByte[0];
    }

    public byte[] toArray() {
        // The position is saved and restored so the caller's position is unaffected.
        long backup = this.position;
        this.position = 0;
        byte[] retval = new byte[(int) this.length];

        this.read(retval, 0, (int) this.length);
        this.position = backup;

        return retval;
    }

    /**
     * Releases every block, so the stream holds no data afterwards.
     */
    protected void dispose(boolean disposing) {
        this.blocks.clear();
        this.currentBlock = null;

        super.dispose(disposing);
    }
}
