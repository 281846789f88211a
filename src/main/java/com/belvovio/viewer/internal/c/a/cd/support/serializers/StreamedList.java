/*
 * Stores a list in a seekable stream as a chain of items and keeps only their data offsets in
 * memory, reading an item from the stream on each access. One wrap overload writes an existing
 * list into a writer's stream and returns a view over it; the other reads a chain starting at the
 * reader's current position. Adds and inserts append new bytes at the end of the stream and relink
 * neighbours, while removes and clear only rewrite links, so dropped items stay in the stream.
 * Both constructors leave the stream at the recorded end offset.
 */
package com.belvovio.viewer.internal.c.a.cd.support.serializers;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io.cache.ValueDispatch;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.EnumerableFactory;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.support.primitives.LongList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * List kept in a stream as a linked chain: each item is preceded by an 8-byte
 * offset of the next item, and the header holds the end offset and the first link.
 */
public class StreamedList<T> implements IndexedTermList<T>
{
    /**
     * Data offset of each live item, in list order. The 8-byte link of item i sits just before
     * offsets[i].
     */
    private final LongList offsets;
    private final InputStreamReader2 stream;
    /**
     * The end offset is stored at headerOffset and the first link at headerOffset + 8.
     */
    private final long headerOffset;
    /**
     * Position just after the chain as first written or read; later appends go past it without
     * changing it.
     */
    private final long endOffset;
    private Class<T> elementType;
    
    /**
     * Worked layout with headerOffset 100 and two 4-byte items: links sit at 116 and 128 and data
     * at 124 and 136. A terminating zero link sits at 140, the first link at 108 holds 124, and
     * the end offset 148 is written at 100.
     */
    private StreamedList(final Class<T> clazz, final IndexedTermList<T> indexedTermList, final BinaryWriter binaryWriter) {
        this.elementType = clazz;
        final int size = indexedTermList.size();
        this.offsets = new LongList();
        final OutputSink baseStream = binaryWriter.getBaseStream();
        this.headerOffset = baseStream.getPosition();
        this.stream = new InputStreamReader2(baseStream);
        // Placeholder for the end offset, filled in after all items are written.
        binaryWriter.writeLong(0L);
        // n is the link slot that will receive the next item's data offset.
        long n = baseStream.getPosition();
        binaryWriter.writeLong(0L);
        if (size > 0) {
            final TypeDescriptor typeDescriptor = TypeHelper.getTypeDescriptor(clazz);
            for (int i = 0; i < size; ++i) {
                // n2 is where this item's data begins, just after its own 8-byte link.
                final long n2 = baseStream.getPosition() + 8L;
                baseStream.setPosition(n);
                binaryWriter.writeLong(n2);
                n = n2 - 8L;
                baseStream.setPosition(n);
                // Zeroes this item's link until the position after its value is known.
                binaryWriter.writeLong(0L);
                this.offsets.add(n2);
                ValueDispatch.writeValue(indexedTermList.get_Item(i), typeDescriptor, binaryWriter);
                // This item's link points 8 bytes past the end of its data, which is where the
                // next item's data starts or, after the last item, just past the terminating zero
                // link.
                final long n3 = baseStream.getPosition() + 8L;
                baseStream.setPosition(n2 - 8L);
                binaryWriter.writeLong(n3);
                baseStream.setPosition(n3 - 8L);
            }
            // Terminating link: the reader stops when the link in front of a candidate item is
            // zero or negative.
            binaryWriter.writeLong(0L);
        }
        this.endOffset = baseStream.getPosition();
        baseStream.setPosition(this.headerOffset);
        binaryWriter.writeLong(this.endOffset);
        baseStream.setPosition(this.endOffset);
    }
    
