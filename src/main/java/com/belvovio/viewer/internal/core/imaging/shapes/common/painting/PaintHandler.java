/*
 * Interface with two paint passes, back and front, each given a PathSink, a BasicAllocator and an
 * ANSI_ENCODING.Context; PainterFactory.create returns an implementation or null.
 */
package com.belvovio.viewer.internal.core.imaging.shapes.common.painting;

import com.belvovio.viewer.internal.core.imaging.shapes.common.allocation.BasicAllocator;
import com.belvovio.viewer.internal.core.imaging.shapes.common.geometry.ANSI_ENCODING;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;

/**
 Paints a line cap
 */
public interface PaintHandler {
   void paintBack(final PathSink sink, final BasicAllocator allocator, final ANSI_ENCODING.Context context);
   void paintFront(final PathSink sink, final BasicAllocator allocator, final ANSI_ENCODING.Context context);
}
