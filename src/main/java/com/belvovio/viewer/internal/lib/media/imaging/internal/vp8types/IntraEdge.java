/*
 * Names three intra edge values as int constants 0 to 2. When the class initializes, it registers
 * matching name-to-value entries with EnumBase so the values can also be found by name.
 */
package com.belvovio.viewer.internal.lib.media.imaging.internal.vp8types;

import com.belvovio.viewer.internal.sync.EnumBase;

/// Intra edge flags
public final class IntraEdge extends EnumBase {
    static {
        register(new IntraEdgeConstants());
    }

    /// Top pixels.
    public static final int TOP = 0;
    /// Left pixels.
    public static final int LEFT = 1;
    /// Top-left corner.
    public static final int TOPLEFT = 2;

    private IntraEdge () { }

    private static final class IntraEdgeConstants extends PlainEnumInfo {
        IntraEdgeConstants() {
            super(IntraEdge.class, Integer.class);
            addConstant("Top", 0L);
            addConstant("Left", 1L);
            addConstant("Topleft", 2L);
        }
    }
}
