/*
 * Base for converters that turn one drawing command into a path element. Each subclass reports the
 * class and id pairs it handles and implements convert. The shared helpers give every converter
 * the same starting matrix and the same solid pen. Subclasses call createTransform before building
 * points and applyStyle after building the path.
 */
package com.belvovio.viewer.internal.cgm.converters;

import com.belvovio.viewer.internal.cgm.export.CgmRenderer;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.colors.Color;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.drawing.ScaleHelper;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.graphics.PathElement;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.linestyles.DashPatterns;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.rendering.StrokeStyles;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.engine.styles.Pen;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.cgm.enums.ClassCode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnLineStyle;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.runtime.collections.generic.KeyValueList;

public abstract class CommandConverter {
    /**
     * Returns the (element class, element id) pairs this converter accepts. The renderer uses the
     * first converter whose list contains the command's pair.
     */
    public abstract KeyValueList<ClassCode, Integer> getClassCodes();

    /**
     * With boundsOnly set, implementations feed their points to the renderer's bounds and return
     * null.
     */
    public abstract PathElement convert(Command command, CgmRenderer renderer, boolean boundsOnly);

    protected final Matrix4x4 createTransform(CgmRenderer renderer) {
        Matrix4x4 transform = new Matrix4x4();

        return transform;
    }

    /**
     * A null element is left alone. The pen width is the reciprocal of the renderer's scale, so it
     * shrinks as the scale grows: if getScale yields 4, the width is 0.25.
     */
    protected final void applyStyle(PathElement element, CgmRenderer renderer, Command command) {
        if (element == null) {
            return;
        }

        Color color = Color.DEFAULT;

        float width = (float)(1.0 / ScaleHelper.getScale(1.0, renderer.getScaleFactor(), renderer.getScaleType()));
        element.setPen(StrokeStyles.createStyle(new Pen(color, width)));

        // The solid dash pattern is scaled by the renderer's scale factor. Only a non-null pattern
        // is applied, with offset and cap reset to zero.
        float[] dashValues = DashPatterns.getScaledDashPattern(DgnLineStyle.Solid, renderer.getScaleFactor());
        if (dashValues != null) {
            element.getPen().setDashArray(dashValues);
            element.getPen().setDashOffset(0);
            element.getPen().setDashCap(0);
        }
    }
}
