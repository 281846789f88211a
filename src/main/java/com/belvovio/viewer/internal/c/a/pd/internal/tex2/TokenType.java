/*
 * Registers eighteen token-list kinds with EnumBase, pairing each int constant with a capitalized
 * name of the same spelling. Values 0 to 16 run without gaps, while textInput stands apart at 100.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class TokenType extends EnumBase {
    public static final int parameter = 0;
    public static final int uTemplate = 1;
    public static final int vTemplate = 2;
    public static final int backedUp = 3;
    public static final int inserted = 4;
    public static final int macro = 5;
    public static final int outputText = 6;
    public static final int everyParText = 7;
    public static final int everyMathText = 8;
    public static final int everyDisplayText = 9;
    public static final int everyHBoxText = 10;
    public static final int everyVBoxText = 11;
    public static final int everyJobText = 12;
    public static final int everyCrText = 13;
    public static final int markText = 14;
    public static final int everyEofText = 15;
    public static final int writeText = 16;
    /**
     * Not adjacent to the block above, so anything that steps through consecutive values from 0
     * reaches it only at 100.
     */
    public static final int textInput = 100;

    private TokenType() {
    }

    static {
        // Each addMember pairs a name with the matching constant's value; when adding a kind, keep
        // this list in step with the constants.
        EnumBase.register(new EnumBase.EnumBuilder(TokenType.class, Integer.class) {
            {
                this.addMember("Parameter", 0L);
                this.addMember("UTemplate", 1L);
                this.addMember("VTemplate", 2L);
                this.addMember("BackedUp", 3L);
                this.addMember("Inserted", 4L);
                this.addMember("Macro", 5L);
                this.addMember("OutputText", 6L);
                this.addMember("EveryParText", 7L);
                this.addMember("EveryMathText", 8L);
                this.addMember("EveryDisplayText", 9L);
                this.addMember("EveryHBoxText", 10L);
                this.addMember("EveryVBoxText", 11L);
                this.addMember("EveryJobText", 12L);
                this.addMember("EveryCrText", 13L);
                this.addMember("MarkText", 14L);
                this.addMember("EveryEofText", 15L);
                this.addMember("WriteText", 16L);
                this.addMember("TextInput", 100L);
            }
        });
    }
}
