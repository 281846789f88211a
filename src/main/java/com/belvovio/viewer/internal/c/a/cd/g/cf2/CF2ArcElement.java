/*
 * Holds one arc drawn element: the inherited start position plus an end point, a center and a turn
 * direction, tagged with the Arc element type when constructed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cf2;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2LinearElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2TypeDElement;

public class CF2ArcElement extends CF2LinearElement {
    public PointF2 endPoint = new PointF2();
    public PointF2 center = new PointF2();
    public boolean clockwise;

    public CF2ArcElement() {
        elementType = CF2TypeDElement.Arc;
    }
}
