/*
 * Adds nothing to RevolvedSurfaceBase; it only forwards the revolved surface, handle and version
 * to that constructor, giving a distinct concrete type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.viewer.internal.cad.dwg.header.s;

public class RevolvedSurfaceEntity extends RevolvedSurfaceBase {
    public RevolvedSurfaceEntity(CadRevolvedSurface revolvedSurface, int handle, s version) {
        super(revolvedSurface, handle, version);
    }
}
