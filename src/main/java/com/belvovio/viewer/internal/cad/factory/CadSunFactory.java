/*
 * Implements EntityFactory by returning a new CadSun, typed as CadEntityBase, on every
 * createEntity call.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSun;

public class CadSunFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadSun();
    }
}
