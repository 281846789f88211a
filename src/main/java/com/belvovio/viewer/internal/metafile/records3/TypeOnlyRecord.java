/*
 * Carries a two-byte value and a type code but adds no playback.
 */
package com.belvovio.viewer.internal.metafile.records3;

public final class TypeOnlyRecord extends ShortBaseRecord {
    @Override
    public int getType() {
        return 263;
    }
}
