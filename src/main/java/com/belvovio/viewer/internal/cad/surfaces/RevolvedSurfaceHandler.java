/*
 * Handler for revolved surface entities. It reports REVOLVEDSURFACE and replaces the base
 * preparation step, so a ConeSurface entity is linked to its source CadRevolvedSurface.
 */
package com.belvovio.viewer.internal.cad.surfaces;

import com.belvovio.viewer.internal.libs.vendor.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.libs.vendor.cad.core.system.ObjectHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.ConeSurface;

public class RevolvedSurfaceHandler extends BaseSurfaceHandler {
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.REVOLVEDSURFACE;
    }

    /**
     * super is not called, so a PlaneSurface entity gets no source object here. Only an entity
     * whose runtime type is exactly ConeSurface receives obj, and obj must then be a
     * CadRevolvedSurface.
     */
    @Override
    protected void prepareEntity(Entity2 entity, CadEntityBase obj) {
        if (ObjectHelper.getType(entity) == TypeHelper.typeOf(ConeSurface.class))
            ((ConeSurface) entity).setRevolvedSurface((CadRevolvedSurface) obj);
    }
}
