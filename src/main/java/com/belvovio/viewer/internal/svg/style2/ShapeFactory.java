package com.belvovio.viewer.internal.svg.style2;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.fetch.LengthConverter;

/**
 * Allows to produce shapes for svg elements.
 */
public interface ShapeFactory {
    /**
     * Creates a shape by taking into account possible size
     * of parent element.
     *
     * @param converter          Length converter to apply to geometric measures.
     * @param containerSize Size of the container that contains an element.
     */
    RectangleF2 create(LengthConverter converter, SizeF2 containerSize);
}
