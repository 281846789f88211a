/*
 * Turns a circle command into a closed outline of transformed points. In bounds mode the points
 * only widen the renderer's bounds; otherwise they become a path styled by the shared
 * CommandConverter helpers.
 */
package com.belvovio.viewer.internal.cgm.converters;

import com.belvovio.viewer.internal.cgm.export.CgmRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.graphics.PathElement;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.CircleElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cgm.enums.ClassCode;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.runtime.collections.generic.KeyValueList;

public class CircleConverter extends CommandConverter {
    /**
     * Registers this converter for element id 12 of the graphical primitive class. The renderer
     * matches a command's class and id pair against this list.
     */
    @Override
    public KeyValueList<ClassCode, Integer> getClassCodes() {
        KeyValueList<ClassCode, Integer> classCodes = new KeyValueList<ClassCode, Integer>();
        classCodes.addItem(ClassCode.GraphicalPrimitiveElements, 12);
        return classCodes;
    }

    @Override
    public PathElement convert(Command command, CgmRenderer renderer, boolean boundsOnly) {
        // Casting null yields null, so a null command gives no element.
        CircleElement ellipse = (CircleElement)command;
        if (ellipse == null) {
            return null;
        }

        Matrix4x4 transform = createTransform(renderer);

        ItemList points = new ItemList();

        // The circle is approximated by one point per degree
        int steps = 360;
        double centerX = ellipse.getCenter().getX();
        double centerY = ellipse.getCenter().getY();
        double radius = ellipse.getRadius();
        // The loop runs 361 times because k includes 360, so the last point repeats the first and
        // the outline closes. For centre (10, 5) and radius 2, k = 90 gives angle π/2 and the
        // point (10, 7).
        for (int k = 0; k <= steps; k++) {
            double x = centerX + MathOps.cos(2 * Math.PI * k / steps) * radius;
            double y = centerY + MathOps.sin(2 * Math.PI * k / steps) * radius;
            Vector4 point = new Vector4(x, y, 0);

            point.transform(transform);
            points.addItem(new Vector3(point.getX(), point.getY(), point.getZ()));
        }

        // In bounds mode nothing is built. The points only widen the renderer's min and max, and
        // null is returned.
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
