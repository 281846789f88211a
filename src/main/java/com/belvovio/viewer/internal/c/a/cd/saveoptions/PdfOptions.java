package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.pdf.PdfDocumentInfo;

/**
 * The PDF export options
 */
public class PdfOptions extends ExportOptions {
    /**
     * documentInfo is built eagerly and cannot be null here, while pdfVersionInfo starts null and
     * must be checked before reading the version.
     */
    private PdfVersionInfo pdfVersionInfo;
    private PdfDocumentInfo documentInfo = new PdfDocumentInfo();
    /**
     * Optimization is off by default.
     */
    private boolean optimized = false;

    @Override
    public boolean isPageable() {
        return true;
    }

    /**
     * The file format of these options
     */
    @Override
    public FileFormat getFileFormat() {
        return FileFormat.Pdf;
    }

    /**
     * The PDF document information
     */
    public PdfDocumentInfo getDocumentInfo() {
        return documentInfo;
    }

    /**
     * The current PDF version to export to
     */
    public PdfVersionInfo getPdfVersionInfo() {
        return pdfVersionInfo;
    }

    /**
     * Whether to optimize
     */
    public final boolean isOptimized() {
        return optimized;
    }
}
