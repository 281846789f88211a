package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pagestorage;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.DefaultValues;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.SerializationContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.PointIndexMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formatting.NameBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formatting.ObjectFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formatting.SurrogateSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formatting.SurrogateTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formatting.Surrogate;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteBufferStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.actions.ByteSampleSetter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.StorageException;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;

/**
 * Defines methods and properties to access pages of a 'storage'
 * that doesn't have or doesn't support native offset/size functionality.
 * Pages are serialized(!) while saved and deserialized while loaded.
 *
 * @param <T> Element type.
 */
public class SerializedPageAccessor<T> extends PageAccessor {
    /**
     * Marks an element equal to the type's default; such elements store no value.
     */
    private static final int NO_INDEX = -1;

    private Class elementType;
    private final ObjectFormatter formatter;
    private final long growthBytes;
    /**
     * Next free byte for appended page slots; it starts at 0 and only grows, so slots are never
     * reused.
     */
    private long offset;

    private final ByteSampleSetter<FileStorage, Page2, MemoryStream> writeAction =
        new ByteSampleSetter<FileStorage, Page2, MemoryStream>() {
            @Override
            public void accept(FileStorage storage, Page2 page, MemoryStream buffer) {
                SerializedPageAccessor.this.writePage(storage, page, buffer);
            }
        };

    private final ByteSampleSetter<FileStorage, Page2, MemoryStream> allocateAction =
        new ByteSampleSetter<FileStorage, Page2, MemoryStream>() {
            @Override
            public void accept(FileStorage storage, Page2 page, MemoryStream buffer) {
                SerializedPageAccessor.this.appendPage(storage, page, buffer);
            }
        };

    private final ByteSampleSetter<FileStorage, Integer, Page2> readAction =
        new ByteSampleSetter<FileStorage, Integer, Page2>() {
            @Override
            public void accept(FileStorage storage, Integer index, Page2 page) {
                SerializedPageAccessor.this.readPage(storage, index.intValue(), page);
            }
        };

    /**
     * Initializes a new instance of the {@link SerializedPageAccessor} class to access {@code storage} parameter.
     * Pages are serialized during save using {@code serializationContext} parameter.
     *
     * @param storage          Storage.
     * @param elementType      Element type.
     * @param serializationContext Serialization options.
     * @param growthBytes      How many bytes should be added if resize is needed.
     */
    @SuppressWarnings("unchecked")
    public SerializedPageAccessor(Class elementType, FileStorage storage, SerializationContext serializationContext,
                                  long growthBytes) {
        super(storage);
        this.elementType = elementType;

        if (serializationContext.getSurrogateSelector() == null) {
            throw new ArgumentNullException("serializationOptions", "formatter is null in specified serialization options.");
        }
        this.growthBytes = growthBytes;
        this.formatter = serializationContext.getSurrogateSelector();

        if (serializationContext.getSurrogates() != null && serializationContext.getSurrogates().size() > 0) {
            SurrogateTable table = new SurrogateTable();
            NameBuffer buffer = new NameBuffer(255);
            Iterator<AliasEntry> enumerator = serializationContext.getSurrogates().iterator();
            try {
                while (enumerator.hasNext()) {
                    AliasEntry surrogate = (AliasEntry) enumerator.next();
                    // Entries without a surrogate are skipped rather than added to the table.
                    if (surrogate.getSurrogate() == null) {
                        continue;
                    }
                    table.add(TypeHelper.resolve((Class) surrogate.getType()), buffer, (Surrogate) surrogate.getSurrogate());
                }
            } finally {
                if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }

            this.formatter.setSurrogateSelector(table);
        } else {
            // With no surrogates, the formatter's selector is reset to null.
            this.formatter.setSurrogateSelector((SurrogateSelector) null);
        }

        this.offset = 0L;
    }

