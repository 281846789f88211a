/*
 * Turns REGION entities into ordered outline points using ACIS geometry. prepareEntity hands the
 * region to plane surfaces, and createBaseTransform takes the transform referenced by a body when
 * one exists. convertEntity runs buildGeometry, then reads the points left in the region's
 * acisDataList and sorts them by angle.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.cad.brep.entities.Body;
import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.Transform2;
import com.belvovio.viewer.internal.cad.entity.convert.AcisEntityRenderer;
import com.belvovio.viewer.internal.cad.entity.convert.CadEntityConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.surfaces.PlaneSurface;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.bundled.engines.cd.core.system.DisposableResource;
import com.belvovio.viewer.internal.cad.spline.PointSorter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.bundled.engines.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

public class RegionRenderer extends AcisEntityRenderer implements CadEntityConverter2 {
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.REGION;
    }

    @Override
    protected void prepareEntity(Entity2 entity, CadEntityBase baseEntity) {
        // This is an exact runtime type match, not instanceof, so subclasses of PlaneSurface are
        // not given the region.
        if (TypeHelper.typeOf(PlaneSurface.class) == DelegateUtils.getTypeInfo(entity)) {
            ((PlaneSurface) entity).setRegion((CadRegion)baseEntity);
        }
    }

    @Override
    protected Matrix4x4 createBaseTransform(Dictionary2<Integer, Entity2> entities) {
        Iterator iterator = entities.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 de = (KeyValuePair2) iterator.next();
                // Only entries whose value is exactly a Body are examined, and all other types are
                // skipped.
                if (TypeHelper.typeOf(Body.class) != DelegateUtils.getTypeInfo(de.getValue())) {
                    continue;
                }

                Body body = (Body) de.getValue();
                // Body ids are checked in order, and the first one that maps to a Transform2 in
                // the same dictionary decides the result. Returning from inside the try still runs
                // the iterator disposal.
                for (int idx = 0; idx < body.getIds().size(); idx++) {
                    if (entities.containsKey(body.getIds().get(idx)) && TypeHelper.isOfType(entities.get_Item(Integer.valueOf(body.getIds().get(idx))), Transform2.class)) {
                        return ((Transform2) entities.get_Item(body.getIds().get(idx))).toMatrix();
                    }
                }
            }
        } finally {
            if (TypeHelper.canCastTo(iterator, DisposableResource.class)) {
                ((DisposableResource) iterator).dispose();
            }
        }
        // When no body references a transform, the base class transform is used.
        return super.createBaseTransform(entities);
    }

    @Override
    public final ItemList<Vector3> convertEntity(CadEntityBase baseEntity, CadLayoutRenderer renderer, Matrix4x4 insertTransform, boolean isProjected) {
        CadRegion entity = (CadRegion) baseEntity;

        Vector3[] vertices;
        // Locks the region because acisDataList lives on the entity and is cleared, refilled and
        // copied out as one step. Without the lock, concurrent conversions of the same region
        // could mix their points.
        synchronized (entity) {
            // Clearing first keeps points from an earlier conversion out of this result.
            entity.acisDataList.clear();
            if ((GraphicsPath) buildGeometry(baseEntity, renderer, null) == null) {
                // When no geometry is built, the result is an empty list rather than null.
                return new ItemList<Vector3>();
            }

            vertices = new Vector3[entity.acisDataList.size()];
            for (int idx = 0; idx < vertices.length; idx++) {
                vertices[idx] = entity.acisDataList.get_Item(idx);
            }
        }

        // Sorting runs outside the lock on the copied array, so it does not hold up other
        // conversions of the region.
        return PointSorter.sortPointsByAngle(vertices);
    }

}
