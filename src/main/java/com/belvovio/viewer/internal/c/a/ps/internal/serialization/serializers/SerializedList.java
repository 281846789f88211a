/*
 * Keeps a list of values inside a seekable stream as a linked chain of blocks and serves reads by
 * seeking. The list starts with an 8-byte end position and an 8-byte link to the first block. Each
 * block is an 8-byte header holding the data offset of the next block, followed by the value
 * written through ValueSerializer, and a zero header ends the chain. The blocks list mirrors the
 * chain's data offsets, so reads index it directly, while each mutation rewrites links in the
 * stream and then updates blocks. Removed blocks stay in the stream, and new blocks are appended
 * at its end.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultFunctions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.LongList;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.linq.EnumerableOps;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.values.ValueSerializer;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.IGenericIterator;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.IGenericList;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ImageSource;

import java.util.Iterator;

public class SerializedList<T> implements IGenericList<T> {

    /**
     * Holds the data offset of each linked block in list order; each block's header sits 8 bytes
     * before its offset.
     */
    private final LongList blocks;
    private final DataReader reader;
    /**
     * Marks where the end position is stored; the link to the first block is at headerPosition +
     * 8.
     */
    private final long headerPosition;
    private final long endPosition;
    /**
     * Converted to a ClrType for every value read or written.
     */
    private final Class<T> elementClass;

    public static <T> IGenericList<T> fromList(Class<T> clazz, IGenericList<T> list, DataWriter writer) {
        return new SerializedList<T>(clazz, list, writer);
    }

    public static <T> IGenericList<T> fromStream(Class<T> clazz, DataReader reader) {
        return new SerializedList<T>(clazz, reader);
    }

    /**
     * Writes the whole list at the current stream position. Example from position 0 with one
     * 4-byte value: 0 holds the end 36, 8 links to 24, 16 is the block header holding 36, 24 to 28
     * is the data, and 28 holds the terminating zero.
     */
    private SerializedList(Class<T> elementClass, IGenericList<T> list, DataWriter writer) {
        this.elementClass = elementClass;
        int count = list.size();
        blocks = new LongList();

        ImageSource stream = writer.getStream();

        headerPosition = stream.getPosition();
        // The reader shares the writer's stream; later reads and mutations all go through it.
        reader = new DataReader(stream);

        // Reserve space for the end position
        writer.writeLong(0);
        // Reserve space for the link to the first block
        long nextBlockPosition = stream.getPosition();
        writer.writeLong(0);

        if (count > 0) {
            ClrType itemType = TypeHelper.toClrType(elementClass);
            for (int i = 0; i < count; i++) {
                long currentPosition = stream.getPosition();
                // The data starts 8 bytes after the current position, which leaves room for this
                // block's header.
                long blockPosition = currentPosition + 8;

                // Write the pointer into the next block field of the previous block
                stream.setPosition(nextBlockPosition);
                // Links the previous header, or the first-block link, to this block's data.
                writer.writeLong(blockPosition);

                // Write the data block header
                nextBlockPosition = blockPosition - 8;
                stream.setPosition(nextBlockPosition);
                // The current block is the last one at the moment
                writer.writeLong(0);
                blocks.add(blockPosition);

                // Write the data block content
                ValueSerializer.write(list.get_Item(i), itemType, writer);

                // Reserve space for next block field
                long followingBlockPosition = stream.getPosition() + 8;

                // Set stream position back to the current block position
                stream.setPosition(blockPosition - 8);
                // Write the position of the next block into the field of current
                writer.writeLong(followingBlockPosition);
                // Set the stream position to the next block header
                stream.setPosition(followingBlockPosition - 8);
            }

            // Store the terminating null pointer after the last block
            writer.writeLong(0);
        }

        // The end is the position after the terminating zero, or headerPosition + 16 for an empty
        // list, which writes no terminator.
        endPosition = stream.getPosition();
        stream.setPosition(headerPosition);
        writer.writeLong(endPosition);

        // Leaves the stream after the list so the caller can keep writing.
        stream.setPosition(endPosition);
    }

    /**
     * Rebuilds blocks by walking the chain from the link at headerPosition + 8, then jumps to the
     * stored end position.
     */
    private SerializedList(Class<T> elementClass, DataReader reader) {
        this.elementClass = elementClass;
        ImageSource stream = reader.getStream();

        headerPosition = stream.getPosition();
        endPosition = reader.readLong();
        blocks = new LongList();
        this.reader = reader;

        long currentBlockPosition = reader.readLong();
        // A block is kept only if its header is positive. For the last block, the header points 8
        // bytes past the terminating zero, so the next step reads that zero and stops. Example: a
        // link of 24, a header at 16 holding 36 and a zero at 28 give blocks [24].
        while (currentBlockPosition > 0) {
            stream.setPosition(currentBlockPosition - 8);
            long rootChildPosition = reader.readLong();
            if (rootChildPosition <= 0)
                break;

            blocks.add(currentBlockPosition);
            currentBlockPosition = rootChildPosition;
        }

        stream.setPosition(endPosition);
    }

    @Override
    public final int size() {
        return blocks.count();
    }

    @Override
    public final boolean isReadOnly() {
        return !reader.getStream().canWrite();
    }

    @Override
    public final T get_Item(int index) {
        // Seeks to the block's data, reads one value, and restores the previous position in
        // finally, so the caller's position is untouched even when the read throws.
        long blockPosition = blocks.get(index);
        long currentPosition = reader.getStream().getPosition();
        reader.getStream().setPosition(blockPosition);
        try {
            return (T) ValueSerializer.read(TypeHelper.toClrType(elementClass), reader);
        } finally {
            reader.getStream().setPosition(currentPosition);
        }
    }

    @Override
    public final void set_Item(int index, final T value) {
        // Unlinks, then reinserts at the same index. For the last index, the removal makes index
        // equal to size, so insertItem appends instead.
        removeAt(index);
        insertItem(index, value);
    }

    @Override
    public final IGenericIterator<T> iterator() {
        // Maps the indices 0 to size()-1 through get_Item, with size taken when iterator is
        // called.
        return EnumerableOps.range(0, size()).select(new ResultFunctions.Func1<Integer, T>() {
            @Override
            public T execute(Integer index) {
                return SerializedList.this.get_Item(index);
            }
        }).iterator();
    }

    @Override
    public final boolean containsItem(T item) {
        Iterator<T> it = iterator();
        try {
            do {
                if (!it.hasNext()) return false;
            } while (!(ObjectUtil.areEqual(it.next(), item)));

            return true;

        } finally {
            // The iterator is disposed when it is Disposable, whether the loop returns or throws.
            if (TypeHelper.isInstanceOf(it, Disposable.class)) ((Disposable) it).dispose();
        }

    }

    @Override
    public final void copyToTArray(T[] targetArray, int startFrom) {
        // Needs size() free slots from startFrom. For example, a length of 5, a startFrom of 3 and
        // a size of 3 leave 2 slots, which throws.
        if (targetArray.length - startFrom < size())
            throw new ArgumentOutOfRangeException("There are not enough elements in the specified array to copy this collection");

        Iterator<T> it = iterator();
        try {
            while (it.hasNext()) {
                T val = it.next();
                targetArray[startFrom++] = val;
            }
        } finally {
            if (TypeHelper.isInstanceOf(it, Disposable.class)) ((Disposable) it).dispose();
        }
    }

    @Override
    public final int indexOfItem(T item) {
        int i = 0;
        Iterator<T> it = iterator();
        try {
            while (it.hasNext()) {
                if (ObjectUtil.areEqual(it.next(), item)) return i;
                i++;
            }
        } finally {
            if (TypeHelper.isInstanceOf(it, Disposable.class)) ((Disposable) it).dispose();
        }

        return -1;
    }

    @Override
    public final void addItem(T item) {
        ImageSource stream = reader.getStream();
        DataWriter writer = new DataWriter(reader.getStream());

        int count = size();
        // The new block goes at the end of the stream, with its header at the old length and its
        // data 8 bytes later.
        long currentPosition = stream.getLength();
        long blockPosition = currentPosition + 8;

        // The link to rewrite is the last block's header, or the first-block link when the list is
        // empty.
        if (count > 0) {
            stream.setPosition(blocks.get(count - 1) - 8);
        } else {
            stream.setPosition(headerPosition + 8);
        }

        // Write link to the block
        writer.writeLong(blockPosition);

        // Write the data block header
        stream.setPosition(blockPosition - 8);
        // The new block's header is written as zero first and set below once its end is known.
        writer.writeLong(0);

        // Write the data block content
        ValueSerializer.write(item, TypeHelper.toClrType(elementClass), writer);

        // Store the terminating null pointer after the block
        writer.writeLong(0);

        // Store the end position into the next block field of the new block
        currentPosition = stream.getPosition();
        // The header is set to the position just past the terminating zero, which matches the
        // layout the reading constructor walks.
        stream.setPosition(blockPosition - 8);
        writer.writeLong(currentPosition);

        stream.setPosition(currentPosition);

        blocks.add(blockPosition);
    }

    @Override
    public final void clear() {
        ImageSource stream = reader.getStream();
        DataWriter writer = new DataWriter(reader.getStream());

        long currentPosition = stream.getPosition();

        // Only the first-block link is zeroed; the block bytes stay in the stream, and the stream
        // position is restored.
        stream.setPosition(headerPosition + 8);
        writer.writeLong(0);

        stream.setPosition(currentPosition);

        blocks.clear();
    }

    @Override
    public final void insertItem(int index, T item) {
        // An index outside 0 to size()-1, including size() itself, appends instead of failing.
        if (index < 0 || index >= size()) {
            addItem(item);
            return;
        }

        ImageSource stream = reader.getStream();
        DataWriter writer = new DataWriter(reader.getStream());

        // The block is appended at the stream end and spliced in front of the block now at index.
        // Example: inserting at 1 into [24, 44] with a stream length of 100 puts the header at 100
        // holding 44, relinks block 0's header at 16 to 108, and gives [24, 108, 44].
        long currentPosition = stream.getLength();
        long blockPosition = currentPosition + 8;

        if (index > 0) {
            stream.setPosition(blocks.get(index - 1) - 8);
        } else {
            stream.setPosition(headerPosition + 8);
        }

        long nextBlockPosition = blocks.get(index);
        // Write link to the next block
        writer.writeLong(blockPosition);

        // Write the data block header
        stream.setPosition(blockPosition - 8);
        writer.writeLong(nextBlockPosition);

        // Write the data block content
        ValueSerializer.write(item, TypeHelper.toClrType(elementClass), writer);

        blocks.insert(index, blockPosition);
    }

    @Override
    public final boolean removeItem(T item) {
        int index = indexOfItem(item);
        if (index < 0) return false;

        removeAt(index);
        return true;
    }

    @Override
    public final void removeAt(int index) {
        if (index < 0 || index >= size())
            throw new ArgumentOutOfRangeException();

        ImageSource stream = reader.getStream();
        DataWriter writer = new DataWriter(reader.getStream());

        // Reads the removed block's header so its successor can be linked to the predecessor, or
        // to the first-block link at index 0.
        stream.setPosition(blocks.get(index) - 8);
        long nextBlockPosition = reader.readLong();

        if (index > 0) {
            stream.setPosition(blocks.get(index - 1) - 8);
        } else {
            stream.setPosition(headerPosition + 8);
        }

        // Example: removing index 1 of [24, 44, 64] copies 64 from the header at 36 into the
        // header at 16, and the block at 44 stays in the stream.
        writer.writeLong(nextBlockPosition);

        blocks.removeAt(index);
    }

    public boolean isEmpty() {
        return blocks.isEmpty();
    }
}
