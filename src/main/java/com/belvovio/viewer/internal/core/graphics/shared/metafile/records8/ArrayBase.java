/*
 * Abstract record base that adds only its two constructors, one of which copies from a source
 * record.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

public abstract class ArrayBase extends RecordBase {
    public ArrayBase() {
    }

    protected ArrayBase(RecordBase sourceRecord) {
        super(sourceRecord);
    }
}
