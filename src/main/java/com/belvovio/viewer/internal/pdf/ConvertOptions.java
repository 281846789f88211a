/*
 * Exporter options whose type is set to CDR on construction.
 */
package com.belvovio.viewer.internal.pdf;

public class ConvertOptions extends ExporterBase {
    boolean enabled = true;

    public ConvertOptions() {
        type = DocumentFormat.CDR;
    }
}
