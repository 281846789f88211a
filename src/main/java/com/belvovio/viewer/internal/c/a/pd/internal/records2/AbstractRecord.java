/*
 * Base for records whose subclasses implement readPayload, given a reader and the end position of
 * the record. The text and binary hooks inherited from AbstractMlWriter are overridden here to do
 * nothing, so a subclass moves no bytes through them unless it overrides them again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * Abstract record.
 */
public abstract class AbstractRecord extends AbstractMlWriter {
    protected AbstractRecord() {
    }
    protected abstract Object readPayload(BinaryReader reader, int endRecordPosition);
    @Override
    protected void writeText(BinaryReader reader) {
    }
    @Override
    protected void writeBinary(BinaryWriter writer) {
    }

    private int headerSize;

    private int count;

    private boolean valid;
}
