/*
 * Provides the strict-conformance OOXML namespace URIs, each getter returning one fixed string.
 */
package com.belvovio.viewer.internal.shapes;

class OoxmlNamespaces extends SpreadsheetNamespaces {
    /**
     * Returns the extended-properties namespace.
     */
    @Override
    String getThreadedCommentsNs() {
        return "http://purl.oclc.org/ooxml/officeDocument/extendedProperties";
    }

    /**
     * Returns the variant-types namespace.
     */
    @Override
    String getRelationshipNs() {
        return "http://purl.oclc.org/ooxml/officeDocument/docPropsVTypes";
    }

    /**
     * Returns the custom-properties namespace.
     */
    @Override
    String getContentTypeNs() {
        return "http://purl.oclc.org/ooxml/officeDocument/customProperties";
    }

    /**
     * Returns the relationships namespace.
     */
    @Override
    String getPackageNs() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships";
    }

    /**
     * Returns the SpreadsheetML main namespace.
     */
    @Override
    String getDocumentNs() {
        return "http://purl.oclc.org/ooxml/spreadsheetml/main";
    }

    /**
     * Returns the DrawingML main namespace.
     */
    @Override
    String getWorkbookNs() {
        return "http://purl.oclc.org/ooxml/drawingml/main";
    }

    /**
     * Returns the spreadsheet-drawing namespace.
     */
    @Override
    String getSheetNs() {
        return "http://purl.oclc.org/ooxml/drawingml/spreadsheetDrawing";
    }

    @Override
    String getChartNs() {
        return "http://purl.oclc.org/ooxml/drawingml/chart";
    }

    /**
     * Returns the custom-XML namespace.
     */
    @Override
    String getPresentationNs() {
        return "http://purl.oclc.org/ooxml/officeDocument/customXml";
    }

    /**
     * Returns the 3D-model namespace.
     */
    @Override
    String getVmlNs() {
        return "http://purl.oclc.org/ooxml/drawingml/model3d";
    }
}
