/*
 * Stores pages of reference elements as serialized records appended to a MappedFile. savePage
 * encodes a page in memory: a header, then one reference per element, then each distinct
 * non-default element serialized once. Under the pages holder it then reserves file space through
 * allocateSpace when needed and copies the bytes in with writeData. A page's loadTime and
 * accessTime hold its record's file offset and byte length. loadPage uses them to map the record
 * back, and deserializePage rebuilds the element array after checking index, length and count.
 * writeOffset only grows, so a larger rewrite lands in a new region at the end.
 */
package com.belvovio.viewer.internal.core.engine.common.system.storage;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.components.common.shared.support.config.RenderContext2;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.ObjectToIntMap;
import com.belvovio.viewer.internal.components.common.shared.support.exceptions.WrappedException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Action3;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.paged.Page2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.engine.common.system.reflection2.Disposable;
import com.belvovio.viewer.internal.core.engine.common.system.serialization.BaseRecord;
import com.belvovio.viewer.internal.core.engine.common.system.serialization.CacheAwareAllocator;
import com.belvovio.viewer.internal.core.engine.common.system.serialization.Countable;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.StreamingContext2;
import com.belvovio.viewer.internal.components.common.shared.support.streams.BufferStream;
import com.belvovio.viewer.internal.components.common.shared.support.streams.WritableBufferStream;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.InstanceRegistry;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;

public class SerializedPageStore<T> extends PageStore {

    private Class elementType;
    /**
     * Callbacks handed to the pages holder, so writeData, allocateSpace and readData each receive
     * the held MappedFile.
     */
    private final Action3<MappedFile, Page2, WritableBufferStream> writeAction
            = new Action3<MappedFile, Page2, WritableBufferStream>() {
        @Override
        public void invoke(MappedFile mappedFile, Page2 page2, WritableBufferStream writableBufferStream) {
            writeData(mappedFile, page2, writableBufferStream);
        }
    };
    private final Action3<MappedFile, Page2, WritableBufferStream> growAction
            = new Action3<MappedFile, Page2, WritableBufferStream>() {
        @Override
        public void invoke(MappedFile mappedFile, Page2 page2, WritableBufferStream writableBufferStream) {
            allocateSpace(mappedFile, page2, writableBufferStream);
        }
    };
    private final Action3<MappedFile, Integer, Page2> readAction
            = new Action3<MappedFile, Integer, Page2>() {
        @Override
        public void invoke(MappedFile mappedFile, Integer page, Page2 page2) {
            readData(mappedFile, page.intValue(), page2);
        }
    };
    /**
     * Next free byte for a new record; only allocateSpace moves it, and always forward.
     */
    private long writeOffset;
    /**
     * Spare bytes added beyond the needed size whenever the file grows.
     */
    private final long growthStep;
    private final BaseRecord formatter;

    public SerializedPageStore(Class elementType, MappedFile file, RenderContext2 serializationOptions, long growthStep) {
        super(file);
        this.elementType = elementType;
        // The provider is checked first, so a missing formatter fails before any other field is
        // set.
        if (serializationOptions.getProvider() == null) {
            throw new ArgumentNullException2("serializationOptions",
                    "formatter is null in specified serialization options.");
        }
        this.growthStep = growthStep;
        this.formatter = serializationOptions.getProvider();
        // Each cache entry with a non-null value is registered on a Countable under its key type,
        // and that Countable becomes the formatter's selector.
        if (serializationOptions.getCache() != null && serializationOptions.getCache().size() > 0) {
            Countable constructor = new Countable();
            StreamingContext2 context = new StreamingContext2(255);
            Iterator iterator = serializationOptions.getCache().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 pair = (KeyValuePair2) iterator.next();
                    if (pair.getValue() == null) {
                        continue;
                    }
                    constructor.register(TypeHelper.getTypeInfo((Class) pair.getKey()), context,
                            (CacheAwareAllocator) pair.getValue());
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            this.formatter.setSelector(constructor);
        } else {
            // With an empty or null cache the selector is cleared to null rather than left as it
            // was.
            this.formatter.setSelector(null);
        }
        this.writeOffset = 0L;
    }

