/*
 * Creates a new CadPdfDefinition for each instance and passes it, with the base handle and header,
 * to ExtendedUnderlayObject, which supplies all reading and writing.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadPdfDefinition;

/**
 * PDF underlay definition object handled by {@link ExtendedUnderlayObject}.
 */
public class PdfUnderlayDefinition extends ExtendedUnderlayObject {

    public PdfUnderlayDefinition(int baseHandle, DrawingHeader header) {
        super(new CadPdfDefinition(), baseHandle, header);
    }
}
