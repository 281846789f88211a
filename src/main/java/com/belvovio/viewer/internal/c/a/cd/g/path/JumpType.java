/*
 * Enumeration registered with EnumBase that maps eight jump names, NoJump through PageNum, to the
 * integer values 0 through 7. The private constructor keeps it from being created directly.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class JumpType extends EnumBase {
    private JumpType() {
    }

    static {
        EnumBase.register(new EnumBase.SimpleEnumInfo(JumpType.class, Integer.class) {
            {
                addConstant("NoJump", (long) 0);
                addConstant("NextPage", (long) 1);
                addConstant("PreviousPage", (long) 2);
                addConstant("FirstPage", (long) 3);
                addConstant("LastPage", (long) 4);
                addConstant("LastSlideViewed", (long) 5);
                addConstant("EndShow", (long) 6);
                addConstant("PageNum", (long) 7);
            }
        });
    }
}
