/*
 * Registers ten named effect kinds with integer codes 0 to 9 through EnumBase. The getKind values
 * of the effect classes match these codes, 2 for PatternOverlay and 7 for InnerShadow.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.delegates.EnumBase;

/**
 * Specifies type of effect used to render image.
 */
public final class EffectType extends EnumBase {

    private static final class Registrar extends EnumBase.SimpleEnumInfo {
        Registrar() {
            // The constants are registered against EffectType with Integer as the underlying value
            // type.
            super(EffectType.class, Integer.class);
            addConstant("DropShadow", 0L);
            addConstant("OuterGlow", 1L);
            addConstant("PatternOverlay", 2L);
            addConstant("GradientOverlay", 3L);
            addConstant("ColorOverlay", 4L);
            addConstant("Satin", 5L);
            addConstant("InnerGlow", 6L);
            addConstant("InnerShadow", 7L);
            addConstant("Stroke", 8L);
            addConstant("BevelEmboss", 9L);
        }
    }

    static {
        // Registration happens once, when the class is initialized.
        EnumBase.register(new Registrar());
    }

    /**
     * A private constructor keeps the type from being instantiated outside its registered
     * constants.
     */
    private EffectType() {
    }
}
