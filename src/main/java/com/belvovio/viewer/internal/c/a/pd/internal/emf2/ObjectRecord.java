package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.records3.TripleIndexRecord;

/**
 * The EmfObject record object to select into the playback device context.
 */
public final class ObjectRecord extends PdfValueBase {
    /**
     * A 32-bit unsigned integer that defines the index into the EMF Object Table for the object.
     */
    private int objectId;

    private TripleIndexRecord payload;

    public ObjectRecord(MetafileRecordBase baseRecord) {
        super(baseRecord);
    }

    /**
     * New records pass type id 39 to the base class. The other constructor takes its type from an
     * existing record.
     */
    public ObjectRecord() {
        super(39);
    }

    public int getObjectId() {
        return objectId;
    }

    /**
     * Held as a Java int, so table indices above Integer.MAX_VALUE read as negative.
     */
    public void setObjectId(int value) {
        objectId = value;
    }

    public TripleIndexRecord getPayload() {
        return payload;
    }

    public void setPayload(TripleIndexRecord value) {
        payload = value;
    }
}
