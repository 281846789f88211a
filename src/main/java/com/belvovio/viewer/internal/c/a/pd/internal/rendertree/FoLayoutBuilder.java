/*
 * Emits XSL formatting-object markup through the writer held by the walk context's numeric
 * context, one start tag, attribute set or end tag per call. Each method returns the builder
 * itself, so callers chain opening methods, attribute appends and closeElement calls, and they
 * must balance every start with an end. The expected order is writeHtml for the doctype and page
 * layout, then writePageSequence, then content elements. Calls that pass no source element get a
 * placeholder element that takes its style from the writer's current element. Table cells can also
 * carry a width summed from the table's col definitions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rendertree;

import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLHtmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableCellElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableColElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLTableRowElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.values.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.LengthOrAuto;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.CssUnits;
import com.belvovio.viewer.internal.c.a.pd.internal.text5.ElementStyles;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.FoConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;

import java.util.Iterator;

/**
 * Layout builder.
 */
public class FoLayoutBuilder {

    /**
     * Namespace given to every element written through the two-argument writeElement; only
     * copyElement can write under a different namespace.
     */
    private static final String XSL_NAMESPACE = "http://www.w3.org/1999/XSL/Format";

    /**
     * Shared walk state: the writer, the page-setup options, the current node and the color
     * context are all read through it on each call rather than cached.
     */
    private final WalkContext context;
    /**
     * Owner document for placeholder elements, built once per builder from the context's
     * environment.
     */
    private final HTMLDocument htmlDocument;

    public FoLayoutBuilder(WalkContext context) {
        this.context = context;
        // The document is created here so every placeholder made by createArtificialElement shares
        // one owner.
        this.htmlDocument = new HTMLDocument(context.getEnvironment());
    }

    private FoLayoutBuilder writeDoctype() {
        // Copies the doctype of the document that owns the context's current node, so it has to
        // run before any element is started.
        context.getNumericContext().getWriter().writeDoctype(context.getCurrentNode2().nodeDocument.getDoctype());
        return this;
    }

    public FoLayoutBuilder writeHtml(HTMLHtmlElement htmlHtmlElement) {
        // The doctype goes out before the layout master set, because the writer emits in call
        // order.
        return this.writeDoctype().writeLayoutMasters(htmlHtmlElement);
    }

