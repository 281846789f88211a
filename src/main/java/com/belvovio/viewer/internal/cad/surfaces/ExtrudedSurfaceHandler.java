/*
 * Handler for extruded surface entities that reports EXTRUDEDSURFACE and keeps all of the base
 * surface behaviour unchanged.
 */
package com.belvovio.viewer.internal.cad.surfaces;

import com.belvovio.viewer.internal.libs.vendor.cad.fileformats.cad.cadconsts.CadEntityTypeName;

public class ExtrudedSurfaceHandler extends BaseSurfaceHandler {
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.EXTRUDEDSURFACE;
    }
}
