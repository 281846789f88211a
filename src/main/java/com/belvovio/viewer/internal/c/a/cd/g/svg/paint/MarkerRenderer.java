/*
 * Shared driver for start, mid and end markers. renderMarkers resolves the marker element named by
 * the subclass's attribute, then reads its size, orient, units and reference point together with
 * the path's stroke width. The path is replayed through a PathRecorder to get its vertices.
 * createMidMarkers may add groups beside the start group, applyMarker sets each group's matrix
 * from those vertices, and finally every group is rendered with the marker element. Subclasses
 * choose only the attribute name and the matrix placement.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.svg.element.SvgElement;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.parsing.UnitsParser;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.raster2.PathRecorder;
import com.belvovio.viewer.internal.core.shared.rendering.engine.render.Renderer;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.system.FloatParser;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.thirdparty.vendor.svg.core.units.LengthUnits;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

abstract class MarkerRenderer {
    protected abstract String getMarkerName();

    /**
     * Hook for subclasses that need more than the one group created below; by default it adds
     * nothing. The single-slot arrays let an override hand back replacement lists.
     */
    protected void createMidMarkers(CanvasGroup parentGroup, FloatPoint[] points, ItemList<CanvasGroup>[] groups, ItemList<Matrix2>[] matrices) {}

    protected abstract void applyMarker(FloatPoint[] points, float refX, float refY, ItemList<Matrix2> matrices,
                                        float markerWidth, float markerHeight, float orientAngle, boolean windowsApproach, float scale);

    final void renderMarkers(SvgElement element, GraphicsPath path, CanvasGroup parentGroup, FloatDimension drawingRegion,
                             PathConverter pathConverter, LengthResolver lengthResolver, Renderer renderer) {
        String markerId = (String) element.attributes.get(getMarkerName());
        if (markerId == null) {
            return;
        }

        // A value that is not a reference, or that names no known element, silently produces no
        // marker.
        if (!pathConverter.isReference(markerId)) {
            return;
        }

        markerId = pathConverter.getReferenceId(markerId);
        if (!pathConverter.getContext().getElements().hasElement(markerId)) {
            return;
        }

        SvgElement markerElement = (SvgElement) pathConverter.getContext().getElements().getElement(markerId);

        // Width and height default to 3 when absent, and they are only forwarded to applyMarker.
        float markerWidth = 3.0f;
        if (markerElement.attributes.containsKey("markerWidth")) {
            markerWidth = LengthUnits.convert(FloatParser.parse((String) markerElement.attributes.get("markerWidth"),
                    Binder.getInvariant()), 15);
        }

        float markerHeight = 3.0f;
        if (markerElement.attributes.containsKey("markerHeight")) {
            markerHeight = LengthUnits.convert(FloatParser.parse((String) markerElement.attributes.get("markerHeight"),
                    Binder.getInvariant()), 15);
        }

        float strokeW = 1.0f; // Defaults for stroke in case of wrong setting.
        if (element.attributes.containsKey("stroke-width")) {
            strokeW = lengthResolver.toPixels(Strings.trim(element.attributes.get("stroke-width").toString()),
                    "xy", element);
        }

        float orientAngle = 0.0f;
        boolean windowsApproach = false;
        if (markerElement.attributes.containsKey("orient")) {
            String orient = (String) markerElement.attributes.get("orient");
            float[] fArray = { orientAngle };
            // A numeric orient gives a fixed angle. If parsing fails, only the trimmed word auto
            // turns on per-vertex orientation; any other text leaves windowsApproach false.
            boolean failed = !AngleParser.parseAngle(orient, fArray);
            orientAngle = fArray[0];
            if (failed) {
                // Windows approach.
                windowsApproach = "auto".equals(Strings.trim(orient));
            }
        }

        // unitArray stays 0 when markerUnits is absent. A 0 scales markers by the stroke width,
        // and any other parsed value scales them by 1.
        int[] unitArray = { 0 };
        if (markerElement.attributes.containsKey("markerUnits")) {
            UnitsParser.parseStrokeUnits(
                    (String) markerElement.attributes.get("markerUnits"), unitArray);
        }

        ItemList<CanvasGroup> groups = new ItemList<CanvasGroup>();
        ItemList<Matrix2> matrices = new ItemList<Matrix2>();

        // Add start marker group.
        CanvasGroup markerStartGroup = new CanvasGroup();
        markerStartGroup.setTransform(new Matrix2());
        groups.addItem(markerStartGroup);
        matrices.addItem(markerStartGroup.getTransform());
        // This group is created and attached even when the path is empty or has a single point. In
        // that case applyMarker never sets its matrix, yet the group is still rendered below.
        parentGroup.addChild(markerStartGroup);

        // Only non-empty paths get positioned markers.
        if (path.getCount() > 0) {
            PathRecorder tracker = new PathRecorder();
            path.accept(tracker);
            // At least two vertices are required because the start and end renderers read a
            // neighbouring vertex.
            if (tracker.getPathBuilder().getPoints().length > 1) {
                // Create inner markers.
                FloatPoint[] points = tracker.getPathBuilder().getPoints();

                ItemList<CanvasGroup>[] groupArray = new ItemList[] { groups };
                ItemList<Matrix2>[] matricesArray = new ItemList[] {
                        matrices
                };
                createMidMarkers(parentGroup, points, groupArray,
                        matricesArray);
                // The lists are read back because createMidMarkers may have replaced them through
                // the arrays.
                groups = groupArray[0];
                matrices = matricesArray[0];

                // refX and refY are resolved as x and y lengths on the marker element and passed
                // negated. The last translate in applyMarker therefore moves the marker's
                // reference point onto the vertex.
                float markerRefX = 0.0f;
                if (markerElement.attributes.containsKey("refX")) {
                    String markerRefXOptions = markerElement.attributes
                            .get("refX").toString();
                    markerRefX = pathConverter.getLengthParser().toPixels(
                            markerRefXOptions, "x",
                            markerElement);
                }

                float markerRefY = 0.0f;
                if (markerElement.attributes.containsKey("refY")) {
                    String markerRefYOptions = markerElement.attributes
                            .get("refY").toString();
                    markerRefY = pathConverter.getLengthParser().toPixels(
                            markerRefYOptions, "y",
                            markerElement);
                }

                // Transform markers.
                applyMarker(points, -markerRefX, -markerRefY, matrices,
                        markerWidth, markerHeight, orientAngle, windowsApproach,
                        unitArray[0] == 0 ? strokeW : 1.0f);
            }
        }

        // Render markers.
        if (renderer != null) {
            // Every group is drawn with the same marker element. The drawing region goes in
            // through a one-slot array and is copied back after each call, so the renderer's
            // changes accumulate in the caller's drawingRegion. With a null renderer, only the
            // matrices are set.
            for (int i = groups.size(), n = 0; n < i; n++) {
                FloatDimension[] drawingZone = { drawingRegion };
                renderer.render(markerElement, groups.get_Item(n),
                        IntDimension.Empty.copy(), drawingZone);
                drawingZone[0].copyTo(drawingRegion);
            }
        }
    }
}
