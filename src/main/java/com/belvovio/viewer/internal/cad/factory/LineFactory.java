/*
 * Entity factory whose createEntity returns whatever the static CadLine.create method yields,
 * typed as CadEntityBase.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class LineFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine.create();
    }
}
