package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies a value that represents the weight of a font (MS Windows font parameter LOGFONT.lfWeight).
 */

public final class FontWeight extends EnumBase {

    /**
     * Don't care or don't know.
     */
    public static final int DONTCARE = 0;
    /**
     * Thin weight (MS Windows value FW_THIN).
     */
    public static final int THIN = 100;
    /**
     * Extra-light weight (MS Windows value FW_EXTRALIGHT)
     */
    public static final int EXTRALIGHT = 200;
    /**
     * Ultra-light weight (MS Windows value FW_ULTRALIGHT, equals to EXTRALIGHT).
     */
    public static final int ULTRALIGHT = 200;
    /**
     * Light weight (MS Windows value FW_LIGHT).
     */
    public static final int LIGHT = 300;
    /**
     * Normal weight (MS Windows value FW_NORMAL)
     */
    public static final int NORMAL = 400;
    /**
     * Regular weight (MS Windows value FW_REGULAR, equals to NORMAL)
     */
    public static final int REGULAR = 400;
    /**
     * Medium weight (MS Windows value FW_MEDIUM)
     */
    public static final int MEDIUM = 500;
    /**
     * Semi-bold weight (MS Windows value FW_SEMIBOLD).
     */
    public static final int SEMIBOLD = 600;
    /**
     * Demi-bold weight (MS Windows value FW_DEMIBOLD, equals to SEMIBOLD).
     */
    public static final int DEMIBOLD = 600;
    /**
     * Bold weight (MS Windows value FW_BOLD).
     */
    public static final int BOLD = 700;
    /**
     * Extra-bold weight (MS Windows value FW_EXTRABOLD).
     */
    public static final int EXTRABOLD = 800;
    /**
     * Ultra-bold weight (MS Windows value FW_ULTRABOLD, equals to EXTRABOLD).
     */
    public static final int ULTRABOLD = 800;
    /**
     * Black weight (MS Windows value FW_BLACK).
     */
    public static final int BLACK = 900;
    /**
     * Heavy type (MS Windows value FW_HEAVY, equals to BLACK).
     */
    public static final int HEAVY = 900;

    /**
     * No instances are made; the class only groups the int weight constants and registers them.
     */
    private FontWeight() {
    }

    static {
        // Registration runs once, when the class is first initialized, so the registry exists
        // before any lookup through this class.
        EnumBase.register(new FontWeightRegistry());
    }

    private static final class FontWeightRegistry extends PlainEnumInfo {
        FontWeightRegistry() {
            super(FontWeight.class, Integer.class);
            // Several names share a value: ULTRALIGHT and EXTRALIGHT are 200, REGULAR and NORMAL
            // 400, DEMIBOLD and SEMIBOLD 600, ULTRABOLD and EXTRABOLD 800, HEAVY and BLACK 900.
            // Each registered name is a field above with an FW_ prefix, so keep both lists in
            // step.
            this.addConstant("FW_DONTCARE", 0L);
            this.addConstant("FW_THIN", 100L);
            this.addConstant("FW_EXTRALIGHT", 200L);
            this.addConstant("FW_ULTRALIGHT", 200L);
            this.addConstant("FW_LIGHT", 300L);
            this.addConstant("FW_NORMAL", 400L);
            this.addConstant("FW_REGULAR", 400L);
            this.addConstant("FW_MEDIUM", 500L);
            this.addConstant("FW_SEMIBOLD", 600L);
            this.addConstant("FW_DEMIBOLD", 600L);
            this.addConstant("FW_BOLD", 700L);
            this.addConstant("FW_EXTRABOLD", 800L);
            this.addConstant("FW_ULTRABOLD", 800L);
            this.addConstant("FW_BLACK", 900L);
            this.addConstant("FW_HEAVY", 900L);
        }
    }
}
