/*
 * Holds three mutable values, each given a non-null start by the constructor: a DoublePoint set to
 * DoublePoint.MIN_VALUE, a fresh AffineTransform2 and a fresh PathGeometry2. The point and the
 * transform can be replaced from anywhere, but the geometry only from this package.
 */
package com.belvovio.viewer.internal.core.shared.drawing.engine.interpreter;

import com.belvovio.viewer.internal.c.a.cd.g.geometry4.DoublePoint;
import com.belvovio.viewer.internal.c.a.cd.g.shapes6.PathGeometry2;
import com.belvovio.viewer.internal.render.model.AffineTransform2;

public class FontContext {

    private DoublePoint encoding;
    private AffineTransform2 stack;
    private PathGeometry2 dictionary;

    public FontContext() {
        setStack(new AffineTransform2());
        encoding = DoublePoint.MIN_VALUE;
        setDictionary(new PathGeometry2());
    }

    public final DoublePoint getEncoding() {
        return encoding;
    }

    public final void setEncoding(DoublePoint value) {
        encoding = value;
    }

    public final AffineTransform2 getStack() {
        return stack;
    }

    public final void setStack(AffineTransform2 value) {
        stack = value;
    }

    public final PathGeometry2 getDictionary() {
        return dictionary;
    }

    /**
     * Package-private, so code outside this package can read the geometry through getDictionary
     * but cannot replace it.
     */
    final void setDictionary(PathGeometry2 value) {
        dictionary = value;
    }
}
