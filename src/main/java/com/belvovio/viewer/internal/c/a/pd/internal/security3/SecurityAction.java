package com.belvovio.viewer.internal.c.a.pd.internal.security3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

/**
 * Enumeration defining the different security actions that can occur.
 */
@MarkerAttribute
public final class SecurityAction extends EnumBase {
    /** Assert the granted permissions. */
    public static final int ASSERT = 3;
    /** Specified the permission requested will be demanded. */
    public static final int DEMAND = 2;
    /**
     * Values run from 2 to 10. No constant uses 0 or 1.
     */
    public static final int DENY = 4;
    public static final int INHERITANCE_DEMAND = 7;
    public static final int LINK_DEMAND = 6;
    /** Specifies the granted permission will enable the caller to access only those resources specified by that permission. */
    public static final int PERMIT_ONLY = 5;
    /** Specifies the minimum permission to run. */
    public static final int REQUEST_MINIMUM = 8;
    /** Specifies the optional permissions to request. */
    public static final int REQUEST_OPTIONAL = 9;
    public static final int REQUEST_REFUSE = 10;

    static {
        // Each constant must also be registered here under its name for EnumBase. A new constant
        // needs a matching addConstant line.
        register(new EnumBuilder(SecurityAction.class, Integer.class) {
            {
                // The int constants are widened to long for registration.
                addConstant("Assert", (long) ASSERT);
                addConstant("Demand", (long) DEMAND);
                addConstant("Deny", (long) DENY);
                addConstant("InheritanceDemand", (long) INHERITANCE_DEMAND);
                addConstant("LinkDemand", (long) LINK_DEMAND);
                addConstant("PermitOnly", (long) PERMIT_ONLY);
                addConstant("RequestMinimum", (long) REQUEST_MINIMUM);
                addConstant("RequestOptional", (long) REQUEST_OPTIONAL);
                addConstant("RequestRefuse", (long) REQUEST_REFUSE);
            }
        });
    }


    /**
     * The class only holds constants and is never instantiated.
     */
    private SecurityAction() {
    }

}
