/*
 * Renders wipeout entities as filled boundaries, with the boundary taken from the wipeout's own
 * commands and the fill set to the renderer's background color.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.components.formats.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.components.formats.cad.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.entity.convert.CadEntityConverter;
import com.belvovio.viewer.internal.cad.objects.ObjectReader;

public class CadWipeoutRenderer extends CadEntityConverter {

    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.WIPEOUT;
    }

    @Override
    protected Color2 createBrush(CadLayoutRenderer renderer, StyleWeightPair wrapper) {
        // The fill is the renderer's background color, not the entity's style color.
        return renderer.getBackgroundColor2();
    }

    @Override
    protected ItemList<ObjectReader> getCommands(CadEntityBase entity, CadLayoutRenderer paintStrategy) {
        // The boundary commands are built by the wipeout using the image context of the current
        // CAD image.
        return ((CadWipeout) entity).getBoundaryCommands(paintStrategy.getCadImage().getImageContext());
    }
}
