/*
 * Keeps all of AbstractPathBuilder's buffering; PathBuilderFactory returns it when either cap type
 * is unsupported by the direct builder.
 */
package com.belvovio.viewer.internal.c.a.t.b.strokes;

import com.belvovio.viewer.internal.c.a.t.b.dash2.PathConsumer;

public class BufferedPathBuilder extends AbstractPathBuilder {

    public BufferedPathBuilder(float lineWidth, PathConsumer sink,
                               int startCap, int endCap, int joinStyle) {
        super(lineWidth, sink, startCap, endCap, joinStyle);
    }
}
