/*
 * Draw-record variant whose isEnabled reports false, sharing its type code with the enabled
 * variant.
 */
package com.belvovio.viewer.internal.metafile.records4;

public final class EmfDisabledFlagRecord extends EmfDrawRecord {
    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    public int getRecordType() {
        return 0x54;
    }
}
