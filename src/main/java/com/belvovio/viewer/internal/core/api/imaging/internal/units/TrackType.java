/*
 * Registers two integer codes and zero with names through EnumBase, with zero as the Unknown
 * entry. The constants and the addConstant calls carry the same values and must be kept in step.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.units;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class TrackType extends EnumBase {
    public static final int TYPE_T = 84;
    public static final int TYPE_M = 77;
    public static final int TYPE_UNKNOWN = 0;

    static {
        register(new TrackTypeRegistry());
    }

    private TrackType() {
    }

    private static final class TrackTypeRegistry extends PlainEnumInfo {
        TrackTypeRegistry() {
            super(TrackType.class, Integer.class);
            this.addConstant("T", 84L);
            this.addConstant("M", 77L);
            this.addConstant("Unknown", 0L);
        }
    }
}
