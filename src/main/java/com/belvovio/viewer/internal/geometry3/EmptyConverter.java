/*
 * Casts the entity to HolderExtended, which throws ClassCastException for other types. It then
 * returns null instead of a ShapeResult, so callers must handle null.
 */
package com.belvovio.viewer.internal.geometry3;

import com.belvovio.viewer.internal.fileformats.ifc.entities.HolderExtended;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcItemEntity;
import com.belvovio.viewer.internal.c.a.cd.g.shapes.model.ShapeResult;

public class EmptyConverter implements GeometryBuilder {
    @Override
    public final ShapeResult build(IfcItemEntity holder) {
        HolderExtended holderExtended = (HolderExtended) holder;
        return null;
    }
}
