/*
 * Defines a set of int palette codes and registers them, with their display names, in the EnumBase
 * registry. Registration happens in the static initializer, which runs when the class is first
 * initialized. Reading a constant from another class does not trigger it, because static final int
 * fields with constant initializers are inlined at compile time.
 */
package com.belvovio.viewer.internal.core.engine.imaging.internal.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PaletteConstants extends EnumBase {
    /**
     * Each value equals the last two hexadecimal digits of its name's suffix; for example,
     * PALETTE_191A is 0x1A, which is 26. The values skip numbers such as 4 to 7, so they are not
     * contiguous.
     */
    public static final int PALETTE_1903 = 3;
    public static final int PALETTE_1908 = 8;
    public static final int PALETTE_1909 = 9;
    public static final int PALETTE_190A = 10;
    public static final int PALETTE_190B = 11;
    public static final int PALETTE_190C = 12;
    public static final int PALETTE_1911 = 17;
    public static final int PALETTE_1912 = 18;
    public static final int PALETTE_1914 = 20;
    public static final int PALETTE_1915 = 21;
    public static final int PALETTE_1916 = 22;
    public static final int PALETTE_1917 = 23;
    public static final int PALETTE_1918 = 24;
    public static final int PALETTE_191A = 26;
    public static final int PALETTE_191B = 27;
    public static final int PALETTE_191C = 28;
    public static final int PALETTE_191D = 29;
    public static final int PALETTE_191E = 30;
    public static final int PALETTE_191F = 31;
    public static final int PALETTE_1920 = 32;
    public static final int PALETTE_1921 = 33;
    public static final int PALETTE_1922 = 34;
    public static final int PALETTE_1923 = 35;
    public static final int PALETTE_1924 = 36;
    public static final int PALETTE_1925 = 37;

    /**
     * No instances; the class only carries constants.
     */
    private PaletteConstants() {
    }

    /**
     * Declares Integer as the value type and adds each constant under a name such as Palette190A;
     * those strings, not the Java field names, are what the registry holds.
     */
    private static final class PaletteRegistrar extends PlainEnumInfo {
        PaletteRegistrar() {
            super(PaletteConstants.class, Integer.class);
            addConstant("Palette1903", PALETTE_1903);
            addConstant("Palette1908", PALETTE_1908);
            addConstant("Palette1909", PALETTE_1909);
            addConstant("Palette190A", PALETTE_190A);
            addConstant("Palette190B", PALETTE_190B);
            addConstant("Palette190C", PALETTE_190C);
            addConstant("Palette1911", PALETTE_1911);
            addConstant("Palette1912", PALETTE_1912);
            addConstant("Palette1914", PALETTE_1914);
            addConstant("Palette1915", PALETTE_1915);
            addConstant("Palette1916", PALETTE_1916);
            addConstant("Palette1917", PALETTE_1917);
            addConstant("Palette1918", PALETTE_1918);
            addConstant("Palette191A", PALETTE_191A);
            addConstant("Palette191B", PALETTE_191B);
            addConstant("Palette191C", PALETTE_191C);
            addConstant("Palette191D", PALETTE_191D);
            addConstant("Palette191E", PALETTE_191E);
            addConstant("Palette191F", PALETTE_191F);
            addConstant("Palette1920", PALETTE_1920);
            addConstant("Palette1921", PALETTE_1921);
            addConstant("Palette1922", PALETTE_1922);
            addConstant("Palette1923", PALETTE_1923);
            addConstant("Palette1924", PALETTE_1924);
            addConstant("Palette1925", PALETTE_1925);
        }
    }

    static {
        EnumBase.register(new PaletteRegistrar());
    }
}
