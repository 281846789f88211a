// Stand-in for an absent class of the bundled engine: how a CAD drawing is put on a page (see CadRenderOptions),
// with the colouring and whether the drawing is cut by coordinates.
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;

public class CadRasterizationOptions extends RasterizationOptions {

    private boolean byCoordinates;
    private CadDrawTypeMode drawType = CadDrawTypeMode.UseDrawColor;

    /** Sets whether the page shows a part of the model given by coordinates. */
    public void setDrawByCoordinates(final boolean byCoordinates) {
        this.byCoordinates = byCoordinates;
    }

    public void setDrawType(final CadDrawTypeMode drawType) {
        this.drawType = drawType;
    }
}
