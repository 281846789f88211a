/*
 * Derives per-viewport values for layout rendering: a scale factor that is computed once and
 * cached on the viewport, and the names of layers the viewport freezes. The scale comes from the
 * viewport's view height, or from AutoCAD xdata when that height is near zero and the renderer
 * supports it. The layer list comes from matching the viewport's frozen layer handles against a
 * layer table.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadLayersList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;

public class ViewportUtils {
    /**
     * NaN in the cached scale means the scale has not been computed yet. Each exit from the
     * computing branch stores its result, so later calls return the cache without recalculating.
     */
    public static double computeViewportScale(CadViewport viewport, CadLayoutRenderer renderer) {
        double result;

        if (DoubleUtils.isNaN(viewport.getCachedScale())) {
            result = viewport.getViewHeight();
            if (MathOps.abs(viewport.getViewHeight()) < 9.999999747378752e-05 && renderer.isVersionSupported()) {
                CadXdata acadData = viewport.getXdataContainer().getAcadData();

                boolean flag = false;

                // Scans the xdata group codes: code 1000 with value "MVIEW" sets the flag, and the
                // first code 1040 at or after that point ends the search.
                if (acadData != null && acadData.getCodeValues().size() > 0) {
                    for (int i = 0; i < acadData.getCodeValues().size(); i++) {
                        if (acadData.getCodeValues().get_Item(i).getCode() == 1000 &&
                                "MVIEW".equals(acadData.getCodeValues().get_Item(i).getValue())) {
                            flag = true;
                        }

                        if (flag && acadData.getCodeValues().get_Item(i).getCode() == 1040) {
                            // The value is taken from the entry that follows the matched 1040
                            // code, not from the 1040 entry itself.
                            result = acadData.getCodeValues().get_Item(i + 1).getDoubleValue();
                            break;
                        }
                    }
                }
            }

            // A view height that is still near zero falls back to a scale of 1, which avoids
            // dividing by zero below.
            if (MathOps.abs(result) < 9.999999747378752e-05) {
                result = 1; // set to default value
                viewport.setCachedScale(result);
                return result;
            }

            // Scale is the viewport's paper height divided by its view height; for example, a
            // height of 200 over a view height of 50 gives 4.
            result = viewport.getHeight() / result;
            viewport.setCachedScale(result);
            return result;
        }

        return viewport.getCachedScale();
    }

    /**
     * Returns the names, in layer-table order, of the layers whose handle appears among the
     * viewport's frozen handles. If the viewport has no frozen handles, it returns an empty list
     * without scanning the table.
     */
    public static ItemList<String> getViewportLayers(CadViewport viewport, CadLayersList layersList) {
        ItemList frozenIds = viewport.getFrozenLayerHandles();
        ItemList<String> frozenLayers = new ItemList<String>();


        if (frozenIds.size() > 0) {
            for (CadLayerTable layer : (Iterable<CadLayerTable>) layersList) {
                if (frozenIds.containsItem(layer.getObjectHandle())) {
                    frozenLayers.addItem(layer.getName());
                }
            }
        }

        return frozenLayers;
    }
}
