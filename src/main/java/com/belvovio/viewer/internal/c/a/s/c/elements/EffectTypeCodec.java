/*
 * Maps effect-type names to integer codes and back through one static StringIndex shared by both
 * methods.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class EffectTypeCodec
{
    private static final StringIndex EFFECT_TYPES;
    
    /**
     * Any string the index does not contain yields 0, rather than whatever indexOf would return
     * for it.
     */
    public static int parseEffectType(final String s) {
        return EffectTypeCodec.EFFECT_TYPES.contains(s) ? EffectTypeCodec.EFFECT_TYPES.indexOf(s) : 0;
    }
    
    public static String formatEffectType(final int n) {
        return EffectTypeCodec.EFFECT_TYPES.nameAt(n);
    }
    
    static {
        EFFECT_TYPES = new StringIndex(1, new String[]{"blinkBackground", "lights", "antsBlack", "antsRed", "shimmer", "sparkle", "none"});
    }
}
