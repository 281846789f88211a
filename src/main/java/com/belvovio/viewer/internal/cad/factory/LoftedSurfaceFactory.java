/*
 * Entity factory whose createEntity returns a newly constructed CadLoftedSurface on every call,
 * typed as the base CadEntityBase.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;

public class LoftedSurfaceFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new CadLoftedSurface();
    }
}
