/*
 * Maps each integer allocation type code to an allocation strategy. Codes 0 to 3 select standard,
 * exact, exact-max-allowed and small-object strategies. Each strategy is one static instance,
 * created when the class loads and returned on every call.
 */
package com.belvovio.viewer.internal.c.a.t.b.allocation;

import com.belvovio.viewer.internal.components.imaging.runtime.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.components.imaging.runtime.library.arrays.StringHelper;

/**
 * Allocation strategies factory.
 */
public class AllocationStrategies {

    /**
     * Callers of forType with the same code all receive this same instance, so strategies must not
     * hold per-call state.
     */
    private static StandardStrategy standardStrategy = new StandardStrategy();
    private static ExactStrategy exactStrategy = new ExactStrategy();
    private static ExactMaxAllowedStrategy exactMaxAllowedStrategy = new ExactMaxAllowedStrategy();
    private static SmallObjectStrategy smallObjectStrategy = new SmallObjectStrategy();

    /**
     * Gets strategy by allocation type.
     *
     * @param type One of the values defined in {@link AllocationType}.
     * @return Instance of AllocationStrategy.
     */
    public static AllocationStrategy forType(int type) {
        switch (type) {
            case 0:
                return standardStrategy;
            case 1:
                return exactStrategy;
            case 2:
                return exactMaxAllowedStrategy;
            case 3:
                return smallObjectStrategy;
            default:
                // Any code other than 0 to 3 ends here; EnumFormatter turns the code into its
                // registered AllocationType name for the message.
                throw new NotSupportedException2(StringHelper.concatStrings(new String[]{"Allocation type ",
                        EnumFormatter.formatEnum(AllocationType.class, type), " is not supported."}));
        }
    }
}
