/*
 * Defines an integer code for each DjVu chunk kind and registers each code under a display name
 * with EnumBase. Registration runs in a static initializer, so the name table is filled when the
 * class is first loaded. The private builder subclass fixes the enum class and value type, and it
 * exposes a define method taking int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DjvuChunkType extends EnumBase {

    /**
     * Codes run from 0 to 23 with no gaps, and UNKNOWN takes 0. The fields are boxed Integer, so
     * each define call unboxes them to int.
     */
    public final static Integer UNKNOWN = 0;
    public final static Integer FORM = 1;
    public final static Integer FORM_DJVM = 2;
    public final static Integer FORM_DJVU = 3;
    public final static Integer FORM_DJVI = 4;
    public final static Integer FORM_THUM = 5;
    public final static Integer DIRM = 6;
    public final static Integer NAVM = 7;
    public final static Integer ANTA = 8;
    public final static Integer ANTZ = 9;
    public final static Integer TXTA = 10;
    public final static Integer TXTZ = 11;
    public final static Integer DJBZ = 12;
    public final static Integer SJBZ = 13;
    public final static Integer FG44 = 14;
    public final static Integer BG44 = 15;
    public final static Integer TH44 = 16;
    public final static Integer WMRM = 17;
    public final static Integer FGBZ = 18;
    public final static Integer INFO = 19;
    public final static Integer INCL = 20;
    public final static Integer BGJP = 21;
    public final static Integer FGJP = 22;
    public final static Integer SMMR = 23;

    static {
        // Every constant must be defined on this builder before EnumBase.register is called. A
        // code added above without a define line here gets no registered name.
        final ChunkTypeConstantBuilder builder = new ChunkTypeConstantBuilder();
        builder.define("Unknown", UNKNOWN);
        builder.define("Form", FORM);
        builder.define("Form_Djvm", FORM_DJVM);
        builder.define("Form_Djvu", FORM_DJVU);
        builder.define("Form_Djvi", FORM_DJVI);
        builder.define("Form_Thum", FORM_THUM);
        builder.define("Dirm", DIRM);
        builder.define("Navm", NAVM);
        builder.define("Anta", ANTA);
        builder.define("Antz", ANTZ);
        builder.define("Txta", TXTA);
        builder.define("Txtz", TXTZ);
        builder.define("Djbz", DJBZ);
        builder.define("Sjbz", SJBZ);
        builder.define("FG44", FG44);
        builder.define("BG44", BG44);
        builder.define("TH44", TH44);
        builder.define("WMRM", WMRM);
        // Registered names do not always match the field names in case: FGBZ is registered as
        // "FGbz", and BGJP as "BGjp".
        builder.define("FGbz", FGBZ);
        builder.define("Info", INFO);
        builder.define("Incl", INCL);
        builder.define("BGjp", BGJP);
        builder.define("FGjp", FGJP);
        builder.define("Smmr", SMMR);
        EnumBase.register(builder);
    }

    /**
     * The private constructor stops instances from being made, so the class is used only through
     * its static codes.
     */
    private DjvuChunkType() {
    }

    private final static class ChunkTypeConstantBuilder extends ConstantEnumBuilder {
        ChunkTypeConstantBuilder() {
            super(DjvuChunkType.class, Integer.class);
        }

        /**
         * Only int values reach addConstant, which matches the Integer value type passed to the
         * superclass constructor.
         */
        void define(String name, int constant) {
            super.addConstant(name, constant);
        }
    }
}
