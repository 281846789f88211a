/*
 * Adds nothing to Solid3DWriterBase; it only passes the solid, the index and the drawing header to
 * the base constructor.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class Solid3DWriter extends Solid3DWriterBase {
    public Solid3DWriter(Cad3DSolid cad3DSolid, int i, DrawingHeader drawingHeader) {
        super(cad3DSolid, i, drawingHeader);
    }
}
