/*
 * Declares the FlowMode constants NORMAL (0) and REVERSED (1), registered once through EnumBase
 * when the class loads so their values can be compared by number.
 */
package com.belvovio.viewer.internal.drawing.shapes;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class FlowMode extends EnumBase {
    static {
        register(new ModeValues());
    }

    private FlowMode() {
    }

    private static final class ModeValues extends SimpleEnumInfo {

        ModeValues() {
            super(FlowMode.class, Integer.class);
            addConstant("NORMAL", 0L);
            addConstant("REVERSED", 1L);
        }
    }
}