    /**
     * Writes the layout-master-set: one simple-page-master for each page kind set in the page
     * setup, then a page-sequence-master that selects among them. The master-set and
     * page-sequence-master are both left open until the last two closeElement calls, so every
     * nested element must close itself first.
     */
    private FoLayoutBuilder writeLayoutMasters(HTMLHtmlElement root) {
        // One attribute set is shared by every region-body written below, so all page masters get
        // the same background.
        FoAttributes regionBodyBody = new FoAttributes();
        CSSValue value = ElementStyles.getElementValue(root, PropertyId.BackgroundColor);
        // A transparent or none background on the root element does not count; the body's
        // background color is looked up in its place.
        if (CSSValue.op_Equality(value, CssIdentifiers.Transparent) ||
                CSSValue.op_Equality(value, CssIdentifiers.None)) {
            value = ElementStyles.getElementValue(((HTMLDocument) root.getOwnerDocument()).getBody(),
                    PropertyId.BackgroundColor);
        }
        // When both root and body are transparent or none, no background attribute is set at all
        // and region-body gets no color.
        if (CSSValue.op_Inequality(CssIdentifiers.Transparent, value) &&
                CSSValue.op_Inequality(CssIdentifiers.None, value))
            regionBodyBody.setBackgroundColor(value);

        //write layout
        writeElement("layout-master-set", null);

        // Each page master opens simple-page-master, adds its attributes, opens region-body with
        // the shared attributes, then closes both. The nesting stays balanced whether or not a
        // master is written.
        if (context.getNumericContext().getOptions().getPageSetup().getAnyPage() != null) {
            final Page anyPage = context.getNumericContext().getOptions().getPageSetup().getAnyPage();
            FoAttributes pageMaster = createPageMaster("any_page", anyPage);
            writeElement("simple-page-master", null).appendNode(pageMaster)
                                                    .writeElement("region-body", null).appendNode(regionBodyBody).closeElement()
                                                    .closeElement();
        }

        if (context.getNumericContext().getOptions().getPageSetup().getFirstPage() != null) {
            // Same pattern as any_page, with its own name. The name written here must match the
            // master-reference used in the page-sequence-master below.
            final Page anyPage = context.getNumericContext().getOptions().getPageSetup().getFirstPage();
            FoAttributes pageMaster = createPageMaster("first_page", anyPage);
            writeElement("simple-page-master", null).appendNode(pageMaster)
                                                    .writeElement("region-body", null).appendNode(regionBodyBody).closeElement()
                                                    .closeElement();
        }

        if (context.getNumericContext().getOptions().getPageSetup().getLeftPage() != null) {
            // The left page from the setup is written under the name odd_page, and the odd-or-even
            // reference below points odd pages at it.
            final Page anyPage = context.getNumericContext().getOptions().getPageSetup().getLeftPage();
            FoAttributes pageMaster = createPageMaster("odd_page", anyPage);
            writeElement("simple-page-master", null).appendNode(pageMaster)
                                                    .writeElement("region-body", null).appendNode(regionBodyBody).closeElement()
                                                    .closeElement();
        }
        if (context.getNumericContext().getOptions().getPageSetup().getRightPage() != null) {
            // The right page from the setup is written under the name even_page, paired with the
            // even reference further down.
            final Page anyPage = context.getNumericContext().getOptions().getPageSetup().getRightPage();
            FoAttributes pageMaster = createPageMaster("even_page", anyPage);
            writeElement("simple-page-master", null).appendNode(pageMaster)
                                                    .writeElement("region-body", null).appendNode(regionBodyBody).closeElement()
                                                    .closeElement();
        }

        FoAttributes pageSequenceMaster = new FoAttributes();
        // This master name is the key that writePageSequence refers to, so the two strings must
        // stay identical.
        pageSequenceMaster.setMasterName(IdentValue.ofIdent("page_layuot"));

        // Left open here; it is closed by the first of the two final closeElement calls.
        writeElement("page-sequence-master", null).appendNode(pageSequenceMaster);

        // With an any page and no first page, a single master reference to any_page is enough. Any
        // other combination falls into the alternatives branch.
        if (context.getNumericContext().getOptions().getPageSetup().getAnyPage() != null &&
                context.getNumericContext().getOptions().getPageSetup().getFirstPage() == null) {
            FoAttributes singlePageMasterReference = new FoAttributes();
            singlePageMasterReference.setMasterReference(IdentValue.ofIdent("any_page"));

            // Closed at once, so this branch leaves only page-sequence-master open, the same as
            // the else branch once it closes its alternatives.
            writeElement("single-page-master-reference", null).appendNode(singlePageMasterReference).closeElement();
        } else {
            // The page-sequence-master attributes are written again onto the alternatives element,
            // so it also carries the master name.
            writeElement("repeatable-page-master-alternatives", null).appendNode(pageSequenceMaster);

            // Conditional references are written in a fixed order: first, any, odd, then even.
            // Each is written only when its page master was written above.
            if (context.getNumericContext().getOptions().getPageSetup().getFirstPage() != null) {
                FoAttributes conditionalPageMasterReference = new FoAttributes();
                conditionalPageMasterReference.setPagePosition(CssIdentifiers.First);
                conditionalPageMasterReference.setMasterReference(IdentValue.ofIdent("first_page"));

                writeElement("conditional-page-master-reference", null).appendNode(conditionalPageMasterReference)
                                                                       .closeElement();
            }

            if (context.getNumericContext().getOptions().getPageSetup().getAnyPage() != null) {
                FoAttributes conditionalPageMasterReference = new FoAttributes();
                // The any-value page position applies the any_page master where no earlier
                // condition matched.
                conditionalPageMasterReference.setPagePosition(FoConstants.PrimitiveValues.AnyValue);
                conditionalPageMasterReference.setMasterReference(IdentValue.ofIdent("any_page"));

                writeElement("conditional-page-master-reference", null).appendNode(conditionalPageMasterReference)
                                                                       .closeElement();
            }

            if (context.getNumericContext().getOptions().getPageSetup().getLeftPage() != null) {
                FoAttributes conditionalPageMasterReference = new FoAttributes();
                conditionalPageMasterReference.setOddOrEven(FoConstants.PrimitiveValues.OddValue);
                conditionalPageMasterReference.setMasterReference(IdentValue.ofIdent("odd_page"));

                writeElement("conditional-page-master-reference", null).appendNode(conditionalPageMasterReference)
                                                                       .closeElement();
            }

            if (context.getNumericContext().getOptions().getPageSetup().getRightPage() != null) {
                FoAttributes conditionalPageMasterReference = new FoAttributes();
                conditionalPageMasterReference.setOddOrEven(FoConstants.PrimitiveValues.EvenValue);
                conditionalPageMasterReference.setMasterReference(IdentValue.ofIdent("even_page"));

                writeElement("conditional-page-master-reference", null).appendNode(conditionalPageMasterReference)
                                                                       .closeElement();
            }

            // Closes repeatable-page-master-alternatives; the single-reference branch needs no
            // such close because it closed its own element inline.
            this.closeElement();
        }

        this.closeElement(); // page-sequence-master
        this.closeElement(); // layout-master-set
        return this;
    }

