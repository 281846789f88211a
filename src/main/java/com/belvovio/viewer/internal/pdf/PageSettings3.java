/*
 * ExporterBase subclass whose constructor sets type to DocumentFormat.APS, with the enabled flag
 * starting true.
 */
package com.belvovio.viewer.internal.pdf;

public class PageSettings3 extends ExporterBase {

    boolean enabled = true;

    public PageSettings3() {
        type = DocumentFormat.APS;
    }
}
