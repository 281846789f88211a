/*
 * Marker interface that adds nothing to PathSink, so any RenderNode acts as a path sink.
 */
package com.belvovio.viewer.internal.c.a.t.b.render;

import com.belvovio.viewer.internal.rendering.paths2.PathSink;

public interface RenderNode extends PathSink
{
}