    /**
     * Builds the attributes of one simple-page-master. Margins go through convertLength, and width
     * and height are converted to points. Page size has no auto case here, so getSize must return
     * concrete lengths.
     */
    private FoAttributes createPageMaster(String name, Page page) {
        FoAttributes pageMaster = new FoAttributes();
        pageMaster.setMasterName(IdentValue.ofIdent(name));

        // Each margin side is converted separately, so one side can be auto while another is a
        // fixed length.
        pageMaster.setMarginTop(convertLength(page.getMargin().getTop()));
        pageMaster.setMarginRight(convertLength(page.getMargin().getRight()));
        pageMaster.setMarginBottom(convertLength(page.getMargin().getBottom()));
        pageMaster.setMarginLeft(convertLength(page.getMargin().getLeft()));

        // The size is read in points and narrowed to float before it is wrapped; the second
        // LengthValue argument matches the one convertLength uses.
        pageMaster.setPageWidth(new LengthValue((float) page.getSize().getWidth().getValue(UnitType.PT), 9));
        pageMaster.setPageHeight(new LengthValue((float) page.getSize().getHeight().getValue(UnitType.PT), 9));

        return pageMaster;
    }

    /**
     * Maps an auto margin to the Auto identifier. Any other value becomes its length in points,
     * e.g. a margin that reads 72 in points becomes a LengthValue of 72f.
     */
    private CSSValue convertLength(LengthOrAuto value) {
        if (value.isAuto()) {
            return CssIdentifiers.Auto;
        }
        return new LengthValue((float) value.getLength().getValue(UnitType.PT), 9);
    }

    public FoLayoutBuilder appendNode(FoAttributes node) {
        // Attributes go to whatever element the writer last started, so this must follow a
        // writeElement call and come before any content or child.
        this.context.getNumericContext().getWriter().writeAttributes(node);
        return this;
    }

    /**
     * Opens page-sequence and flow and leaves both open. The caller writes the content and then
     * has to call closeElement twice. The master reference must equal the name set in
     * writeLayoutMasters, and the flow targets the body region.
     */
    public FoLayoutBuilder writePageSequence() {
        FoAttributes pageMaster = new FoAttributes();
        pageMaster.setMasterReference(IdentValue.ofIdent("page_layuot"));

        FoAttributes regionBody = new FoAttributes();
        regionBody.setFlowName(IdentValue.ofIdent("xsl-region-body"));

        return writeElement("page-sequence", null).appendNode(pageMaster).writeElement("flow", null)
                                                  .appendNode(regionBody);
    }

    /**
     * Ends the innermost open element on the writer. The builder does not track depth, so
     * balancing is up to the caller.
     */
    public FoLayoutBuilder closeElement() {
        this.context.getNumericContext().getWriter().writeEndElement();
        return this;
    }


    private FoLayoutBuilder newBlockContainer(Element element) {
        return this.writeElement("block-container", element);
    }

    public FoLayoutBuilder blockContainer() {
        return newBlockContainer(null);
    }

