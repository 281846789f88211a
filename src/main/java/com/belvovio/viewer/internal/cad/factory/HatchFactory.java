/*
 * Entity factory whose createEntity returns a newly constructed CadHatch on every call, typed as
 * CadEntityBase.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;

public class HatchFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadHatch();
    }
}
