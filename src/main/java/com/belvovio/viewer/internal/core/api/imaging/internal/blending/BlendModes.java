/*
 * Defines blend modes as long constants and registers each one under a display name with EnumBase.
 * The fields and the registrar's name table must stay in step. ABSENT, whose value is zero, is
 * registered like the others.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.blending;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class BlendModes extends EnumBase {
    static {
        // Registration runs only when the class is initialized. The fields are compile-time
        // constants, so code that only reads them has the values inlined and does not trigger
        // registration.
        EnumBase.register(new BlendModeRegistrar());
    }
    /**
     * Each value differs from all the others. Keep any new value distinct so that no two names
     * share a value.
     */
    public static final long NORMAL = 1852797549L;
    public static final long DARKEN = 1684107883L;
    public static final long LIGHTEN = 1818850405L;
    public static final long HUE = 1752524064L;
    public static final long SATURATION = 1935766560L;
    public static final long COLOR = 1668246642L;
    public static final long LUMINOSITY = 1819634976L;
    public static final long MULTIPLY = 1836411936L;
    public static final long SCREEN = 1935897198L;
    public static final long DISSOLVE = 1684632435L;
    public static final long OVERLAY = 1870030194L;
    public static final long HARD_LIGHT = 1749838196L;
    public static final long SOFT_LIGHT = 1934387572L;
    public static final long DIFFERENCE = 1684629094L;
    public static final long EXCLUSION = 1936553316L;
    public static final long COLOR_DODGE = 1684633120L;
    public static final long COLOR_BURN = 1768188278L;
    public static final long LINEAR_BURN = 1818391150L;
    public static final long LINEAR_DODGE = 1818518631L;
    public static final long VIVID_LIGHT = 1984719220L;
    public static final long LINEAR_LIGHT = 1816947060L;
    public static final long PIN_LIGHT = 1884055924L;
    public static final long HARD_MIX = 1749903736L;
    public static final long PASS_THROUGH = 1885434739L;
    public static final long DARKER_COLOR = 1684751212L;
    public static final long LIGHTER_COLOR = 1818706796L;
    public static final long SUBTRACT = 1718842722L;
    public static final long DIVIDE = 1717856630L;
    /**
     * ABSENT is the only constant whose value is zero.
     */
    public static final long ABSENT = 0L;

    private BlendModes() {
    }

    /**
     * Supplies the name-to-value table. The superclass call binds the table to BlendModes with
     * Long values, and each addConstant call pairs a PascalCase name with one of the fields above.
     */
    private static final class BlendModeRegistrar extends EnumBase.PlainEnumInfo {
        BlendModeRegistrar() {
            super(BlendModes.class, Long.class);
            this.addConstant("Normal", NORMAL);
            this.addConstant("Darken", DARKEN);
            this.addConstant("Lighten", LIGHTEN);
            this.addConstant("Hue", HUE);
            this.addConstant("Saturation", SATURATION);
            this.addConstant("Color", COLOR);
            this.addConstant("Luminosity", LUMINOSITY);
            this.addConstant("Multiply", MULTIPLY);
            this.addConstant("Screen", SCREEN);
            this.addConstant("Dissolve", DISSOLVE);
            this.addConstant("Overlay", OVERLAY);
            this.addConstant("HardLight", HARD_LIGHT);
            this.addConstant("SoftLight", SOFT_LIGHT);
            this.addConstant("Difference", DIFFERENCE);
            this.addConstant("Exclusion", EXCLUSION);
            this.addConstant("ColorDodge", COLOR_DODGE);
            this.addConstant("ColorBurn", COLOR_BURN);
            this.addConstant("LinearBurn", LINEAR_BURN);
            this.addConstant("LinearDodge", LINEAR_DODGE);
            this.addConstant("VividLight", VIVID_LIGHT);
            this.addConstant("LinearLight", LINEAR_LIGHT);
            this.addConstant("PinLight", PIN_LIGHT);
            this.addConstant("HardMix", HARD_MIX);
            this.addConstant("PassThrough", PASS_THROUGH);
            this.addConstant("DarkerColor", DARKER_COLOR);
            this.addConstant("LighterColor", LIGHTER_COLOR);
            this.addConstant("Subtract", SUBTRACT);
            this.addConstant("Divide", DIVIDE);
            // A new constant needs its own addConstant call here, or it is left out of the
            // registered table.
            this.addConstant("Absent", ABSENT);
        }
    }
}
