/*
 * Represents a keyed record whose key is chosen by the caller and whose payload is an optional
 * opaque byte array, written unchanged after the key.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.MarkerAnnotation;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.data.records.KeyedRecord;

/**
 * Represents raw record data.
 */
public final class RawRecord extends KeyedRecord {

    private final int key;

    private byte[] data;

    /**
     * Initializes a new instance of the {@link RawRecord} class.
     *
     * @param classIdentifier Class identifier.
     * @param key Key.
     */
    public RawRecord(ClassIdentifier classIdentifier, int key) {
        super(classIdentifier);

        this.key = key;
    }

    @Override
    public int getKey() {
        return this.key;
    }

    @Override
    public int getLength() {
        // The length is the header length plus the payload size, or the header alone when no
        // payload is held.
        int length = this.getHeaderLength();
        if (this.data != null) {
            length += this.data.length;
        }

        return length;
    }

    @Override
    @MarkerAnnotation
    protected void saveData(StreamContainer2 container) {
        // The caller-supplied key goes out as a 4-byte big-endian int, followed by the payload
        // bytes unchanged when they are present.
        container.write(BigEndianBytes.intToBytes(this.key));
        if (this.data != null) {
            container.write(this.data);
        }
    }
}
