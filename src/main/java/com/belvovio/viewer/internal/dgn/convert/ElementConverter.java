/*
 * Base type for converters that each turn a family of DGN elements into a GraphicsPath. Each
 * subclass reports the element type codes it handles and builds the path in toGeometry. The flag
 * passed to toGeometry, in the subclasses shown, switches from building a drawable path to growing
 * the renderer's bounds. Subclasses place vertices with getSharedCellTransform, which reads the
 * renderer's view settings and shared-cell stack. They finish drawable paths with applyStyle,
 * which sets pen colour, width and dashes from the element's metadata.
 */
package com.belvovio.viewer.internal.dgn.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSharedCellElement;
import com.belvovio.viewer.internal.dgn.render.DgnPageRenderer;
import com.belvovio.viewer.internal.dgn.render.DgnStyleHelper;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.cad.spline.LineWeights;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public abstract class ElementConverter {
    public abstract ItemList<Integer> getSupportedTypes();

    public abstract GraphicsPath toGeometry(DgnDrawingElementBase element, DgnPageRenderer renderer, boolean updateBounds);

    protected final Matrix4x4 getSharedCellTransform(DgnPageRenderer renderer) {
        Matrix4x4 res = renderer.viewSettings;
        DgnSharedCellElement[] transforms = renderer.sharedCellStack.toArray(new DgnSharedCellElement[0]);
        // Combine the view matrix with the origin and transform of every shared cell on the stack
        for (int i = transforms.length - 1; i >= 0; i--) {
            res = Matrix4x4.multiply(res, Matrix4x4.multiply(Matrix4x4.translation(transforms[i].getOrigin().getX(), transforms[i].getOrigin().getY(), transforms[i].getOrigin().getZ()), transforms[i].getTransform()));
        }
        // When res ends up null, a freshly constructed Matrix4x4 is returned instead, so callers
        // always receive a matrix object.
        return ((res == null) ? new Matrix4x4() : res);
    }

    protected final void applyStyle(GraphicsPath geometry, DgnPageRenderer renderer, DgnDrawingElementBase element) {
        if (geometry == null) {
            return;
        }
        Color2 drawColor = DgnStyleHelper.getDrawColor(element.getMetadata().getColor(), renderer);
        // Divides the element's line width by the weight scale for a base of 1.0 under the
        // renderer's scale factor and scale type.
        float lineWidth = (float) (DgnStyleHelper.getLineWidth(element) / LineWeights.getScale(1.0, renderer.getScaleFactor(), renderer.getScaleType()));
        geometry.setPen(LineTypeHelper.createStyle(new StyleWeightPair(drawColor, lineWidth)));
        float[] floatPattern = DgnStyleHelper.getScaledDashPattern(element.getMetadata().getLineStyle(), renderer.getScaleFactor());
        // Without a dash pattern the pen keeps what createStyle gave it. With one, dashes start at
        // offset 0 with cap style 0.
        if (floatPattern != null) {
            geometry.getPen().setDashes(floatPattern);
            geometry.getPen().setDashOffset(0);
            geometry.getPen().setDashCap(0);
        }
    }
}
