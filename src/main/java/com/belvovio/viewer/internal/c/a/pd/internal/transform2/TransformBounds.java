/*
 * Finds the axis-aligned rectangle enclosing one or more transforms after rotation and flipping.
 * Each transform writes its four corners into a shared array, and its own rotation matrix moves
 * them in place. boundingRect then takes the minimum and maximum x and y over all corners.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.transform2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ShapeItem;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class TransformBounds implements SubjectBlock {
    public Rectangle2 getBounds(IGenericList<ShapeItem> items) {
        // An empty list returns an empty rectangle without building a corner array.
        if (items.size() == 0) {
            return new Rectangle2();
        } else {
            return boundingRect(toCorners(items));
        }
    }

    public Rectangle2 getCornerBounds(Transform2 data) {
        PointF2[] corners = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class), 4));
        fillCorners(corners, 0, data);
        return boundingRect(corners);
    }

    // writes the four rotated corners of the transform into the array, starting at index
    private static void fillCorners(PointF2[] corners, int index, Transform2 data) {
        // Corners are written top-left, top-right, bottom-right, bottom-left, so the array needs
        // four free slots from index. transformPoints then rewrites only those four.
        corners[index + 0] = new PointF2((float) data.getX(), (float) data.getY());
        corners[index + 1] = new PointF2((float) (data.getX() + data.getWidth()), (float) data.getY());
        corners[index + 2] = new PointF2((float) (data.getX() + data.getWidth()), (float) (data.getY() + data.getHeight()));
        corners[index + 3] = new PointF2((float) data.getX(), (float) (data.getY() + data.getHeight()));
        data.getRotationMatrix().transformPoints(corners, index, 4);
    }

    private static PointF2[] toCorners(IGenericList<ShapeItem> items) {
        PointF2[] corners = (PointF2[]) ArrayUtil.toJavaArray(ArrayUtil.createInstance(TypeHelper.typeOf(PointF2.class),
                items.size() * 4));

        for (int i = 0; i < items.size(); i++) {
            // Item i fills slots 4i to 4i+3, so no two items overwrite each other.
            fillCorners(corners, i * 4, items.get_Item(i).getTransform());
        }

        return corners;
    }

    private static Rectangle2 boundingRect(PointF2[] corners) {
        if (corners.length == 0) return new Rectangle2();

        // Seeding every edge from the first corner keeps the result right for negative
        // coordinates.
        float left = corners[0].getX();
        float right = corners[0].getX();
        float top = corners[0].getY();
        float bottom = corners[0].getY();

        for (int i = 0; i < corners.length; i++) {
            PointF2 corner = corners[i].copy();
            // The else is enough because left never exceeds right, so a value below left cannot
            // also be above right. Example: x values 10, 30 and -5 give left -5, right 30 and
            // width 35.
            if (corner.getX() < left) left = corner.getX();
            else if (corner.getX() > right) right = corner.getX();

            if (corner.getY() < top) top = corner.getY();
            else if (corner.getY() > bottom) bottom = corner.getY();
        }
        return new Rectangle2(left, top, right - left, bottom - top);
    }
}
