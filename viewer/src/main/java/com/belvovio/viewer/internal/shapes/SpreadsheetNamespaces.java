/*
 * Groups namespace URI accessors. Subclasses supply most of them; the threaded-comments value is a
 * static, non-final field, and getDrawingMainNs returns a fixed default that subclasses may
 * override.
 */
package com.belvovio.viewer.internal.shapes;

abstract class SpreadsheetNamespaces
{
    abstract String getThreadedCommentsNs();

    static String threadedCommentsNs = "http://schemas.microsoft.com/office/spreadsheetml/2018/threadedcomments";

    abstract String getRelationshipNs();

    abstract String getContentTypeNs();

    abstract String getPackageNs();

    abstract String getDocumentNs();

    abstract String getWorkbookNs();

    abstract String getSheetNs();

    String getDrawingMainNs()
    {
        return "http://schemas.microsoft.com/office/drawing/2010/main";
    }

    abstract String getChartNs();

    abstract String getPresentationNs();

    abstract String getVmlNs();
}
