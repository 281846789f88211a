/*
 * Base for rectangle records that each convert themselves into a RectangleF2.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.drawing8.RectangleF2;

public abstract class RectangleRecord extends BrushBase {
    public abstract RectangleF2 toRectangle();
}
