/*
 * Surface handlers built on the ACIS entity renderer. Before rendering, an entity whose runtime
 * type is exactly PlaneSurface is given its source CAD object as a CadPlaneSurface. The base
 * transform comes from the first Transform2 among the referenced entities, or from the inherited
 * transform if there is none. The concrete handlers in this package differ only in the type name
 * they report and in which surface type is linked to its source object.
 */
package com.belvovio.viewer.internal.cad.surfaces;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.viewer.internal.cad.entity.convert.AcisEntityRenderer;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.Transform2;
import com.belvovio.viewer.internal.libs.vendor.cad.core.system.Disposable;
import com.belvovio.viewer.internal.libs.vendor.cad.core.system.ObjectHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.PlaneSurface;

import java.util.Iterator;

abstract class BaseSurfaceHandler extends AcisEntityRenderer {
    /**
     * The cast assumes that obj is a CadPlaneSurface whenever the entity is exactly a
     * PlaneSurface; any other obj type makes it throw ClassCastException.
     */
    @Override
    protected void prepareEntity(Entity2 entity, CadEntityBase obj) {
        // exact type match only, subclasses are not handled here
        if (ObjectHelper.getType(entity) == TypeHelper.typeOf(PlaneSurface.class))
            ((PlaneSurface) entity).setPlaneSurface((CadPlaneSurface) obj);
    }

    /**
     * Entries are scanned in iteration order. isInstance also accepts subclasses of Transform2,
     * unlike the exact type match in prepareEntity.
     */
    @Override
    protected Matrix4x4 createBaseTransform(Dictionary2<Integer, Entity2> refEntities) {
        Iterator iterator = refEntities.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 reference = (KeyValuePair2) iterator.next();
                if (TypeHelper.isInstance(reference.getValue(), Transform2.class))
                    return ((Transform2) reference.getValue()).toMatrix();
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeHelper.isOfType(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Reached when no value is a Transform2, which includes an empty dictionary.
        return super.createBaseTransform(refEntities);
    }
}
