/*
 * Converts a node's style number to and from an alternate-content element. applyStyle writes it
 * 1-based into the fallback style, and 1-based plus 100 into the choice style. readStyle undoes
 * whichever of the two offsets applies, and gives style 1 when the element is null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.AlternateContent6;
import com.belvovio.viewer.internal.c.a.s.c.css2.OoxmlNamespaces;

class ChartStyleAccess
{
    public static void readStyle(ShapeNode4 node, AlternateContent6 alternateContent6)
    {
        if (alternateContent6 == null)
        {
            node.setStyle(1);
            return;
        }

        // The choice style stores the style number offset by 100
        if (OoxmlNamespaces.knownNamespaces
            .contains("http://schemas.microsoft.com/office/drawing/2007/8/2/chart") && alternateContent6
            .getChoiceStyle() != null)
        {
            // Masking with 0xff reads the byte as 0 to 255, so a stored 105 gives 105 - 1 - 100 =
            // 4.
            node.setStyle((alternateContent6.getChoiceStyle().getStyleVal() & 0xff) - 1 - 100);
        }
        else
        {
            node.setStyle((alternateContent6.getFallbackStyle().getStyleIndex() & 0xff) - 1);
        }
    }

    public static void applyStyle(ShapeNode4 node, AlternateContent6 alternateContent6)
    {
        alternateContent6.createChoiceStyle()
            .setStyleVal((byte) (((byte) node.getStyle() & 0xff) + 1 + 100));
        alternateContent6.createFallbackStyle()
            .setStyleIndex((byte) (((byte) node.getStyle() & 0xff) + 1));
    }

}