    /**
     * Walks the links and adds a candidate offset only when the link in front of it is positive,
     * so the terminating slot is never counted. An empty chain has 0 as its first link, which
     * leaves offsets empty.
     */
    private StreamedList(final Class<T> clazz, final InputStreamReader2 stream) {
        this.elementType = clazz;
        final OutputSink baseStream = stream.getBaseStream();
        this.headerOffset = baseStream.getPosition();
        this.endOffset = stream.readInt64();
        this.offsets = new LongList();
        this.stream = stream;
        long int64 = stream.readInt64();
        while (int64 > 0L) {
            baseStream.setPosition(int64 - 8L);
            final long int65 = stream.readInt64();
            if (int65 <= 0L) {
                break;
            }
            this.offsets.add(int64);
            int64 = int65;
        }
        // Leaves the reader past the list, at the end offset taken from the header.
        baseStream.setPosition(this.endOffset);
    }
    
    @Override
    public final int size() {
        return this.offsets.size();
    }
    
    @Override
    public final T get_Item(final int i) {
        final long n = this.offsets.get(i);
        // Saves the position and restores it in the finally block, so reading an item does not
        // move the caller's place even when the read throws.
        final long position = this.stream.getBaseStream().getPosition();
        this.stream.getBaseStream().setPosition(n);
        try {
            return (T) ValueDispatch.readValue(TypeHelper.getTypeDescriptor(this.elementType), this.stream);
        }
        finally {
            this.stream.getBaseStream().setPosition(position);
        }
    }
    
    @Override
    public final void set_Item(final int i, final T t) {
        // Replacing is a removal followed by an insert at the same index. With size 3 and i = 2,
        // removal leaves size 2, so insertItem falls through to addItem and the item still lands
        // at index 2.
        this.removeAt(i);
        this.insertItem(i, t);
    }
    
    @Override
    public final ChunkIterator<T> iterator() {
        // Lazy: each element is read from the stream only when the iterator reaches it.
        return EnumerableFactory.range(0, this.size()).<T>select(new Functions.FunctionTask<Integer, T>() {
            @Override
            public T process(final Integer n) {
                return StreamedList.this.get_Item(n);
            }
        }).iterator();
    }
    
    @Override
    public final boolean containsItem(final T t) {
        final ChunkIterator<T> iterator = this.iterator();
        try {
            // Compares with DelegateUtils.areEqual, and the finally block disposes the iterator if
            // it is Disposable on every exit path.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while (!DelegateUtils.areEqual(iterator.next(), t));
            return true;
        }
        finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }
    
    @Override
    public final void copyToTArray(final T[] array, int n) {
        // Needs room from n to the end of the array. For example, length 5, n 3 and size 3 give 2
        // < 3, so it throws.
        if (array.length - n < this.size()) {
            throw new ArgumentOutOfRangeException2("There are not enough elements in the specified array to copy this collection");
        }
        final Iterator<T> iterator = this.iterator();
        try {
            while (iterator.hasNext()) {
                array[n++] = iterator.next();
            }
        }
        finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }
    
    @Override
    public final int indexOfItem(final T t) {
        // Returns the index of the first equal item, or -1 when there is none.
        int n = 0;
        final ChunkIterator<T> iterator = this.iterator();
        try {
            while (iterator.hasNext()) {
                if (DelegateUtils.areEqual(iterator.next(), t)) {
                    return n;
                }
                ++n;
            }
            return -1;
        }
        finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }
    
    @Override
    public final void addItem(final T t) {
        final OutputSink baseStream = this.stream.getBaseStream();
        final BinaryWriter binaryWriter = new BinaryWriter(this.stream.getBaseStream());
        final int size = this.size();
        // The new item's data goes 8 bytes past the current length, which leaves room for its link
        // at the old end.
        final long n = baseStream.getLength() + 8L;
        // The previous last item's link, or the header's first link when the list is empty, is
        // redirected to the new item.
        if (size > 0) {
            baseStream.setPosition(this.offsets.get(size - 1) - 8L);
        }
        else {
            baseStream.setPosition(this.headerOffset + 8L);
        }
        binaryWriter.writeLong(n);
        baseStream.setPosition(n - 8L);
        // Placeholder link for the new item, filled in below.
        binaryWriter.writeLong(0L);
        ValueDispatch.writeValue(t, TypeHelper.getTypeDescriptor(this.elementType), binaryWriter);
        // Writes a fresh terminating zero link. The new item's link then points just past it,
        // matching the layout the writing constructor produces.
        binaryWriter.writeLong(0L);
        final long position = baseStream.getPosition();
        baseStream.setPosition(n - 8L);
        binaryWriter.writeLong(position);
        // The stream is left after the new terminator, not at its former position.
        baseStream.setPosition(position);
        this.offsets.add(n);
    }
    
