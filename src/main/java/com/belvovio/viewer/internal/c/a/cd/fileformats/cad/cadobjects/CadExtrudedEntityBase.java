/*
 * Adds an extrusion direction to the shared entity properties and extends copyFrom to carry it
 * after the base class copy.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class CadExtrudedEntityBase extends CadEntityBase {
    /**
     * Starts as a new Cad3DPoint, so the getter is non-null until set.
     */
    private Cad3DPoint extrusionDirection = new Cad3DPoint();

    public Cad3DPoint getExtrusionDirection() {
        return extrusionDirection;
    }

    public void setExtrusionDirection(Cad3DPoint value) {
        extrusionDirection = value;
    }

    @Override
    public void copyFrom(CadObjectBase source) {
        super.copyFrom(source);
        CadExtrudedEntityBase cadExtrudedEntityBase = TypeHelper.tryCast(source, CadExtrudedEntityBase.class);
        if (cadExtrudedEntityBase != null) {
            // Shares the source's point object rather than a duplicate.
            setExtrusionDirection(cadExtrudedEntityBase.getExtrusionDirection());
        }
    }
}