    @Override
    public void savePage(final int index, final Page2 page) {
        WritableBufferStream stream = new WritableBufferStream();
        try {
            stream.setLength(12 + 4 * ((Object[]) page.getValue()).length);
            BinaryWriter writer = new BinaryWriter(stream);
            writer.writeInt(index);

            //Skip buffer length
            stream.seek(8L, 1);
            // Record layout: int index at offset 0, long record length at 4, int element count at
            // 12, then one int reference per element, then the serialized objects.
            Object[] value = (Object[]) page.getValue();
            writer.writeInt(value.length);
            int foundIndex = 0;
            // Elements equal to this registry instance are stored as reference -1 and never
            // serialized.
            Object defaultValue = InstanceRegistry.getInstance(elementType);
            ObjectToIntMap map = new ObjectToIntMap();
            ItemList elements = new ItemList();
            int count = 0;
            // Write an index of every object that will be placed into specified page
            int items = 0;
            // References are given in first-seen order: a page [A, default, A, B] writes 0, -1, 0,
            // 1 and keeps elements [A, B].
            while (items < ((Object[]) page.getValue()).length) {
                Object item = value[items];
                if (DelegateUtils.areEqual(item, defaultValue)) {
                    //Points to default value object ( "-1" ) index
                    writer.writeInt(-1);
                } else {
                    // The one-slot array is an out-parameter that tryGetValue fills with the
                    // stored index.
                    int[] found = {foundIndex};
                    boolean exists = map.tryGetValue(item, found);
                    foundIndex = found[0];
                    if (exists) {
                        //Index of object that already added to dictionary
                        writer.writeInt(foundIndex);
                    } else {
                        //Index of new object in dictionary
                        writer.writeInt(count);
                        //Save new item to dictionary
                        map.add(item, count);
                        elements.addItem(item);
                        ++count;
                    }
                }
                items++;
            }
            // Objects are written in the order they got their numbers, so deserializePage can read
            // them back by position.
            Iterator elementIterator = elements.iterator();
            try {
                while (elementIterator.hasNext()) {
                    Object item = elementIterator.next();
                    //Write every object that added to dictionary
                    formatter.serialize(stream, item);
                }
            } finally {
                if (TypeHelper.isInstanceOf(elementIterator, Disposable.class)) {
                    ((Disposable) elementIterator).dispose();
                }
            }
            //Write buffer length in file
            stream.seek(4L, 0);
            // The full record length fills the 8-byte slot skipped earlier; deserializePage
            // compares it with accessTime.
            writer.writeLong(stream.getLength());
            // A new region is allocated when isDirty() is false or the record outgrew the old one:
            // an old 200-byte record rewritten as 180 bytes stays at its offset, but as 240 bytes
            // moves to writeOffset.
            if (page.isDirty() == false || page.getAccessTime() < stream.getLength()) {
                pages.writeWith(growAction, page, stream);
            }
            // accessTime now holds the record length, so readData maps exactly these bytes later.
            page.setAccessTime(stream.getLength());
            // Runs after any allocation, so loadTime already points at the region to copy into.
            pages.readWith(writeAction, page, stream);
        } finally {
            stream.dispose();
        }
    }

    @Override
    public void loadPage(int start, Page2 specifiedPage) {
        // Depends on an earlier savePage of this page having set loadTime and accessTime.
        pages.readWith(readAction, Integer.valueOf(start), specifiedPage);
    }

    @Override
    public void reset(long offset) {
        // Nothing to do for serialized pages
    }

    private void allocateSpace(MappedFile mapedStream, Page2 page, WritableBufferStream stream) {
        // The record starts at the current end of written data.
        page.setLoadTime(this.writeOffset);
        // Grows when the space left is too small: capacity 1,000, writeOffset 900, record 300
        // gives 100 < 300, so capacity becomes 1,000 + 300 + growthStep.
        if (mapedStream.getCapacity() - this.writeOffset < stream.getLength()) {
            mapedStream.setCapacity(mapedStream.getCapacity() + stream.getLength() + growthStep);
        }
        this.writeOffset += stream.getLength();
    }

    private void writeData(MappedFile mappedStream, Page2 page, WritableBufferStream stream) {
        ByteBuffer mappedBuffer = mapRegion(mappedStream, page.getLoadTime(), stream.getLength(), FileChannel.MapMode.READ_WRITE);
        // put copies from the buffer's position to its limit, so the position is rewound to copy
        // the whole record from its first byte.
        stream.getBuffer().position(0);
        mappedBuffer.put(stream.getBuffer());
    }

    private void readData(MappedFile mappedStream, int index, Page2 page) {
        // The record is mapped read-only at its saved offset with its saved length.
        ByteBuffer mappedBuffer = mapRegion(mappedStream, page.getLoadTime(), page.getAccessTime(), FileChannel.MapMode.READ_ONLY);
        OutputSink ms = new BufferStream(mappedBuffer, page.getAccessTime());
        try {
            deserializePage(ms, page, index);
        } finally {
            ms.dispose();
        }
    }

    private void deserializePage(OutputSink stream, Page2 page, int index) {
        // Deserialize page from file
        InputStreamReader2 reader = new InputStreamReader2(stream);
        // Each header field is checked against what the caller expects, and any mismatch stops the
        // load with a wrapped BaseException.
        int storedIndex = reader.readInt();
        if (storedIndex != index) {
            throw WrappedException.wrap(new BaseException("Unexpected buffer page index was read from file storage. Maybe this storage was damaged."));
        }
        long pageLength = reader.readLong();
        if (pageLength != page.getAccessTime()) {
            throw WrappedException.wrap(new BaseException("Unexpected buffer byte size was read from file storage. Maybe this storage was damaged."));
        }
        int elementCount = reader.readInt();
        if (elementCount != ((Object[]) page.getValue()).length) {
            throw WrappedException.wrap(new BaseException("Unexpected buffer size was read from file storage. Maybe this storage was damaged."));
        }
        // The largest reference plus one equals the number of serialized objects, because savePage
        // numbers them 0, 1, 2 in order; refs 0, -1, 0, 1 give 2, and an all-default page gives 0.
        int length = -1;
        int[] elementReferences = new int[elementCount];
        for (int i = 0; i < elementCount; i++) {
            int elementId = reader.readInt();
            if (length < elementId) {
                length = elementId;
            }
            elementReferences[i] = elementId;
        }
        // Created with the element type, so the objects are held in an array of that runtime type.
        Object[] deserializedObjects = (Object[]) Array.newInstance(elementType, length + 1);
        for (int i = 0; i < deserializedObjects.length; i++) {
            deserializedObjects[i] = formatter.deserialize(stream);
        }
        // Default slots all receive this one registry instance, not separate copies.
        Object defaultValue = InstanceRegistry.getInstance(elementType);
        for (int i = 0; i < ((Object[]) page.getValue()).length; i++) {
            int elemRef = elementReferences[i];
            if (elemRef == -1) {
                ((Object[]) page.getValue())[i] = defaultValue;
            } else {
                ((Object[]) page.getValue())[i] = deserializedObjects[elemRef];
            }
        }
    }

}
