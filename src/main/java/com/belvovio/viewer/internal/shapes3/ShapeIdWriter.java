/*
 * Writes a shape's bounds onto four kinds of drawing elements. Each writeLabel overload gets
 * formatted x, y, width and height strings from StringChecks.formatRectangle, always sets width
 * and height, then asks buildTransform for a transform string. A non-empty transform is set in
 * place of x and y; otherwise x and y are set directly. The overloads differ only in the setter
 * names of their target type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingShapeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.EllipseElement;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ShapeIdWriter {
    public static void writeLabel(Shape3 shape, DrawShapeProperties label) {
        String x = null, y = null, width = null, height = null;
        // One-element arrays serve as out-parameters: formatRectangle fills slot 0 of each, and
        // the values are read back below.
        String[] x_ref = {x};
        String[] y_ref = {y};
        String[] width_ref = {width};
        String[] height_ref = {height};
        StringChecks.formatRectangle(shape, x_ref, y_ref, width_ref, height_ref);
        x = x_ref[0];
        y = y_ref[0];
        width = width_ref[0];
        height = height_ref[0];
        label.setWidth(width);
        label.setHeight(height);
        // Setting x and y only when no transform is produced keeps the position from being given
        // twice, since the transform ends with a translate to the shape position.
        String transform = buildTransform(shape);
        if (!StringUtil.isEmpty(transform)) {
            label.setTransform(transform);
        } else {
            label.setX(x);
            label.setY(y);
        }
    }

    /**
     * Same steps as above, using the SVG-named setters of DrawShapeElement.
     */
    public static void writeLabel(Shape3 shape, DrawShapeElement element) {
        String x = null, y = null, width = null, height = null;
        String[] x_ref = {x};
        String[] y_ref = {y};
        String[] width_ref = {width};
        String[] height_ref = {height};
        StringChecks.formatRectangle(shape, x_ref, y_ref, width_ref, height_ref);
        x = x_ref[0];
        y = y_ref[0];
        width = width_ref[0];
        height = height_ref[0];
        element.setSvgWidth(width);
        element.setSvgHeight(height);
        String transform = buildTransform(shape);
        if (!StringUtil.isEmpty(transform)) {
            element.setTransform(transform);
        } else {
            element.setSvgX(x);
            element.setSvgY(y);
        }
    }

    public static void writeLabel(Shape3 shape, EllipseElement element) {
        String x = null, y = null, width = null, height = null;
        String[] x_ref = {x};
        String[] y_ref = {y};
        String[] width_ref = {width};
        String[] height_ref = {height};
        StringChecks.formatRectangle(shape, x_ref, y_ref, width_ref, height_ref);
        x = x_ref[0];
        y = y_ref[0];
        width = width_ref[0];
        height = height_ref[0];
        element.setWidth(width);
        element.setHeight(height);
        String transform = buildTransform(shape);
        if (!StringUtil.isEmpty(transform)) {
            element.setTransform(transform);
        } else {
            element.setX(x);
            element.setY(y);
        }
    }

    public static void writeLabel(Shape3 shape, DrawingShapeElement element) {
        String x = null, y = null, width = null, height = null;
        String[] x_ref = {x};
        String[] y_ref = {y};
        String[] width_ref = {width};
        String[] height_ref = {height};
        StringChecks.formatRectangle(shape, x_ref, y_ref, width_ref, height_ref);
        x = x_ref[0];
        y = y_ref[0];
        width = width_ref[0];
        height = height_ref[0];
        element.setWidth(width);
        element.setHeight(height);
        String transform = buildTransform(shape);
        if (!StringUtil.isEmpty(transform)) {
            element.setTransform(transform);
        } else {
            element.setPositionX(x);
            element.setPositionY(y);
        }
    }

    private static String buildTransform(Shape3 shape) {
        String transform = StringUtil.DEFAULT_FONT;

        // A rotated shape gets a transform only when both sides exceed 1; with zero rotation or a
        // side of 1 or less, the starting value is returned unchanged.
        if (shape.getRotationAngle() != 0 && shape.getHeight() > 1 && shape.getWidth() > 1) {
            // Half the width and height, e.g. width 4 and height 2 give a first translate of (-2,
            // -1), moving the shape centre to the origin before rotating.
            float centerX = shape.getWidth() / 2;
            float centerY = shape.getHeight() / 2;
            transform = StringUtil.concat(transform, StringUtil.concat("translate(", StringChecks.formatInches(-centerX), " ", StringChecks.formatInches(-centerY), ") "));
            // Degrees become radians with the sign flipped and five decimals kept: 90 degrees
            // gives -1.5708.
            transform = StringUtil.concat(transform, StringUtil.concat("rotate(",
                    StringChecks.formatNumber(MathUtils.roundToDigits(shape.getRotationAngle() * -1 * 3.141592653589793 / 180.0, 5)),
                    ") "));
            // The last translate places the rotated result at the shape's position.
            transform = StringUtil.concat(transform, StringUtil.concat("translate(",
                    StringChecks.formatInches(shape.getPosition().getX()), " ",
                    StringChecks.formatInches(shape.getPosition().getY()), ")"));
        }
        return transform;
    }
}
