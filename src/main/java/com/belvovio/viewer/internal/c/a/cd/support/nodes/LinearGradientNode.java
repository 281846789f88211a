/*
 * Converts a linear-gradient brush element into a two-color graphics gradient brush.
 * createGradientBrush parses the start and end points and maps them through the brush's transform
 * when there is one. It then takes the colors of the lowest-offset and highest-offset gradient
 * stops. createGradientTransform supplies that transform from either the inline transform string
 * or a nested transform element. Both results are cached, but a failure returns null and is not
 * cached.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.GradientStop;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.dwfxps.fixedpage.dto.LinearGradientBrush;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.dwfxps.values.ColorValue;
import com.belvovio.viewer.internal.dwfxps.values.MatrixValue;
import com.belvovio.viewer.internal.dwfxps.values.PointValue;

public class LinearGradientNode extends VisualNode {
    private Brush2 brushCache;
    private Matrix2 transformCache;
    private LinearGradientBrush gradientBrush;

    LinearGradientNode(LinearGradientBrush linearGradient, VisualNode parent) {
        super(parent);
        if (linearGradient == null) {
            throw new ArgumentNullException2("element");
        }

        gradientBrush = linearGradient;
    }

    final Brush2 createGradientBrush() {
        if (brushCache == null) {
            Color2 startColor = null, endColor = null;
            // Sentinels that let the first stop with a parsable color set both ends.
            // -Double.MAX_VALUE is the most negative double, unlike Double.MIN_VALUE, which is
            // positive.
            double minOffset = Double.MAX_VALUE, maxOffset = -Double.MAX_VALUE;
            //Start point
            PointValue spoint = new PointValue();
            // If either point fails to parse, the whole brush is null and nothing is cached.
            if (!spoint.parse(gradientBrush.getStartPoint()))
                return null;
            Vector3 startPoint = spoint.getPoint();
            //End point
            if (!spoint.parse(gradientBrush.getEndPoint()))
                return null;
            Vector3 endPoint = spoint.getPoint();

            //Transform points if needed
            if (createGradientTransform() != null) {
                startPoint = createGradientTransform().transformPoint(startPoint);
                endPoint = createGradientTransform().transformPoint(endPoint);
            }

            //Read color
            for (GradientStop stop : gradientBrush.getLinearGradientBrushGradientStops()) {
                if (!Strings.isNullOrEmpty(stop.getColor())) {
                    ColorValue cv = new ColorValue();
                    if (cv.parse(stop.getColor())) {
                        Color2 color = cv.getColor();
                        if (minOffset > stop.getOffset()) {
                            startColor = color;
                            minOffset = stop.getOffset();
                        }
                        if (maxOffset < stop.getOffset()) {
                            endColor = color;
                            maxOffset = stop.getOffset();
                        }
                    }
                }
            }

            // Both colors are null exactly when no stop had a usable color. A single usable stop
            // sets both ends to the same color.
            if (startColor == null || endColor == null)
                return null;

            brushCache = new LinearGradientBrush2(startPoint.toPoint().toPointF(), endPoint.toPoint().toPointF(), startColor, endColor);
        }
        return brushCache;
    }

    /**
     * A non-empty inline transform string takes priority even when it fails to parse. The nested
     * transform element is consulted only when the string is null or empty.
     */
    private Matrix2 createGradientTransform() {
        if (transformCache == null) {
            if (!Strings.isNullOrEmpty(gradientBrush.getTransform())) {
                MatrixValue mv = new MatrixValue();
                if (mv.parse(gradientBrush.getTransform())) {
                    transformCache = mv.getMatrix();
                }
            } else if (gradientBrush.getLinearGradientBrushTransform() != null) {
                transformCache = new TransformNode(gradientBrush.getLinearGradientBrushTransform(), this).createTransform();
            }
        }
        return transformCache;
    }
}
