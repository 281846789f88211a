/*
 * Converts a polygon command into a closed path. Each vertex is transformed, and the first vertex
 * is appended once more when the outline is not already closed. As with the other converters,
 * bounds mode only widens the renderer's bounds, while drawing mode builds and styles a path.
 */
package com.belvovio.viewer.internal.cgm.converters;

import com.belvovio.viewer.internal.cgm.export.CgmRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.graphics.PathElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cgm.classes.CgmPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.PolygonElement;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cgm.enums.ClassCode;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.runtime.collections.generic.KeyValueList;

public class PolygonConverter extends CommandConverter {
    /**
     * Registers this converter for element id 7 of the graphical primitive class.
     */
    @Override
    public KeyValueList<ClassCode, Integer> getClassCodes() {
        KeyValueList<ClassCode, Integer> classCodes = new KeyValueList<ClassCode, Integer>();
        classCodes.addItem(ClassCode.GraphicalPrimitiveElements, 7);
        return classCodes;
    }

    @Override
    public PathElement convert(Command command, CgmRenderer renderer, boolean boundsOnly) {
        PolygonElement polygonElement = (PolygonElement)command;
        // A null point list gives no element. An empty list yields no points and no closing
        // vertex.
        if (polygonElement.getPoints() == null) {
            return null;
        }

        Matrix4x4 transform = createTransform(renderer);

        ItemList points = new ItemList();

        // The first point is appended again at the end when the last point differs from it,
        // and the same flag as for polylines is passed to fromPoints.
        Vector3 firstVector = null;
        CgmPoint firstPair = null;
        CgmPoint lastPair = null;
        for(CgmPoint pair : polygonElement.getPoints()) {
            Vector4 point = new Vector4(pair.getX(), pair.getY(), 0);
            point.transform(transform);
            Vector3 vector = new Vector3(point.getX(), point.getY(), point.getZ());
            // The first transformed vertex is kept for closing the outline. firstPair keeps its
            // raw coordinates for the comparison below.
            if (firstVector == null) {
                firstVector = vector;
                firstPair = pair;
            }
            lastPair = pair;
            points.addItem(vector);
        }
        // Closure is tested on the raw coordinates, not the transformed ones, using
        // Double.compare, so -0.0 and 0.0 count as different. For (0,0), (4,0), (4,3) the last
        // point differs, so (0,0) is appended, giving four points. For (0,0), (4,0), (0,0) nothing
        // is added.
        if (firstVector != null && (Double.compare(lastPair.getX(), firstPair.getX()) != 0
                || Double.compare(lastPair.getY(), firstPair.getY()) != 0)) {
            points.addItem(firstVector);
        }

        if (boundsOnly) {
            renderer.expandBounds(points);
            return null;
        } else {
            PathElement element = PathElement.fromPoints((Vector3[]) points.toArray(new Vector3[0]), false);
            applyStyle(element, renderer, command);
            return element;
        }
    }
}
