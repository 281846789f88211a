/*
 * Writes DWF underlay entities using the shared underlay writer with object type code 132. All
 * field writing is inherited.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDwfUnderlay;

/**
 * DWF Underlay object writer;
 */
public class DwfUnderlayWriter extends UnderlayWriter {
    public DwfUnderlayWriter(BitBuffer buffer, CadDwfUnderlay aciObject, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
        super(buffer, aciObject, 132, drawingHeader);
    }
}
