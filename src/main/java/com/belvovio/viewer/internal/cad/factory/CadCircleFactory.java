/*
 * Implements EntityFactory by returning whatever the static CadCircle.c method yields, typed as
 * CadEntityBase, instead of calling a constructor.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class CadCircleFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return CadCircle.c();
    }
}
