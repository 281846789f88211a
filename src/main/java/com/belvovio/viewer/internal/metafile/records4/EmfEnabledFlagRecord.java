/*
 * Draw-record variant whose isEnabled reports true; the disabled variant returns the same code.
 */
package com.belvovio.viewer.internal.metafile.records4;

public final class EmfEnabledFlagRecord extends EmfDrawRecord {
    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    public int getRecordType() {
        return 0x54;
    }
}
