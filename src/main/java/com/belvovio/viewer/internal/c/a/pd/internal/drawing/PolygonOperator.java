/*
 * Turns a point array whose entries carry visibility codes into one filled closed path plus
 * stroked outline pieces. Each entry's code decides how the next entry is taken. Points collect
 * into a fill list, while runs marked as drawn collect into an outline list that is flushed as an
 * open path whenever a run ends. Outlines use the context's createTextStyle pen, and the fill uses
 * createFillBrush.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.PointVisibilityArray;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class PolygonOperator extends RenderCommand {

    public PolygonOperator(PointVisibilityArray densePolygon) {
        super(densePolygon);
    }

    @Override
    protected void applyCommand() {
        PointVisibilityArray node = TypeHelper.cast(getCommand(), PointVisibilityArray.class);
        PointF2 initialPoint = new PointF2();
        PointF2[] polygonPoints;
        GenericList<PointF2> currentVisiblePolygon = new GenericList<PointF2>();
        GenericList<PointF2> currentPolygon = new GenericList<PointF2>();
        int visibility;
        Path2 filledPolygon;
        boolean hasVisiblePolygon;
        // The array must hold at least one entry, because index 0 is read unconditionally; that
        // entry seeds both lists.
        PathPoint findStartPoint = node.getEntries()[0];
        visibility = findStartPoint.getVisibility();
        currentVisiblePolygon.addItem(findStartPoint.getPoint().copy());
        currentPolygon.addItem(findStartPoint.getPoint().copy());
        findStartPoint.getPoint().set(initialPoint);
        for (int i = 1; i < node.getEntries().length; i++) {
            hasVisiblePolygon = false;
            PathPoint polygonPathPoint = node.getEntries()[i];
            // The switch reads the previous entry's code. Code 1 adds the point to both lists and
            // 0 adds it to the fill list only. Codes 2 and 3 first add initialPoint to the fill
            // list, and 3 also adds it to the outline, before the point joins the fill list.
            switch (visibility) {
                case 0:
                    currentPolygon.addItem(polygonPathPoint.getPoint().copy());
                    hasVisiblePolygon = true;
                    break;
                case 1:
                    currentVisiblePolygon.addItem(polygonPathPoint.getPoint().copy());
                    currentPolygon.addItem(polygonPathPoint.getPoint().copy());
                    break;
                case 2:
                    currentPolygon.addItem(initialPoint.copy());
                    currentPolygon.addItem(polygonPathPoint.getPoint().copy());
                    polygonPathPoint.getPoint().set(initialPoint);
                    hasVisiblePolygon = true;
                    break;
                case 3:
                    currentVisiblePolygon.addItem(initialPoint.copy());
                    currentPolygon.addItem(initialPoint.copy());
                    currentPolygon.addItem(polygonPathPoint.getPoint().copy());
                    polygonPathPoint.getPoint().set(initialPoint);
                    hasVisiblePolygon = true;
                    break;
                // With any other code the point is added to neither list and no flush happens.
                default:
                    break;
            }
            visibility = polygonPathPoint.getVisibility();
            // Codes 0, 2 and 3 end a run. An outline of two or more points is drawn open and then
            // restarted from the current point; a single point is kept. Example: with codes A=1,
            // B=1, C=0, reaching D draws A-B-C and restarts the outline at D.
            if (hasVisiblePolygon && currentVisiblePolygon.size() > 1) {
                polygonPoints = (PointF2[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.getType(PointF2.class), currentVisiblePolygon.size()));
                currentVisiblePolygon.copyTo(polygonPoints);
                Path2 polyline = Path2.create(polygonPoints, false);
                polyline.setPen(getContext().createTextStyle());
                getContext().addNode((ApsNode) polyline);
                currentVisiblePolygon.clear();
                currentVisiblePolygon.addItem(polygonPathPoint.getPoint().copy());
            }
        }
        // When the final code is 0 or 3, the leftover outline points are drawn as a closed path.
        if (visibility == 0 || visibility == 3) {
            polygonPoints = (PointF2[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.getType(PointF2.class), currentVisiblePolygon.size()));
            currentVisiblePolygon.copyTo(polygonPoints);
            Path2 polygon = Path2.create(polygonPoints, true);
            polygon.setPen(getContext().createTextStyle());
            getContext().addNode((ApsNode) polygon);
        }
        // The fill path is closed back to initialPoint before it is filled.
        currentPolygon.addItem(initialPoint.copy());
        polygonPoints = (PointF2[]) ArrayUtil.toArray(ArrayUtil.newArray(TypeHelper.getType(PointF2.class), currentPolygon.size()));
        currentPolygon.copyTo(polygonPoints);
        filledPolygon = Path2.create(polygonPoints, true);
        filledPolygon.setBrush(getContext().createFillBrush());
        getContext().addNode((ApsNode) filledPolygon);
    }
}
