package com.belvovio.viewer.internal.lib.engine.ps.internal.principal;

import com.belvovio.viewer.internal.lib.engine.ps.base.EnumBase;

public final class ImpersonationLevel extends EnumBase {
    /**
     * The fields are declared out of numeric order. By value they run None 0, Anonymous 1,
     * Identification 2, Impersonation 3, Delegation 4.
     */
    public static final int ANONYMOUS = 1;
    /**
     * Allows objects to impersonate the client's security context on a remote computer.
     */
    public static final int DELEGATION = 4;
    /**
     * Allows objects to query the credentials of the caller.
     */
    public static final int IDENTIFICATION = 2;
    /**
     * Allows objects to use the credentials of the caller.
     */
    public static final int IMPERSONATION = 3;
    /**
     * The default impersonation level.
     */
    public static final int NONE = 0;

    static {
        // Registration casts the fields themselves, so names always carry the same values as the
        // fields.
        register(new ConstantEntry(ImpersonationLevel.class, Integer.class) {{
            addConstant("Anonymous", (long) ANONYMOUS);
            addConstant("Delegation", (long) DELEGATION);
            addConstant("Identification", (long) IDENTIFICATION);
            addConstant("Impersonation", (long) IMPERSONATION);
            addConstant("None", (long) NONE);
        }});    }

    /**
     * Holds constants only and is never instantiated.
     */
    private ImpersonationLevel() {
    }
}
