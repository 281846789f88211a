/*
 * Underlay writer entity handler for a given DWF underlay; all work is done by the base.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDwfUnderlay;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class DwfUnderlayDataHandler extends UnderlayWriterEntity {
    public DwfUnderlayDataHandler(CadDwfUnderlay underlay, int index, DrawingHeader header) {
        super(underlay, index, header);
    }
}