    public FoLayoutBuilder blockContainer(Element element) {
        return newBlockContainer(element);
    }

    /**
     * Every block gets an auto inline-progression-dimension. Only when emptyBlock is true does it
     * also get an auto block-progression-dimension.
     */
    private FoLayoutBuilder writeBlock(boolean emptyBlock, Element element) {
        FoAttributes width = new FoAttributes();
        width.setInlineProgressionDimension(CssIdentifiers.Auto);

        if (emptyBlock) {
            width.setBlockProgressionDimension(CssIdentifiers.Auto);
        }

        return writeElement("block", element).appendNode(width);
    }

    /**
     * The no-argument form and the Element form both pass true, so only writeBlock(false) leaves
     * out the block-progression-dimension.
     */
    public FoLayoutBuilder writeBlock() {
        return writeBlock(true, null);
    }

    public FoLayoutBuilder writeBlock(boolean emptyBlock) {
        return writeBlock(emptyBlock, null);
    }

    public FoLayoutBuilder writeBlock(Element element) {
        return writeBlock(true, element);
    }

    private FoLayoutBuilder basicLink(Element element) {
        return this.writeElement("basic-link", element);
    }

    public FoLayoutBuilder basicLink() {
        return basicLink(null);
    }

    //region Interactiveform element
    public FoLayoutBuilder editBox(Element element) {
        // Form controls, graphics, containers, lists and tables below all follow one pattern: a
        // public form passes null or the source element to a method that opens the named element
        // and leaves it open for the caller to close.
        return this.writeElement("edit-box", element);
    }

    public FoLayoutBuilder editBox() {
        return editBox(null);
    }

    public FoLayoutBuilder editBox2(Element element) {
        // Same as editBox(Element); this variant exists only under a different name.
        return editBox(element);
    }

    public FoLayoutBuilder button(Element element) {
        return this.writeElement("button", element);
    }

    public FoLayoutBuilder button() {
        return button(null);
    }

    public FoLayoutBuilder button2(Element element) {
        return button(element);
    }

    private FoLayoutBuilder radioButton(Element element) {
        return this.writeElement("radiobutton", element);
    }

    public FoLayoutBuilder radioButton() {
        return radioButton(null);
    }

    public FoLayoutBuilder radioButton2(Element element) {
        return radioButton(element);
    }

    public FoLayoutBuilder checkBox(Element element) {
        return this.writeElement("checkbox", element);
    }

    public FoLayoutBuilder checkBox() {
        return checkBox(null);
    }

    public FoLayoutBuilder checkBox2(Element element) {
        return checkBox(element);
    }

    public FoLayoutBuilder comboBox(Element element) {
        return this.writeElement("combobox", element);
    }

    public FoLayoutBuilder comboBox() {
        return comboBox(null);
    }

    public FoLayoutBuilder comboBox2(Element element) {
        return comboBox(element);
    }

    public FoLayoutBuilder option(Element element) {
        return this.writeElement("option", element);
    }

    public FoLayoutBuilder option() {
        return option(null);
    }

    public FoLayoutBuilder option2(Element element) {
        return option(element);
    }
    // endregion

    private FoLayoutBuilder externalGraphic3(Element element) {
        // Opens external-graphic. The three public forms differ only in whether a source element
        // is passed.
        return this.writeElement("external-graphic", element);
    }

    public FoLayoutBuilder externalGraphic() {
        return externalGraphic3(null);
    }

    public FoLayoutBuilder externalGraphic(Element element) {
        return externalGraphic3(element);
    }

    public FoLayoutBuilder externalGraphic2(Element element) {
        return externalGraphic3(element);
    }

    private FoLayoutBuilder inlineFlexContainer2(Element element) {
        return this.writeElement("inline-flex-container", element);
    }

    public FoLayoutBuilder inlineFlexContainer() {
        return inlineFlexContainer2(null);
    }

    public FoLayoutBuilder inlineFlexContainer(Element element) {
        return inlineFlexContainer2(element);
    }

    private FoLayoutBuilder blockFlexContainer2(Element element) {
        return this.writeElement("block-flex-container", element);
    }

    public FoLayoutBuilder blockFlexContainer() {
        return blockFlexContainer2(null);
    }

