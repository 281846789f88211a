/*
 * Lists nine account constants with consecutive int values from 544 to 552. It registers each
 * under its display name through EnumBase's ConstantEntry, with the values boxed as long literals.
 */
package com.belvovio.viewer.internal.lib.engine.ps.internal.principal;

import com.belvovio.viewer.internal.lib.engine.ps.base.EnumBase;

public final class WellKnownAccount extends EnumBase {
    public static final int ADMINISTRATOR = 544;
    public static final int USER = 545;
    public static final int GUEST = 546;
    public static final int POWER_USER = 547;
    public static final int ACCOUNT_OPERATOR = 548;
    public static final int SYSTEM_OPERATOR = 549;
    public static final int PRINT_OPERATOR = 550;
    public static final int BACKUP_OPERATOR = 551;
    public static final int REPLICATOR = 552;
    static {
        // The literals repeat the int fields by hand rather than referring to them. A change to
        // any field must be copied here, or the registered value will no longer match the constant
        // code compares against.
        register(new ConstantEntry(WellKnownAccount.class, Integer.class) {{
            addConstant("Administrator", 544L);
            addConstant("User", 545L);
            addConstant("Guest", 546L);
            addConstant("PowerUser", 547L);
            addConstant("AccountOperator", 548L);
            addConstant("SystemOperator", 549L);
            addConstant("PrintOperator", 550L);
            addConstant("BackupOperator", 551L);
            addConstant("Replicator", 552L);
        }});    }

    private WellKnownAccount() { }
}
