/*
 * Defines four integer allocation-method codes, 0 to 3, and registers a constant entry that ties
 * each display name to its code. EnumBase lookups such as toString can then turn a code back into
 * its name.
 */
package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.imaging.core.ps.lang.EnumBase;

/**
 * Memory allocation methods
 */
public final class AdaptiveResampler extends EnumBase {

    public static final int STANDARD = 0;
    public static final int EXACT = 1;
    public static final int EXACT_MAX_ALLOWED = 2;
    public static final int SMALL_OBJECT = 3;

    static {
        // Registering in a static block makes the name table available as soon as the class is
        // loaded, before any lookup by code.
        register(new DisposableIterator());
    }

    private AdaptiveResampler() {
    }

    private static final class DisposableIterator extends ConstantEntry {

        DisposableIterator() {
            super(AdaptiveResampler.class, Integer.class);

            addConstant("Standard", 0);
            addConstant("Exact", 1);
            addConstant("ExactMaxAllowed", 2);
            addConstant("SmallObject", 3);
        }
    }
}
