/*
 * Stores array pages in a file as serialized records and reads them back. writePage encodes a page
 * into a memory stream and then runs two callbacks through the locked store: allocateSpace picks
 * the record's file offset, growing the file when needed, and writePageData copies the bytes into
 * a mapped region. loadPage runs readPage, which maps the record and rebuilds the elements in
 * deserializePage. The Chunk carries the record's place in the file: endIndex holds its byte
 * offset and startIndex its byte size, so a chunk must have been written before it can be loaded.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.mapped;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.Chunk;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.IntDictionary2;
import com.belvovio.viewer.internal.c.a.ps.internal.errors.WrappedException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action3;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.options.SerializationSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.CaretAnnotation;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ItemCollection3;
import com.belvovio.viewer.internal.io.streams.ExpandableMemoryStream;
import com.belvovio.viewer.internal.io.streams.ReadOnlyBufferStream;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeCache;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.runtime.io.ImageSource;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;

/**
 * Manages serialized data accessing in file stores.
 *
 * @param <T>
 *         Type of stored data.
 */
public class SerializedPageAccessor<T> extends StorageAccessor {
    /**
     * Index written for an element equal to the element type's default value; such elements are
     * not serialized, and on load they are restored from the same default.
     */
    private static final int NO_PAGE_INDEX = -1;
    private final DateTime serializer;
    /**
     * Extra bytes added on top of the needed size whenever the file must grow, so the next few
     * pages fit without another resize.
     */
    private final long growthBytes;
    /**
     * Next free byte offset in the file; it only ever grows, so records are appended, and a
     * replaced record's old bytes are not reused by other pages.
     */
    private long writeOffset;

    private Class elementType;
    
    /**
     * Initializes a new instance of the {@link SerializedPageAccessor} class.
     *
     * @param elementType
     *         Type of the array element.
     * @param store
     *         The buffer store to which this page accessor is binded.
     * @param serializationSettings
     *         The serialization settings.
     * @param growthBytes
     *         The growth length when requiring data are larger than storage size.
     */
    public SerializedPageAccessor(Class elementType, FileStorage store, SerializationSettings serializationSettings, long growthBytes) {
        super(store);

        this.elementType = elementType;

        // The provider is checked before any field that depends on it is set, so construction
        // fails early when none is given.
        if (serializationSettings.getProvider() == null) {
            throw new ArgumentNullException("serializationOptions", "formatter is null in specified serialization options.");
        }

        this.growthBytes = growthBytes;

        serializer = serializationSettings.getProvider();

        // Each surrogate entry with a non-null value is registered under its key type's info, all
        // with the same flags value; entries with null values are skipped.
        if (serializationSettings.getSurrogates() != null && serializationSettings.getSurrogates().size() > 0) {
            CaretAnnotation providers = new CaretAnnotation();
            ButtonAppearance flags = new ButtonAppearance(255);

            Iterator iterator = serializationSettings.getSurrogates().iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                    if (entry.getValue() == null) {
                        continue;
                    }

                    providers.add(TypeHelper.getTypeInfo((Class) entry.getKey()), flags, (Countable) entry.getValue());
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // setProviders is called on the provider object taken from the settings, so it
            // replaces whatever providers that object held before, including clearing them when
            // there are no surrogates.
            serializer.setProviders(providers);
        } else {
            serializer.setProviders((ItemCollection3) null);
        }

        writeOffset = 0;
    }

