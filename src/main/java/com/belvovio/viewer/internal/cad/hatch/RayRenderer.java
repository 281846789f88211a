/*
 * Renders RAY entities as a segment anchored at the entity's first point and running along its
 * scaled direction.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.cad.entity.convert.AbstractInfinityEntityRenderer;
import com.belvovio.viewer.internal.bundled.engines.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseInfinityEntity;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public class RayRenderer extends AbstractInfinityEntityRenderer {
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.RAY;
    }

    @Override
    protected Vector4 getStartPoint(CadBaseInfinityEntity entity, float scale) {
        // The start is the first point moved by the scaled direction. The segment therefore runs
        // from the first point to the first point plus that offset, on one side only.
        return Vector4.add(getEndPoint(entity, scale), getScaledDirection(entity, scale));
    }

    @Override
    protected Vector4 getEndPoint(CadBaseInfinityEntity entity, float scale) {
        return new Vector4(entity.getFirstPoint().getX(), entity.getFirstPoint().getY(), entity.getFirstPoint().getZ());
    }
}
