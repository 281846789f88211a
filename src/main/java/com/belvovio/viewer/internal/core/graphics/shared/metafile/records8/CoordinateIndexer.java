/*
 * Abstract record base whose only constructor copies from a source record.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

public abstract class CoordinateIndexer extends RecordBase {
    public CoordinateIndexer(RecordBase sourceRecord) {
        super(sourceRecord);
    }
}
