/*
 * Implements EntityFactory by returning whatever the static CadEllipse.f method yields, typed as
 * CadEntityBase, instead of calling a constructor.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class CadEllipseFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return CadEllipse.f();
    }
}
