/*
 * Wraps a single PdfVersion value, null by default, read through getVersion.
 */
package com.belvovio.viewer.internal.c.a.cd.saveoptions;

public class PdfVersionInfo {
    private PdfVersion version;

    public PdfVersion getVersion() {
        return version;
    }
}
