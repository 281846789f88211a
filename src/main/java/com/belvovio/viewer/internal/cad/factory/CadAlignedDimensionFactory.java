/*
 * Implements EntityFactory by returning a newly constructed CadAlignedDimension, typed as
 * CadEntityBase, on every call to createEntity.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class CadAlignedDimensionFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadAlignedDimension();
    }
}
