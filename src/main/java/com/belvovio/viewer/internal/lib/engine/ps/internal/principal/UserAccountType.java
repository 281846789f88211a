/*
 * Defines the four account kinds a principal can carry as int constants 0 to 3. It registers each
 * name with its value through EnumBase's ConstantEntry.
 */
package com.belvovio.viewer.internal.lib.engine.ps.internal.principal;

import com.belvovio.viewer.internal.lib.engine.ps.base.EnumBase;

public final class UserAccountType extends EnumBase {
    public static final int NORMAL = 0;
    public static final int GUEST = 1;
    public static final int SYSTEM = 2;
    public static final int ANONYMOUS = 3;
    static {
        // The long literals must stay equal to the int fields above, because UserPrincipal
        // compares accountType against those fields.
        register(new ConstantEntry(UserAccountType.class, Integer.class) {{
            addConstant("Normal", 0L);
            addConstant("Guest", 1L);
            addConstant("System", 2L);
            addConstant("Anonymous", 3L);
        }});    }

    private UserAccountType() { }
}
