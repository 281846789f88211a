/*
 * Enabled export options whose constructor sets the inherited type to DJVU.
 */
package com.belvovio.viewer.internal.pdf;

public class DjvuImageOptions extends ExporterBase {
    boolean enabled;

    public DjvuImageOptions() {
        this.enabled = true;
        type = DocumentFormat.DJVU;
    }

}
