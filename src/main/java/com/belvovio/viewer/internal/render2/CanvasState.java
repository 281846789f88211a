/*
 * Registers three named integer states (Empty, NotEmpty and Closed) with EnumBase when the class
 * loads. The private constructor means the class is never instantiated. Only its constants are
 * used.
 */
package com.belvovio.viewer.internal.render2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class CanvasState extends EnumBase {
    private CanvasState() {
    }

    static {
        EnumBase.register(new StateInfo());
    }
    public static final int EMPTY = 0;
    public static final int NOT_EMPTY = 1;
    public static final int CLOSED = 2;

    private final static class StateInfo extends EnumBase.PlainEnumInfo {
        StateInfo() {
            super(CanvasState.class, Integer.class);
            addConstant("Empty", EMPTY);
            addConstant("NotEmpty", NOT_EMPTY);
            addConstant("Closed", CLOSED);
        }
    }
}