    @Override
    public final void clear() {
        final OutputSink baseStream = this.stream.getBaseStream();
        final BinaryWriter binaryWriter = new BinaryWriter(this.stream.getBaseStream());
        final long position = baseStream.getPosition();
        // Only the first link is zeroed. The item bytes remain, and a later read of this header
        // finds an empty list.
        baseStream.setPosition(this.headerOffset + 8L);
        binaryWriter.writeLong(0L);
        baseStream.setPosition(position);
        this.offsets.clear();
    }
    
    @Override
    public final void insertItem(final int n, final T t) {
        // Any index outside 0 to size - 1, including size itself, appends instead.
        if (n >= 0 && n < this.size()) {
            final OutputSink baseStream = this.stream.getBaseStream();
            final BinaryWriter binaryWriter = new BinaryWriter(this.stream.getBaseStream());
            final long n2 = baseStream.getLength() + 8L;
            if (n > 0) {
                baseStream.setPosition(this.offsets.get(n - 1) - 8L);
            }
            else {
                baseStream.setPosition(this.headerOffset + 8L);
            }
            final long n3 = this.offsets.get(n);
            // The predecessor now points to the new item and the new item points to the item it
            // displaces, so no terminator is needed.
            binaryWriter.writeLong(n2);
            baseStream.setPosition(n2 - 8L);
            binaryWriter.writeLong(n3);
            ValueDispatch.writeValue(t, TypeHelper.getTypeDescriptor(this.elementType), binaryWriter);
            // Shifts every later offset up one index.
            this.offsets.insert(n, n2);
        }
        else {
            this.addItem(t);
        }
    }
    
    /**
     * Writes the whole list into the writer's stream at its current position and returns a view
     * over the written chain.
     */
    public static <T> IndexedTermList<T> wrap(final Class<T> clazz, final IndexedTermList<T> list, final BinaryWriter binaryWriter) {
        return new StreamedList<>(clazz, list, binaryWriter);
    }
    
    @Override
    public final boolean removeItem(final T t) {
        // Removes only the first equal item.
        final int indexOfItem = this.indexOfItem(t);
        if (indexOfItem < 0) {
            return false;
        }
        this.removeAt(indexOfItem);
        return true;
    }
    
    @Override
    public final void removeAt(final int n) {
        if (n >= 0 && n < this.size()) {
            final OutputSink baseStream = this.stream.getBaseStream();
            final BinaryWriter binaryWriter = new BinaryWriter(this.stream.getBaseStream());
            // Reads the removed item's own link, which is the offset of its successor or of the
            // terminator.
            baseStream.setPosition(this.offsets.get(n) - 8L);
            final long int64 = this.stream.readInt64();
            if (n > 0) {
                baseStream.setPosition(this.offsets.get(n - 1) - 8L);
            }
            else {
                baseStream.setPosition(this.headerOffset + 8L);
            }
            // Stores that link in the predecessor's slot, or in the header's first link, so the
            // chain skips the removed item.
            binaryWriter.writeLong(int64);
            this.offsets.removeAt(n);
            return;
        }
        // An out-of-range index throws here, whereas insertItem appends.
        throw new ArgumentOutOfRangeException2();
    }
    
    /**
     * Reads from the reader's current position, which has to be at a header like the one the other
     * wrap writes.
     */
    public static <T> IndexedTermList<T> wrap(final Class<T> clazz, final InputStreamReader2 inputStreamReader2) {
        return new StreamedList<>(clazz, inputStreamReader2);
    }
}
