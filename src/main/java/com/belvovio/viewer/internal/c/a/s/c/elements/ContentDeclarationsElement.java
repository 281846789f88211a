/*
 * Reads and writes a declarations block made of fourteen optional child parts, each kept in its
 * own field. The stream constructor passes a handler to parseChildren. The handler looks up the
 * current local name in childNames and builds the matching element from the reader. It returns
 * false for names it does not know. If a child appears twice, only the last one read is kept.
 * writeTo opens the tag, writes each non-null part in a fixed order with its own namespace prefix,
 * and then closes the tag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Content declarations
 * (variable, sequence, field and dde declarations)
 */
public class ContentDeclarationsElement extends XmlElementBase {
    /**
     * Each of these fields stays null until a matching child is read, and writeTo leaves out any
     * field that is still null.
     */
    private VariableDeclarations variableDecls;
    private SequenceDeclaration sequenceDecls;
    private UserFieldDeclarations userFieldDecls;
    private DdeConnections ddeConnectionDecls;
    private XlinkRef alphabeticalIndexAutoMark;
    private TableSettingsElement calculationSettings;
    private ContentValidationList contentValidations;
    private LabelRanges labelRanges;
    private ChartElement4 chart;
    private NamedRanges namedExpressions;
    private DatabaseRanges databaseRanges;
    private DataPilotTables dataPilotTables;
    private DataFunctionSpec consolidation;
    private DdeLinks ddeLinks;

    /**
     * A name's position in this map is its case number in the child handler. For example, 'chart'
     * is at position 8, so a chart child lands in case 8. Adding or reordering names means
     * renumbering those cases.
     */
    private static final StringIndexMap childNames =
            new StringIndexMap("variable-decls", "sequence-decls", "user-field-decls", "dde-connection-decls",
                    "alphabetical-index-auto-mark-file", "calculation-settings", "content-validations", "label-ranges",
                    "chart", "named-expressions", "database-ranges", "data-pilot-tables", "consolidation", "dde-links");

    /**
     * Creates the element from an XML stream.
     *
     * @param reader The XML stream.
     */
    public ContentDeclarationsElement(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A local name that is missing from childNames falls through to the default case.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        variableDecls = new VariableDeclarations(reader);
                        break;
                    case 1:
                        sequenceDecls = new SequenceDeclaration(reader);
                        break;
                    case 2:
                        userFieldDecls = new UserFieldDeclarations(reader);
                        break;
                    case 3:
                        ddeConnectionDecls = new DdeConnections(reader);
                        break;
                    case 4:
                        alphabeticalIndexAutoMark = new XlinkRef(reader);
                        break;
                    case 5:
                        calculationSettings = new TableSettingsElement(reader);
                        break;
                    case 6:
                        contentValidations = new ContentValidationList(reader);
                        break;
                    case 7:
                        labelRanges = new LabelRanges(reader);
                        break;
                    case 8:
                        chart = new ChartElement4(reader);
                        break;
                    case 9:
                        namedExpressions = new NamedRanges(reader);
                        break;
                    case 10:
                        databaseRanges = new DatabaseRanges(reader);
                        break;
                    case 11:
                        dataPilotTables = new DataPilotTables(reader);
                        break;
                    case 12:
                        consolidation = new DataFunctionSpec(reader);
                        break;
                    case 13:
                        ddeLinks = new DdeLinks(reader);
                        break;
                    default:
                        // An unknown child name returns false and leaves every field unchanged.
                        return false;
                }

                // Only a matched case reaches this line. Every case ends with break, so this
                // single return reports the child as handled.
                return true;
            }
        });
    }

    public ContentDeclarationsElement() {
        // Only the chart is created here, so a new element always writes one. The
        // other parts are optional and are skipped while null.
        chart = new ChartElement4();
    }

    /**
     * Writes the element to an XML stream.
     *
     * @param prefix     The XML namespace prefix.
     * @param writer     The XML stream writer.
     * @param elementTag The XML tag.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementTag) {
        // Opens the element with the caller's prefix and tag. The parts written below are nested
        // inside it until writeEndElement.
        writer.addRelationship(prefix, elementTag, null);

        // The write order is fixed and follows the childNames order, not the order the children
        // were read in. A stream with 'chart' before 'variable-decls' is therefore saved with
        // variable-decls first.
        if (variableDecls != null) {
            // The first five parts use the 'text' prefix. The later parts use 'table', except the
            // chart.
            variableDecls.writeTo("text", writer, "variable-decls");
        }
        if (sequenceDecls != null) {
            sequenceDecls.writeTo("text", writer, "sequence-decls");
        }
        if (userFieldDecls != null) {
            userFieldDecls.writeTo("text", writer, "user-field-decls");
        }
        if (ddeConnectionDecls != null) {
            ddeConnectionDecls.writeTo("text", writer, "dde-connection-decls");
        }
        if (alphabeticalIndexAutoMark != null) {
            alphabeticalIndexAutoMark.writeTo("text", writer, "alphabetical-index-auto-mark-file");
        }
        if (calculationSettings != null) {
            calculationSettings.writeTo("table", writer, "calculation-settings");
        }
        if (contentValidations != null) {
            contentValidations.writeTo("table", writer, "content-validations");
        }
        if (labelRanges != null) {
            labelRanges.writeTo("table", writer, "label-ranges");
        }
        // Stream parsing leaves chart null when no 'chart' child was present, so it is skipped
        // then.
        if (chart != null) {
            // The chart is the only part written with the 'chart' prefix.
            chart.writeTo("chart", writer, "chart");
        }
        if (namedExpressions != null) {
            namedExpressions.writeTo("table", writer, "named-expressions");
        }
        if (databaseRanges != null) {
            databaseRanges.writeTo("table", writer, "database-ranges");
        }
        if (dataPilotTables != null) {
            dataPilotTables.writeTo("table", writer, "data-pilot-tables");
        }
        if (consolidation != null) {
            consolidation.writeTo("table", writer, "consolidation");
        }
        if (ddeLinks != null) {
            ddeLinks.writeTo("table", writer, "dde-links");
        }

        // Closes the element opened by addRelationship, so it must come after every child write.
        writer.writeEndElement();
    }
}
