/*
 * Integer constants 1 to 5 naming where parsed nodes go relative to a context node: append as
 * children, replace its children, insert before, insert after, or replace it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.loading;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class NodeAction extends EnumBase {
    public static final int APPEND_AS_CHILDREN = 1;
    public static final int REPLACE_CHILDREN = 2;
    public static final int INSERT_BEFORE = 3;
    public static final int INSERT_AFTER = 4;
    public static final int REPLACE = 5;

    static {
        // The registered names carry an ACTION_ prefix that the Java field names lack; the numeric
        // values match the fields.
        register(new EnumBuilder(NodeAction.class, Integer.class) {
            {
                addConstant("ACTION_APPEND_AS_CHILDREN", 1L);
                addConstant("ACTION_REPLACE_CHILDREN", 2L);
                addConstant("ACTION_INSERT_BEFORE", 3L);
                addConstant("ACTION_INSERT_AFTER", 4L);
                addConstant("ACTION_REPLACE", 5L);
            }
        });
    }

    private NodeAction() {
    }
}
