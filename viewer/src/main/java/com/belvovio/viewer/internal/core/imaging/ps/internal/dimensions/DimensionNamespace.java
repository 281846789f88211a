/*
 * Holds the "stDim" prefix; as a compile-time constant it is inlined into the classes that
 * reference it.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.dimensions;

public final class DimensionNamespace {
    private DimensionNamespace()
    {
    }

    public static final String prefix = "stDim";
}
