package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.core.engine.cad.fileformats.cad.cadconsts.CadEntityTypeName;

/**
 * Represents DWFUNDERLAY entity
 */
public class CadDwfUnderlay extends CadUnderlay {
    /**
     * Gets type name of the entity
     */
    @Override
    public CadEntityTypeName getTypeName() {
        return CadEntityTypeName.DWFUNDERLAY;
    }

    /**
     * Gets type code for this entity
     */
    @Override
    public int getTypeCode() {
        // Only the entity name and this type code differ here; everything else comes from
        // CadUnderlay.
        return 132;
    }
}
