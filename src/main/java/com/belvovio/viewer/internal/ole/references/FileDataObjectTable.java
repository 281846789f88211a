/*
 * Holds file data objects in two maps. One map keys references by object id, each reference naming
 * a store kind; the other keys data records by store kind. A lookup goes from id to reference to
 * record. When the reference is a locked store object, its lock opens the record bytes as a stream
 * that starts with a 64-bit payload length, and the payload is read after it. References and
 * records must both be added before tryLoadData can find anything.
 */
package com.belvovio.viewer.internal.ole.references;

import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.records2.ResourceEntry;
import com.belvovio.viewer.internal.records2.StreamHelper;
import com.belvovio.viewer.internal.c.a.n.internal.store.DataRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.LockedStoreObject;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreKind;
import com.belvovio.viewer.internal.c.a.n.internal.store.StoreRecord;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;

import java.io.ByteArrayOutputStream;

public class FileDataObjectTable {
    private final Dictionary<ObjectId, StoreRecord> referencesByIdentifier;
    private final Dictionary<StoreKind, DataRecord> dataByKey;
    /**
     * Set to true only inside tryLoadData when a locked reference is found, and never reset.
     */
    private boolean initialized;


    public FileDataObjectTable()
    {
        this.referencesByIdentifier = new Dictionary<ObjectId, StoreRecord>();
        this.dataByKey = new Dictionary<StoreKind, DataRecord>();
        this.setInitialized(false);
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    private void setInitialized(boolean value) {
        this.initialized = value;
    }

    /**
     * Uses an out-parameter: data needs at least one slot. It is cleared first and filled only
     * when both map lookups succeed.
     */
    public final boolean tryLoadData(ObjectId fileDataStoreObjectID, ResourceEntry[] data) {
        data[0] = null;
        final StoreRecord[] reference = new StoreRecord[]{null};
        if (!this.referencesByIdentifier.tryGetValue(fileDataStoreObjectID, reference)) {
            return false;
        }
        final DataRecord[] record = new DataRecord[]{null};
        if (!this.dataByKey.tryGetValue(reference[0].getStoreKind(), record)) {
            return false;
        }
        byte[] dataBytes = record[0].getData();
        // References that are not locked return the record's bytes unchanged.
        final LockedStoreObject lockedObject = TypeCast.as(reference[0], LockedStoreObject.class);
        if (lockedObject != null) {
            this.setInitialized(true);
            // An empty record skips the stream, so dataBytes stays the empty array while the flag
            // is still set.
            if (record[0].getData().length != 0) {
                // The stored payload is prefixed with its decoded length
                final ByteStream stream = lockedObject.getLock().openStream(record[0].getData(), record[0].getData().length);
                try {
                    final long length = StreamHelper.readInt64(stream);
                    // The length is range-checked before the int cast, because a negative value or
                    // one above Integer.MAX_VALUE would not survive the cast.
                    if (length < 0 || length > Integer.MAX_VALUE) {
                        throw ExceptionFactory.createStreamError("Invalid File Data Object length");
                    }
                    dataBytes = readPayload(stream, (int) length);
                } finally {
                    if (stream != null)
                        stream.dispose();
                }
            }
        }
        data[0] = new ResourceEntry();
        data[0].setKey(fileDataStoreObjectID);
        data[0].setName((reference[0]).getName());
        data[0].setData(dataBytes);
        return true;
    }

    private static byte[] readPayload(ByteStream stream, int length) {
        final byte[] buffer = new byte[8192];
        // Copies in chunks of at most 8192 bytes. For a length of 20000, full reads are 8192,
        // 8192, then 3616. A zero or negative read before the length is reached raises a stream
        // error instead of looping forever.
        final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0) {
            final int read = stream.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read <= 0) {
                throw ExceptionFactory.createStreamError("Unexpected end of File Data Object");
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    public final void addData(DataRecord record) {
        this.dataByKey.addItem(record.getKey(), record);
    }

    public final void addReference(StoreRecord record) {
        final StoreRecord[] reference = new StoreRecord[]{null};
        // A repeated id keeps the first record and only checks that the store kinds agree. A
        // differing kind is an error.
        final boolean hasReference = this.referencesByIdentifier.tryGetValue(record.getObjectId(), reference);
        if (hasReference) {
            if (!record.getStoreKind().equals(reference[0].getStoreKind())) {
                throw ExceptionFactory.createStreamError("Inconsistent reference to File Data Object");
            }
        } else {
            this.referencesByIdentifier.addItem(record.getObjectId(), record);
        }
    }
}
