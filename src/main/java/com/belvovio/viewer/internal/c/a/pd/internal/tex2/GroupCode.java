/*
 * Integer codes for the kinds of grouping, from 0 for the bottom level up to 16, each registered
 * under a capitalised name by the static block. The int constants and the registered values are
 * written separately and must be changed together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class GroupCode extends EnumBase {
    public static final int bottomLevel = 0;
    public static final int simpleGroup = 1;
    public static final int hboxGroup = 2;
    public static final int adjustedHboxGroup = 3;
    public static final int vboxGroup = 4;
    public static final int vtopGroup = 5;
    public static final int alignGroup = 6;
    public static final int noAlignGroup = 7;
    public static final int outputGroup = 8;
    public static final int mathGroup = 9;
    public static final int discGroup = 10;
    public static final int insertGroup = 11;
    public static final int vcenterGroup = 12;
    public static final int mathChoiceGroup = 13;
    public static final int semiSimpleGroup = 14;
    public static final int mathShiftGroup = 15;
    public static final int mathLeftGroup = 16;
    /**
     * Same value as mathLeftGroup, the highest code here, so a loop from bottomLevel to
     * maxGroupCode inclusive covers all 17 codes.
     */
    public static final int maxGroupCode = 16;

    private GroupCode() {
    }

    static {
        register(new EnumBuilder(GroupCode.class, Integer.class) {
            {
                addValue("BottomLevel", 0L);
                addValue("SimpleGroup", 1L);
                addValue("HBoxGroup", 2L);
                addValue("AdjustedHBoxGroup", 3L);
                addValue("VBoxGroup", 4L);
                addValue("VTopGroup", 5L);
                addValue("AlignGroup", 6L);
                addValue("NoAlignGroup", 7L);
                addValue("OutputGroup", 8L);
                addValue("MathGroup", 9L);
                addValue("DiscGroup", 10L);
                addValue("InsertGroup", 11L);
                addValue("VCenterGroup", 12L);
                addValue("MathChoiceGroup", 13L);
                addValue("SemiSimpleGroup", 14L);
                addValue("MathShiftGroup", 15L);
                addValue("MathLeftGroup", 16L);
                // Adds value 16 a second time, under a second name beside MathLeftGroup.
                addValue("MaxGroupCode", 16L);
            }
        });
    }
}
