/*
 * Implements EntityFactory by returning a newly constructed CadViewport, typed as CadEntityBase,
 * on every createEntity call.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;

public class CadViewportFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadViewport();
    }
}
