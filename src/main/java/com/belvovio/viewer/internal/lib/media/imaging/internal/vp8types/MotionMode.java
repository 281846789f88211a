/*
 * Defines four block prediction modes as int constants 0 to 3. The static block registers the same
 * values under their names when the class initializes.
 */
package com.belvovio.viewer.internal.lib.media.imaging.internal.vp8types;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Prediction mode for block
 */
public final class MotionMode extends EnumBase {
    static {
        register(new MotionModeConstants());
    }

    public	static final int ZERO = 0;
    public	static final int NEAREST = 1;
    public	static final int NEAR = 2;
    public	static final int SPLITMV = 3;

    private MotionMode () { }

    /**
     * The registered long values pair with the int fields one for one; changing only one side
     * makes the two disagree.
     */
    private static final class MotionModeConstants extends PlainEnumInfo {
        MotionModeConstants() {
            super(MotionMode.class, Integer.class);
            addConstant("Zero", 0L);
            addConstant("Nearest", 1L);
            addConstant("Near", 2L);
            addConstant("Splitmv", 3L);
        }
    }
}
