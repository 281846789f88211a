/*
 * Marker interface that adds nothing to PathSink; the renderers here implement it.
 */
package com.belvovio.viewer.internal.drawing.path;

import com.belvovio.viewer.internal.path.PathSink;

public interface PathRenderer extends PathSink {
}
