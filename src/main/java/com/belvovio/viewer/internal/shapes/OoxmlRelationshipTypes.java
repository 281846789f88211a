/*
 * Supplies the fixed relationship-type URIs for each part kind that RelationshipTypeBase declares,
 * as used in the relationships of an OOXML package. Every getter returns a constant literal and
 * the class keeps no state, so any instance gives the same answers. Most values share the ISO/IEC
 * 29500 Strict base under purl.oclc.org followed by the part name; the core-properties and
 * xlIntlMacrosheet getters use other bases.
 */
package com.belvovio.viewer.internal.shapes;

class OoxmlRelationshipTypes extends RelationshipTypeBase {
    /**
     * The suffix after the final slash is the part name, and the rest is the base shared by most
     * getters below, so a new type of that family differs only in its suffix.
     */
    @Override
    String getExtendedPropertiesType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/extendedProperties";
    }

    /**
     * Core properties sit under the package-level metadata namespace rather than the
     * officeDocument base the neighbouring getters share.
     */
    @Override
    String getCorePropertiesType() {
        return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    }

    @Override
    String getCustomPropertiesType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/customProperties";
    }

    /**
     * This is the type that a package's root relationships use to point at its main document part.
     */
    @Override
    String getOfficeDocumentType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument";
    }

    @Override
    String getSharedStringsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/sharedStrings";
    }

    @Override
    String getStylesType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/styles";
    }

    @Override
    String getWorksheetType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet";
    }

    @Override
    String getChartsheetType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet";
    }

    @Override
    String getDialogsheetType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet";
    }

    /**
     * Unlike the plain macro sheet type below, the international macro sheet type keeps a
     * namespace base of its own.
     */
    @Override
    String getXlIntlMacrosheetType() {
        return "http://schemas.microsoft.com/office/2006/relationships/xlIntlMacrosheet";
    }

    @Override
    String getXlMacrosheetType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/xlMacrosheet";
    }

    @Override
    String getThemeType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/theme";
    }

    @Override
    String getThemeOverrideType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/themeOverride";
    }

    @Override
    String getDrawingType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/drawing";
    }

    @Override
    String getPrinterSettingsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/printerSettings";
    }

    @Override
    String getTableType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/table";
    }

    @Override
    String getCommentsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/comments";
    }

    /**
     * An external link and the path of the file it refers to use two distinct types, this one and
     * the next.
     */
    @Override
    String getExternalLinkType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLink";
    }

    @Override
    String getExternalLinkPathType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/externalLinkPath";
    }

    @Override
    String getImageType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/image";
    }

    @Override
    String getCalcChainType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/calcChain";
    }

    @Override
    String getHyperlinkType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/hyperlink";
    }

    @Override
    String getChartType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/chart";
    }

    @Override
    String getOleObjectType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/oleObject";
    }

    @Override
    String getPackageType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/package";
    }

    @Override
    String getConnectionsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/connections";
    }

    /**
     * Pivot caches take two types, one for the cache definition and one for its records, listed
     * next.
     */
    @Override
    String getPivotCacheDefinitionType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition";
    }

    @Override
    String getPivotCacheRecordsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheRecords";
    }

    @Override
    String getPivotTableType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/pivotTable";
    }

    @Override
    String getXmlMapsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/xmlMaps";
    }

    @Override
    String getTableSingleCellsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells";
    }

    @Override
    String getQueryTableType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable";
    }

    @Override
    String getChartUserShapesType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/chartUserShapes";
    }

    @Override
    String getUsernamesType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/usernames";
    }

    /**
     * Revision headers and the revision log each have their own type.
     */
    @Override
    String getRevisionHeadersType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionHeaders";
    }

    @Override
    String getRevisionLogType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/revisionLog";
    }

    /**
     * customXml and customXmlProps are separate types, one for a custom XML data part and one for
     * its properties part.
     */
    @Override
    String getCustomXmlType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml";
    }

    @Override
    String getCustomXmlPropsType() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps";
    }
}
