/*
 * Uses the base builder unchanged: every command stays buffered in segments until renderTo replays
 * it to the sink.
 */
package com.belvovio.viewer.internal.c.a.e.a.path;

import com.belvovio.viewer.internal.c.a.e.a.transform.PathSink;

public class RawPathBuilder extends AbstractPathBuilder {

    public RawPathBuilder(float width, PathSink sink, int strokeMode, int fillMode, int lineJoin) {
        super(width, sink, strokeMode, fillMode, lineJoin);
    }

}
