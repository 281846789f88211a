/*
 * Entity factory whose createEntity returns a newly constructed CadOleFrame on every call, typed
 * as CadEntityBase.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOleFrame;

public class OleFrameFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadOleFrame();
    }
}
