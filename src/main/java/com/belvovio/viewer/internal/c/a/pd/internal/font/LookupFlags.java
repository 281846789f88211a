package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

/**
 * Wraps the lookup flag word. The low bits are single boolean flags and bits 8 and up hold the
 * mark attachment type.
 */
class LookupFlags {

    /**
     * Create a new Lookup flags item from the integer value stored in
     * the subtable.
     *
     * @param flags The flags to wrap
     */
    public LookupFlags(int flags) {
        this.flags = flags;
    }

    private int flags;

    /**
     * Gets the flags.
     */
    public int getFlags() {
        return this.flags;
    }

    /**
     * Gets value indicating whether the right-to-left flag is set.
     */
    public boolean isRightToLeft() {
        // Each flag test masks a single bit, so the flags are independent.
        return (TypeHelper.convertToInt(flags, 8) & TypeHelper.convertToInt(Integer.valueOf(LookupFlagValues.rightToLeft), 8)) != 0;
    }

    /**
     * Gets value indicating whether base glyphs are ignored.
     */
    public boolean isIgnoreBaseGlyphs() {
        return (TypeHelper.convertToInt(flags, 8) & TypeHelper.convertToInt(Integer.valueOf(LookupFlagValues.ignoreBaseGlyphs), 8)) != 0;
    }

    /**
     * Gets value indicating whether ligatures are ignored.
     */
    public boolean isIgnoreLigatures() {
        return (TypeHelper.convertToInt(flags, 8) & TypeHelper.convertToInt(Integer.valueOf(LookupFlagValues.ignoreLigatures), 8)) != 0;
    }

    /**
     * Gets value indicating whether marks are ignored.
     */
    public boolean isIgnoreMarks() {
        return (TypeHelper.convertToInt(flags, 8) & TypeHelper.convertToInt(Integer.valueOf(LookupFlagValues.ignoreMarks), 8)) != 0;
    }

    /**
     * Gets value indicating whether this instance is use mark filtering set.
     */
    public boolean isUseMarkFilteringSet() {
        return (TypeHelper.convertToInt(flags, 8) & TypeHelper.convertToInt(Integer.valueOf(LookupFlagValues.useMarkFilteringSet), 8)) != 0;
    }

    public byte getMarkAttachmentType() {
        // The high byte of the flag word; for example, flags 0x0302 gives 3.
        return TypeHelper.castToByte((TypeHelper.castToInt(flags, 8) >> 8), 9);
    }

    /**
     * Single-bit values 1, 2, 4, 8 and 16, so they can be combined as a bit set.
     */
    @Flags
    static final class LookupFlagValues extends EnumBase {

        public final static byte rightToLeft = 1;
        public final static byte ignoreBaseGlyphs = 2;
        public final static byte ignoreLigatures = 4;
        public final static byte ignoreMarks = 8;
        public final static byte useMarkFilteringSet = 16;

        // <editor-fold defaultstate="collapsed" desc="Register enum members.">
        static {
            // Registered in a static block so the names are known once the class loads.
            EnumBase.register(new EnumBase.SimpleEnum(LookupFlagValues.class, Byte.class) {{
                addConstant("RightToLeft", (long) rightToLeft);
                addConstant("IgnoreBaseGlyphs", (long) ignoreBaseGlyphs);
                addConstant("IgnoreLigatures", (long) ignoreLigatures);
                addConstant("IgnoreMarks", (long) ignoreMarks);
                addConstant("UseMarkFilteringSet", (long) useMarkFilteringSet);
            }});
        }
        // </editor-fold>

        private LookupFlagValues() {
            super();
        }
    }
}
