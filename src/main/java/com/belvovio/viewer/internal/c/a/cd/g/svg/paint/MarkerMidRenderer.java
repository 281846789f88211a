/*
 * Places "marker-mid" copies on every interior vertex of the path. createMidMarkers adds groups so
 * that, together with the one the base class already made, there is one group per interior vertex.
 * applyMarker then sets each group's matrix in vertex order, using matrix i - 1 for vertex i.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class MarkerMidRenderer extends MarkerRenderer {

    @Override
    protected void createMidMarkers(CanvasGroup parentGroup, FloatPoint[] points,
                                    ItemList<CanvasGroup>[] groups, ItemList<Matrix2>[] matrices) {

        // The base class has already added one group, so n points need n - 3 more. With 5 points
        // there are 3 interior vertices: the existing group plus 2 new ones.
        int innerMarkersCount = points.length - 3;
        if (innerMarkersCount > 0) {
            for (int i = 0; i < innerMarkersCount; i++) {
                CanvasGroup markerGroup = new CanvasGroup();
                markerGroup.setTransform(new Matrix2());
                groups[0].addItem(markerGroup);
                // Groups and matrices are appended in step, so index k of both lists belongs to
                // the same marker.
                matrices[0].addItem(markerGroup.getTransform());

                // Add other marker groups to parent group.
                parentGroup.addChild(markerGroup);
            }
        }
    }

    @Override
    protected String getMarkerName() {
        return "marker-mid";
    }

    @Override
    protected void applyMarker(FloatPoint[] points, float refX, float refY, ItemList<Matrix2> matrices,
                               float markerWidth, float markerHeight, float orientAngle, boolean windowsApproach, float scale) {
        // Check parameters.
        int ptc = points.length;
        int mc = matrices.size();
        // Fewer than three points leave no interior vertex, so nothing is transformed.
        if (ptc < 3) {
            return;
        }
        // Vertex i uses matrix i - 1, so at least ptc - 2 matrices are required. Extra matrices
        // are tolerated and left untouched.
        if (mc < ptc - 2) {
            throw new ArgumentException2(Strings.format("Invalid count of transform matrices. The count of transform matrices must be equal to {0}.", new Object[] {
                                                                                                                                                                ptc - 2
            }));
        }

        float sourceAngle = orientAngle; // If orientAngle is "auto".
        for (int i = 1; i <= ptc - 2; i++) {
            Matrix2 m = matrices.get_Item(i - 1);

            FloatPoint prevPoint = points[i - 1].copy();
            FloatPoint loc = points[i].copy(); // Source point.
            FloatPoint nextPoint = points[i + 1].copy();

            // With orient auto, each vertex's angle is recomputed from its neighbours; otherwise
            // the same fixed orientAngle is applied at every vertex.
            if (windowsApproach) {
                // The outgoing direction toward nextPoint and, below, the incoming direction from
                // prevPoint. Both are atan2 results in degrees, so each lies between -180 and 180.
                float targetAngle = (float) (180.0 * MathOps.atan2(
                        nextPoint.getY() - loc.getY(),
                        nextPoint.getX() - loc.getX())
                        / 3.141592653589793);
                sourceAngle = (float) (180.0 * MathOps.atan2(
                        loc.getY() - prevPoint.getY(),
                        loc.getX() - prevPoint.getX())
                        / 3.141592653589793);
                // Bisector of the incoming and outgoing directions.
                orientAngle = 0.5f * (targetAngle + sourceAngle);
                // Directions more than 180 degrees apart, e.g. 170 and -170, bisect at 180, not 0.
                if (targetAngle - sourceAngle > 180.0f || sourceAngle - targetAngle > 180.0f) {
                    orientAngle += 180.0f;
                }
            }

            m.translate(loc.getX(), loc.getY());
            m.rotate(orientAngle);
            m.scale(scale, scale);
            m.translate(refX, refY);
        }
    }
}
