// Stand-in for an absent class of the bundled engine: a graphic frame of a slide that holds neither a table, a chart, a diagram, an embedded object nor a picture (POI draws nothing for it).
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.shapes3.PresentationShape;
import org.apache.poi.sl.usermodel.Shape;

/**
 * An empty graphic frame.
 */
public class EmptyGraphicFrame extends PresentationShape {
    /** Wraps a POI graphic frame. */
    public EmptyGraphicFrame(final Shape<?, ?> shape) {
        super(shape);
    }
}
