/*
 * Numbers eight node kinds from 0 (Glue) to 7 (Mark) as consecutive int constants, and registers
 * the same names and values with EnumBase when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class NodeTypes extends EnumBase {
    public static final int GLUE = 0;
    public static final int PAR_SHAPE = GLUE + 1;
    public static final int TOKEN_LIST = PAR_SHAPE + 1;
    public static final int BOX = TOKEN_LIST + 1;
    public static final int INT = BOX + 1;
    public static final int CS = INT + 1;
    public static final int MACRO = CS + 1;
    public static final int MARK = MACRO + 1;

    private NodeTypes() {
    }

    static {
        // Each literal must equal its field; a kind added after MARK takes the value 8 and needs a
        // matching addConstant line.
        EnumBase.register(new EnumBase.EnumBuilder(NodeTypes.class, Integer.class) {
            {
                addConstant("Glue", 0L);
                addConstant("ParShape", 1L);
                addConstant("TokenList", 2L);
                addConstant("Box", 3L);
                addConstant("Int", 4L);
                addConstant("Cs", 5L);
                addConstant("Macro", 6L);
                addConstant("Mark", 7L);
            }
        });
    }
}
