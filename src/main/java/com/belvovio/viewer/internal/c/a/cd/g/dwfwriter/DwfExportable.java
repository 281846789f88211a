package com.belvovio.viewer.internal.c.a.cd.g.dwfwriter;

import com.belvovio.viewer.internal.c.a.cd.g.path.PageSize2;

/**
 * Provide access to DWF structures and methods for creation of DWF portable document.
 */
public interface DwfExportable {
    /**
     * Writer for DWF document.
     */
    DwfWriter getWriter();

    void writeDocument();

    /**
     * DwfExporter needs writeHeader before getWriter is used, and it disposes its package in
     * writeDocument.
     */
    void writeHeader(PageSize2 image);

    void writeFooter(PageSize2 image);
}
