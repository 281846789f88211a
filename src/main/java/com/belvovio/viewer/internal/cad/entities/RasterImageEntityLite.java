/*
 * Keeps the standard image layout but overrides both clipping hooks, so no clipping bit is read or
 * written.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class RasterImageEntityLite extends RasterImageEntityStandard {
    public RasterImageEntityLite(CadRasterImage image, int index, DrawingHeader header) {
        super(image, index, header);
    }

    @Override
    protected boolean isClippingEnabled() {
        return false;
    }

    @Override
    protected void writeClippingFlag(boolean enabled) {

    }
}
