package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.core.office.slides.collections.generic.Dictionary;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem;
import com.belvovio.viewer.internal.c.a.s.c.compoundfile.PropertySetStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

/**
 * Represents Pictures document stream. Used to cache and retrieve pictures records needed during document processing.
 */
public class PicturesStream extends EscherContainer {
    /**
     * Stays null when the storage has no "Pictures" entry or the no-argument constructor is used.
     */
    private byte[] data = null;
    /**
     * Keyed by offset in the stream, so a repeated lookup returns the same record instance without
     * parsing it again.
     */
    private Dictionary<Long, Record> cache = new Dictionary<Long, Record>();

    public void addChild(BinaryBase record) {
        getChildren().addItem(record);
    }

    /**
     * Returns record located with specified offset. If no record found or record is not BinaryBase, null is returned
     *
     * @param offset Offset of specified record in Pictures document stream.
     * @return Record located at specified offset.
     */
    public BinaryBase getRecordAt(long offset) {
        // One-element array used as the out parameter of tryGetValue; it stays null on a miss.
        Record[] rv = new Record[]{null};
        cache.tryGetValue(offset, rv);
        Record record = rv[0];
        if (record != null) {
            // Cache hit
            return ((record instanceof BinaryBase) ? ((BinaryBase) record) : null);
        }

        // Missing data or offsets outside [0, data.length) return null before any reader is created.
        if (data == null || offset < 0 || offset >= data.length) {
            // Offset is outside of the stream data
            return null;
        }

        // Cache miss
        BufferStream reader = new BufferStream(data);
        BinaryReader reader2 = new BinaryReader(reader);
        reader.setPosition(offset);

        DataWriter doc = new DataWriter(reader2);
        record = RecordFactory.readRecord(doc, null, null, reader2);
        // Records that are not BinaryBase are neither cached nor added as children, so a later
        // call at the same offset parses them again.
        if (!(record instanceof BinaryBase)) {
            // Not drawable data
            return null;
        }

        // The full record is read only after its type is known to be BinaryBase.
        record.readWithHeader(reader2, doc);
        // The record is added to the children as well as the cache, so this container holds every
        // record fetched so far.
        getChildren().addItem(record);
        cache.addItem(offset, record);

        return (record instanceof BinaryBase) ? ((BinaryBase) record) : null;
    }

    public boolean hasData() {
        // A stream of 7 bytes or fewer counts as having no data.
        return data != null && data.length > 7;
    }

    public PicturesStream(CfbFileSystem storage) {
        // When the entry is absent, data is left null.
        PropertySetStream stream = ((PropertySetStream) storage.getRoot().findEntry("Pictures"));
        if (stream != null) {
            data = stream.getData();
        }
    }

    PicturesStream() {
    }
}
