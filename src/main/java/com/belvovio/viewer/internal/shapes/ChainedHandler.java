/*
 * Declares one processing step that gets a style element, graphics state, size, text-size and
 * bounds arrays, plus the next handler it may pass work on to.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.core.engine.shapes.pdf.content.GraphicsState;

interface ChainedHandler {
   void process(StyleElement element, GraphicsState state, Size2 size, TextSize[] textSizes, RectangleF2[] bounds, ChainedHandler next) throws Exception;
}
