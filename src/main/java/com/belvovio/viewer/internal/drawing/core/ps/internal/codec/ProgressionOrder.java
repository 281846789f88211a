/*
 * Registers the six progression-order int codes with EnumBase under string names, so each plain
 * constant can be looked up by name through the registry. The class has only a private constructor
 * and is never instantiated.
 */
package com.belvovio.viewer.internal.drawing.core.ps.internal.codec;

import com.belvovio.viewer.internal.drawing.core.ps.system.EnumBase;

/**
 * Progression order.
 */
public final class ProgressionOrder extends EnumBase {

    /**
     * Unknown order.
     */
    public static final int UNKNOWN = -1;

    /**
     * Layer-resolution-component-position progression.
     */
    public static final int LRCP = 0;

    /**
     * Resolution-layer-component-position progression.
     */
    public static final int RLCP = 1;

    /**
     * Resolution-position-component-layer progression.
     */
    public static final int RPCL = 2;

    /**
     * Position-component-resolution-layer progression.
     */
    public static final int PCRL = 3;

    /**
     * Component-position-resolution-layer progression.
     */
    public static final int CPRL = 4;

    /**
     * The type registering entry.
     */
    private static final class ProgressionOrderRegistry extends ConstantEntry
    {
        /**
         * Constructs an instance of {@link ProgressionOrder} Enum.
         */
        ProgressionOrderRegistry() {
            // Integer.class is passed as the value type, which matches the int codes added below.
            super(ProgressionOrder.class, Integer.class);

            // UNKNOWN is registered like the others, so -1 also has a name; each name and each
            // value is added once.
            addConstant("ProgUnknown", UNKNOWN);
            addConstant("LRCP", LRCP);
            addConstant("RLCP", RLCP);
            addConstant("RPCL", RPCL);
            addConstant("PCRL", PCRL);
            addConstant("CPRL", CPRL);
        }
    }

    /**
     * Runs when the class is initialized. Reading a constant such as LRCP alone does not trigger
     * it, because Java inlines compile-time int constants where they are used.
     */
    static
    {
        register(new ProgressionOrderRegistry());
    }

    /**
     * Default private stub constructor.
     */
    private ProgressionOrder() {}
}
