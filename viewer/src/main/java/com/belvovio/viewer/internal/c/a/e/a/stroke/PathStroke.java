/*
 * Marker type: a PathSink that adds no members of its own.
 */
package com.belvovio.viewer.internal.c.a.e.a.stroke;

import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathSink;

public interface PathStroke extends PathSink {
}
