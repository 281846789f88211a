/*
 * A CSS value container with a shared ROOT instance wrapping CssValue.ROOT.
 */
package com.belvovio.viewer.internal.layout7;

final class PathRootSegment extends CssValueContainer {
    static PathRootSegment ROOT = new PathRootSegment(CssValue.ROOT);

    private PathRootSegment(CssValue rootValue) {
        super(rootValue);
    }

    PathRootSegment(IFormatDataSource css) {
        super(css);
    }
}
