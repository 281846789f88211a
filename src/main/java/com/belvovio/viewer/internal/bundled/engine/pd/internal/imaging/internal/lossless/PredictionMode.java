/*
 * Defines fourteen prediction-mode codes, 0 to 13, and registers each with EnumBase under a name
 * when the class initializes. Codes 0 to 10 each carry a trailing note naming the neighbor or
 * average they stand for. Codes 11 to 13 carry no such note.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.lossless;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PredictionMode extends EnumBase {

    public static final int PRED_MODE_BLACK = 0;    // Black
    public static final int PRED_MODE_L = 1;       // L
    public static final int PRED_MODE_T = 2;       // T
    public static final int PRED_MODE_TR = 3;      // TR
    public static final int PRED_MODE_TL = 4;      // TL
    public static final int PRED_MODE_AVG_T_AVG_L_TR = 5;   // avg (T,avg (L,TR))
    public static final int PRED_MODE_AVG_L_TL = 6;   // avg (L,TL)
    public static final int PRED_MODE_AVG_L_T = 7;   // avg (L,T)
    public static final int PRED_MODE_AVG_TL_T = 8;   // avg (TL,T)
    public static final int PRED_MODE_AVG_T_TR = 9;   // avg (T,TR)
    public static final int PRED_MODE_AVG_AVG_L_TL_AVG_T_TR = 10;   // avg (avg (L,TL),avg (T,TR))
    public static final int PRED_MODE_SELECT = 11;
    public static final int PRED_MODE_ADD_SUBTRACT_FULL = 12;
    public static final int PRED_MODE_ADD_SUBTRACT_HALF = 13;

    /**
     * The private constructor means the class is used only through its static int fields and is
     * never instantiated.
     */
    private PredictionMode() {
    }

    static {
        // This block runs once, during class initialization. Reading the int fields alone may not
        // trigger it, because static final int fields with constant initializers are compile-time
        // constants that Java inlines at the use site.
        register(new Registry());
    }

    private static final class Registry extends EnumBase.ConstantEnumBuilder {
        Registry()
        {
            // Names the enum class and declares its values as Integer. Each addConstant call below
            // widens the int code to long.
            super(PredictionMode.class, Integer.class);

            addConstant("PredModeBlack", (long) PRED_MODE_BLACK);
            addConstant("PredModeL", (long) PRED_MODE_L);
            addConstant("PredModeT", (long) PRED_MODE_T);
            addConstant("PredModeTr", (long) PRED_MODE_TR);
            addConstant("PredModeTl", (long) PRED_MODE_TL);
            addConstant("PredModeAvgTAvgLTr", (long) PRED_MODE_AVG_T_AVG_L_TR);
            addConstant("PredModeAvgLTl", (long) PRED_MODE_AVG_L_TL);
            addConstant("PredModeAvgLt", (long) PRED_MODE_AVG_L_T);
            addConstant("PredModeAvgTlT", (long) PRED_MODE_AVG_TL_T);
            addConstant("PredModeAvgTTr", (long) PRED_MODE_AVG_T_TR);
            addConstant("PredModeAvgAvgLTlAvgTTr", (long) PRED_MODE_AVG_AVG_L_TL_AVG_T_TR);
            addConstant("PredModeSelect", (long) PRED_MODE_SELECT);
            addConstant("PredModeAddSubtractFull", (long) PRED_MODE_ADD_SUBTRACT_FULL);
            addConstant("PredModeAddSubtractHalf", (long) PRED_MODE_ADD_SUBTRACT_HALF);
        }
    }
}
