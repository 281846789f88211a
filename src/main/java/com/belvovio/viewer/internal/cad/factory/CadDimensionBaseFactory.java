/*
 * Implements EntityFactory by returning a newly constructed CadDimensionBase, typed as
 * CadEntityBase, on every call to createEntity.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class CadDimensionBaseFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadDimensionBase();
    }
}
