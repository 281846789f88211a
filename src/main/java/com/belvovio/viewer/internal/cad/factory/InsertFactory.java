/*
 * Entity factory whose createEntity returns a newly constructed CadInsertObject on every call,
 * typed as CadEntityBase.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;

public class InsertFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadInsertObject();
    }
}
