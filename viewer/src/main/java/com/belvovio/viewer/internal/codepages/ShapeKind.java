/*
 * Lists three shape kinds; copyValues returns a new array holding them.
 */
package com.belvovio.viewer.internal.codepages;

public enum ShapeKind {

    None,
    BigRectangular,
    SmallRectangular;

    public static ShapeKind[] copyValues() {
        return java.util.Arrays.copyOf(values(),values().length);
    }
}
