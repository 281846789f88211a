/*
 * Fixes the shared bitmap-brush record's type code to 505, inheriting parsing and playback.
 */
package com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf;

public final class ExtendedDataRecordA extends ExtendedDataRecord {
    @Override
    public int getType() {
        return 505;
    }
}
