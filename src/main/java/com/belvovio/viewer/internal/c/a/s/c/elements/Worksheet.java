/*
 * Maps a worksheet element's children onto one field per child kind. The reader constructor
 * dispatches on each child's local name through sheetChildNames and builds the matching object,
 * while cols and conditionalFormatting entries accumulate in lists. writeTo opens the element
 * under the ssml prefix in the SpreadsheetML main namespace and makes sure the relationships
 * namespace is declared. It then writes each present child in the same fixed sequence as
 * sheetChildNames. Setters, add methods and getters let callers build or inspect the same tree,
 * and writeTo emits a sheet assembled by hand the same way.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class Worksheet extends XmlElementBase {
    /**
     * Single-occurrence children: null means the child is absent, and writeTo leaves it out.
     */
    private SheetProperties sheetProperties;
    private ReferenceElement3 dimension;
    private SheetViews sheetViews;
    private SheetFormatProperties sheetFormatProperties;
    /**
     * Repeatable child: every parsed or added entry is kept, and each entry is written as its own
     * cols element.
     */
    private ItemList<ColumnsElement> columns;
    /**
     * Unlike the other children, writeTo writes sheetData without a null check; the parameterless
     * constructor creates an empty RowList for it.
     */
    private RowList sheetData;
    private CalcProperties sheetCalculationProperties;
    private SheetProtection2 sheetProtection;
    private ProtectedRanges protectedRanges;
    private ScenarioSet scenarios;
    private AutoFilter autoFilter;
    private SortStateElement sortState;
    private PivotFieldSettings dataConsolidate;
    private CustomSheetViews customSheetViews;
    private MergeCells mergeCells;
    private FontRef phoneticProperties;
    /**
     * Repeatable like columns; each entry becomes a separate conditionalFormatting element on
     * output.
     */
    private ItemList<ConditionalFormatting> conditionalFormattings;
    private DataValidations dataValidations;
    private Hyperlinks hyperlinks;
    private SheetPrintOptions printOptions;
    private PageMargins2 pageMargins;
    private PageSetup2 pageSetup;
    private HeaderFooter3 headerFooter;
    /**
     * Row and column breaks share the PageBreakList type and are told apart only by the element
     * name writeTo passes.
     */
    private PageBreakList rowBreaks;
    private PageBreakList columnBreaks;
    private CustomPropertiesElement customProperties;
    private CellWatches cellWatches;
    private IgnoredErrors ignoredErrors;
    private CellSmartTagsElement smartTags;
    private RelationshipIdElement drawing;
    /**
     * legacyDrawing and legacyDrawingHeaderFooter also share one type; the field that holds the
     * object decides whether legacyDrawing or legacyDrawingHF is written.
     */
    private LegacyDrawing legacyDrawing;
    private LegacyDrawing legacyDrawingHeaderFooter;
    private RelationshipReference3 picture;
    private OleObjectsElement oleObjects;
    private ControlList controls;
    private PublishCountList webPublishItems;
    private TableParts tableParts;
    private ExtensionList2 extensionList;
    /**
     * Each name's index is its case number in the constructor's switch. The list also follows the
     * order in which writeTo emits children, so a new name must go at its proper position and
     * every later case must be renumbered.
     */
    private static final StringIndexMap sheetChildNames
            = new StringIndexMap("sheetPr", "dimension", "sheetViews", "sheetFormatPr", "cols", "sheetData", "sheetCalcPr", "sheetProtection",
            "protectedRanges", "scenarios", "autoFilter", "sortState", "dataConsolidate", "customSheetViews", "mergeCells", "phoneticPr",
            "conditionalFormatting", "dataValidations", "hyperlinks", "printOptions", "pageMargins", "pageSetup", "headerFooter", "rowBreaks", "colBreaks",
            "customProperties", "cellWatches", "ignoredErrors", "smartTags", "drawing", "legacyDrawing", "legacyDrawingHF", "picture", "oleObjects",
            "controls", "webPublishItems", "tableParts", "extLst");

    public Worksheet(XmlReader reader) {
        // The lists must exist before parsing, because cols and conditionalFormatting children are
        // added to them as they are met.
        initCollections();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Lookup uses the local name only, so the prefix an input file binds to the main
                // namespace does not affect matching.
                switch (sheetChildNames.indexOf(reader.getLocalName())) {
                    case 0:
                        // For single-valued children, a second occurrence replaces the object
                        // built for the first.
                        sheetProperties = new SheetProperties(reader);
                        return true;
                    case 1:
                        dimension = new ReferenceElement3(reader);
                        return true;
                    case 2:
                        sheetViews = new SheetViews(reader);
                        return true;
                    case 3:
                        sheetFormatProperties = new SheetFormatProperties(reader);
                        return true;
                    case 4:
                        // Each cols child becomes its own ColumnsElement. For example, two cols
                        // children give two list entries and two cols elements on output.
                        ColumnsElement column = new ColumnsElement(reader);
                        columns.addItem(column);
                        return true;
                    case 5:
                        sheetData = new RowList(reader);
                        return true;
                    case 6:
                        sheetCalculationProperties = new CalcProperties(reader);
                        return true;
                    case 7:
                        sheetProtection = new SheetProtection2(reader);
                        return true;
                    case 8:
                        protectedRanges = new ProtectedRanges(reader);
                        return true;
                    case 9:
                        scenarios = new ScenarioSet(reader);
                        return true;
                    case 10:
                        autoFilter = new AutoFilter(reader);
                        return true;
                    case 11:
                        sortState = new SortStateElement(reader);
                        return true;
                    case 12:
                        dataConsolidate = new PivotFieldSettings(reader);
                        return true;
                    case 13:
                        customSheetViews = new CustomSheetViews(reader);
                        return true;
                    case 14:
                        mergeCells = new MergeCells(reader);
                        return true;
                    case 15:
                        phoneticProperties = new FontRef(reader);
                        return true;
                    case 16:
                        // Each conditionalFormatting child adds an entry rather than replacing
                        // one.
                        ConditionalFormatting formatting = new ConditionalFormatting(reader);
                        conditionalFormattings.addItem(formatting);
                        return true;
                    case 17:
                        dataValidations = new DataValidations(reader);
                        return true;
                    case 18:
                        hyperlinks = new Hyperlinks(reader);
                        return true;
                    case 19:
                        printOptions = new SheetPrintOptions(reader);
                        return true;
                    case 20:
                        pageMargins = new PageMargins2(reader);
                        return true;
                    case 21:
                        pageSetup = new PageSetup2(reader);
                        return true;
                    case 22:
                        headerFooter = new HeaderFooter3(reader);
                        return true;
                    case 23:
                        rowBreaks = new PageBreakList(reader);
                        return true;
                    case 24:
                        columnBreaks = new PageBreakList(reader);
                        return true;
                    case 25:
                        customProperties = new CustomPropertiesElement(reader);
                        return true;
                    case 26:
                        cellWatches = new CellWatches(reader);
                        return true;
                    case 27:
                        ignoredErrors = new IgnoredErrors(reader);
                        return true;
                    case 28:
                        smartTags = new CellSmartTagsElement(reader);
                        return true;
                    case 29:
                        drawing = new RelationshipIdElement(reader);
                        return true;
                    case 30:
                        legacyDrawing = new LegacyDrawing(reader);
                        return true;
                    case 31:
                        legacyDrawingHeaderFooter = new LegacyDrawing(reader);
                        return true;
                    case 32:
                        picture = new RelationshipReference3(reader);
                        return true;
                    case 33:
                        oleObjects = new OleObjectsElement(reader);
                        return true;
                    case 34:
                        controls = new ControlList(reader);
                        return true;
                    case 35:
                        webPublishItems = new PublishCountList(reader);
                        return true;
                    case 36:
                        // Reading tableParts sets the field directly, so a later addTableParts
                        // call on this sheet throws.
                        tableParts = new TableParts(reader);
                        return true;
                    case 37:
                        extensionList = new ExtensionList2(reader);
                        return true;
                }
                // Returns false for names not in sheetChildNames or indexes without a case,
                // leaving that child to parseChildren.
                return false;
            }
        });
    }

    public Worksheet() {
        // Only this constructor creates sheetData, so a sheet built this way has a RowList for
        // writeTo to emit even when no rows are added.
        initCollections();
        sheetData = new RowList();
    }

    /**
     * Both constructors call this, so addColumn, addConditionalFormatting and writeTo never meet a
     * null list.
     */
    private void initCollections() {
        columns = new ItemList<ColumnsElement>();
        conditionalFormattings = new ItemList<ConditionalFormatting>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Starts this element's output with the ssml prefix and the main namespace; the
        // writeEndElement call at the end pairs with it, and every child in between uses the same
        // prefix.
        writer.addRelationship("ssml", localName, "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
        // Declares the relationships namespace as prefix r only when the writer cannot already
        // resolve it, so an enclosing declaration is reused rather than repeated.
        if (null == writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships")) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        // Each single child below is written only if present, under the element name listed for it
        // in sheetChildNames.
        if (sheetProperties != null) {
            sheetProperties.writeTo("ssml", writer, "sheetPr");
        }
        if (dimension != null) {
            dimension.writeTo("ssml", writer, "dimension");
        }
        if (sheetViews != null) {
            sheetViews.writeTo("ssml", writer, "sheetViews");
        }
        if (sheetFormatProperties != null) {
            sheetFormatProperties.writeTo("ssml", writer, "sheetFormatPr");
        }
        // Writes one cols element per ColumnsElement. The finally block disposes the iterator when
        // it is Disposable, even if a child's writeTo throws.
        Iterator iterator = columns.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((ColumnsElement) iterator.next()).writeTo("ssml", writer, "cols");
            }
        } finally {
            // TypeUtil.isAssignable checks the iterator's runtime type before the cast, so an
            // iterator that is not Disposable is left alone.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Written without a null check, so an empty RowList still yields a sheetData element.
        sheetData.writeTo("ssml", writer, "sheetData");
        if (sheetCalculationProperties != null) {
            sheetCalculationProperties.writeTo("ssml", writer, "sheetCalcPr");
        }
        if (sheetProtection != null) {
            sheetProtection.writeTo("ssml", writer, "sheetProtection");
        }
        if (protectedRanges != null) {
            protectedRanges.writeTo("ssml", writer, "protectedRanges");
        }
        if (scenarios != null) {
            scenarios.writeTo("ssml", writer, "scenarios");
        }
        if (autoFilter != null) {
            autoFilter.writeTo("ssml", writer, "autoFilter");
        }
        if (sortState != null) {
            sortState.writeTo("ssml", writer, "sortState");
        }
        if (dataConsolidate != null) {
            dataConsolidate.writeTo("ssml", writer, "dataConsolidate");
        }
        if (customSheetViews != null) {
            customSheetViews.writeTo("ssml", writer, "customSheetViews");
        }
        if (mergeCells != null) {
            mergeCells.writeTo("ssml", writer, "mergeCells");
        }
        if (phoneticProperties != null) {
            phoneticProperties.writeTo("ssml", writer, "phoneticPr");
        }
        // Uses the same iteration and disposal pattern as the columns loop, writing one
        // conditionalFormatting element per entry.
        Iterator iterator1 = conditionalFormattings.getEnumerator();
        try {
            while (iterator1.hasNext()) {
                ((ConditionalFormatting) iterator1.next()).writeTo("ssml", writer, "conditionalFormatting");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator1, Disposable.class)) {
                ((Disposable) iterator1).dispose();
            }
        }
        if (dataValidations != null) {
            dataValidations.writeTo("ssml", writer, "dataValidations");
        }
        if (hyperlinks != null) {
            hyperlinks.writeTo("ssml", writer, "hyperlinks");
        }
        if (printOptions != null) {
            printOptions.writeTo("ssml", writer, "printOptions");
        }
        if (pageMargins != null) {
            pageMargins.writeTo("ssml", writer, "pageMargins");
        }
        if (pageSetup != null) {
            pageSetup.writeTo("ssml", writer, "pageSetup");
        }
        if (headerFooter != null) {
            headerFooter.writeTo("ssml", writer, "headerFooter");
        }
        if (rowBreaks != null) {
            rowBreaks.writeTo("ssml", writer, "rowBreaks");
        }
        if (columnBreaks != null) {
            columnBreaks.writeTo("ssml", writer, "colBreaks");
        }
        if (customProperties != null) {
            customProperties.writeTo("ssml", writer, "customProperties");
        }
        if (cellWatches != null) {
            cellWatches.writeTo("ssml", writer, "cellWatches");
        }
        if (ignoredErrors != null) {
            ignoredErrors.writeTo("ssml", writer, "ignoredErrors");
        }
        if (smartTags != null) {
            smartTags.writeTo("ssml", writer, "smartTags");
        }
        if (drawing != null) {
            drawing.writeTo("ssml", writer, "drawing");
        }
        if (legacyDrawing != null) {
            legacyDrawing.writeTo("ssml", writer, "legacyDrawing");
        }
        if (legacyDrawingHeaderFooter != null) {
            legacyDrawingHeaderFooter.writeTo("ssml", writer, "legacyDrawingHF");
        }
        if (picture != null) {
            picture.writeTo("ssml", writer, "picture");
        }
        if (oleObjects != null) {
            oleObjects.writeTo("ssml", writer, "oleObjects");
        }
        if (controls != null) {
            controls.writeTo("ssml", writer, "controls");
        }
        if (webPublishItems != null) {
            webPublishItems.writeTo("ssml", writer, "webPublishItems");
        }
        if (tableParts != null) {
            tableParts.writeTo("ssml", writer, "tableParts");
        }
        // extLst is written after every other child, matching its last position in
        // sheetChildNames.
        if (extensionList != null) {
            extensionList.writeTo("ssml", writer, "extLst");
        }
        // Closes the element started by addRelationship at the top of this method.
        writer.writeEndElement();
    }

    /**
     * Setters replace the stored child outright; passing null removes it from the output because
     * writeTo skips null fields.
     */
    public final void setSheetProperties(SheetProperties sheetProperties) {
        this.sheetProperties = sheetProperties;
    }

    /**
     * Stored as given; writeTo emits it right after sheetPr whenever it is set.
     */
    public final void setDimension(ReferenceElement3 dimension) {
        this.dimension = dimension;
    }

    public final void setSheetViews(SheetViews sheetViews) {
        this.sheetViews = sheetViews;
    }

    public final void setSheetFormatProperties(SheetFormatProperties sheetFormatProperties) {
        this.sheetFormatProperties = sheetFormatProperties;
    }

    /**
     * Appends to the list rather than replacing anything; nothing here removes an entry once
     * added.
     */
    public final void addColumn(ColumnsElement column) {
        columns.addItem(column);
    }

    public final void setSheetCalculationProperties(CalcProperties sheetCalculationProperties) {
        this.sheetCalculationProperties = sheetCalculationProperties;
    }

    public final void setSheetProtection(SheetProtection2 sheetProtection) {
        this.sheetProtection = sheetProtection;
    }

    public final void setProtectedRanges(ProtectedRanges protectedRanges) {
        this.protectedRanges = protectedRanges;
    }

    public final void setScenarios(ScenarioSet scenarios) {
        this.scenarios = scenarios;
    }

    public final void setAutoFilter(AutoFilter autoFilter) {
        this.autoFilter = autoFilter;
    }

    public final void setSortState(SortStateElement sortState) {
        this.sortState = sortState;
    }

    public final void setDataConsolidate(PivotFieldSettings dataConsolidate) {
        this.dataConsolidate = dataConsolidate;
    }

    public final void setCustomSheetViews(CustomSheetViews customSheetViews) {
        this.customSheetViews = customSheetViews;
    }

    public final void setMergeCells(MergeCells mergeCells) {
        this.mergeCells = mergeCells;
    }

    public final void setPhoneticProperties(FontRef phoneticProperties) {
        this.phoneticProperties = phoneticProperties;
    }

    /**
     * Appends another entry, and each entry yields its own conditionalFormatting element.
     */
    public final void addConditionalFormatting(ConditionalFormatting formatting) {
        conditionalFormattings.addItem(formatting);
    }

    public final void setDataValidations(DataValidations dataValidations) {
        this.dataValidations = dataValidations;
    }

    public final void setHyperlinks(Hyperlinks hyperlinks) {
        this.hyperlinks = hyperlinks;
    }

    public final void setPrintOptions(SheetPrintOptions printOptions) {
        this.printOptions = printOptions;
    }

    public final void setPageMargins(PageMargins2 pageMargins) {
        this.pageMargins = pageMargins;
    }

    public final void setPageSetup(PageSetup2 pageSetup) {
        this.pageSetup = pageSetup;
    }

    public final void setHeaderFooter(HeaderFooter3 headerFooter) {
        this.headerFooter = headerFooter;
    }

    /**
     * rowBreaks and colBreaks take the same type, so a list passed to the wrong setter is written
     * under the other element name.
     */
    public final void setRowBreaks(PageBreakList rowBreaks) {
        this.rowBreaks = rowBreaks;
    }

    public final void setColumnBreaks(PageBreakList columnBreaks) {
        this.columnBreaks = columnBreaks;
    }

    public final void setCustomProperties(CustomPropertiesElement customProperties) {
        this.customProperties = customProperties;
    }

    public final void setCellWatches(CellWatches cellWatches) {
        this.cellWatches = cellWatches;
    }

    public final void setIgnoredErrors(IgnoredErrors ignoredErrors) {
        this.ignoredErrors = ignoredErrors;
    }

    public final void setSmartTags(CellSmartTagsElement smartTags) {
        this.smartTags = smartTags;
    }

    public final void setDrawing(RelationshipIdElement drawing) {
        this.drawing = drawing;
    }

    public final void setLegacyDrawing(LegacyDrawing legacyDrawing) {
        this.legacyDrawing = legacyDrawing;
    }

    /**
     * Sets the child written as legacyDrawingHF, separate from setLegacyDrawing even though both
     * take a LegacyDrawing.
     */
    public final void setLegacyDrawingHeaderFooter(LegacyDrawing legacyDrawingHeaderFooter) {
        this.legacyDrawingHeaderFooter = legacyDrawingHeaderFooter;
    }

    public final void setPicture(RelationshipReference3 picture) {
        this.picture = picture;
    }

    public final void setOleObjects(OleObjectsElement oleObjects) {
        this.oleObjects = oleObjects;
    }

    /**
     * Like every other single child, controls keeps only the last value set.
     */
    public final void setControls(ControlList controls) {
        this.controls = controls;
    }

    public final void setWebPublishItems(PublishCountList webPublishItems) {
        this.webPublishItems = webPublishItems;
    }

    /**
     * Unlike the setters, this creates the TableParts itself and returns it for the caller to
     * fill. A second call, or a call after tableParts was read from input, throws
     * InvalidStateException. For example, on a new Worksheet the first call returns an empty
     * TableParts and the second throws.
     */
    public final TableParts addTableParts() {
        if (tableParts != null) {
            throw new InvalidStateException("Only one <tableParts> element can be added.");
        }
        return tableParts = new TableParts();
    }

    /**
     * Whenever this is called, extLst is still written last by writeTo.
     */
    public final void setExtensionList(ExtensionList2 extensionList) {
        this.extensionList = extensionList;
    }

    /**
     * Getters return the stored reference, or null when that child is absent.
     */
    public final SheetProperties getSheetProperties() {
        return sheetProperties;
    }

    public final ReferenceElement3 getDimension() {
        return dimension;
    }

    public final SheetViews getSheetViews() {
        return sheetViews;
    }

    public final SheetFormatProperties getSheetFormatProperties() {
        return sheetFormatProperties;
    }

    /**
     * Returns the entries through toArray, so callers get an array rather than the list; addColumn
     * is the way to add.
     */
    public final ColumnsElement[] getColumns() {
        return columns.toArray(new ColumnsElement[0]);
    }

    /**
     * sheetData has no setter; the RowList returned here is the object writeTo emits.
     */
    public final RowList getSheetData() {
        return sheetData;
    }

    public final CalcProperties getSheetCalculationProperties() {
        return sheetCalculationProperties;
    }

    public final SheetProtection2 getSheetProtection() {
        return sheetProtection;
    }

    public final ProtectedRanges getProtectedRanges() {
        return protectedRanges;
    }

    public final ScenarioSet getScenarios() {
        return scenarios;
    }

    public final AutoFilter getAutoFilter() {
        return autoFilter;
    }

    public final SortStateElement getSortState() {
        return sortState;
    }

    public final PivotFieldSettings getDataConsolidate() {
        return dataConsolidate;
    }

    public final CustomSheetViews getCustomSheetViews() {
        return customSheetViews;
    }

    public final MergeCells getMergeCells() {
        return mergeCells;
    }

    public final FontRef getPhoneticProperties() {
        return phoneticProperties;
    }

    /**
     * As with getColumns, this returns an array built from the list; addConditionalFormatting is
     * the way to add.
     */
    public final ConditionalFormatting[] getConditionalFormattings() {
        return conditionalFormattings.toArray(new ConditionalFormatting[0]);
    }

    public final DataValidations getDataValidations() {
        return dataValidations;
    }

    public final Hyperlinks getHyperlinks() {
        return hyperlinks;
    }

    public final SheetPrintOptions getPrintOptions() {
        return printOptions;
    }

    public final PageMargins2 getPageMargins() {
        return pageMargins;
    }

    public final PageSetup2 getPageSetup() {
        return pageSetup;
    }

    public final HeaderFooter3 getHeaderFooter() {
        return headerFooter;
    }

    public final PageBreakList getRowBreaks() {
        return rowBreaks;
    }

    public final PageBreakList getColumnBreaks() {
        return columnBreaks;
    }

    public final CustomPropertiesElement getCustomProperties() {
        return customProperties;
    }

    public final CellWatches getCellWatches() {
        return cellWatches;
    }

    public final IgnoredErrors getIgnoredErrors() {
        return ignoredErrors;
    }

    public final CellSmartTagsElement getSmartTags() {
        return smartTags;
    }

    public final RelationshipIdElement getDrawing() {
        return drawing;
    }

    public final LegacyDrawing getLegacyDrawing() {
        return legacyDrawing;
    }

    /**
     * Returns the child that writeTo writes as legacyDrawingHF.
     */
    public final LegacyDrawing getLegacyDrawingHeaderFooter() {
        return legacyDrawingHeaderFooter;
    }

    public final RelationshipReference3 getPicture() {
        return picture;
    }

    public final OleObjectsElement getOleObjects() {
        return oleObjects;
    }

    public final ControlList getControls() {
        return controls;
    }

    public final PublishCountList getWebPublishItems() {
        return webPublishItems;
    }

    /**
     * Null until tableParts is read from input or addTableParts is called.
     */
    public final TableParts getTableParts() {
        return tableParts;
    }

    /**
     * Null unless the child was read from input or set through setExtensionList.
     */
    public final ExtensionList2 getExtensionList() {
        return extensionList;
    }
}
