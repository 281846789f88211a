/*
 * Reads table-level settings from an element: two attributes and up to fifteen kinds of child
 * elements, each child parsed by its own class's XML constructor. Table children go into a list;
 * every other kind is held in a single field, and a later duplicate replaces the earlier one. Both
 * constructors run initFields first, so the table list exists before parsing. writeTo opens the
 * element, writes the attributes, then the present children in a fixed order with fixed prefixes,
 * and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Specifies settings for table elements.
 */
public class TableSettings2 extends XmlElementBase {
    /**
     * Starts false and is written only when true, so on output an explicit false looks the same as
     * an absent attribute.
     */
    private boolean structureProtected;
    /**
     * Raw key text, passed to the writer even when null.
     */
    private String protectionKey;
    /**
     * Each single-valued child field stays null unless a matching child is read; a repeated child
     * replaces the earlier one.
     */
    private TrackChanges trackedChanges;
    private VariableDeclarations variableDecls;
    private SequenceDeclaration sequenceDecls;
    private UserFieldDeclarations userFieldDecls;
    private DdeConnections ddeConnectionDecls;
    private XlinkRef alphabeticalIndexAutoMarkFile;
    private TableSettingsElement calculationSettings;
    private ContentValidationList contentValidations;
    private LabelRanges labelRanges;
    /**
     * The only repeatable child: each table element is appended in document order.
     */
    private ItemList<Table2> tables;
    private NamedRanges namedExpressions;
    private DatabaseRanges databaseRanges;
    private DataPilotTables dataPilotTables;
    private DataFunctionSpec consolidation;
    private DdeLinks ddeLinks;

    /**
     * One map for both steps: indices 0-1 are prefixed attribute names, 2-16 are unprefixed child
     * names; the case numbers in both handlers depend on this order.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "table:structure-protected",
            "table:protection-key",
            "tracked-changes",
            "variable-decls",
            "sequence-decls",
            "user-field-decls",
            "dde-connection-decls",
            "alphabetical-index-auto-mark-file",
            "calculation-settings",
            "content-validations",
            "label-ranges",
            "table",
            "named-expressions",
            "database-ranges",
            "data-pilot-tables",
            "consolidation",
            "dde-links"
    );

    /**
     * Initializes a new instance of the {@link TableSettings2} class from XML.
     *
     * @param reader The XML reader.
     */
    public TableSettings2(final XmlReader reader) {
        // Must run before parseChildren so tables exists when the first table child arrives.
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String namespaceUri, String localName) {
                // The first argument is the qualified attribute name and the second its value; any
                // name mapping outside 0-1 falls to default and is reported as unhandled.
                switch (attributeNames.indexOf(namespaceUri)) {
                    case 0:
                        // The converted boolean is stored directly; writeTo later emits only a
                        // true value.
                        structureProtected = ValueConverter.toBoolean(localName);
                        return true;
                    case 1:
                        protectionKey = localName;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Children are looked up by unprefixed name, so indices 0 and 1 (attribute names) have no
        // case and, like unknown names, return false.
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2:
                        trackedChanges = new TrackChanges(reader);
                        break;
                    case 3:
                        variableDecls = new VariableDeclarations(reader);
                        break;
                    case 4:
                        sequenceDecls = new SequenceDeclaration(reader);
                        break;
                    case 5:
                        userFieldDecls = new UserFieldDeclarations(reader);
                        break;
                    case 6:
                        ddeConnectionDecls = new DdeConnections(reader);
                        break;
                    case 7:
                        alphabeticalIndexAutoMarkFile = new XlinkRef(reader);
                        break;
                    case 8:
                        calculationSettings = new TableSettingsElement(reader);
                        break;
                    case 9:
                        contentValidations = new ContentValidationList(reader);
                        break;
                    case 10:
                        labelRanges = new LabelRanges(reader);
                        break;
                    case 11:
                        // Example: three table children give a list of three, written back in that
                        // order.
                        Table2 table = new Table2(reader);
                        tables.addItem(table);
                        break;
                    case 12:
                        namedExpressions = new NamedRanges(reader);
                        break;
                    case 13:
                        databaseRanges = new DatabaseRanges(reader);
                        break;
                    case 14:
                        dataPilotTables = new DataPilotTables(reader);
                        break;
                    case 15:
                        consolidation = new DataFunctionSpec(reader);
                        break;
                    case 16:
                        ddeLinks = new DdeLinks(reader);
                        break;
                    default:
                        return false;
                }
                // Reached only by a matched case; true reports the child as handled.
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link TableSettings2} class.
     */
    public TableSettings2() {
        initFields();
    }

    /**
     * Only the table list needs creating; the other child fields start null.
     */
    private void initFields() {
        structureProtected = false;
        tables = new ItemList<>();
    }

    /**
     * Writes object data to the {@see TransitionalUriWriter},
     *
     * @param prefix    The namespace prefix of the element.
     * @param uriWriter The {@see TransitionalUriWriter} in which to write object data.
     * @param elemName  The name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elemName) {
        uriWriter.addRelationship(prefix, elemName, null);

        // Since this runs only when the flag is true, the written value is "true".
        if (structureProtected) {
            uriWriter.setAttribute("table:structure-protected", structureProtected ? "true" : "false");
        }

        uriWriter.setAttribute("table:protection-key", protectionKey);

        // Children are written in this fixed order regardless of input order; for example,
        // named-expressions read before a table is still written after all tables.
        if (trackedChanges != null)
            trackedChanges.writeTo("table", uriWriter, "tracked-changes");

        // The output prefix comes from here, not from the input: "text" for these five declaration
        // children, "table" for the rest.
        if (variableDecls != null)
            variableDecls.writeTo("text", uriWriter, "variable-decls");

        if (sequenceDecls != null)
            sequenceDecls.writeTo("text", uriWriter, "sequence-decls");

        if (userFieldDecls != null)
            userFieldDecls.writeTo("text", uriWriter, "user-field-decls");

        if (ddeConnectionDecls != null)
            ddeConnectionDecls.writeTo("text", uriWriter, "dde-connection-decls");

        if (alphabeticalIndexAutoMarkFile != null)
            alphabeticalIndexAutoMarkFile.writeTo("text", uriWriter, "alphabetical-index-auto-mark-file");

        if (calculationSettings != null)
            calculationSettings.writeTo("table", uriWriter, "calculation-settings");

        if (contentValidations != null)
            contentValidations.writeTo("table", uriWriter, "content-validations");

        if (labelRanges != null)
            labelRanges.writeTo("table", uriWriter, "label-ranges");

        // Tables are written in stored order as table:table; the iterator is disposed in finally
        // when it implements Disposable, even if a write throws.
        Iterator<Table2> tablesIterator = tables.getIterator();
        try {
            while (tablesIterator.hasNext()) {
                tablesIterator.next().writeTo("table", uriWriter, "table");
            }
        } finally {
            if (TypeUtil.isAssignable(tablesIterator, Disposable.class)) {
                ((Disposable) tablesIterator).dispose();
            }
        }

        if (namedExpressions != null)
            namedExpressions.writeTo("table", uriWriter, "named-expressions");

        if (databaseRanges != null)
            databaseRanges.writeTo("table", uriWriter, "database-ranges");

        if (dataPilotTables != null)
            dataPilotTables.writeTo("table", uriWriter, "data-pilot-tables");

        if (consolidation != null)
            consolidation.writeTo("table", uriWriter, "consolidation");

        // dde-links is the last child written before the element is closed.
        if (ddeLinks != null)
            ddeLinks.writeTo("table", uriWriter, "dde-links");

        // Closes the element
        uriWriter.endElement();
    }
}
