/*
 * Entity factory that builds a new CadMText on each createEntity call and returns it as
 * CadEntityBase.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;

public class MTextFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadMText();
    }
}
