/*
 * Handler for swept surface entities. It reports SWEPTSURFACE and extends the base preparation
 * step: after the plane-surface linking, a TorusSurface entity is linked to its source
 * CadSweptSurface.
 */
package com.belvovio.viewer.internal.cad.surfaces;

import com.belvovio.viewer.internal.libs.vendor.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.TorusSurface;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.libs.vendor.cad.core.system.ObjectHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class SweptSurfaceHandler extends BaseSurfaceHandler {
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.SWEPTSURFACE;
    }

    /**
     * super runs first, so an exact PlaneSurface still gets its CadPlaneSurface. Both checks
     * compare exact runtime types, so at most one setter runs for a given entity. For example, a
     * TorusSurface entity skips the base cast and takes obj as a CadSweptSurface.
     */
    @Override
    protected void prepareEntity(Entity2 entity, CadEntityBase obj) {
        super.prepareEntity(entity, obj);

        if (ObjectHelper.getType(entity) == TypeHelper.typeOf(TorusSurface.class))
            ((TorusSurface) entity).setSweptSurface((CadSweptSurface) obj);
    }
}
