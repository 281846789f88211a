/*
 * Implements EntityFactory by returning a new CadBody, typed as CadEntityBase, on every
 * createEntity call.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBody;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class CadBodyFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadBody();
    }
}
