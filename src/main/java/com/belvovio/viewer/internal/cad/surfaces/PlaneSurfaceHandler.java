/*
 * Handler for plane surface entities that reports PLANESURFACE and keeps all of the base surface
 * behaviour unchanged.
 */
package com.belvovio.viewer.internal.cad.surfaces;

import com.belvovio.viewer.internal.libs.vendor.cad.fileformats.cad.cadconsts.CadEntityTypeName;

public class PlaneSurfaceHandler extends BaseSurfaceHandler {
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.PLANESURFACE;
    }
}