    public FoLayoutBuilder blockFlexContainer(Element element) {
        return blockFlexContainer2(element);
    }

    private FoLayoutBuilder listItem2(Element element) {
        return this.writeElement("list-item", element);
    }

    public FoLayoutBuilder listItem(Element element) {
        return listItem2(element);
    }

    public FoLayoutBuilder listItem() {
        return listItem2(null);
    }

    private FoLayoutBuilder listItemLabel2(Element element) {
        return this.writeElement("list-item-label", element);
    }

    public FoLayoutBuilder listItemLabel(Element element) {
        return listItemLabel2(element);
    }

    public FoLayoutBuilder listItemLabel() {
        return listItemLabel2(null);
    }

    private FoLayoutBuilder inlineContainer2(Element element) {
        return this.writeElement("inline-container", element);
    }

    public FoLayoutBuilder inlineContainer() {
        return inlineContainer2(null);
    }

    public FoLayoutBuilder inlineContainer(Element element) {
        return inlineContainer2(element);
    }

    private FoLayoutBuilder inlineElement2(Element element) {
        return this.writeElement("inline", element);
    }

    public FoLayoutBuilder inlineElement() {
        return inlineElement2(null);
    }

    public FoLayoutBuilder inlineElement(Element element) {
        return inlineElement2(element);
    }

    public FoLayoutBuilder instreamForeignObject(Element element) {
        return this.writeElement("instream-foreign-object", element);
    }

    public FoLayoutBuilder instreamForeignObject() {
        return instreamForeignObject(null);
    }

    public FoLayoutBuilder copyElement(Element element) {
        // Writes an empty element with the source element's own local name and namespace and
        // closes it at once, so no attributes or children can be added after this call.
        return this.writeElement(element.getLocalName(), element.getNamespaceURI(), element).closeElement();
    }

    private FoLayoutBuilder leader(Element element) {
        return this.writeElement("leader", element);
    }

    public FoLayoutBuilder leader() {
        return leader(null);
    }

    public FoLayoutBuilder table2(Element element) {
        return this.writeElement("table", element);
    }

    public FoLayoutBuilder table() {
        return table2(null);
    }

    public FoLayoutBuilder table(Element element) {
        return table2(element);
    }

    public FoLayoutBuilder tableBody(Element element) {
        return this.writeElement("table-body", element);
    }

    public FoLayoutBuilder tableBody() {
        return tableBody(null);
    }

    public FoLayoutBuilder tableBody2(Element element) {
        return tableBody(element);
    }

    public FoLayoutBuilder tableHeader(Element element) {
        return this.writeElement("table-header", element);
    }

    public FoLayoutBuilder tableHeader() {
        return tableHeader(null);
    }

    public FoLayoutBuilder tableHeader2(Element element) {
        return tableHeader(element);
    }

    private FoLayoutBuilder tableCaption2(Element element) {
        return this.writeElement("table-caption", element);
    }

    public FoLayoutBuilder tableCaption() {
        return tableCaption2(null);
    }

    public FoLayoutBuilder tableCaption(Element element) {
        return tableCaption2(element);
    }

    private FoLayoutBuilder tableAndCaption(Element element) {
        return this.writeElement("table-and-caption", element);
    }

    public FoLayoutBuilder tableAndCaption() {
        return tableAndCaption(null);
    }

    public FoLayoutBuilder tableRow2(Element element) {
        return this.writeElement("table-row", element);
    }

    public FoLayoutBuilder tableRow() {
        return tableRow2(null);
    }

    public FoLayoutBuilder tableRow(Element element) {
        return tableRow2(element);
    }

    private FoLayoutBuilder tableColumn(Element element) {
        return this.writeElement("table-column", element);
    }

    public FoLayoutBuilder tableColumn() {
        return tableColumn(null);
    }

    private FoLayoutBuilder tableCell(Element element) {
        return this.writeElement("table-cell", element);
    }

    public FoLayoutBuilder tableCell() {
        return tableCell(null);
    }

    private FoLayoutBuilder fieldset2(Element element) {
        return this.writeElement("fieldset", element);
    }

    public FoLayoutBuilder fieldset() {
        return fieldset2(null);
    }

