/*
 * Entity factory whose createEntity returns a newly constructed CadOle2Frame on every call, typed
 * as CadEntityBase.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;

public class Ole2FrameFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadOle2Frame();
    }
}
