/*
 * Supplies the relationship type URIs that label parts of an Office Open XML spreadsheet package.
 * It overrides each abstract lookup of RelationshipTypeBase with one fixed string, and since there
 * is no state, any instance gives the same answers. Most values sit under the
 * officeDocument/2006/relationships namespace. Core properties use the package namespace instead,
 * and the two macrosheet types use a separate vendor namespace.
 */
package com.belvovio.viewer.internal.shapes;

class RelationshipTypes extends RelationshipTypeBase {
    /**
     * Labels the part that holds application-level document properties.
     */
    @Override
    String extendedPropertiesType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
    }

    /**
     * Core properties is the one type under package/2006 rather than officeDocument/2006, so the
     * prefix shared by the other types would not produce it.
     */
    @Override
    String corePropertiesType() {
        return "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";
    }

    @Override
    String customPropertiesType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties";
    }

    /**
     * In the package conventions, this type marks the main part, here the workbook, which
     * package-level relationships point to.
     */
    @Override
    String officeDocumentType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
    }

    @Override
    String sharedStringsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings";
    }

    @Override
    String stylesType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";
    }

    /**
     * Worksheet, chartsheet and dialogsheet are distinct types, so a sheet's relationship type
     * alone tells which kind of part its target is.
     */
    @Override
    String worksheetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
    }

    @Override
    String chartsheetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet";
    }

    @Override
    String dialogsheetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet";
    }

    /**
     * This and the next macrosheet type come from a vendor-specific 2006 relationships namespace.
     * The openxmlformats prefix the other types use would give a different URI here.
     */
    @Override
    String xlIntlMacrosheetType() {
        return "http://schemas.microsoft.com/office/2006/relationships/xlIntlMacrosheet";
    }

    @Override
    String xlMacrosheetType() {
        return "http://schemas.microsoft.com/office/2006/relationships/xlMacrosheet";
    }

    @Override
    String themeType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";
    }

    /**
     * Theme overrides have their own type, kept apart from the main theme type.
     */
    @Override
    String themeOverrideType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride";
    }

    @Override
    String drawingType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";
    }

    @Override
    String printerSettingsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/printerSettings";
    }

    @Override
    String tableType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/table";
    }

    @Override
    String commentsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments";
    }

    /**
     * externalLink labels the external link part, while externalLinkPath labels the relationship
     * from that part to the linked file's location.
     */
    @Override
    String externalLinkType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink";
    }

    @Override
    String externalLinkPathType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath";
    }

    @Override
    String imageType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
    }

    @Override
    String calcChainType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain";
    }

    @Override
    String hyperlinkType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink";
    }

    @Override
    String chartType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart";
    }

    @Override
    String oleObjectType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject";
    }

    @Override
    String packageType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package";
    }

    @Override
    String connectionsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections";
    }

    /**
     * Pivot data uses three related types: the cache definition, its cache records, and the pivot
     * table itself.
     */
    @Override
    String pivotCacheDefinitionType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition";
    }

    @Override
    String pivotCacheRecordsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheRecords";
    }

    @Override
    String pivotTableType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable";
    }

    @Override
    String xmlMapsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/xmlMaps";
    }

    @Override
    String tableSingleCellsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells";
    }

    @Override
    String queryTableType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable";
    }

    @Override
    String chartUserShapesType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";
    }

    /**
     * The usernames, revisionHeaders and revisionLog types together cover shared-workbook revision
     * tracking.
     */
    @Override
    String usernamesType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames";
    }

    @Override
    String revisionHeadersType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders";
    }

    @Override
    String revisionLogType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog";
    }

    /**
     * customXml points to a custom XML data part, and customXmlProps to that part's properties
     * part.
     */
    @Override
    String customXmlType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml";
    }

    @Override
    String customXmlPropsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps";
    }
}
