/*
 * Stores a list of short values inside an ImageSource, element i at baseOffset + i times the
 * codec's size. Values are encoded with BigEndianBytes.writeShort and read back with readShort,
 * and none are kept in memory. Both public constructors first run the private one to bind stream,
 * offset and codec, then set length and write initial contents, either zeros or a copy of a range
 * of another ItemCollection3. Each accessor checks the index against length, then goes through the
 * single Int16Codec, which holds its scratch-buffer lock and, for a Lockable stream, the stream's
 * sync root across each seek-and-transfer pair.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.contracts.Lockable;
import com.belvovio.viewer.internal.c.a.ps.internal.kj.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public class StreamShortList implements ItemCollection3 {

    private final ImageSource stream;
    private final Int16Codec codec;
    /**
     * Byte position of element 0.
     */
    private final long baseOffset;
    /**
     * Element count, assigned only by the constructors; no shown method changes it afterwards.
     */
    private long length;

    /**
     * Owns the one scratch array, sized by size, used for every transfer; locking it first and the
     * stream's sync root second keeps one lock order for all callers.
     */
    private static class Int16Codec {

        public Int16Codec() {
            defaultValue = 0;
            this.bytes = new byte[this.size];
        }

        /**
         * Element stride in bytes; positions, scratch-buffer length and the read-length check all
         * use this one value.
         */
        private final int size = TypeHelper.sizeOf(7);
        private final byte[] bytes;
        private final short defaultValue;

        public final int getSize() {
            return this.size;
        }

        /**
         * Encodes into the scratch array, then seeks and writes size bytes while both locks are
         * held.
         */
        public final void writeItem(final short value, final ImageSource stream, final long offset) {
            synchronized (this.bytes) {
                BigEndianBytes.writeShort(value, this.bytes, 0);
                if (TypeHelper.isInstanceOf(stream, Lockable.class)) {
                    synchronized (((Lockable) stream).getSyncRoot()) {
                        writeBytes(stream, offset);
                    }
                } else {
                    writeBytes(stream, offset);
                }
            }
        }

        public final short readItem(final ImageSource stream, final long offset) {
            synchronized (this.bytes) {
                boolean readed;
                if (TypeHelper.isInstanceOf(stream, Lockable.class)) {
                    synchronized (((Lockable) stream).getSyncRoot()) {
                        readed = readBytes(stream, offset);
                    }
                } else {
                    readed = readBytes(stream, offset);
                }

                // Fewer bytes than size, for example at the end of the stream, yields defaultValue
                // 0, the same result as a stored zero.
                if (!readed) {
                    return this.defaultValue;
                } else {
                    return BigEndianBytes.readShort(this.bytes, 0);
                }
            }
        }

        private void writeBytes(ImageSource stream, long offset) {
            stream.setPosition(offset);
            stream.write(this.bytes, 0, this.size);
        }

        private boolean readBytes(ImageSource stream, long offset) {
            stream.setPosition(offset);
            // Only a single read returning exactly size bytes counts as success; a partial read is
            // not continued.
            return stream.read(this.bytes, 0, this.size) == this.size;
        }
    }

    /**
     * Initializes a new instance of the StreamShortList class.
     */
    public StreamShortList(long count, ImageSource stream, long offset) {
        this(stream, offset);
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count value must be positive");
        }

        this.length = count;
        // every element starts as zero
        for (long i = count, position = offset; i-- > 0; position += this.codec.getSize()) {
            this.codec.writeItem((short) 0, stream, position);
        }
    }

    /**
     * Initializes a new instance of the StreamShortList class.
     */
    public StreamShortList(ItemCollection3 collection, int index, int count, ImageSource stream, long offset) {
        this(stream, offset);
        if (collection == null) {
            throw new ArgumentNullException("collection", "source collection is null.");
        }

        if (index < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of specified collection.");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }

        // index and count are ints here and advance together; element k takes
        // collection.getShort(index + k), and this constructor checks only the signs of index and
        // count.
        this.length = count;
        for (long position = offset; count-- > 0; position += this.codec.getSize()) {
            this.codec.writeItem(collection.getShort(index++), stream, position);
        }
    }

    /**
     * Initializes a new instance of the StreamShortList class.
     */
    private StreamShortList(ImageSource stream, long baseOffset) {
        // length stays 0 until a public constructor sets it.
        this.stream = stream;
        this.codec = new Int16Codec();
        this.baseOffset = baseOffset;
    }

    /**
     * Gets the length of vector.
     *
     * @return The vector length.
     */
    @Override
    public final int getLength() {
        // Narrows length to int; getLongLength keeps the full long.
        return (int) this.length;
    }

    /**
     * Gets the length of vector.
     *
     * @return The vector length.
     */
    @Override
    public final long getLongLength() {
        return this.length;
    }

    public Short getBoxed(int index) {
        return getShort(index);
    }

    /**
     * Unboxing a null Short throws NullPointerException before setShort runs.
     */
    @Override
    public void setBoxed(int index, Short value) {
        setShort(index, value);
    }

    public Short getBoxedAt(long index) {
        return getShort(index);
    }

    @Override
    public void setBoxedAt(long index, Short value) {
        setShort(index, value);
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        return null;
    }

    @Override
    public ArrayBase getArrayBase() {
        return null;
    }

    /**
     * Gets an element at the given index.
     *
     * @param index The element index.
     * @return The element.
     */
    @Override
    public final short getShort(int index) {
        checkIndex(index);
        // Widening index to long before multiplying keeps the byte offset from overflowing int for
        // large indices.
        return this.codec.readItem(this.stream, this.baseOffset + index * (long) this.codec.getSize());
    }

    /**
     * Sets an element at the given index.
     *
     * @param index The element index.
     * @param value The element.
     */
    @Override
    public final void setShort(int index, short value) {
        checkIndex(index);
        this.codec.writeItem(value, this.stream, this.baseOffset + index * (long) this.codec.getSize());
    }

    /**
     * Gets an element at the given index.
     *
     * @param index The element index.
     * @return The element.
     */
    @Override
    public final short getShort(long index) {
        checkIndex(index);
        // The long index makes this product long already.
        return this.codec.readItem(this.stream, this.baseOffset + index * this.codec.getSize());
    }

    /**
     * Sets an element at the given index.
     *
     * @param index The element index.
     * @param value The element.
     */
    @Override
    public final void setShort(long index, short value) {
        checkIndex(index);
        this.codec.writeItem(value, this.stream, this.baseOffset + index * this.codec.getSize());
    }

    /**
     * Accepts 0 through length - 1; for an empty list every index is rejected.
     */
    private void checkIndex(long index) {
        if (index < 0) {
            throw new ArgumentOutOfRangeException("index", "specified index is less than the lower bound of this collection.");
        }

        if (index >= this.length) {
            throw new ArgumentOutOfRangeException("index", "specified index is greater than the higher bound of this collection.");
        }
    }

    /**
     * Boxes via getBoxedAt; each call reads the stream again.
     */
    @Override
    public Object getObject(long index) {
        return getBoxedAt(index);
    }

    @Override
    public Object getObject(int index) {
        return getBoxed(index);
    }
}
