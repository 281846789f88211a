/*
 * Declares eleven single-bit integer flags, marks the class with FlagsAttribute2, and registers
 * the flags through a FlagsEnumInfo subclass where the other constant classes in this package use
 * PlainEnumInfo. Each value occupies its own bit, so any set of them can be joined with bitwise OR
 * and each one tested with AND. For example, ETO_OPAQUE | ETO_CLIPPED gives 0x0006, and 0x0006 &
 * ETO_CLIPPED is nonzero.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2()
public final class TextOutOptions extends EnumBase {
    private TextOutOptions() {
    }

    /**
     * The field names keep the ETO_ prefix, so they match the registered names exactly.
     */
    public static final int ETO_OPAQUE = 0x0002;
    public static final int ETO_CLIPPED = 0x0004;
    public static final int ETO_GLYPH_INDEX = 0x0010;
    public static final int ETO_RTLREADING = 0x0080;
    public static final int ETO_NO_RECT = 0x0100;
    public static final int ETO_SMALL_CHARS = 0x0200;
    public static final int ETO_NUMERICSLOCAL = 0x0400;
    public static final int ETO_NUMERICSLATIN = 0x0800;
    public static final int ETO_IGNORELANGUAGE = 0x1000;
    public static final int ETO_PDY = 0x2000;
    /**
     * 0x10000 is bit 16; bits 14 and 15, between ETO_PDY and this flag, hold no flag.
     */
    public static final int ETO_REVERSE_INDEX_MAP = 0x10000;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.FlagsEnumInfo {
        ConstantRegistration() {
            super(TextOutOptions.class, Integer.class);

            // These literals repeat the field values, so each must remain a single distinct bit to
            // keep OR-combined values separable.
            this.addConstant("ETO_OPAQUE", 0x0002);
            this.addConstant("ETO_CLIPPED", 0x0004);
            this.addConstant("ETO_GLYPH_INDEX", 0x0010);
            this.addConstant("ETO_RTLREADING", 0x0080);
            this.addConstant("ETO_NO_RECT", 0x0100);
            this.addConstant("ETO_SMALL_CHARS", 0x0200);
            this.addConstant("ETO_NUMERICSLOCAL", 0x0400);
            this.addConstant("ETO_NUMERICSLATIN", 0x0800);
            this.addConstant("ETO_IGNORELANGUAGE", 0x1000);
            this.addConstant("ETO_PDY", 0x2000);
            this.addConstant("ETO_REVERSE_INDEX_MAP", 0x10000);
        }
    }
}
