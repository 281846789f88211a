/*
 * Marker interface adding no members of its own to PathSink.
 */
package com.belvovio.viewer.internal.imaging.core.awt.engine.stroke;

import com.belvovio.viewer.internal.render.path.PathSink;

public interface RenderItem extends PathSink {}
