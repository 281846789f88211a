/*
 * Entity factory whose createEntity returns a newly constructed CadMultiLine on every call, typed
 * as CadEntityBase.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;

public class MultiLineFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadMultiLine();
    }
}
