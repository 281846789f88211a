package com.belvovio.viewer.internal.bundled.engine.core.internal.interpreter;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Access attribute to the PostScript resources.
 */
public final class AccessAttribute extends EnumBase {

    /**
     * The resource cannot be accessed at all.
     */
    public static final int none = 0;

    /**
     * No access is allowed to the resource contents;
     * the resource can be executed but its state
     * cannot be interrogated or manipulated.
     */
    public static final int executeOnly = 1;

    /**
     * The resource may be read but not written into.
     */
    public static final int readOnly = 2;

    /**
     * The resource may be read and written.
     */
    public static final int unlimited = 3;

    static {
        // Registration runs once, when the class is initialized, before any of the constants can
        // be looked up by name.
        EnumBase.register(new ConstantRegistrar());
    }

    /**
     * The values are plain int constants, so the class is never instantiated.
     */
    private AccessAttribute() {
    }

    private static final class ConstantRegistrar extends EnumBase.PlainEnumInfo {
        public ConstantRegistrar() {
            super(AccessAttribute.class, Integer.class);
            // These names and numbers must stay in step with the int constants above; for example,
            // "ReadOnly" maps to 2, the same as readOnly.
            addConstant("None", 0L);
            addConstant("ExecuteOnly", 1L);
            addConstant("ReadOnly", 2L);
            addConstant("Unlimited", 3L);
        }
    }
}
