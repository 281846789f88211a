/*
 * Defines the two int codes for entity dimension, 0 and 1, and registers a name for each with
 * EnumBase when the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.codecoptions;

/**
 *
 * Entity dimension.
 *
 */
public final class EntityDimension extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase {
    private EntityDimension() {
    }

    /**
     * 
     * 2D entities
     */
    public static final int ENTITIES2D = 0;
    /**
     * 
     * 3D entities
     */
    public static final int ENTITIES3D = 1;

    static {
        // Runs once at class initialization; each Builder pair must match an int field above, e.g.
        // "Entities3D" with 1.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.EntityDimension.Builder());
    }

    private static final class Builder extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder {
        Builder() {
            super(EntityDimension.class, Integer.class);
            addConstant("Entities2D", 0L);
            addConstant("Entities3D", 1L);
        }
    }

}
