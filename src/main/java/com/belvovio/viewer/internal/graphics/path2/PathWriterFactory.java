package com.belvovio.viewer.internal.graphics.path2;

import com.belvovio.viewer.internal.graphics.transform.PathConsumer;

/**
 * Factory class to create one of implementations of {@link PathWriter} according to a pair of stroke caps.
 */
public class PathWriterFactory {

    /**
     * Creates the one of implementations of {@link PathWriter} which best for given pair of stroke caps.
     * {@link DirectPathWriter} is created only if both stroke caps are supported by it.
     *
     * @param lineWidth Diameter of a pen that creates the line.
     * @param sink The target that is able to consume all collected path information.
     * @param leftStrokeCap The stroke cap created by the left pen.
     * @param rightStrokeCap The stroke cap created by the right pen.
     *
     * @return one of implementations of {@link PathWriter}.
     */
    public static PathWriter create(float lineWidth, PathConsumer sink, int leftStrokeCap, int rightStrokeCap, int miterLimit) {
        // The cap codes are handed to the writer as its leftJoin and rightJoin.
        if (isSupportedPair(leftStrokeCap, rightStrokeCap)) {
            return new DirectPathWriter(lineWidth, sink, leftStrokeCap, rightStrokeCap, miterLimit);
        } else {
            return new LinearPathWriter(lineWidth, sink, leftStrokeCap, rightStrokeCap, miterLimit);
        }
    }

    /**
     * Both sides must be supported; a single unsupported side selects LinearPathWriter.
     */
    public static boolean isSupportedPair(int leftStrokeCap, int rightStrokeCap) {
        return isSupportedStyle(leftStrokeCap) && isSupportedStyle(rightStrokeCap);
    }

    /**
     * Only these five codes qualify. Any other value, negative ones included, returns false.
     */
    public static boolean isSupportedStyle(int strokeCap) {
        return
                strokeCap == 16 ||
                strokeCap == 0 ||
                strokeCap == 1 ||
                strokeCap == 2 ||
                strokeCap == 3;
    }
}
