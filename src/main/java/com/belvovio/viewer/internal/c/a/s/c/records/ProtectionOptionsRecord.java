/*
 * Flags record of type 0x017F, starting at 0 unless a value is given, with bit tests over the
 * stored flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class ProtectionOptionsRecord extends FlagsRecordBase {
    public ProtectionOptionsRecord(long initialValue) {
        super(0x017F, initialValue);
    }

    public ProtectionOptionsRecord() {
        super(0x017F, 0L);
    }

    public final boolean hasPrimaryFlag() {
        return hasFlag(0x80000);
    }

    public final boolean hasSecondaryFlag() {
        return hasFlag(0x0008);
    }

    /**
     * False only when 0x80000 is set and 0x0008 is not: 0x80000 gives false, 0x80008 and 0 give
     * true.
     */
    public final boolean isEnabled() {
        return !(hasPrimaryFlag()) || hasSecondaryFlag();
    }

    private boolean hasFlag(int value) {
        return (getFlagsValue() & (value & 0xFFFFFFFFL) & 0xFFFFFFFFL) != 0L;
    }
}
