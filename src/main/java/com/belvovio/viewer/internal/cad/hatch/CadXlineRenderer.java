/*
 * Renders an XLINE as a finite segment centred on its first point, reaching one scaled direction
 * vector each way. For example, a first point of (0, 0, 0) and a scaled direction of (5, 0, 0)
 * give an end of (-5, 0, 0) and a start of (5, 0, 0).
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.components.formats.cad.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseInfinityEntity;
import com.belvovio.viewer.internal.cad.entity.convert.AbstractInfinityEntityRenderer;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public class CadXlineRenderer extends AbstractInfinityEntityRenderer {
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.XLINE;
    }

    @Override
    protected Vector4 getStartPoint(CadBaseInfinityEntity obj, float scale) {
        // The start is computed from the end point plus twice the direction, which equals the
        // first point plus the direction.
        return Vector4.add(getEndPoint(obj, scale), Vector4.scale(getScaledDirection(obj, scale), 2));
    }

    @Override
    protected Vector4 getEndPoint(CadBaseInfinityEntity obj, float scale) {
        return Vector4.subtract(new Vector4(obj.getFirstPoint().getX(), obj.getFirstPoint().getY(), obj.getFirstPoint().getZ()), getScaledDirection(obj, scale));
    }
}
