/*
 * Copies a text direction between a BlindsFill and a TextDirectionElement2 in either direction.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.TextDirectionElement2;

class TextDirectionBinder
{
    public static void applyDirection(BlindsFill fill, TextDirectionElement2 element) {
        // A null element leaves the fill's direction unchanged.
        if (element == null) {
            return;
        }

        fill.setDirection(element.getDirection());
    }

    public static void extractDirection(BlindsFill fill, TextDirectionElement2 element) {
        // Unlike applyDirection, there is no null check here, so the element must be non-null.
        element.setDirection(fill.getDirection());
    }
}
