/*
 * Defines a fixed set of named blend modes as an EnumBase type whose constants carry Long values.
 * The private constructor stops instances from being created outside the class. The static
 * initializer registers a BlendModeConstants table once, when the class is first initialized. Each
 * name maps to one fixed long, and Absent maps to 0.
 */
package com.belvovio.viewer.internal.c.a.cd.support.blending;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class BlendMode extends EnumBase
{
    private BlendMode() {
    }
    
    static {
        // Runs once during class initialization and hands the whole constant table to EnumBase in
        // one registration.
        register(new BlendModeConstants());
    }
    
    private static final class BlendModeConstants extends SimpleEnumInfo
    {
        BlendModeConstants() {
            // Names BlendMode as the owning type and Long as the value type, so each constant
            // below is given as a long literal.
            super(BlendMode.class, Long.class);
            this.addConstant("Normal", 1852797549L);
            this.addConstant("Darken", 1684107883L);
            this.addConstant("Lighten", 1818850405L);
            this.addConstant("Hue", 1752524064L);
            this.addConstant("Saturation", 1935766560L);
            this.addConstant("Color", 1668246642L);
            this.addConstant("Luminosity", 1819634976L);
            this.addConstant("Multiply", 1836411936L);
            this.addConstant("Screen", 1935897198L);
            this.addConstant("Dissolve", 1684632435L);
            this.addConstant("Overlay", 1870030194L);
            this.addConstant("HardLight", 1749838196L);
            this.addConstant("SoftLight", 1934387572L);
            this.addConstant("Difference", 1684629094L);
            this.addConstant("Exclusion", 1936553316L);
            this.addConstant("ColorDodge", 1684633120L);
            this.addConstant("ColorBurn", 1768188278L);
            this.addConstant("LinearBurn", 1818391150L);
            this.addConstant("LinearDodge", 1818518631L);
            this.addConstant("VividLight", 1984719220L);
            this.addConstant("LinearLight", 1816947060L);
            this.addConstant("PinLight", 1884055924L);
            this.addConstant("HardMix", 1749903736L);
            this.addConstant("PassThrough", 1885434739L);
            this.addConstant("DarkerColor", 1684751212L);
            this.addConstant("LighterColor", 1818706796L);
            this.addConstant("Subtract", 1718842722L);
            this.addConstant("Divide", 1717856630L);
            // Absent is the only constant whose value is 0.
            this.addConstant("Absent", 0L);
        }
    }
}
