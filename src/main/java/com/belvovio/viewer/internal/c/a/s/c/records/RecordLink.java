package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.core.shared.base.exceptions.InvalidStateException;

public final class RecordLink {

    private long sourceOffset;
    private long targetOffset;
    private FlyThroughFill referencedRecord;

    public RecordLink(long sourceOffset, long targetOffset) {
        this.sourceOffset = sourceOffset;
        this.targetOffset = targetOffset;
    }

    /**
     * Gets offset of physical record.
     */
    public long getSourceOffset() {
        return sourceOffset;
    }

    /**
     * Gets offset of record referenced.
     */
    public long getTargetOffset() {
        return targetOffset;
    }

    /**
     * Sets referenced record; it can be assigned only once.
     */
    public void setReferencedRecord(FlyThroughFill value) {
        if (referencedRecord != null)
            throw new InvalidStateException("m_referencedRecord is assigned already.");

        referencedRecord = value;
    }

}
