/*
 * Writes DWF underlay entities using PlainUnderlayWriter with object type code 132, the same code
 * DwfUnderlayWriter uses. All fields are inherited.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDwfUnderlay;

/**
 * Plain DWF Underlay object writer;
 */
public class PlainDwfUnderlayWriter extends PlainUnderlayWriter {
    public PlainDwfUnderlayWriter(BitBuffer buffer, CadDwfUnderlay aciObject, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader) {
        super(buffer, aciObject, 132, drawingHeader);
    }
}
