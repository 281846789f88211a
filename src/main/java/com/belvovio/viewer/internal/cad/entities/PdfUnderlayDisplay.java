/*
 * Passes a caller-supplied CadPdfUnderlay straight to UnderlayEntity; all reading, writing and
 * reference handling come from that base class.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;

/**
 * PDF underlay entity handled by {@link UnderlayEntity}.
 */
public class PdfUnderlayDisplay extends UnderlayEntity {

    public PdfUnderlayDisplay(CadPdfUnderlay underlay, int baseHandle, DrawingHeader header) {
        super(underlay, baseHandle, header);
    }
}
