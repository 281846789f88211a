/*
 * Defines integer codes 0 through 9 for the layer effect kinds, including the inner shadow, and,
 * once at class initialization, registers a name for each code with the base class through a
 * nested builder. The constructor is private, so the class only serves as a holder of these
 * constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Defines effect type
 */
public final class EffectType extends EnumBase {
    /**
     * The drop shadow
     */
    public static final int DROP_SHADOW = 0;
    /**
     * The inner shadow
     */
    public static final int INNER_SHADOW = 1;
    /**
     * The outer glow
     */
    public static final int OUTER_GLOW = 2;
    /**
     * The inner glow
     */
    public static final int INNER_GLOW = 3;
    /**
     * The satin
     */
    public static final int SATIN = 4;
    /**
     * The color overlay
     */
    public static final int COLOR_OVERLAY = 5;
    /**
     * The gradient overlay
     */
    public static final int GRADIENT_OVERLAY = 6;
    /**
     * The pattern overlay
     */
    public static final int PATTERN_OVERLAY = 7;
    /**
     * The stroke
     */
    public static final int STROKE = 8;
    /**
     * The bevel emboss
     */
    public static final int BEVEL_EMBOSS = 9;

    static {
        // Runs once when the class is initialized, passing every name/value pair built below to
        // the inherited register call.
        register(new TypeRegistrar());
    }

    /**
     * Hidden constructor
     */
    private EffectType() {
    }

    private static final class TypeRegistrar extends ConstantEnumBuilder {
        TypeRegistrar() {
            // Binds the table to EffectType and declares that the registered values are Integer,
            // matching the int constants above.
            super(EffectType.class, Integer.class);
            // Each new constant needs both a field above and a matching line here, or it is left
            // without a registered name.
            addConstant("DropShadow", DROP_SHADOW);
            addConstant("InnerShadow", INNER_SHADOW);
            addConstant("OuterGlow", OUTER_GLOW);
            addConstant("InnerGlow", INNER_GLOW);
            addConstant("Satin", SATIN);
            addConstant("ColorOverlay", COLOR_OVERLAY);
            addConstant("GradientOverlay", GRADIENT_OVERLAY);
            addConstant("PatternOverlay", PATTERN_OVERLAY);
            addConstant("Stroke", STROKE);
            addConstant("BevelEmboss", BEVEL_EMBOSS);
        }
    }
}
