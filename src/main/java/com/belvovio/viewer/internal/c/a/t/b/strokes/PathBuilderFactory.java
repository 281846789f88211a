package com.belvovio.viewer.internal.c.a.t.b.strokes;

import com.belvovio.viewer.internal.c.a.t.b.dash2.PathConsumer;

/**
 * Factory to create a {@see PathBuilder}
 */
public class PathBuilderFactory {

    /**
     * Return a {@see PathBuilder} instance that will
     * build the given path.
     * @param lineWidth width of stroke
     * @param sink the sink to output it to
     * @param startCap start line cap
     * @param endCap end line cap
     * @return a PathBuilder to add to the path
     */
    public static PathBuilder create(float lineWidth,
                              PathConsumer sink,
                              int startCap,
                              int endCap,
                              int joinStyle) {

        // The direct builder is used only when both caps are in the supported set; any other cap
        // makes the builder buffer its front list.
        if (isSupportedPair(startCap, endCap)) {
            return new DirectPathBuilder(lineWidth, sink, startCap, endCap, joinStyle);
        }

        // Have to use buffered
        return new BufferedPathBuilder(lineWidth, sink, startCap, endCap, joinStyle);
    }

    /**
     * True if the pair of types is supported
     */
    public static boolean isSupportedPair(int startCap, int endCap) {
        return isSupported(startCap) && isSupported(endCap);
    }

    /**
     * True if the specified type is supported
     */
    public static boolean isSupported(int type) {
        // Only these five cap values qualify; every other value, negatives included, leads to the
        // buffered builder.
        return type == 16 ||
                type == 0 ||
                type == 1 ||
                type == 2 ||
                type == 3;
    }
}
