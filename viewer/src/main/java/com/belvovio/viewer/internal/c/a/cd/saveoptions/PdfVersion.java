package com.belvovio.viewer.internal.c.a.cd.saveoptions;

/**
 * The version of the PDF to export to
 */
public enum PdfVersion {
    Pdf15,
    PdfA1a,
    PdfA1b;

    /* Returns a clone of this enum type's values() array. */
    public static PdfVersion[] copyValues() {
        return values().clone();
    }
}
