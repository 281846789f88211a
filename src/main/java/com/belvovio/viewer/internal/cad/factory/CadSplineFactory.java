/*
 * Implements EntityFactory by returning a newly constructed CadSpline, typed as CadEntityBase, on
 * every createEntity call.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;

public class CadSplineFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadSpline();
    }
}
