/*
 * Computes the drawn stroke width of a CAD entity for a layout renderer. getEntityWidth returns a
 * lightweight polyline's constant width directly. Otherwise it resolves a weight through
 * resolveLineWeight from the entity, its layer or a plot-style default, and falls back to a
 * polyline's start width when that is zero. It then applies the line scale and divides by the fit
 * scale from getScale and by the zoom.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.core.lib.cad.common.exceptions.CadLayerNotFoundException;
import com.belvovio.viewer.internal.c.a.cd.support.IFormatProvider2;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.colortable.LayerSettings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.ScaleType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.viewer.internal.core.lib.cad.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class LineWeights {

    public static float getEntityWidth(CadEntityBase entity, CadLayoutRenderer renderer) {
        // Constant widths at or below 0.0001 count as unset; a set one returns here, skipping plot
        // style, zoom and the final factor.
        if (TypeHelper.asType(entity, CadLwPolyline.class) != null
                && ((CadLwPolyline) TypeHelper.asType(entity, CadLwPolyline.class)).getConstantWidth() > 0.0001f) {
            return (float) (((CadLwPolyline) TypeHelper.asType(entity, CadLwPolyline.class)).getConstantWidth()
                    * getUnitScale(renderer));
        }
        // The renderer's initialized flag is passed as isModelSpace, so an initialized renderer
        // gets a default of 0 instead of 0.25.
        double width = getLineWeight(renderer.getCadImage(), entity, renderer.isInitialized());
        if (renderer.getPlotStyle() != null) {
            // The stored plot-style index is one-based; a stored 0 becomes -1 and skips the
            // lookup, and only 0 to 254 is looked up.
            short index = (short) (renderer.getLayoutSettings().getPlotStyleIndex() - 1);
            if (index >= 0 && index < 255) {
                LayerSettings lnSettings = renderer.getPlotStyle().layerSettings.get_Item(index);
                if (lnSettings.getLineweight() > 0) {
                    String weightVal = renderer
                            .getPlotStyle().lineWeightNames.get_Item((short) (lnSettings.getLineweight() - 1));
                    // The parsed weight is only the default, used for points and -3 layers and
                    // ignored when isModelSpace is true.
                    width = resolveLineWeight(renderer.getCadImage(), entity, renderer.isInitialized(),
                            FloatUtils.parseFloat(weightVal, IFormatProvider2.getInvariant()));
                }
            }
        }
        // A polyline with no resolved width uses its start width times the unit scale and returns
        // early.
        if ((width == 0) && TypeHelper.isType(entity, CadPolyline.class)) {
            return (float) (((CadPolyline) entity).getStartWidth() * getUnitScale(renderer));
        }
        if (TypeHelper.isType(entity, CadLine.class) && renderer.getLayoutFilter().getLineScale() != 0) {
            width *= renderer.getLayoutFilter().getLineScale();
        }
        // A fitted renderer takes its line scale and fit settings from its parent, or from itself
        // when it has no parent.
        CadLayoutRenderer rend = renderer.isFitted() ? renderer.parent : renderer;
        rend = (rend == null) ? renderer : rend;
        width /= getScale(rend.getLayoutFilter().getLineScale(), rend.getScaleFactor(), rend.getScaleType());
        if (renderer.getZoomSource() != null) {
            width /= (double) renderer.getZoomSource().getZoom();
        }
        return (float) ((width) * 2.83f);
    }

    private static double getUnitScale(CadLayoutRenderer renderer) {
        // Without a line override this is the page transform's x-scale element; with one, it is
        // the line scale times the same element of the entity transform. The absolute value keeps
        // mirrored transforms positive.
        double scale = (renderer.getLayoutFilter().getLineOverride() == null)
                ? renderer.getPageTransform().getElements()[0][0]
                : renderer.getLayoutFilter().getLineScale()
                * CadViewTransforms.computeEntityTransform(renderer, true, true, true).getElements()[0][0];
        return MathOps.abs(scale);
    }

    protected static float getLineWeight(CadImage cadImage, CadEntityBase entity, boolean isModelSpace) {
        return resolveLineWeight(cadImage, entity, isModelSpace, 0.25f);
    }

    static float resolveLineWeight(CadImage cadImage, CadEntityBase entity, boolean isModelSpace, float defaultWidth) {
        float defaultLineWeight = (isModelSpace) ? 0f : defaultWidth;
        if (TypeHelper.isType(entity, CadPoint.class)) {
            return defaultLineWeight;
        }
        if (entity.getLayerName() == null) {
            return 0;
        }

        float lineWeight = defaultLineWeight;

        // A non-positive entity weight defers to the layer; with no layer table the entity's own
        // value is still divided by 100, so -1 gives -0.01.
        if (entity.getLineWeight() <= 0 || entity.getLineWeight() == -1) {

            if (cadImage.getLayersInternal() == null || cadImage.getLayersInternal().size() == 0) {
                lineWeight = entity.getLineWeight() / (float) 100;
            } else {
                CadLayerTable layer = cadImage.getLayersInternal().getLayer(entity.getLayerName());
                if (layer == null) {
                    // A layer name missing from a non-empty table is an error, not a default.
                    throw new CadLayerNotFoundException(
                            Strings.format("Layer with name: {0} doesn't exist.", new Object[]{entity.getLayerName()}));
                }
                // -3 keeps the default line weight
                if (layer.getLineWeight() != -3) {
                    lineWeight = layer.getLineWeight() / (float) 100;
                }
            }
        } else {
            // Weights are stored in hundredths, so 25 becomes 0.25.
            lineWeight = entity.getLineWeight() / (float) 100;
        }
        return lineWeight;
    }

    public static double getScale(double lineScale, double scaleFactor, ScaleType scaleType) {
        // A line scale within 1e-7 of zero counts as unset and becomes 1. Shrink-to-fit multiplies
        // only factors below 1 and grow-to-fit only factors above 1: lineScale 2 with factor 0.5
        // gives 1 under ShrinkToFit but stays 2 under GrowToFit.
        double scale = MathOps.abs(lineScale) > 1.0e-7f ? lineScale : 1f;
        if ((scaleType == ScaleType.ShrinkToFit && scaleFactor < 1) ||
                (scaleType == ScaleType.GrowToFit && scaleFactor > 1)) {
            if (MathOps.abs(scaleFactor) > 1.0e-7f) {
                scale *= MathOps.abs(scaleFactor);
            }
        }
        return scale;
    }
}
