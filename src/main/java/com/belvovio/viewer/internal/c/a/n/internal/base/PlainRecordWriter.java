/*
 * Unencrypted record writer: adds nothing between RecordWriterBase's chunk header and its object
 * declaration.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

/**
 * The Plain record builder.
 * 
 */
public class PlainRecordWriter extends RecordWriterBase {
    public PlainRecordWriter(IRevisionContext revisionContext) {
        super(revisionContext);
    }

    @Override
    protected boolean getIsCompact() {
        // False makes RecordWriterBase pass 0, not 2, as the chunk header's last value.
        return false;
    }

    @Override
    protected void writeExtra(List<Element2> records) {
        // Nothing to do.
    }
}
