/*
 * Adds nothing to VportTableWriterBase; it makes that package-private loader available as a public
 * class and passes the constructor arguments through.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class VportTableWriter extends VportTableWriterBase {
    public VportTableWriter(CadVportTableObject cadVportTableObject, int i, DrawingHeader drawingHeader) {
        super(cadVportTableObject, i, drawingHeader);
    }
}
