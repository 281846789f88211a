/*
 * Holds eighteen attributes of a workbook properties element: fourteen flags, two enumeration
 * indices, a code name and a theme version number. The reading constructor applies the defaults in
 * initDefaults first, then overwrites only the attributes that are present. Each attribute name
 * maps to a switch case by its position in ATTRIBUTE_NAMES. writeTo walks the fields in the same
 * order and writes each one only when it differs from its default, so a round trip drops
 * attributes that merely restate a default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WorkbookPr extends XmlElementBase {
    private boolean date1904;
    private int showObjects;
    private boolean showBorderUnselectedTables;
    private boolean filterPrivacy;
    private boolean promptedSolutions;
    private boolean showInkAnnotation;
    private boolean backupFile;
    private boolean saveExternalLinkValues;
    private int updateLinks;
    private String codeName;
    private boolean hidePivotFieldList;
    private boolean showPivotChartFilter;
    private boolean allowRefreshQuery;
    private boolean publishItems;
    private boolean checkCompatibility;
    private boolean autoCompressPictures;
    private boolean refreshAllConnections;
    /**
     * Kept as a long to hold an unsigned 32-bit value, with 0xFFFFFFFF marking it as unset.
     */
    private long defaultThemeVersion;
    /**
     * Both default indices are computed at class initialisation by the same helpers that parse the
     * attributes, so a parsed "all" or "userSet" compares equal to the default.
     */
    public static final int SHOW_OBJECTS_DEFAULT = ObjectVisibility.indexOfVisibility("all");
    public static final int UPDATE_LINKS_DEFAULT = UpdateModeEnum.toIndex("userSet");
    /**
     * The position of each name is its case number in handleAttribute. Inserting or reordering a
     * name shifts every later case, so the list and the switch must change together.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "date1904",
            "showObjects",
            "showBorderUnselectedTables",
            "filterPrivacy",
            "promptedSolutions",
            "showInkAnnotation",
            "backupFile",
            "saveExternalLinkValues",
            "updateLinks",
            "codeName",
            "hidePivotFieldList",
            "showPivotChartFilter",
            "allowRefreshQuery",
            "publishItems",
            "checkCompatibility",
            "autoCompressPictures",
            "refreshAllConnections",
            "defaultThemeVersion");

    public WorkbookPr(XmlReader reader) {
        // Defaults go in first. Without this step, absent attributes would keep Java's zero
        // values; for example, showBorderUnselectedTables would read as false instead of true.
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        date1904 = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        showObjects = ObjectVisibility.indexOfVisibility(value);
                        return true;
                    case 2:
                        showBorderUnselectedTables = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        filterPrivacy = ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        promptedSolutions = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        showInkAnnotation = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        backupFile = ValueConverter.parseBoolean(value);
                        return true;
                    case 7:
                        saveExternalLinkValues = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        // Stored as an index and turned back into text by UpdateModeEnum.toName on
                        // write.
                        updateLinks = UpdateModeEnum.toIndex(value);
                        return true;
                    case 9:
                        codeName = value;
                        return true;
                    case 10:
                        hidePivotFieldList = ValueConverter.parseBoolean(value);
                        return true;
                    case 11:
                        showPivotChartFilter = ValueConverter.parseBoolean(value);
                        return true;
                    case 12:
                        allowRefreshQuery = ValueConverter.parseBoolean(value);
                        return true;
                    case 13:
                        publishItems = ValueConverter.parseBoolean(value);
                        return true;
                    case 14:
                        checkCompatibility = ValueConverter.parseBoolean(value);
                        return true;
                    case 15:
                        autoCompressPictures = ValueConverter.parseBoolean(value);
                        return true;
                    case 16:
                        refreshAllConnections = ValueConverter.parseBoolean(value);
                        return true;
                    case 17:
                        // A parsed value of 0xFFFFFFFF cannot be told apart from an absent one, so
                        // it is not written back.
                        defaultThemeVersion = parseUnsignedLong(value);
                        return true;
                }
                // Names not in ATTRIBUTE_NAMES return false and leave every field unchanged.
                return false;
            }
        });
        this.parseEmpty(reader);
    }

    public WorkbookPr() {
        initDefaults();
    }

    private void initDefaults() {
        date1904 = false;
        showObjects = SHOW_OBJECTS_DEFAULT;
        // Four flags default to true: showBorderUnselectedTables, showInkAnnotation,
        // saveExternalLinkValues and autoCompressPictures. writeTo tests each of these with !=
        // true.
        showBorderUnselectedTables = true;
        filterPrivacy = false;
        promptedSolutions = false;
        showInkAnnotation = true;
        backupFile = false;
        saveExternalLinkValues = true;
        updateLinks = UPDATE_LINKS_DEFAULT;
        hidePivotFieldList = false;
        showPivotChartFilter = false;
        allowRefreshQuery = false;
        publishItems = false;
        checkCompatibility = false;
        autoCompressPictures = true;
        refreshAllConnections = false;
        defaultThemeVersion = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);
        // Flags that default to false are written only when true, so their written value is always
        // "1".
        if (date1904)
            writer.setAttribute("date1904", date1904 ? "1" : "0");
        if (showObjects != SHOW_OBJECTS_DEFAULT)
            writer.setAttribute("showObjects", ObjectVisibility.visibilityName(showObjects));
        // Flags that default to true are written only when false, so this always writes "0".
        if (showBorderUnselectedTables != true)
            writer.setAttribute("showBorderUnselectedTables", showBorderUnselectedTables ? "1" : "0");
        if (filterPrivacy)
            writer.setAttribute("filterPrivacy", filterPrivacy ? "1" : "0");
        if (promptedSolutions)
            writer.setAttribute("promptedSolutions", promptedSolutions ? "1" : "0");
        if (showInkAnnotation != true)
            writer.setAttribute("showInkAnnotation", showInkAnnotation ? "1" : "0");
        if (backupFile)
            writer.setAttribute("backupFile", backupFile ? "1" : "0");
        if (saveExternalLinkValues != true)
            writer.setAttribute("saveExternalLinkValues", saveExternalLinkValues ? "1" : "0");
        if (updateLinks != UPDATE_LINKS_DEFAULT)
            writer.setAttribute("updateLinks", UpdateModeEnum.toName(updateLinks));
        // codeName has no default and is written only when a value was read or set.
        if (codeName != null)
            writer.setAttribute("codeName", codeName);
        if (hidePivotFieldList)
            writer.setAttribute("hidePivotFieldList", hidePivotFieldList ? "1" : "0");
        if (showPivotChartFilter)
            writer.setAttribute("showPivotChartFilter", showPivotChartFilter ? "1" : "0");
        if (allowRefreshQuery)
            writer.setAttribute("allowRefreshQuery", allowRefreshQuery ? "1" : "0");
        if (publishItems)
            writer.setAttribute("publishItems", publishItems ? "1" : "0");
        if (checkCompatibility)
            writer.setAttribute("checkCompatibility", checkCompatibility ? "1" : "0");
        if (autoCompressPictures != true)
            writer.setAttribute("autoCompressPictures", autoCompressPictures ? "1" : "0");
        if (refreshAllConnections)
            writer.setAttribute("refreshAllConnections", refreshAllConnections ? "1" : "0");
        // Masking limits the comparison to the low 32 bits. For example, a stored 16 differs from
        // 0xFFFFFFFF and is written as text by ValueConverter.formatUnsigned.
        if ((defaultThemeVersion & 0xffffffffL) != 4294967295L)
            writer.setAttribute("defaultThemeVersion", ValueConverter.formatUnsigned(defaultThemeVersion));
        // Attributes come out in the field order above, not in the order they appeared in the
        // input.
        writer.endElement();

    }
}
