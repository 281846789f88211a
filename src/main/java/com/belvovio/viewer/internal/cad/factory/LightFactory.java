/*
 * Entity factory that builds a new CadLight on each createEntity call and returns it as
 * CadEntityBase.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLight;

public class LightFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadLight();
    }
}
