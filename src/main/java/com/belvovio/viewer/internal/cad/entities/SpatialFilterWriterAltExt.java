/*
 * The one-bit spatial filter variant, which calls rewindHandle before the inherited readObject;
 * everything else is inherited.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SpatialFilterWriterAltExt extends SpatialFilterWriterAlt {
    public SpatialFilterWriterAltExt(CadSpatialFilter filter, int handle, DrawingHeader drawingHeader) {
        super(filter, handle, drawingHeader);
    }

    @Override
    public void readObject() {
        this.rewindHandle();
        super.readObject();
    }
}
