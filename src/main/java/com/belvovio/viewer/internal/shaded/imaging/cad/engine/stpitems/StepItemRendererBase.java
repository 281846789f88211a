/*
 * Base for renderers that turn one kind of STEP representation item into a GraphicsPath. A
 * subclass reports the item types it covers and builds the path, then calls the shared helpers for
 * the transform and the pen. The helpers keep no state between calls, so each call stands alone.
 */
package com.belvovio.viewer.internal.shaded.imaging.cad.engine.stpitems;

import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnLineStyle;
import com.belvovio.viewer.internal.shaded.imaging.cad.fileformats.stp.items.StepItemType;
import com.belvovio.viewer.internal.shaded.imaging.cad.fileformats.stp.items.StepRepresentationItem;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.dgn.render.DgnStyleHelper;
import com.belvovio.viewer.internal.cad.spline.LineWeights;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.c.a.cd.g.fi.StpRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public abstract class StepItemRendererBase {
    /**
     * Item types a subclass accepts in renderItem; the shown subclass casts the item to the
     * matching class without a further check.
     */
    public abstract ItemList<StepItemType> getHandledItemTypes();

    /**
     * A null result means no path; the shown subclass returns null both when it only expands
     * bounds and when it cannot draw the item.
     */
    public abstract GraphicsPath renderItem(StepRepresentationItem item, StpRenderer renderer, boolean prepareForBounds);

    /**
     * The renderer argument is not read; each call returns a new default-constructed matrix, so
     * callers never share one.
     */
    protected final Matrix4x4 createMatrix(StpRenderer renderer) {
        Matrix4x4 matrix = new Matrix4x4();
        return matrix;
    }

    protected final void applyStyle(GraphicsPath graphicsPath, StpRenderer renderer, StepRepresentationItem item) {
        if (graphicsPath == null) {
            return;
        }

        // The pen is always black. Its width is the reciprocal of the line-weight scale, so a
        // scale of 2 gives a width of 0.5.
        Color2 color = Color2.Black;
        float lineWeight = (float) (1 / LineWeights.getScale(1.0, renderer.getScaleFactor(), renderer.getScaleType()));
        StyleWeightPair lineTypeStyle = new StyleWeightPair(color, lineWeight);
        graphicsPath.setPen(LineTypeHelper.createStyle(lineTypeStyle));

        // A dash pattern for the solid style is applied only when the helper returns one, and then
        // the phase and cap are reset to 0.
        float[] dashPattern = DgnStyleHelper.getScaledDashPattern(DgnLineStyle.Solid, renderer.getScaleFactor());
        if (dashPattern != null) {
            graphicsPath.getPen().setDashes(dashPattern);
            graphicsPath.getPen().setDashPhase(0);
            graphicsPath.getPen().setDashCap(0);
        }
    }
}
