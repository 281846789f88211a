/*
 * Converts a polyline command into an open path, transforming each point in order and adding no
 * closing vertex. In bounds mode the points only widen the renderer's bounds and null is returned.
 * Otherwise the path gets the shared pen from CommandConverter.
 */
package com.belvovio.viewer.internal.cgm.converters;

import com.belvovio.viewer.internal.cgm.export.CgmRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.graphics.PathElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cgm.classes.CgmPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Polyline;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cgm.enums.ClassCode;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.runtime.collections.generic.KeyValueList;

public class PolylineConverter extends CommandConverter {
    /**
     * Registers this converter for element id 1 of the graphical primitive class.
     */
    @Override
    public KeyValueList<ClassCode, Integer> getClassCodes() {
        KeyValueList<ClassCode, Integer> classCodes = new KeyValueList<ClassCode, Integer>();
        classCodes.addItem(ClassCode.GraphicalPrimitiveElements, 1);
        return classCodes;
    }

    @Override
    public PathElement convert(Command command, CgmRenderer renderer, boolean boundsOnly)
    {
        Polyline polyline = (Polyline)command;
        // A null point list gives no element, while an empty list passes an empty array on to
        // fromPoints.
        if (polyline.getPoints() == null) {
            return null;
        }

        Matrix4x4 transform = createTransform(renderer);

        ItemList points = new ItemList();
        for (CgmPoint pointPair : polyline.getPoints()) {
            // Z is fixed at 0 before the transform, and the transformed Z is kept in the Vector3.
            Vector4 point = new Vector4(pointPair.getX(), pointPair.getY(), 0);
            point.transform(transform);
            points.addItem(new Vector3(point.getX(), point.getY(), point.getZ()));
        }

        if (boundsOnly) {
            renderer.expandBounds(points);
            return null;
        } else {
            // ItemList holds the points untyped, hence the cast when copying them into an array.
            PathElement element = PathElement.fromPoints((Vector3[]) points.toArray(new Vector3[0]), false);
            applyStyle(element, renderer, command);
            return element;
        }
    }
}
