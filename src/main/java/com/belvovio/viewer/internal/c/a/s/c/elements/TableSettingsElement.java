/*
 * Holds table calculation settings: five boolean flags, a null year and optional null-date and
 * iteration children. Both constructors apply resetDefaults, and the reading one then overwrites
 * fields from attributes and builds the children. One ATTRIBUTES map serves both steps: indexes 0
 * to 5 are attribute names and 6 and 7 are child names. writeTo always writes case-sensitive,
 * writes every other setting only when it differs from its default, then nests the children with
 * the "table" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlConvert;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableSettingsElement extends XmlElementBase {

    /**
     * table:case-sensitive
     */
    private boolean caseSensitive;
    /**
     * table:precision-as-shown
     */
    private boolean precisionAsShown;
    /**
     * table:search-criteria-must-apply-to-whole-cell
     */
    private boolean searchCriteriaMustApplyToWholeCell;
    /**
     * table:automatic-find-labels
     */
    private boolean automaticFindLabels;
    /**
     * table:use-regular-expressions
     */
    private boolean useRegularExpressions;
    /**
     * table:null-year
     */
    private long nullYear;

    private OdfDateCell nullDate;
    private TableVisualDiff iteration;
    private static final StringIndexMap ATTRIBUTES =
            new StringIndexMap(
                    "table:case-sensitive", "table:precision-as-shown", "table:search-criteria-must-apply-to-whole-cell",
                    "table:automatic-find-labels", "table:use-regular-expressions", "table:null-year", "null-date",
                    "iteration"
            );

    /**
     * Initializes a new instance of the TableSettingsElement class.
     *
     * @param context Instance of xml reader
     */
    public TableSettingsElement(XmlReader context) {
        // Runs before parsing so the defaults do not overwrite attribute values.
        resetDefaults();
        parseAttributes(context, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Indexes 6 and 7 have no case here, so attributes named null-date or iteration
                // return false.
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        TableSettingsElement.this.caseSensitive = XmlConvert.parseBoolean(value);
                        return true;
                    case 1:
                        TableSettingsElement.this.precisionAsShown = XmlConvert.parseBoolean(value);
                        return true;
                    case 2:
                        TableSettingsElement.this.searchCriteriaMustApplyToWholeCell = XmlConvert.parseBoolean(value);
                        return true;
                    case 3:
                        automaticFindLabels = XmlConvert.parseBoolean(value);
                        return true;
                    case 4:
                        useRegularExpressions = XmlConvert.parseBoolean(value);
                        return true;
                    case 5:
                        nullYear = parseUnsignedLong(value);
                        return true;
                }

                return false;
            }
        });
        parseChildren(context, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Only null-date and iteration are taken; a repeated child replaces the earlier
                // one, and any other name returns false.
                switch (ATTRIBUTES.indexOf(context.getName())) {
                    case 6:
                        TableSettingsElement.this.nullDate = new OdfDateCell(context);
                        break;
                    case 7:
                        TableSettingsElement.this.iteration = new TableVisualDiff(context);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the TableSettingsElement class.
     */
    public TableSettingsElement() {
        resetDefaults();
    }

    /**
     * caseSensitive is not reset here and keeps Java's field default of false unless the attribute
     * sets it.
     */
    private void resetDefaults() {
        precisionAsShown = false;
        searchCriteriaMustApplyToWholeCell = true;
        automaticFindLabels = true;
        useRegularExpressions = true;
        // 1930 is also the value that writeTo treats as absent.
        nullYear = 1930L;
    }

    /**
     * Writes the content of the object to an XmlWriter
     *
     * @param prefix The prefix.
     * @param writer The writer.
     * @param name   The name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        //Current element
        writer.addRelationship(prefix, name, null);
        //Attributes
        writer.setAttribute("table:case-sensitive", caseSensitive ? ("true") : ("false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // Each flag below is written only when it differs from its resetDefaults value, so the
        // ternary's result is fixed: "true" for precisionAsShown and "false" for the rest.
        if (precisionAsShown) {
            writer.setAttribute("table:precision-as-shown", precisionAsShown ? ("true") : ("false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        if (!searchCriteriaMustApplyToWholeCell) {
            writer.setAttribute("table:search-criteria-must-apply-to-whole-cell", //$NON-NLS-1$
                    (searchCriteriaMustApplyToWholeCell) ? ("true") : ("false")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (!automaticFindLabels) {
            writer.setAttribute("table:automatic-find-labels", automaticFindLabels ? ("true") : ("false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        if (!useRegularExpressions) {
            writer.setAttribute("table:use-regular-expressions", useRegularExpressions ? ("true") : ("false")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        // The low 32 bits are compared with 1930: 1900 is written as table:null-year="1900", while
        // 1930 and 4294969226 (4294967296 + 1930) are omitted.
        if ((nullYear & 4294967295L) != 1930L) {
            writer.setAttribute("table:null-year", XmlConvert.formatLong(nullYear)); //$NON-NLS-1$
        }
        //Nested elements
        if (nullDate != null) {
            // Children follow the attributes, null-date before iteration, regardless of input
            // order.
            nullDate.writeTo("table", writer, "null-date");
        }
        if (iteration != null) {
            iteration.writeTo("table", writer, "iteration");
        }
        // Close current tag
        writer.endElement();
    }

}
