package com.belvovio.viewer.internal.pdf;

/**
 * Save as OFD (Open Fixed-layout Document) document.
 */
public class OfdDocument extends ExporterBase
{
    public OfdDocument()
    {
        // Selects OFD as the export format; everything else is inherited.
        this.type = DocumentFormat.OFD;
    }
}
