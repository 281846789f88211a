/*
 * Serializes a Path2 polyline as a "PolyLine" entry. writeFields stores the LineColor taken from
 * getFillMode, then one Point entry per point in list order. readFields requires LineColor, visits
 * each Point element inside its own ResourceScope, keeps the points that read successfully and
 * builds a Path2 from them and the color.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics3;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5f;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceNode;
import com.belvovio.viewer.internal.c.a.pd.internal.resources.ResourceScope;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

import java.util.Iterator;

public class PolyLineSerializer extends BaseBrushSerializer {

    @Override
    protected String getTypeName() {
        return "PolyLine"; //$NON-NLS-1$
    }

    @Override
    public boolean accepts(Element2 value) {
        return TypeHelper.isInstance(value, Path2.class);
    }

    @Override
    protected void writeFields(Element2 value, ObjectWriter2 writer) {
        Path2 polyline = TypeHelper.cast(value, Path2.class);
        writer.getWriter().writeRef("LineColor", polyline.getFillMode()); //$NON-NLS-1$
        Iterator point$ = polyline.getPoints().iterator();
        try {
            while (point$.hasNext()) {
                PointF2 point = (PointF2) point$.next();
                writer.getWriter().writeRef("Point", //$NON-NLS-1$
                        point.toPointF());
            }
        } finally {
            // Only iterators that are l5f instances are disposed; any other iterator is left as
            // is.
            if (TypeHelper.isInstance(point$, l5f.class)) {
                ((l5f) point$).dispose();
            }
        }
    }

    @Override
    protected Element2 readFields(ActiveBlock reader) {
        Color2 lineColor = null;
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t points = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t<>();

        Color2[] tempVar_lineColor = new Color2[] { lineColor };
        boolean tempVar_hasLineColor = reader.readColor("LineColor", tempVar_lineColor); //$NON-NLS-1$
        lineColor = tempVar_lineColor[0];
        // Without LineColor no Point element is visited and readFields returns null.
        if (tempVar_hasLineColor) {
            Iterator element$ = reader.findElements("Point").iterator(); //$NON-NLS-1$
            try {
                while (element$.hasNext()) {
                    ResourceNode element = (ResourceNode) element$.next();
                    // Each Point element gets its own scope, which is disposed in finally before
                    // the next element is visited, even if readXY throws.
                    ResourceScope scope = new ResourceScope(element);
                    try {
                        PointF2 tempVar_point = new PointF2();
                        PointF2[] tempVar_point2 = new PointF2[] { tempVar_point };
                        boolean tempVar_hasPoint = reader.readXY(tempVar_point2);
                        PointF2 point = tempVar_point2[0];
                        // The copy happens before the success check, so readXY must leave a
                        // non-null point in the slot.
                        point.copyTo(tempVar_point);
                        // Points that fail to read are dropped: three Point elements with the
                        // second unreadable give a two-point polyline.
                        if (tempVar_hasPoint) {
                            points.addItem(tempVar_point.toPointF());
                        }
                    } finally {
                        if (scope != null) {
                            scope.dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(element$, l5f.class)) {
                    ((l5f) element$).dispose();
                }
            }
            // Zero readable points still produce a Path2 rather than null, as long as LineColor
            // was present.
            return new Path2((PointF2[]) points.toArray(new PointF2[0]), lineColor);
        }
        return null;
    }
}