    /**
     * Serializes the elements of the page and writes them to the storage.
     *
     * @param pageIndex Page index
     * @param page      Page to write
     */
    @Override
    @SuppressWarnings("unchecked")
    public void load(int pageIndex, Page2 page) {
        MemoryStream buffer = new MemoryStream();
        try {
            int maxNumberOfBytes = 0;
            T[] array = (T[]) page.getValue();
            Class componentType = elementType;

            // Initial length: header and index table
            maxNumberOfBytes = 12 + (4 * array.length);

            buffer.setLength(maxNumberOfBytes);

            BinaryWriter bw = new BinaryWriter(buffer);

            bw.writeInt32(pageIndex);
            // Skip the byte size, it is written at the end (origin 1: current position)
            buffer.seek(8, 1);
            T[] buf = (T[]) page.getValue();

            // Writes capacity.
            bw.writeInt32(buf.length);

            int numberOfDifferentBytes = 0;
            T defaultItem = (T) DefaultValues.defaultOf(componentType);

            // Search similar structs
            // so we can take advantage of their similarity.
            int[] valueIndex = new int[] { numberOfDifferentBytes };
            PointIndexMap<T> indexMap = new PointIndexMap<T>();

            // here we store all unique structs
            ItemList<T> items = new ItemList<T>();

            // Here we decide what elements should be stored:
            // empty points or same as before,
            // or different one.
            for (int i = 0; i < array.length; i++) {
                T item = buf[i];

                // Default elements are written as NO_INDEX (-1).
                if (ObjectUtils.areEqual(item, defaultItem)) {
                    bw.writeInt32(-1);
                    continue;
                }

                // Repeats reuse the index of the first equal value, so each distinct value is
                // serialized once.
                if (indexMap.tryGetIndex(item, valueIndex)) {
                    bw.writeInt32(valueIndex[0]);
                    continue;
                }

                // New values get indices 0, 1, 2… in first-seen order; deserializePage relies on
                // this when it reads maxIndex + 1 values. Example: [0, 7, 7, 9] with default 0
                // encodes as -1, 0, 0, 1 followed by values 7 and 9.
                bw.writeInt32(numberOfDifferentBytes);
                indexMap.add(item, numberOfDifferentBytes);

                // Append a different value to values list.
                items.addItem(item);

                numberOfDifferentBytes++;
            }

            Iterator<T> enumerator = items.iterator();
            try {
                while (enumerator.hasNext()) {
                    T item = (T) enumerator.next();
                    this.formatter.serialize(buffer, item);
                }
            } finally {
                if (TypeHelper.isInstance(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }

            // rewrite actual buffer file size (origin 0: beginning)
            buffer.seek(4, 0);
            // Patched only now because the total size is known only after serialization.
            bw.writeInt64(buffer.getLength());

            // A new slot is needed when the page has none yet or grew past its previous slot; a
            // page that shrank or kept its size is rewritten in place, and an abandoned slot is
            // not reused.
            if (!page.isValid() || page.getLastUsed() < buffer.getLength()) {
                this.storage.invokeLocked(this.allocateAction, page, buffer);
            }

            // Must come after the check above, which compares against the previous size.
            page.setLastUsed(buffer.getLength());
            this.storage.invoke(this.writeAction, page, buffer);
        } finally {
            buffer.dispose();
        }
    }

    /**
     * Reads the page from the storage and deserializes its elements into the page.
     *
     * @param pageIndex Page index.
     * @param page      Page to fill.
     */
    @Override
    public void save(int pageIndex, Page2 page) {
        this.storage.invoke(this.readAction, Integer.valueOf(pageIndex), page);
    }

    /**
     * Does nothing; the storage grows while pages are written.
     *
     * @param value Number of elements to add at the end of storage.
     */
    @Override
    public void resize(long value) {
    }

    private void writePage(FileStorage storage, Page2 page, MemoryStream buffer) {
        // usageCount holds the byte offset of the page's slot, set by appendPage.
        ByteBuffer mappedBuffer = this.mapBuffer(storage, page.getUsageCount(), buffer.getLength(), FileChannel.MapMode.READ_WRITE);
        // Rewinds the backing buffer so put copies from its start.
        buffer.getBuffer().position(0);
        mappedBuffer.put(buffer.getBuffer());
    }

    private void appendPage(FileStorage storage, Page2 page, MemoryStream buffer) {
        // The slot starts at the current end offset.
        page.setUsageCount(this.offset);

        // Grows the file by the buffer plus growthBytes when the free tail is too small; length 0,
        // buffer 100 and growthBytes 1,048,576 give 1,048,676.
        if (storage.getLength() - this.offset < buffer.getLength()) {
            storage.setLength(storage.getLength() + buffer.getLength() + this.growthBytes);
        }

        this.offset += buffer.getLength();
    }

    private void readPage(FileStorage storage, int pageIndex, Page2 page) {
        // Maps exactly the bytes last written for this page.
        ByteBuffer mappedBuffer = this.mapBuffer(storage, page.getUsageCount(), page.getLastUsed(), FileChannel.MapMode.READ_ONLY);

        Stream2 stream = new ByteBufferStream(mappedBuffer, page.getLastUsed());
        try {
            this.deserializePage(stream, page, pageIndex);
        } finally {
            stream.dispose();
        }
    }

    @SuppressWarnings("unchecked")
    private void deserializePage(Stream2 buffer, Page2 page, int index) {
        BinaryReader reader = new BinaryReader(buffer);

        // Read for the current page
        if (reader.readInt32() != index) {
            throw StorageException.wrap(new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Unexpected buffer page index was read from file storage. Maybe this storage was damaged."));
        }

        // Check the stored byte size
        if (reader.readInt64() != page.getLastUsed()) {
            throw StorageException.wrap(new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Unexpected buffer byte size was read from file storage. Maybe this storage was damaged."));
        }

        // Reads capacity
        int pageLength = reader.readInt32();

        T[] pointsCurrent = (T[]) page.getValue();
        // Each header field is checked against the page; any mismatch throws a StorageException
        // before the page is touched.
        if (pageLength != pointsCurrent.length) {
            throw StorageException.wrap(new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Unexpected buffer size was read from file storage. Maybe this storage was damaged."));
        }

        // Starting at NO_INDEX means a page of only default elements reads zero values.
        int maxIndex = NO_INDEX;
        int[] values = new int[pageLength];
        for (int i = 0; i < values.length; i++) {
            int valueIndex = reader.readInt32();
            if (maxIndex < valueIndex) {
                maxIndex = valueIndex;
            }

            values[i] = valueIndex;
        }

        // All values must exist in file.
        T[] items = (T[]) Array.newInstance(this.elementType, maxIndex + 1);
        // Values must be read in the order written, since index j refers to the j-th serialized
        // value.
        for (int j = 0; j < items.length; j++) {
            items[j] = (T) this.formatter.deserialize(buffer);
        }

        T zero = (T) DefaultValues.defaultOf(this.elementType);

        //data restoration
        for (int i = 0; i < pointsCurrent.length; i++) {
            int idx = values[i];
            if (idx == NO_INDEX) {
                // Defaults come from DefaultValues, the same value load compared against.
                pointsCurrent[i] = zero;
                continue;
            }

            pointsCurrent[i] = items[idx];
        }
    }
}
