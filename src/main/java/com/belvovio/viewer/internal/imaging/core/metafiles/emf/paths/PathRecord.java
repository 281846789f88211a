/*
 * Declares only the type code 0x42; every other behaviour, rendering included, is inherited from
 * NoopRecord.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.emf.paths;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.NoopRecord;

//0x42
public final class PathRecord extends NoopRecord {

    @Override
    public int getType() {
        return 0x42;
    }
}