    /**
     * writes buffer page to file storage.
     *
     * @param pageIndex
     *         Index of the buffer page.
     * @param buffer
     *         The buffer to write.
     */
    @Override
    public void writePage(int pageIndex, final Chunk buffer) {
        final ExpandableMemoryStream bufferStream = new ExpandableMemoryStream();
        try {
            // Record layout: page index (int at 0), total record length (long at 4), element count
            // (int at 12), one int index per element, then the serialized unique values.
            bufferStream.setLength(12L + 4L * ((Object[]) buffer.getData()).length);

            DataWriter writer = new DataWriter(bufferStream);
            writer.writeInt(pageIndex);
            // Skips the eight length bytes, which are filled in once the full record size is
            // known.
            bufferStream.seek(8L, 1);

            Object[] bufferData = (Object[]) buffer.getData();

            writer.writeInt(bufferData.length);

            int currentIndex = 0;
            Object defaultValue = TypeCache.get(elementType);
            IntDictionary2 indexedValues = new IntDictionary2();
            EntryIterable uniqueValues = new EntryIterable<>();
            int uniqueCount = 0;

            for (Object value : bufferData) {
                // Example: elements [A, default, A] give indexes 0, -1, 0 and only A is
                // serialized, once.
                if (ObjectUtil.areEqual(value, defaultValue)) {
                    writer.writeInt(NO_PAGE_INDEX);
                    continue;
                }

                int[] index = new int[]{currentIndex};

                // A value seen before reuses its index; a new value takes the next unique number,
                // so indexes run 0..k-1 in order of first appearance, and deserializePage relies
                // on this order.
                boolean hasAlreadyThisValue = indexedValues.tryGetValue(value, index);
                currentIndex = index[0];

                if (hasAlreadyThisValue) {
                    writer.writeInt(currentIndex);
                } else {
                    writer.writeInt(uniqueCount);
                    indexedValues.add(value, uniqueCount);
                    uniqueValues.addItem(value);
                    uniqueCount++;
                }
            }

            // Unique values are serialized in the same order their indexes were assigned.
            Iterator iterator = uniqueValues.iterator();
            try {
                while (iterator.hasNext()) {
                    Object uniqueValue = iterator.next();
                    serializer.serialize(bufferStream, uniqueValue);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Back-fills the total record length at offset 4 now that every value has been
            // serialized.
            bufferStream.seek(4L, 0);
            writer.writeLong(bufferStream.getLength());

            // startIndex still holds the previous record size here. A dirty chunk whose old slot
            // is at least as large as the new record is rewritten in place at its existing
            // endIndex; otherwise new space is appended. startIndex is then updated to the new
            // size, and the bytes are written through writeCallback.
            if (!buffer.isDirty() || buffer.getStartIndex() < bufferStream.getLength()) {
                store.write(allocateCallback, buffer, bufferStream);
            }

            buffer.setStartIndex(bufferStream.getLength());

            // write data
            store.read(writeCallback, buffer, bufferStream);
        } finally {
            bufferStream.dispose();
        }
    }

    /**
     * Loads specified buffer page from the storage.
     *
     * @param pageIndex
     *         The page index.
     * @param buffer
     *         The buffer to read.
     */
    @Override
    public void loadPage(int pageIndex, Chunk buffer) {
        // The boxed page index is passed through the store to readCallback, which unboxes it for
        // readPage.
        store.read(readCallback, pageIndex, buffer);
    }

    /**
     * Sets the storage length.
     *
     * @param newLength
     *         The new length.
     */
    @Override
    public void setLength(long newLength) {
        // storage growth is handled when page space is allocated
    }

    /**
     * Adapters that let the locked store call this accessor's private methods with the FileStorage
     * it guards.
     */
    private final Action3<FileStorage, Chunk, ExpandableMemoryStream> writeCallback
            = new Action3<FileStorage, Chunk, ExpandableMemoryStream>() {
        @Override
        public void execute(FileStorage arg1, Chunk arg2, ExpandableMemoryStream arg3) {
            writePageData(arg1, arg2, arg3);
        }
    };
    private final Action3<FileStorage, Chunk, ExpandableMemoryStream> allocateCallback
            = new Action3<FileStorage, Chunk, ExpandableMemoryStream>() {
        @Override
        public void execute(FileStorage arg1, Chunk arg2, ExpandableMemoryStream arg3) {
            allocateSpace(arg1, arg2, arg3);
        }
    };
    private final Action3<FileStorage, Integer, Chunk> readCallback
            = new Action3<FileStorage, Integer, Chunk>() {
        @Override
        public void execute(FileStorage arg1, Integer arg2, Chunk arg3) {
            readPage(arg1, arg2.intValue(), arg3);
        }
    };

    private void allocateSpace(FileStorage store, Chunk buffer, ExpandableMemoryStream bufferStream) {
        // The record is placed at the current append offset. Example: file length 100, writeOffset
        // 90, record 30 bytes; only 10 bytes remain, so the length becomes 100 + 30 + growthBytes
        // and writeOffset moves to 120.
        buffer.setEndIndex(writeOffset);
        long sizeDiff = store.getLength() - writeOffset;

        if (sizeDiff < bufferStream.getLength()) {
            store.setLength(store.getLength() + bufferStream.getLength() + growthBytes);
        }

        writeOffset += bufferStream.getLength();
    }

    private void writePageData(FileStorage store, Chunk buffer, ExpandableMemoryStream bufferStream) {
        // Maps exactly the record's size at its file offset and copies the stream's buffer from
        // the start, so no bytes from a previous record remain inside the mapped region.
        ByteBuffer mapper = mapRegion(store, buffer.getEndIndex(), bufferStream.getLength(), FileChannel.MapMode.READ_WRITE);
        bufferStream.getBuffer().position(0);

        mapper.put(bufferStream.getBuffer());
    }

    private void readPage(FileStorage store, int pageIndex, Chunk buffer) {
        // The region is mapped from the stored offset with the stored byte size; both come from
        // the last writePage on this chunk.
        ByteBuffer mapper = mapRegion(store, buffer.getEndIndex(), buffer.getStartIndex(), FileChannel.MapMode.READ_ONLY);

        ImageSource stream = new ReadOnlyBufferStream(mapper, buffer.getStartIndex());
        try {
            deserializePage(stream, buffer, pageIndex);
        } finally {
            stream.dispose();
        }
    }

    private void deserializePage(ImageSource bufferStream, Chunk buffer, int pageIndex) {
        DataReader reader = new DataReader(bufferStream);

        int storedPageIndex = reader.readInt();

        // Each header field is checked against what the chunk expects, so a record that does not
        // match its page index, byte size or element count raises an error instead of loading
        // wrong data.
        if (storedPageIndex != pageIndex) {
            throw WrappedException.wrap(
                    new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Unexpected buffer page index was read from file storage. Maybe this storage was damaged."));
        }

        // Reads the eight-byte length that writePage back-filled at offset 4.
        long bufferLength = reader.readSize();

        if (bufferLength != buffer.getStartIndex()) {
            throw WrappedException.wrap(
                    new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Unexpected buffer byte size was read from file storage. Maybe this storage was damaged."));
        }

        int storedElementCount = reader.readInt();

        Object[] result = (Object[]) buffer.getData();

        if (storedElementCount != result.length) {
            throw WrappedException.wrap(
                    new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Unexpected buffer size was read from file storage. Maybe this storage was damaged."));
        }

        // maxIndex ends at -1 when every element is a default, so no values are deserialized.
        int maxIndex = -1;
        int[] indexes = new int[storedElementCount];
        for (int i = 0; i < storedElementCount; i++) {
            int currentIndex = reader.readInt();

            if (maxIndex < currentIndex) {
                maxIndex = currentIndex;
            }

            indexes[i] = currentIndex;
        }

        // Because indexes were assigned consecutively from 0, maxIndex + 1 equals the number of
        // serialized values that follow the index table.
        Object[] uniqueValues = (Object[]) Array.newInstance(elementType, maxIndex + 1);

        for (int i = 0; i < uniqueValues.length; i++) {
            uniqueValues[i] = serializer.deserialize(bufferStream);
        }

        Object defaultValue = TypeCache.get(elementType);

        // Each element is restored either to the type default (index -1) or to the shared instance
        // of its unique value, so equal elements point to the same deserialized object.
        for (int counter = 0; counter < result.length; counter++) {
            int index = indexes[counter];

            if (index == NO_PAGE_INDEX) {
                result[counter] = defaultValue;
            } else {
                result[counter] = uniqueValues[index];
            }
        }
    }
}
