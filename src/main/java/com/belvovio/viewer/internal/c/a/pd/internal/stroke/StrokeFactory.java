/*
 * Picks a PathBuilder from the two cap values: PassthroughPathBuilder when both are in the
 * accepted set, StrokePathBuilder otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.stroke;

import com.belvovio.viewer.internal.c.a.pd.internal.path.PathSink;

public class StrokeFactory {

    public static PathBuilder create(float lineWidth, PathSink output, int leftCap, int rightCap, int joinType) {
        // For example caps 0 and 16 both pass, while 0 and 5 fail because 5 is not accepted.
        if (isValidStylePair(leftCap, rightCap)) {
            return new PassthroughPathBuilder(lineWidth, output, leftCap, rightCap, joinType);
        } else {
            return new StrokePathBuilder(lineWidth, output, leftCap, rightCap, joinType);
        }
    }

    public static boolean isValidStylePair(int leftCap, int rightCap) {
        return isValidStyle(leftCap) && isValidStyle(rightCap);
    }

    public static boolean isValidStyle(int style) {
        // Exactly five values are accepted: 0, 1, 2, 3 and 16.
        return style == 16 || style == 0 || style == 1 || style == 2 || style == 3;
    }
}
