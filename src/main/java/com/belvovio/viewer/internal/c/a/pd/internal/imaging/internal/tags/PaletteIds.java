/*
 * Defines palette identifiers as int constants and registers the same values with the EnumBase
 * machinery under string names. The static initializer passes a PaletteRegistrar to register once,
 * when the class is first initialized. The registrar's constructor then adds one named constant
 * per int field, with a long value equal to that field. The values are sparse, running from 3 to
 * 37 with gaps, and ObjectTypeRegistry uses paletteId37 as the record id for PaletteData.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags;

public final class PaletteIds extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase {
    public static final int paletteId3 = 3;
    public static final int paletteId8 = 8;
    public static final int paletteId9 = 9;
    public static final int paletteId10 = 10;
    public static final int paletteId11 = 11;
    public static final int paletteId12 = 12;
    public static final int paletteId17 = 17;
    public static final int paletteId18 = 18;
    public static final int paletteId20 = 20;
    public static final int paletteId21 = 21;
    public static final int paletteId22 = 22;
    public static final int paletteId23 = 23;
    public static final int paletteId24 = 24;
    public static final int paletteId26 = 26;
    public static final int paletteId27 = 27;
    public static final int paletteId28 = 28;
    public static final int paletteId29 = 29;
    public static final int paletteId30 = 30;
    public static final int paletteId31 = 31;
    public static final int paletteId32 = 32;
    public static final int paletteId33 = 33;
    public static final int paletteId34 = 34;
    public static final int paletteId35 = 35;
    public static final int paletteId36 = 36;
    public static final int paletteId37 = 37;

    static { register(new PaletteRegistrar()); }

    /**
     * This is the builder handed to register. Its super call binds the constants to PaletteIds
     * with Integer as the value type, even though addConstant receives long values.
     */
    private static final class PaletteRegistrar extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        PaletteRegistrar() {
            super(PaletteIds.class, Integer.class);
            // These 25 names and values must stay in step with the 25 int fields above, because
            // nothing in this class checks that they match.
            this.addConstant("Palette1903", 3L);
            this.addConstant("Palette1908", 8L);
            this.addConstant("Palette1909", 9L);
            this.addConstant("Palette190A", 10L);
            this.addConstant("Palette190B", 11L);
            this.addConstant("Palette190C", 12L);
            this.addConstant("Palette1911", 17L);
            this.addConstant("Palette1912", 18L);
            this.addConstant("Palette1914", 20L);
            this.addConstant("Palette1915", 21L);
            this.addConstant("Palette1916", 22L);
            this.addConstant("Palette1917", 23L);
            this.addConstant("Palette1918", 24L);
            this.addConstant("Palette191A", 26L);
            this.addConstant("Palette191B", 27L);
            this.addConstant("Palette191C", 28L);
            this.addConstant("Palette191D", 29L);
            this.addConstant("Palette191E", 30L);
            this.addConstant("Palette191F", 31L);
            this.addConstant("Palette1920", 32L);
            this.addConstant("Palette1921", 33L);
            this.addConstant("Palette1922", 34L);
            this.addConstant("Palette1923", 35L);
            this.addConstant("Palette1924", 36L);
            this.addConstant("Palette1925", 37L);
        }
     }

    /**
     * The constructor is private because only the constants and their registration are used.
     */
    private PaletteIds() {
    	
    }
}
