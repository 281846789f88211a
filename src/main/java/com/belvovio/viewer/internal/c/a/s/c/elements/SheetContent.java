/*
 * Holds a document body made of optional declaration and table sections plus a list of pages. The
 * reading constructor dispatches each child on its local name to the matching element class. It
 * keeps one object per section and appends every page to the list. writeElement writes the
 * sections back in a fixed order: text-prefixed declarations first, then table settings, the pages
 * under prefix draw, and the remaining table sections. The output order therefore follows this
 * method rather than the input order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SheetContent extends XmlElementBase
{


	/**
	 * VariableDecls.
	 */
	private VariableDeclarations variableDecls;

	/**
	 * SequenceDecls.
	 */
	private SequenceDeclaration sequenceDecls;

	/**
	 * UserFieldDecls.
	 */
	private UserFieldDeclarations userFieldDecls;

	/**
	 * DdeConnectionDecls.
	 */
	private DdeConnections ddeConnectionDecls;

	/**
	 * AlphabeticalIndexAutoMarkFile.
	 */
	private XlinkRef alphabeticalIndexAutoMarkFile;

	/**
	 * CalculationSettings.
	 */
	private TableSettingsElement calculationSettings;

	/**
	 * ContentValidations.
	 */
	private ContentValidationList contentValidations;

	/**
	 * LabelRanges.
	 */
	private LabelRanges labelRanges;

	/**
	 * Pages.
	 */
	private ItemList<SheetPage> pages;

	/**
	 * NamedExpressions.
	 */
	private NamedRanges namedExpressions;

	/**
	 * DatabaseRanges.
	 */
	private DatabaseRanges databaseRanges;

	/**
	 * DataPilotTables.
	 */
	private DataPilotTables dataPilotTables;

	/**
	 * Consolidation.
	 */
	private DataFunctionSpec consolidation;

	/**
	 * DdeLinks.
	 */
	private DdeLinks ddeLinks;



	/**
	 * Child local names. A name's position is its case number in the constructor's switch, so the
	 * two must be kept in step.
	 */
	@SuppressWarnings("serial")private static final StringIndexMap CHILD_NAMES = new StringIndexMap(
		"variable-decls",
		"sequence-decls",
		"user-field-decls",
		"dde-connection-decls",
		"alphabetical-index-auto-mark-file",
		"calculation-settings",
		"content-validations",
		"label-ranges",
		"page",
		"named-expressions",
		"database-ranges",
		"data-pilot-tables",
		"consolidation",
		"dde-links"
		);

	/**
	 * Construct.
	 */
	public SheetContent(final XmlReader reader)
	{
		// Creates the page list before parsing, since case 8 adds to it directly.
		this.initDefaults();



		parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader e) {

                // Matched on local name, so the prefix in the input does not matter; the prefixes
                // used for output are fixed in writeElement.
                switch (CHILD_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        // Every section except page keeps only its last occurrence, since a
                        // repeated child replaces the field.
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
                        alphabeticalIndexAutoMarkFile = new XlinkRef(reader);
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
                    {
                        // Pages are the only repeated child. Each one is appended, so input order
                        // is kept in the list and in the output.
                        SheetPage page = new SheetPage(reader);
                        pages.addItem(page);
                        break;
                    }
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
                        // Unknown children are reported to parseChildren as not handled.
                        return false;
                }
                return true;
}

		});
	}

	public SheetContent()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{

        // After either constructor the list is non-null, so writeElement iterates it without a
        // check; an empty list writes no page elements.
        pages = new ItemList<SheetPage>();
	}

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String qName)
    {
        // Opens the element; each section below is nested inside it and closed by writeEndElement
        // at the end.
        writer.addRelationship(prefix, qName, null);
        if (variableDecls != null) variableDecls.writeElement("text", writer, "variable-decls");
        if (sequenceDecls != null) sequenceDecls.writeElement("text", writer, "sequence-decls");
        if (userFieldDecls != null) userFieldDecls.writeElement("text", writer, "user-field-decls");
        if (ddeConnectionDecls != null) ddeConnectionDecls.writeElement("text", writer, "dde-connection-decls");
        if (alphabeticalIndexAutoMarkFile != null) alphabeticalIndexAutoMarkFile.writeElement("text", writer, "alphabetical-index-auto-mark-file");
        if (calculationSettings != null) calculationSettings.writeElement("table", writer, "calculation-settings");
        if (contentValidations != null) contentValidations.writeElement("table", writer, "content-validations");
        if (labelRanges != null) labelRanges.writeElement("table", writer, "label-ranges");
        // Pages are written between label-ranges and named-expressions, matching their slot in
        // CHILD_NAMES.
        Iterator iterator = pages.getIterator();
        try {
            while (iterator.hasNext()) {
                ((SheetPage) iterator.next()).writeElement("draw", writer, "page");
            }
        } finally {
            // Runs even if writing a page throws; the iterator is disposed only when it implements
            // Disposable.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (namedExpressions != null) namedExpressions.writeElement("table", writer, "named-expressions");
        if (databaseRanges != null) databaseRanges.writeElement("table", writer, "database-ranges");
        if (dataPilotTables != null) dataPilotTables.writeElement("table", writer, "data-pilot-tables");
        if (consolidation != null) consolidation.writeElement("table", writer, "consolidation");
        if (ddeLinks != null) ddeLinks.writeElement("table", writer, "dde-links");
        writer.writeEndElement();
    }
}
