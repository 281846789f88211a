/*
 * Holds the declaration and settings children of a spreadsheet-style container. Single optional
 * children each have their own field; header, footer and date-time declarations share one ordered
 * list, and pages have another. The reading constructor creates both lists before dispatching each
 * child by its position in declNameKeys. writeTo then writes everything in a fixed order:
 * text-prefixed declarations, table settings, the mixed declaration list, pages, and the remaining
 * table and presentation elements. Both constructors call initCollections, so neither list is ever
 * null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SpreadsheetDecls extends XmlElementBase {
    private VariableDeclarations variableDecls;
    private SequenceDeclaration sequenceDecls;
    private UserFieldDeclarations userFieldDecls;
    private DdeConnections ddeConnectionDecls;
    private AutoMarkFileElement alphabeticalIndexAutoMarkFile;
    private TableSettingsElement calculationSettings;
    private ContentValidationList contentValidations;
    private LabelRanges labelRanges;
    /**
     * Each entry wraps its element together with its element name, so writeTo can pick the right
     * type while keeping header, footer and date-time entries in one sequence.
     */
    private ItemList<ElementHolder> headerFooterDecls;
    private ItemList<SheetPage> pages;
    private PresentationSettings settings;
    private NamedRanges namedExpressions;
    private DatabaseRanges databaseRanges;
    private DataPilotTables dataPilotTables;
    private DataFunctionSpec consolidation;
    private DdeLinks ddeLinks;
    /**
     * Case numbers in both the reader and writeTo are positions in this list, for example
     * header-decl at 8 and page at 11; inserting a name shifts every later case.
     */
    private static final StringIndexMap declNameKeys = new StringIndexMap("variable-decls", "sequence-decls", "user-field-decls", "dde-connection-decls", "alphabetical-index-auto-mark-file", "calculation-settings", "content-validations", "label-ranges", "header-decl", "footer-decl", "date-time-decl", "page", "settings", "named-expressions", "database-ranges", "data-pilot-tables", "consolidation", "dde-links");

    public SpreadsheetDecls(XmlReader reader) {
        // The lists must exist before parsing, because header, footer, date-time and page children
        // are appended to them as they are read.
        initCollections();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Single-valued children replace any earlier child of the same name, while header,
                // footer, date-time and page children accumulate.
                switch (declNameKeys.indexOf(reader.getLocalName())) {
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
                        alphabeticalIndexAutoMarkFile = new AutoMarkFileElement(reader);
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
                        PresentationNameElement headerDecl = new PresentationNameElement(reader);
                        // The stored name is looked up again in declNameKeys by writeTo to choose
                        // the cast back to the element type.
                        headerFooterDecls.addItem(new ElementHolder("header-decl", headerDecl));
                        break;
                    case 9:
                        PresentationNameElement2 footerDecl = new PresentationNameElement2(reader);
                        headerFooterDecls.addItem(new ElementHolder("footer-decl", footerDecl));
                        break;
                    case 10:
                        PresentationField dateTimeDecl = new PresentationField(reader);
                        headerFooterDecls.addItem(new ElementHolder("date-time-decl", dateTimeDecl));
                        break;
                    case 11:
                        SheetPage sheetPage = new SheetPage(reader);
                        pages.addItem(sheetPage);
                        break;
                    case 12:
                        settings = new PresentationSettings(reader);
                        break;
                    case 13:
                        namedExpressions = new NamedRanges(reader);
                        break;
                    case 14:
                        databaseRanges = new DatabaseRanges(reader);
                        break;
                    case 15:
                        dataPilotTables = new DataPilotTables(reader);
                        break;
                    case 16:
                        consolidation = new DataFunctionSpec(reader);
                        break;
                    case 17:
                        ddeLinks = new DdeLinks(reader);
                        break;
                    // Unknown child names return false and are not stored.
                    default:
                        return false;

                }
                return true;
            }
        });
    }

    public SpreadsheetDecls() {
        initCollections();
    }

    private void initCollections() {
        headerFooterDecls = new ItemList<ElementHolder>();
        pages = new ItemList<SheetPage>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Output order is set by this method rather than by the order in which children were read;
        // only the entries within each list keep their relative order.
        writer.addRelationship(prefix, localName, null);
        if (variableDecls != null) {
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
        if (alphabeticalIndexAutoMarkFile != null) {
            alphabeticalIndexAutoMarkFile.writeTo("text", writer, "alphabetical-index-auto-mark-file");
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
        {
            // header, footer and date-time declarations are kept in one list and written by their element name
            Iterator<ElementHolder> declIterator = headerFooterDecls.irC();
            try {
                while (declIterator.hasNext()) {
                    ElementHolder headerFooterDecl = declIterator.next();
                    // The stored name selects the cast; an entry whose name is none of the three
                    // falls out of the switch and is not written.
                    switch (declNameKeys.indexOf(headerFooterDecl.getName())) {
                        case 8:
                            PresentationNameElement headerDecl = (PresentationNameElement) headerFooterDecl.getTarget();
                            // Each declaration is written under the presentation prefix, using its
                            // stored name as the local name.
                            headerDecl.writeTo("presentation", writer, headerFooterDecl.getName());
                            break;
                        case 9:
                            PresentationNameElement2 footerDecl = (PresentationNameElement2) headerFooterDecl.getTarget();
                            footerDecl.writeTo("presentation", writer, headerFooterDecl.getName());
                            break;
                        case 10:
                            PresentationField dateTimeDecl = (PresentationField) headerFooterDecl.getTarget();
                            dateTimeDecl.writeTo("presentation", writer, headerFooterDecl.getName());
                            break;
                    }
                }
            } finally {
                // If the iterator returned by irC is Disposable, it is disposed in the finally
                // block, even when a writeTo call throws.
                if (TypeUtil.isAssignable(declIterator, Disposable.class)) {
                    ((Disposable) (declIterator)).dispose();
                }
            }
        }
        {
            Iterator<SheetPage> pageIterator = pages.irC();
            try {
                while (pageIterator.hasNext()) {
                    SheetPage page = pageIterator.next();
                    // Each page is written as draw:page, in the order the iterator yields them,
                    // after all header, footer and date-time declarations.
                    page.writeTo("draw", writer, "page");
                }
            } finally {
                if (TypeUtil.isAssignable(pageIterator, Disposable.class)) {
                    ((Disposable) (pageIterator)).dispose();
                }
            }
        }
        if (settings != null) {
            settings.writeTo("presentation", writer, "settings");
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
        writer.writeEndElement();
    }

    /**
     * Appends a new empty page and returns it for the caller to fill in.
     */
    public final SheetPage addPage() {
        SheetPage page = new SheetPage();
        this.pages.addItem(page);
        return page;
    }

    /**
     * Returns the field itself, so items added to it are written by writeTo.
     */
    public final ItemList<ElementHolder> getHeaderFooterDecls() {
        return headerFooterDecls;
    }

    public final SheetPage[] getPages() {
        return pages.toArray(new SheetPage[0]);
    }
}
