/*
 * Passes a caller-supplied CadPdfUnderlay straight to UnderlayWriterEntity; all reading, writing
 * and reference handling come from that base class.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;

/**
 * PDF underlay entity handled by {@link UnderlayWriterEntity}.
 */
public class PdfUnderlayPreview extends UnderlayWriterEntity {

    public PdfUnderlayPreview(CadPdfUnderlay underlay, int baseHandle, DrawingHeader header) {
        super(underlay, baseHandle, header);
    }
}