    public FoLayoutBuilder fieldset(Element element) {
        return fieldset2(element);
    }

    /**
     * Opens a table-cell and, when the element is an HTML table cell inside both a row and a
     * table, appends a width summed over the col entries that the cell's span covers. Col entries
     * are gathered only from direct colgroup children of the table. When any lookup fails the cell
     * stays open with no width attribute.
     */
    public FoLayoutBuilder tableCellWithColumnWidths(Element element) {
        tableCell(element);
        // A null or non-cell element leaves cellElement null, and the table-cell is still opened
        // without a width.
        final HTMLTableCellElement cellElement = TypeHelper.as(element, HTMLTableCellElement.class);
        if (cellElement != null) {
            final HTMLTableRowElement tableRowElement = cellElement.getParentOfType(HTMLTableRowElement.class);
            final HTMLTableElement tableElement = cellElement.getParentOfType(HTMLTableElement.class);
            // Returns with the table-cell already open; the caller still has to close it.
            if (tableRowElement == null || tableElement == null)
                return this;

            IGenericList<HTMLTableColElement> columns = new GenericList<>();
            // Only col children of colgroup elements are collected, in document order. A col
            // written directly under the table is not seen.
            for (Element colgroup = tableElement.getFirstElementChild(); colgroup != null; colgroup = colgroup.getNextElementSibling()) {
                if (MimeTypes.Html.Colgroup.matches(colgroup)) {
                    for (Element col = colgroup.getFirstElementChild(); col != null; col = col.getNextElementSibling()) {
                        if (MimeTypes.Html.Col.matches(col))
                            columns.addItem(TypeHelper.as(col, HTMLTableColElement.class));
                    }
                }
            }

            if (columns.size() == 0) return this; //no any column definitions
            // Gate uses the cell's own index against the column count, while the loop below starts
            // from the summed colspans of the cells before it.
            if (cellElement.getCellIndex() < columns.size()) {
                int lastIndex = 0;
                // Adds up the colspans of the cells before this one in its row. For cells of
                // colspan 1 and 2 followed by this cell, lastIndex ends at 3.
                final Iterator rowEnumerator = tableRowElement.getCells().iterator();
                try {
                    while (rowEnumerator.hasNext()) {
                        final HTMLTableCellElement current = (HTMLTableCellElement) rowEnumerator.next();
                        if (current.getCellIndex() == cellElement.getCellIndex())
                            break;
                        lastIndex += current.getColSpan();
                    }
                } finally {
                    // The iterator is disposed only when it implements Disposable. The finally
                    // clause makes this happen even if a cell cast throws.
                    if (TypeHelper.is(rowEnumerator, Disposable.class))
                        ((Disposable)rowEnumerator).dispose();
                }
                // Stays null until some column gives a width, and null means no width attribute is
                // written.
                Float elementWidth = null;
                int primitiveType = 9; //pt
                // Walks the columns spanned by the cell, stopping early at the end of the column
                // list. From lastIndex 3 with colspan 2, it reads columns 3 and 4 when they exist.
                for (int index = lastIndex; index < lastIndex + cellElement.getColSpan() && index < columns.size();
                     index++) {
                    final HTMLTableColElement columnElement = (HTMLTableColElement) columns.get_Item(index);
                    // An empty width attribute, or one that does not start with a digit, sends the
                    // column to its CSS width. Otherwise the attribute text is parsed.
                    if (StringHelper.isNullOrEmpty(columnElement.getWidth()) || !Char.isDigit(columnElement.getWidth().charAt(0))) {
                       // Columns with an unspecified style width add nothing. The style value is
                       // cast to CSSPrimitiveValue without a type check.
                       if (CSSValue.op_Inequality(ElementStyles.getElementValue(columnElement, PropertyId.Width), CssIdentifiers.Unspecified)) {
                           //width from style
                           primitiveType = ((CSSPrimitiveValue) ElementStyles.getElementValue(
                                   columnElement, PropertyId.Width)).getPrimitiveType();
                           // The number is read as a plain number and added to the running total,
                           // and the unit of this column replaces the one kept so far.
                           float tmp = ((CSSPrimitiveValue) ElementStyles.getElementValue(
                                   columnElement, PropertyId.Width)).getFloatValue(CSSPrimitiveValue.CSS_NUMBER);
                           if (elementWidth != null) {
                               elementWidth += tmp;
                           } else {
                               elementWidth = tmp;
                           }
                       }
                    } else {
                        //width from attr
                        float computedWidth = 0f;
                        // Percent widths are summed only when the cell spans one column. For a col
                        // width of 25% the trimmed text parses to 25f.
                        if (StringHelper.endsWith(columnElement.getWidth(), "%")) {
                            if (cellElement.getColSpan() == 1) {
                                //calculate only on colspan=1
                                computedWidth = FloatHelper.parse(StringHelper.trimEnd(columnElement.getWidth
                                        (), new char[]{'%'}));
                                if (elementWidth != null) {
                                    elementWidth += computedWidth;
                                } else {
                                    elementWidth = computedWidth;
                                }
                                // This unit code is set for percent widths, and the switch below
                                // writes only px or pt.
                                primitiveType = 2;
                            }
                        } else {
                            final float[] tmp = {0f};
                            // The length parser writes its result into the one-slot array; a
                            // failed parse leaves the total and unit as they were.
                            if (CssUnits.tryParseLength(columnElement.getWidth(), tmp)) {
                                computedWidth = tmp[0];
                                if (elementWidth != null) {
                                    elementWidth += computedWidth;
                                } else {
                                    elementWidth = computedWidth;
                                }
                                // Attribute lengths that parse are recorded as points.
                                primitiveType = CSSPrimitiveValue.CSS_PT;
                            }
                        }
                    }
                }

                // The unit used is the one set by the last column that contributed, and the summed
                // numbers are written in that single unit.
                if (elementWidth != null) {
                    //write 'cell/width'
                    FoAttributes width = new FoAttributes();
                    // Only px and pt totals are turned into a width. For any other unit the
                    // attribute set is still appended, though it may carry only table-layout or
                    // nothing.
                    switch (primitiveType) {
                        case CSSPrimitiveValue.CSS_PX:
                            width.setWidth(new LengthValue(elementWidth, CSSPrimitiveValue.CSS_PX));
                            break;
                        case CSSPrimitiveValue.CSS_PT:
                            width.setWidth(new LengthValue(elementWidth, CSSPrimitiveValue.CSS_PT));
                            break;
                        default: // other unit types are not written
                            break;
                    }

                    // the table has both its layout and its width specified
                    if (CSSValue.op_Inequality(ElementStyles.getElementValue(tableElement, PropertyId.TableLayout), CssIdentifiers.Unspecified) &&
                            CSSValue.op_Inequality(ElementStyles.getElementValue(tableElement, PropertyId.Width),
                                    CssIdentifiers.Unspecified)) {
                        width.setTableLayout(CssIdentifiers.Fixed);
                    }

                    // The attributes land on the table-cell opened at the start of this method,
                    // since nothing else was started in between.
                    return this.appendNode(width);
                }
            }
        }
        return this;
    }

    public FoLayoutBuilder writeText(String text) {
        // Text goes inside the innermost open element, so it must come after that element's
        // attributes have been appended.
        this.context.getNumericContext().getWriter().writeText(text);
        return this;
    }

    private FoLayoutBuilder writeElement(String name, Element element) {
        return writeElement(name, XSL_NAMESPACE, element);
    }

    /**
     * Every start tag is tied to an element; a missing one is replaced by a placeholder so the
     * writer always receives a non-null element. The context's name is passed along on each start.
     */
    private FoLayoutBuilder writeElement(String name, String ns, Element element) {
        if (element == null)
            element = createArtificialElement();

        this.context.getNumericContext().getWriter().writeStartElement(name, ns, element, this.context.getName());
        return this;
    }

    private Element createArtificialElement() {
        // The placeholder takes the style object of the writer's current element and belongs to
        // the builder's own document, so style-based output for it follows the enclosing element.
        return new ArtificialElement(QualifiedElementName.create("ArtificialElement", StringHelper.Empty, null, context.getColorContext()), htmlDocument, context.getNumericContext().getWriter().getCurrentElement().getStyle());
    }
}
