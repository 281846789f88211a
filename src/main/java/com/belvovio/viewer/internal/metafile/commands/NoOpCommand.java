/*
 * Record reporting type code 66 that overrides nothing else, so its reading and rendering are
 * SkippableRecord's.
 */
package com.belvovio.viewer.internal.metafile.commands;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.SkippableRecord;

public final class NoOpCommand extends SkippableRecord {

    @Override
    public int getRecordType() {
        return 66;
    }
}
