package com.belvovio.viewer.internal.c.a.s.c.dithering;

/**
 * <summary>
 * Bounding box of colors
 * </summary>
 */
public class BoundingBox {
    /**
     * <value>top - left lower color to check for</value>
     */
    private com.belvovio.viewer.internal.c.a.s.c.color.Color2 min;

    /**
     * <value>bottom - right higher color to check for</value>
     */
    private com.belvovio.viewer.internal.c.a.s.c.color.Color2 max;

    /**
     * <value>top-left lower color to check for</value>
     */
    public final com.belvovio.viewer.internal.c.a.s.c.color.Color2 getMin() {
        return min;
    }

    /**
     * <value> bottom-right higher limit to check for</value>
     */
    public final com.belvovio.viewer.internal.c.a.s.c.color.Color2 getMax() {
        return max;
    }

    /**
     * <summary>Checks whether color is within bounding box</summary>
     * <remarks>colors equal to a limit count as contained in bounding box</remarks>
     */
    public final boolean contains(com.belvovio.viewer.internal.c.a.s.c.color.Color2 color) {
        // Each red, green and blue test includes both limits. Alpha is never compared.
        return (color.getRed() >= getMin().getRed()) && (color.getRed() <= getMax().getRed()) &&
                (color.getGreen() >= getMin().getGreen()) && (color.getGreen() <= getMax().getGreen()) &&
                (color.getBlue() >= getMin().getBlue()) && (color.getBlue() <= getMax().getBlue());
    }

    @Override
    public int hashCode() {
        // Needs both min and max to be non-null. Swapping min and max generally changes the hash.
        return (min.hashCode() * 397) ^ (max.hashCode());
    }
}
