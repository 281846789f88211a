/*
 * Record that carries an integer type code and an optional payload record and computes its own
 * size from the payload.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class Record extends AbstractRecord {
    private AbstractRecord payload;
    private int type;

    public final AbstractRecord getPayload() {
        return payload;
    }

    public final void setPayload(AbstractRecord value) {
        payload = value;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
    }

    /**
     * Starts from a 4-byte base; a null payload adds nothing, and an ImageHeader over a 12-byte
     * table gives 4 + (4 + 12) = 20. RecordPair payloads recurse back into this method for their
     * two members.
     */
    public int computeSize() {
        int size = 4;

        // other payload kinds count as a fixed 16 bytes
        if (payload != null) {
            if (payload instanceof ImageHeader) {
                size += ((ImageHeader) payload).computeSize();
            } else if (payload instanceof RecordPair) {
                size += ((RecordPair) payload).computeSize();
            } else {
                size += 16;
            }
        }
        return size;
    }
}
