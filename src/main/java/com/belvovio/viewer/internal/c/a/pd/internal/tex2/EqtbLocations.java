/*
 * Numbers table locations as int constants that run consecutively from 1 to 58, each defined as
 * its predecessor plus one. A static block registers most of them by name with EnumBase. Eleven
 * reserved slots keep their numbers in the sequence but are not registered, so the registered
 * values jump from 32 to 38 and from 38 to 45.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class EqtbLocations extends EnumBase {

    /**
     * Numbering starts at 1, not 0, so no location uses the value 0.
     */
    public static final int ACTIVE_BASE = 0 + 1;
    /**
     * The trailing numbers in these comments are the computed values. Inserting or removing a
     * constant shifts every later value, and the literal numbers in the static block must then be
     * changed to match.
     */
    public static final int SINGLE_BASE = ACTIVE_BASE + 1;
    public static final int NULL_CS = SINGLE_BASE + 1;
    public static final int HASH_BASE = NULL_CS + 1; // 4
    public static final int FROZEN_CONTROL_SEQUENCE = HASH_BASE + 1; // 5
    public static final int FROZEN_PROTECTION = FROZEN_CONTROL_SEQUENCE + 1; // 6
    public static final int FROZEN_CR = FROZEN_PROTECTION + 1; // 7
    public static final int FROZEN_END_GROUP = FROZEN_CR + 1; // 8
    public static final int FROZEN_RIGHT = FROZEN_END_GROUP + 1; // 9
    public static final int FROZEN_FI = FROZEN_RIGHT + 1; // 10
    public static final int FROZEN_END_TEMPLATE = FROZEN_FI + 1; // 11
    public static final int FROZEN_ENDV = FROZEN_END_TEMPLATE + 1; // 12
    public static final int FROZEN_RELAX = FROZEN_ENDV + 1; // 13
    public static final int END_WRITE = FROZEN_RELAX + 1; // 14
    public static final int FROZEN_DONT_EXPAND = END_WRITE + 1; // 15
    public static final int FROZEN_NULL_FONT = FROZEN_DONT_EXPAND + 1; // 16
    public static final int FONT_ID_BASE = FROZEN_NULL_FONT + 1; // 17
    public static final int UNDEFINED_CONTROL_SEQUENCE = FONT_ID_BASE + 1; // 18
    public static final int GLUE_BASE = UNDEFINED_CONTROL_SEQUENCE + 1; // 19
    public static final int SKIP_BASE = GLUE_BASE + 1; // 20
    public static final int MU_SKIP_BASE = SKIP_BASE + 1; // 21
    public static final int LOCAL_BASE = MU_SKIP_BASE + 1; // 22
    public static final int PAR_SHAPE_LOC = LOCAL_BASE + 1; // 23
    public static final int OUTPUT_ROUTINE_LOC = PAR_SHAPE_LOC + 1; // 24
    public static final int EVERY_PAR_LOC = OUTPUT_ROUTINE_LOC + 1; // 25
    public static final int EVERY_MATH_LOC = EVERY_PAR_LOC + 1; // 26
    public static final int EVERY_DISPLAY_LOC = EVERY_MATH_LOC + 1; // 27
    public static final int EVERY_HBOX_LOC = EVERY_DISPLAY_LOC + 1; // 28
    public static final int EVERY_VBOX_LOC = EVERY_HBOX_LOC + 1; // 29
    public static final int EVERY_JOB_LOC = EVERY_VBOX_LOC + 1; // 30
    public static final int EVERY_CR_LOC = EVERY_JOB_LOC + 1; // 31
    public static final int ERR_HELP_LOC = EVERY_CR_LOC + 1; // 32
    /**
     * Five unnamed slots, 33 to 37, put ToksBase at 38.
     */
    public static final int RESERVED_33 = ERR_HELP_LOC + 1;
    public static final int RESERVED_34 = RESERVED_33 + 1;
    public static final int RESERVED_35 = RESERVED_34 + 1;
    public static final int RESERVED_36 = RESERVED_35 + 1;
    public static final int RESERVED_37 = RESERVED_36 + 1;
    public static final int TOKS_BASE = RESERVED_37 + 1;
    /**
     * Six slots, 39 to 44, follow ToksBase before BoxBase at 45; none of them is registered.
     */
    public static final int TOKS_RESERVED_39 = TOKS_BASE + 1;
    public static final int TOKS_RESERVED_40 = TOKS_RESERVED_39 + 1;
    public static final int TOKS_RESERVED_41 = TOKS_RESERVED_40 + 1;
    public static final int TOKS_RESERVED_42 = TOKS_RESERVED_41 + 1;
    public static final int TOKS_RESERVED_43 = TOKS_RESERVED_42 + 1;
    public static final int TOKS_RESERVED_44 = TOKS_RESERVED_43 + 1;
    public static final int BOX_BASE = TOKS_RESERVED_44 + 1;
    public static final int CUR_FONT_LOC = BOX_BASE + 1;
    public static final int MATH_FONT_BASE = CUR_FONT_LOC + 1; // 47
    public static final int CAT_CODE_BASE = MATH_FONT_BASE + 1;
    public static final int LC_CODE_BASE = CAT_CODE_BASE + 1;
    public static final int UC_CODE_BASE = LC_CODE_BASE + 1;
    public static final int SF_CODE_BASE = UC_CODE_BASE + 1;
    public static final int MATH_CODE_BASE = SF_CODE_BASE + 1;
    public static final int INT_BASE = MATH_CODE_BASE + 1;
    public static final int COUNT_BASE = INT_BASE + 1;
    public static final int DEL_CODE_BASE = COUNT_BASE + 1;
    public static final int DIMEN_BASE = DEL_CODE_BASE + 1;
    public static final int SCALED_BASE = DIMEN_BASE + 1;
    /**
     * EQTB_SIZE is 58, one more than SCALED_BASE at 57, so an array of this length can be indexed
     * by every location above.
     */
    public static final int EQTB_SIZE = SCALED_BASE + 1;

    /**
     * The constructor is private; the class only holds constants and is not instantiated here.
     */
    private EqtbLocations() {
    }

    static {
        // Registration runs once, when the class is initialized. The names are the Pascal-case
        // form of the field names, and each long literal must equal the field's computed value.
        EnumBase.register(new EnumBase.EnumBuilder(EqtbLocations.class, Integer.class) {
            {
                // These literals repeat the arithmetic above instead of reading the fields, so a
                // change made in only one place leaves names and numbers out of step.
                addConstant("ActiveBase", 1L);
                addConstant("SingleBase", 2L);
                addConstant("NullCs", 3L);
                addConstant("HashBase", 4L);
                addConstant("FrozenControlSequence", 5L);
                addConstant("FrozenProtection", 6L);
                addConstant("FrozenCr", 7L);
                addConstant("FrozenEndGroup", 8L);
                addConstant("FrozenRight", 9L);
                addConstant("FrozenFi", 10L);
                addConstant("FrozenEndTemplate", 11L);
                addConstant("FrozenEndv", 12L);
                addConstant("FrozenRelax", 13L);
                addConstant("EndWrite", 14L);
                addConstant("FrozenDontExpand", 15L);
                addConstant("FrozenNullFont", 16L);
                addConstant("FontIdBase", 17L);
                addConstant("UndefinedControlSequence", 18L);
                addConstant("GlueBase", 19L);
                addConstant("SkipBase", 20L);
                addConstant("MuSkipBase", 21L);
                addConstant("LocalBase", 22L);
                addConstant("ParShapeLoc", 23L);
                addConstant("OutputRoutineLoc", 24L);
                addConstant("EveryParLoc", 25L);
                addConstant("EveryMathLoc", 26L);
                addConstant("EveryDisplayLoc", 27L);
                addConstant("EveryHBoxLoc", 28L);
                addConstant("EveryVBoxLoc", 29L);
                addConstant("EveryJobLoc", 30L);
                addConstant("EveryCrLoc", 31L);
                addConstant("ErrHelpLoc", 32L);
                // ToksBase is 38 because slots 33 to 37 sit between it and ErrHelpLoc at 32.
                addConstant("ToksBase", 38L);
                // BoxBase is 45, after the six token slots 39 to 44.
                addConstant("BoxBase", 45L);
                addConstant("CurFontLoc", 46L);
                addConstant("MathFontBase", 47L);
                addConstant("CatCodeBase", 48L);
                addConstant("LcCodeBase", 49L);
                addConstant("UcCodeBase", 50L);
                addConstant("SfCodeBase", 51L);
                addConstant("MathCodeBase", 52L);
                addConstant("IntBase", 53L);
                addConstant("CountBase", 54L);
                addConstant("DelCodeBase", 55L);
                addConstant("DimenBase", 56L);
                addConstant("ScaledBase", 57L);
                // Registered as 58, matching EQTB_SIZE above.
                addConstant("EqtbSize", 58L);
            }
        });
    }
}
