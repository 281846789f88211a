/*
 * Converts a document tree into an XLSX package made of a workbook part, worksheet parts, a
 * shared-strings part and drawing parts. writeWorkbook creates the workbook part and registers the
 * default cell format. It then writes workbook.xml, which writes every worksheet as it goes, then
 * writes the shared strings and hands the writer to WorkbookFinalizer. For each worksheet, shape
 * groups and body content are collected into a node list and each node accepts this visitor. The
 * callbacks collect run text into a pending shared string, which becomes a cell or a one-cell row
 * when a table cell or paragraph ends. Creating a part pushes its writer onto a stack and the
 * caller pops it when done. Row and column counters, merges, column styles and drawing anchors are
 * reset for each sheet, while shared strings and cell formats build up across the whole workbook.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.SaveSettings;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.refs.Cursor;
import com.belvovio.viewer.internal.layout7.refs.ObjectRef;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The visitor callbacks return 1 for shapes, group shapes, comments and footnotes, and 0 for every
 * other node they handle.
 */
final class SpreadsheetWriter extends NodeVisitor3 {
    /**
     * Set only while writeWorkbookXml runs; paragraph ends and skipped watermark paragraphs flush
     * it.
     */
    private FlushWriter flushWriter;

    /**
     * Holds the writers of enclosing parts; pushWriter saves currentWriter here and popWriter
     * restores it.
     */
    private NodeStack<OfficeXmlWriter> writerStack = new NodeStack<>();
    private OfficeXmlWriter currentWriter;
    private PartRef workbookPart;
    /**
     * Supplies the margins, page size and text width; writeWorksheet repoints it to the parent of
     * any visited node of type 3.
     */
    private ColumnNode2 currentSheet;
    private int sheetIndex;
    /**
     * Zero-based row and column of the current cell; writeWorksheet resets both to -1 so the first
     * paragraph or table row moves them to row 0.
     */
    private int rowIndex;
    private int columnIndex;
    /**
     * Text gathered since the last emitted cell; addText creates it and appends it to
     * sharedStrings at once, and writeCell clears it.
     */
    private TextRunList2 currentSharedString;
    /**
     * Outermost table being exported as cells; nested tables are not tracked, so their paragraphs
     * add text to the enclosing cell.
     */
    private ActiveTable activeTable;
    private double[] columnWidths;
    private boolean inWatermarkImage;
    private boolean inWatermarkText;

    /**
     * List position is the shared-string index written into cells; workbook-wide.
     */
    private ArrayList<TextRunList2> sharedStrings = new ArrayList<TextRunList2>();
    /**
     * Distinct cell format keys; the list position is the style index, and index 0 is the default
     * format.
     */
    private ArrayList<ElementKey> cellFormats = new ArrayList<ElementKey>();
    /**
     * Column index mapped to the format index of a vertically merged start cell, reused by its
     * continuation cells.
     */
    private HashMap<Integer, Integer> columnStyles = new HashMap<Integer, Integer>();
    private ArrayList<String> mergeRanges = new ArrayList<String>();
    private ArrayList<DrawingAnchor> drawings = new ArrayList<DrawingAnchor>();

    private ShapeVisitor warningSink;
    /**
     * Open field-begin nodes; nestingFlag turns true after the innermost field's separator and
     * false at its end.
     */
    private NodeStack<FieldBeginNode> containerStack = new NodeStack<>();
    private boolean nestingFlag;
    private SaveSettings saveOptions;
    private ExportContext context;
    private DrawingWriter drawingRelations;

    SpreadsheetWriter(ExportContext exportContext, SaveSettings settings, ShapeVisitor callback) {
        context = exportContext;
        saveOptions = settings;
        warningSink = callback;
        drawingRelations = new DrawingWriter(this);
    }

    /**
     * The order matters: the default format must be at index 0 before any sheet is written, and
     * sheets must be visited before writeSharedStrings so that sharedStrings is complete.
     */
    final void writeWorkbook() throws Exception {
        workbookPart = createWorkbookPart();
        pushWriter(new OfficeXmlWriter(workbookPart, getFormatOptions().getPrettyFormat(), warningSink));
        FontDescriptor defaultFont = FontDescriptor.create(
                context.getDocument().getStyles().getByIdentifier(65).getRunFormat(), context.getDocument());
        // The first registered format serves as the default cell format.
        registerCellFormat(new ElementKey(defaultFont, StyleKey.DEFAULT, StyleSettings3.DEFAULT));
        writeWorkbookXml();
        writeSharedStrings();
        WorkbookFinalizer.apply(this);
        // Restores the writer that was current before the workbook writer was pushed.
        popWriter();
    }

    @Override
    public final int visitParagraphStart(Paragraph2 paragraph) {
        // Outside a table each paragraph gets its own row starting at column 0; table rows are
        // counted in visitRowStart instead.
        if (activeTable == null) {
            rowIndex++;
            columnIndex = 0;
        }

        return 0;
    }

    @Override
    public final int visitParagraphEnd(Paragraph2 paragraph) throws Exception {
        if (isWatermarkNode(paragraph))
            return 0;

        // Read before writeTextRow clears the pending text, so writeDrawingAnchors knows whether
        // this paragraph used a row.
        boolean noPendingText = currentSharedString == null;
        if (!noPendingText && activeTable == null) {
            writeTextRow(paragraph);
        }

        if (activeTable != null) {
            CellNode cell;
            if ((cell = paragraph.getParentCell()) != null) {
                // Paragraphs inside the active table add a CRLF unless they are the last paragraph
                // of a cell of that table, so multi-paragraph cells keep their line breaks without
                // a trailing one.
                if (cell.getParentRow().getParentTable() != activeTable || cell.getLastParagraph() != paragraph)
                    addText("\r\n", paragraph.getParentStory());
            } else {
                addText("\r\n", paragraph.getParentStory());
            }
        } else {
            // Drawings anchored on this row are given rows below the text row just written.
            writeDrawingAnchors(noPendingText);
        }

        if (flushWriter != null) {
            flushWriter.flush();
        }

        return 0;
    }

    @Override
    public final int visitRun(Run run) {
        // Once a sheet's first evaluation notice has been seen, later notice runs contribute no
        // text.
        if (inWatermarkText && isEvaluationNotice(run))
            return 0;

        // Text between a field begin and its separator is left out, as is text inside more deeply
        // nested fields.
        if (StringUtils.hasText(run.getText()) && !isInNestedContainer()) {
            addText(run.getText(), run.getRunProperties());
        }

        return 0;
    }

    @Override
    public final int visitTableStart(ActiveTable table) {
        // Only the outermost table is tracked; a nested table start leaves activeTable unchanged.
        if (activeTable != null)
            return 0;

        activeTable = table;
        return 0;
    }

    @Override
    public final int visitTableEnd(ActiveTable table) {
        if (activeTable == table)
            activeTable = null;

        return 0;
    }

    @Override
    public final int visitRowStart(Paragraph4 row) {
        // Rows of nested tables produce no row element.
        if (row.getParentTable() != activeTable)
            return 0;

        rowIndex++;
        columnIndex = 0;
        // NaN makes writeRowStart omit the custom height.
        writeRowStart(Double.NaN);
        return 0;
    }

    @Override
    public final int visitRowEnd(Paragraph4 row) {
        if (row.getParentTable() == activeTable)
            writeRowEnd();

        return 0;
    }

    @Override
    public final int visitCellStart(CellNode cell) {
        TextFont format = cell.getCellFormat();
        // Cells whose horizontal merge value is 2 emit nothing here, but visitCellEnd still
        // advances columnIndex past them.
        if (cell.getParentRow().getParentTable() == activeTable && format.getHorizontalMerge() != 2) {
            if (format.getVerticalMerge() == 2) {
                // Vertically merged continuation cells repeat the style remembered for this column.
                Cursor cursor = new Cursor(0);
                boolean found = ArchiveUtil.tryGetValue(columnStyles, columnIndex, cursor);
                int index = cursor.getValue();
                // A continuation cell writes styled empty cells across its whole span, starting
                // with its own column, and opens no element of its own.
                if (found)
                    writeStyledCells(cell, index, true);

                return 0;
            }

            // The c element opened here stays open until writeCell closes it in visitCellEnd.
            writeCellStart();
            if (format.getGridSpan() > 1 || format.getHorizontalMerge() == 1 ||
                format.getVerticalMerge() == 1) {
                // Records a range starting at this cell that covers its column span and row span.
                mergeSpan(cell);
            }
        }

        return 0;
    }

    @Override
    public final int visitCellEnd(CellNode cell) throws Exception {
        if (cell.getParentRow().getParentTable() == activeTable) {
            TextFont format;
            if ((format = cell.getCellFormat()).getHorizontalMerge() != 2 && format.getVerticalMerge() != 2) {
                writeCell(cell);
            }
            // Advances by the grid span even for merged continuations; for example, a cell
            // spanning 3 columns at column 0 moves the next cell to column 3 (D).
            columnIndex += cell.getCellFormat().getGridSpan();
        }

        return 0;
    }

    @Override
    public final int visitFieldBegin(FieldBeginNode fieldBegin) {
        // Each field begin is pushed and popped at its matching end, which keeps the depth count
        // used by isInNestedContainer.
        containerStack.push(fieldBegin);
        nestingFlag = false;
        return 0;
    }

    @Override
    public final int visitFieldSeparator(FieldSeparatorNode separator) {
        nestingFlag = true;
        return 0;
    }

    @Override
    public final int visitToggleEnd(ToggleNode fieldEnd) {
        nestingFlag = false;
        containerStack.pop();
        return 0;
    }

    @Override
    public final int visitShape(ShapeNode shape) throws Exception {
        // The watermark image is skipped only after a watermark image paragraph has been seen on
        // this sheet.
        if (inWatermarkImage && isWatermarkImage(shape))
            return 1;

        handleShape(shape);
        return 1;
    }

    @Override
    public final int visitGroupShape(GroupShape2 groupShape) {
        handleShape(groupShape);
        return 1;
    }

    @Override
    public final int visitComment(Comment2 comment) {
        // Comments and footnotes produce only a warning.
        reportUnsupported(1, "Comments are not supported when saving as XLSX.");
        return 1;
    }

    @Override
    public final int visitFootnote(Footnote footnote) {
        reportUnsupported(1, "Footnotes are not supported when saving as XLSX.");
        return 1;
    }

    @Override
    public final int visitFormField(FormField formField) {
        reportUnsupported(1, "Form fields are not supported when saving as XLSX.");
        return 0;
    }

    @Override
    public final int visitMath(Paragraph officeMath) {
        reportUnsupported(1, "Office Math is not supported when saving as XLSX.");
        return 0;
    }

    @Override
    public final int visitSpecialChar(CharNode specialChar) {
        reportUnsupported(1, "Special chars are not supported when saving as XLSX.");
        return 0;
    }

    @Override
    public final int visitSmartTag(ElementNode2 smartTag) {
        reportUnsupported(1, "Smart tags are not supported when saving as XLSX.");
        return 0;
    }

    @Override
    public final int visitStructuredTag(StructuredDocumentTag tag) {
        reportUnsupported(1, "Structured document tags are not supported when saving as XLSX.");
        return 0;
    }

    @Override
    public final int visitSdtStart(SdtStartMarker sdtStart) {
        reportUnsupported(1, "Structured document tags are not supported when saving as XLSX.");
        return 0;
    }

    /**
     * Writes one font element named elementName with its child elements and attributes;
     * fontElementName names the attribute that carries the font name, such as rFont inside
     * shared-string runs.
     */
    final void writeFont(FontDescriptor font, String elementName, String fontElementName) {
        OfficeXmlWriter writer;
        (writer = currentWriter).writeStartElement(elementName);
        if (font.isBold())
            writer.writeEmptyElement("b");

        if (font.isItalic())
            writer.writeEmptyElement("i");

        if (font.isHidden())
            writer.writeEmptyElement("strike");

        if (font.isUnderline())
            writer.writeEmptyElement("outline");

        if (font.isStrikethrough())
            writer.writeEmptyElement("shadow");

        // The size is written only when it is more than 0.01 away from zero.
        if (!DoubleComparer.isEqual(font.getSize(), 0D, 0.01))
            writer.writeDoubleAttribute("sz", font.getSize());

        // The colour element is skipped when the colour is null or empty.
        if (font.getColor() != null && !font.getColor().isEmpty())
            writer.writeElement("color", "rgb", OfficeXmlWriter.formatColor(font.getColor()));

        if (font.getCategory() != 0)
            writer.writeStringAttribute("u", RtfValueNames.getFillName(font.getCategory()));

        writer.writeStringAttribute(fontElementName, font.getName());
        if (font.getWeight() != 0)
            writer.writeIntElement("family", font.getWeight());

        if (font.getCharset() > 0)
            writer.writeIntElement("charset", font.getCharset());

        if (font.getSpacing() != 0)
            writer.writeStringAttribute("vertAlign", VerticalAlignNames.getVertAlignName(font.getSpacing()));

        writer.writeEndElement(elementName);
    }

    /**
     * Adds the image bytes as a new package part and relates it to the part of the current writer;
     * returns the new relationship id.
     */
    final String addImage(byte[] data, int index, String format) throws Exception {
        PartRef imagePart = DocxArchive.createPart(6, data, format);
        context.getPackage().getParts().add(imagePart);
        return currentWriter.getDocumentPart().getRelationships()
                .addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image", imagePart.getName(), false);
    }

    private void pushWriter(OfficeXmlWriter writer) {
        // The previous writer, null at the start, is saved so popWriter can return to it.
        writerStack.push(currentWriter);
        currentWriter = writer;
    }

    final void popWriter() {
        currentWriter = writerStack.pop();
    }

    /**
     * Creates a part related to the current writer's part and pushes a writer for it; the caller
     * must call popWriter when the part is finished.
     */
    final String addPart(String partName, String contentType, String relationshipType) throws Exception {
        return createPart(currentWriter.getDocumentPart(), partName, contentType, relationshipType);
    }

    private String createPart(PartRef parent, String partName, String contentType, String relationshipType) throws Exception {
        // The package returns the relationship id through this holder.
        ObjectRef<String> relationshipIdRef = new ObjectRef<String>(null);
        PartRef part = context.getPackage().createPartWithRelationship(parent, partName, contentType, relationshipType, relationshipIdRef);
        String relationshipId = relationshipIdRef.get();
        // Part properties from the save settings are copied onto each new part when present.
        if (saveOptions.hasPartProperties()) {
            part.setPartProperties(saveOptions.getPartProperties());
        }

        pushWriter(new OfficeXmlWriter(part, getFormatOptions().getPrettyFormat(), warningSink));
        return relationshipId;
    }

    private PartRef createWorkbookPart() throws Exception {
        // A null parent relates the workbook part to the package root.
        return context.getPackage().createPart(null, "/xl/workbook.xml",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument");
    }

    private void writeWorkbookXml() throws Exception {
        Document2 document = context.getDocument();
        // Created for the duration of sheet writing; it is closed and cleared once the workbook
        // root element has been ended.
        flushWriter = new FlushWriter(document, getFormatOptions(), 262144);
        OfficeXmlWriter writer;
        (writer = currentWriter).writeMainRoot("workbook");
        // The generator comment is written only when the format options report isVisible.
        if (getFormatOptions().isVisible())
            writer.writeComment(StringUtil.format(" Generated by {0} ", "Aspose.Words for Java 23.6.0"));

        writeSheets(document);
        writer.writeEndRoot();
        flushWriter.close();
        flushWriter = null;
    }

    private void writeSheets(CompositeNode document) throws Exception {
        sheetIndex = 0;
        OfficeXmlWriter writer;
        (writer = currentWriter).writeStartElement("sheets");
        // The walk starts at the first child and moves to the next sheet source through
        // getPreviousSibling, with one worksheet per node reached.
        ColumnNode2 first = (ColumnNode2) document.getFirstChild();
        currentSheet = first;
        while (currentSheet != null) {
            // writeWorksheet pushes and pops its own writer, so the sheet element is written by
            // the workbook writer using the returned relationship id.
            writeSheetElement(writeWorksheet());
            ColumnNode2 sibling = (ColumnNode2) currentSheet.getPreviousSibling();
            currentSheet = sibling;
            sheetIndex++;
        }

        writer.writeEndElement("sheets");
    }

    private void writeSheetElement(String relationshipId) {
        int number = sheetIndex + 1;
        // Names and ids are 1-based; sheetIndex 0 gives name Sheet1 and sheetId 1.
        currentWriter.writeElement("sheet", "name", StringUtil.format("Sheet{0}", Integer.toString(number)),
            "sheetId", Integer.toString(number),
            "r:id", relationshipId);
    }

    /**
     * Child elements are written in the order the SpreadsheetML worksheet schema requires:
     * sheetViews, sheetFormatPr, cols, sheetData, then mergeCells, pageMargins, pageSetup and
     * drawing.
     */
    private String writeWorksheet() throws Exception {
        String relationshipId = addWorksheetPart();
        OfficeXmlWriter writer;
        (writer = currentWriter).writeMainRoot("worksheet");
        writeSheetViews();
        writeSheetFormat();
        ArrayList<Node2> nodes = collectSheetNodes(currentSheet);
        // Widths are computed before visiting because writeColumns needs them and writeCell and
        // writeTextRow check how many columns there are.
        columnWidths = new TableColumnWidthCalculator().calculateColumnWidths(nodes);
        columnStyles.clear();
        mergeRanges.clear();
        drawings.clear();

        // Resetting the watermark flags lets each sheet keep its first watermark paragraph.
        inWatermarkImage = false;
        inWatermarkText = false;
        writeColumns(writer);
        writer.writeStartElement("sheetData");
        columnIndex = rowIndex = -1;
        for (Node2 node : nodes) {
            if (node.getNodeType() == 3) {
                ColumnNode2 sheet = (ColumnNode2) node.getParentNode();
                currentSheet = sheet;
            }

            // Visiting fills sheetData and collects merge ranges and drawing anchors for the
            // elements written after it.
            node.accept(this);
        }

        writer.writeEndElement("sheetData");
        writeMergeCells();
        writePageMargins();
        writePageSetup();
        // Written last because writeDrawingAnchors fixes the anchor rows while sheetData is
        // visited.
        writeDrawings();
        writer.writeEndRoot();
        popWriter();
        return relationshipId;
    }

    /**
     * Orders the nodes as shape groups of types 4, 0 and 1, then this sheet's content, then the
     * content of preceding siblings whose layout kind is 0 or 1, then shape groups of types 3, 2
     * and 5; empty groups are left out.
     */
    private static ArrayList<Node2> collectSheetNodes(ColumnNode2 sheet) {
        ArrayList<Node2> list = new ArrayList<Node2>();
        ShapeCollection shapes;
        if (!isEmptyNode((shapes = sheet.getShapes()).findShapeByType(4)))
            ListUtil.add(list, shapes.findShapeByType(4));

        if (!isEmptyNode(shapes.findShapeByType(0)))
            ListUtil.add(list, shapes.findShapeByType(0));

        if (!isEmptyNode(shapes.findShapeByType(1)))
            ListUtil.add(list, shapes.findShapeByType(1));

        ListUtil.add(list, sheet.getContent());
        ColumnNode2 following;
        for (following = (ColumnNode2) sheet.getPreviousSibling();
                following != null && (following.getLayout().getKind() == 0 || following.getLayout().getKind() == 1);
                following = (ColumnNode2) following.getPreviousSibling())
            ListUtil.add(list, following.getContent());

        if (!isEmptyNode(shapes.findShapeByType(3)))
            ListUtil.add(list, shapes.findShapeByType(3));

        if (!isEmptyNode(shapes.findShapeByType(2)))
            ListUtil.add(list, shapes.findShapeByType(2));

        if (!isEmptyNode(shapes.findShapeByType(5)))
            ListUtil.add(list, shapes.findShapeByType(5));

        return list;
    }

    /**
     * Treats a group as empty when it is null, has no non-blank child, or has a single non-blank
     * child of type 8 that itself has no non-blank child.
     */
    private static boolean isEmptyNode(ShapeNode4 group) {
        Node2 first;
        if (group == null)
            return true;

        if ((first = group.getFirstNonBlankChild()) == null)
            return true;

        if (first.getNodeType() == 8 && first == group.getLastNonBlankChild() && ((CompositeNode) first).getFirstNonBlankChild() ==
            null) {
            return true;
        }

        return false;
    }

    private void writeMergeCells() {
        // No mergeCells element is written when the sheet has no merges; otherwise count equals
        // the number of ranges.
        if (mergeRanges.size() == 0)
            return;

        OfficeXmlWriter writer;
        (writer = currentWriter).writeStartElement("mergeCells");
        writer.writeIntAttribute("count", mergeRanges.size());
        for (String range : mergeRanges) {
            writer.writeElement("mergeCell", "ref", range);
        }

        writer.writeEndElement("mergeCells");
    }

    private void writePageMargins() {
        OfficeXmlWriter writer;
        (writer = currentWriter).writeStartElement("pageMargins");
        LayoutTarget layout;
        double leftMargin, rightMargin, topMargin, bottomMargin, headerMargin, footerMargin;
        // Margins are stored in points and written in inches.
        writer.writeDoubleAttr("left", (leftMargin = (layout = currentSheet.getLayout()).getLeftMargin()) / 72D);
        writer.writeDoubleAttr("right", (rightMargin = layout.getRightMargin()) / 72D);
        writer.writeDoubleAttr("top", (topMargin = layout.getTopMargin()) / 72D);
        writer.writeDoubleAttr("bottom", (bottomMargin = layout.getBottomMargin()) / 72D);
        writer.writeDoubleAttr("header", (headerMargin = layout.getHeaderMargin()) / 72D);
        writer.writeDoubleAttr("footer", (footerMargin = layout.getFooterMargin()) / 72D);
        writer.writeEndElement("pageMargins");
    }

    private void writePageSetup() {
        LayoutTarget layout = currentSheet.getLayout();
        // paperSize 0 is paired with an explicit paper width and height in points; equal width and
        // height give portrait.
        currentWriter.writeElement("pageSetup", "paperSize", "0", "paperWidth", IntFormatter.formatNumber(layout.getPageWidth()) + "pt", "paperHeight", IntFormatter.formatNumber(layout.getPageHeight()) + "pt", "orientation", layout.getPageWidth() > layout.getPageHeight() ? "landscape" : "portrait");
    }

    private void writeDrawings() throws Exception {
        String relationshipId;
        if (drawings.size() == 0) {
            return;
        }

        relationshipId = drawingRelations.writeList(drawings);
        currentWriter.writeElement("drawing", "r:id", relationshipId);
    }

    private void writeSheetViews() {
        OfficeXmlWriter writer;
        (writer = currentWriter).writeStartElement("sheetViews");
        // Only the first sheet is marked as the selected tab.
        writer.writeElement("sheetView", "tabSelected", sheetIndex == 0 ? "1" : "0", "workbookViewId", "0");
        writer.writeEndElement("sheetViews");
    }

    private void writeSheetFormat() {
        // Uses the default format's font; a size 11 font gives ceil(14.3) = 15.
        double rowHeight = lineHeight(getDefaultFormat().getFirst());
        currentWriter.writeElement("sheetFormatPr", "defaultRowHeight", IntFormatter.formatValue(rowHeight));
    }

    private void writeColumns(OfficeXmlWriter writer) {
        writer.writeStartElement("cols");

        // Writes one col element per computed column, with min and max both set to its 1-based
        // number.
        for (int i = 0; i < columnWidths.length; i++) {
            String columnNumber = Integer.toString(i + 1);
            double width = pointsToCharWidth(columnWidths[i]);
            writer.writeElement("col", "min", columnNumber,
                    "max", columnNumber,
                    "width", IntFormatter.formatFixed(width, 4));
        }

        writer.writeEndElement("cols");
    }

    /**
     * Computes pixels as pointToPixel(points) + 5, then 0.9 × (pixels + pixels % 8 − 5) divided by
     * 0.48 × the default font size in pixels. For example, if the column is 100 pixels and the
     * font is 16 pixels: 105 % 8 = 1, giving 0.9 × 101 / 7.68 ≈ 11.8359.
     */
    private double pointsToCharWidth(double points) {
        double pixels = ArchiveUtil.pointToPixel(points) + 5.0D;
        return 0.9D * (pixels + pixels % 8.0D - 5.0D) / (0.48D * ArchiveUtil.pointToPixel(getDefaultFormat().getFirst().getSize()));
    }

    private double computeAutoRowHeight() {
        int lineCount = 0;
        StringBuilder builder = new StringBuilder();
        currentSharedString.appendText(builder);
        // CRLF is first reduced to CR so each break splits the text once.
        String[] lines = StringUtil.split(builder.toString().replace("\r\n", "\r"), '\r');
        FontDescriptor firstFont;
        // The first run's font sets the width estimate and base line height; the largest font adds
        // extra height.
        FontDescriptor largestFont = firstFont = currentSharedString.getFirstRun().getTarget();
        for (NamedReference2 run : currentSharedString.getRuns()) {
            if (run.getTarget().getSize() > largestFont.getSize())
                largestFont = run.getTarget();
        }

        // Estimates how many wrapped lines the text needs within the page text width.
        double charWidth = 0.5 * firstFont.getSize();
        // For a size 10 first font with a 451.25pt text width: charWidth is 5 and the available
        // width is 451.25 − 11.75 = 439.5.
        double availableWidth = currentSheet.getLayout().getTextWidth() - charWidth * 4.7D / 2D;
        for (String line : lines)
            lineCount += (int)Math.ceil(line.length() * charWidth / availableWidth);

        if (lineCount <= 1 && largestFont.equals(getDefaultFormat().getFirst()))
            return Double.NaN;

        double baseHeight = lineHeight(firstFont);
        // Two lines with base font 10 and largest font 14 give 2 × 13 + (19 − 13) = 32.
        return lineCount * baseHeight + (lineHeight(largestFont) - baseHeight);
    }

    private static double lineHeight(FontDescriptor font) {
        // Rounds 1.3 × the font size up; size 10 gives 13.
        return Math.ceil(font.getSize() * 1.3);
    }

    private String addWorksheetPart() throws Exception {
        // The path is relative to the workbook part; sheetIndex 0 gives worksheets/sheet1.xml.
        return addPart(StringUtil.format("worksheets/sheet{0}.xml", (sheetIndex + 1)),
            "application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet");
    }

    private void writeSharedStrings() throws Exception {
        addPart("sharedStrings.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml",
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings");
        OfficeXmlWriter writer;
        (writer = currentWriter).writeRootStart("sst");
        writer.writeAttribute("xmlns", Namespaces.getSpreadsheetNamespace());
        // addText never looks up existing entries, so count and uniqueCount are both the list
        // size.
        writer.writeIntAttribute("count", sharedStrings.size());
        writer.writeIntAttribute("uniqueCount", sharedStrings.size());

        for (TextRunList2 sharedString : sharedStrings) {
            writeSharedString(sharedString);
        }

        currentWriter.writeEndRoot();
        popWriter();
    }

    private void writeSharedString(TextRunList2 sharedString) {
        OfficeXmlWriter writer;
        (writer = currentWriter).writeStartElement("si");
        String text;

        for (NamedReference2 run : sharedString.getRuns()) {
            // A run is written only when the text resolved through the writer for its name is
            // non-empty.
            if (StringUtils.hasText(text = writer.getSharedIndex(run.getName()))) {
                writer.writeStartElement("r");
                writeFont(run.getTarget(), "rPr", "rFont");
                writer.writeStartElement("t");
                // Leading or trailing whitespace must be preserved explicitly.
                if (text.charAt(0) <= ' ' || text.charAt(text.length() - 1) <= ' ') {
                    writer.writeAttribute("xml:space", "preserve");
                }

                writer.writeText(text);
                writer.writeEndElement("t");
                writer.writeEndElement("r");
            }
        }

        writer.writeEndElement("si");
    }

    private void reportUnsupported(int severity, String message) {
        reportMessage(1, 27, message);
    }

    private void reportMessage(int severity, int warningType, String message) {
        // Nothing is reported when no warning sink was given.
        if (warningSink != null)
            warningSink.visit(new WarningInfo(severity, 27, message));
    }

    private void writeRowStart(double height) {
        currentWriter.writeStartElement("row");
        // The r attribute is 1-based; ht and customHeight are added only for a non-NaN height.
        currentWriter.writeIntAttribute("r", rowIndex + 1);
        if (Double.isNaN(height))
            return;

        currentWriter.writeDoubleAttr("ht", height);
        currentWriter.writeAttribute("customHeight", "1");
    }

    private void writeRowEnd() {
        currentWriter.writeEndElement("row");
    }

    private void writeCellStart() {
        currentWriter.writeStartElement("c");
        // The reference uses the current row and column, for example row 0 and column 2 give C1.
        currentWriter.writeAttribute("r", currentCellReference());
    }

    private void writeCell(Node2 node) throws Exception {
        int isParagraph;
        // Type 8 nodes are paragraphs written as one-cell text rows, which requires pending text
        // because cell stays null on that path; other nodes are table cells.
        if ((isParagraph = node.getNodeType() == 8 ? 1 : 0) == 0) {
            node.getNodeType();
        }

        CellNode cell = isParagraph == 0 ? (CellNode) node : null;
        FontDescriptor font;
        // The pending text's first run sets the font; an empty cell uses the story of its first
        // paragraph.
        if (currentSharedString != null) {
            font = currentSharedString.getFirstRun().getTarget();
        } else {
            TextSource source = cell.getFirstParagraph().getParentStory();
            font = FontDescriptor.create(source, context.getDocument());
        }

        FontDescriptor cellFont = font;
        StyleKey styleKey = isParagraph != 0 ? StyleKey.fromCell((Paragraph2) node) : StyleKey.fromStyle(cell);
        StyleSettings3 settings = isParagraph != 0 ? StyleSettings3.DEFAULT : StyleSettings3.read(cell.getCellProperties().getStyleData());
        // For numbers and dates this call also rewrites the run text to the normalised value
        // written below.
        CellType cellType = detectCellType(currentSharedString);
        if ("s".equals(cellType.getType())) {
            currentWriter.writeAttribute("t", cellType.getType());
        }

        int formatIndex;
        // Index 0 is the default format, so cells in the default style get no s attribute.
        if ((formatIndex = registerCellFormat(new ElementKey(cellFont, styleKey, settings, cellType.getFormat()))) != 0) {
            currentWriter.writeIntAttribute("s", formatIndex);
        }

        // The pending string is the last entry because addText appends it when it is created.
        int stringIndex = sharedStrings.size() - 1;
        if (currentSharedString != null) {
            sharedStrings.get(stringIndex);
        }

        if ("s".equals(cellType.getType())) {
            currentWriter.writeIndexValue("v", stringIndex);
        } else {
            // Non-string values are written inline and dropped from the shared strings.
            if (currentSharedString != null) {
                currentSharedString.getRuns().getCount();
                currentWriter.writeElementValue("v", currentSharedString.getFirstRun().getName());
                sharedStrings.remove(stringIndex);
            }
        }

        currentWriter.writeEndElement("c");
        currentSharedString = null;
        if (isParagraph == 0) {
            // A vertical merge start remembers its format so the continuation cells below can
            // repeat it.
            if (cell.getCellFormat().getVerticalMerge() == 1)
            {
                columnStyles.put(columnIndex, formatIndex);
            }

            // Passing false writes styled empty cells only for the columns after the first in the
            // span.
            writeStyledCells(cell, formatIndex, false);
        }

        if (isParagraph != 0 && columnWidths.length > 1)
            addMergeRange(columnWidths.length, 1);
    }

    // Skips repeated evaluation watermark paragraphs after the first one on a sheet.
    private boolean isWatermarkNode(Paragraph2 paragraph) throws Exception {
        boolean alreadySeen = false;
        if (isEvaluationNotice(paragraph.getFirstRun())) {
            alreadySeen = inWatermarkText;
            inWatermarkText = true;
        } else if (isWatermarkImage(paragraph.getFirstNonBlankChild())) {
            alreadySeen = inWatermarkImage;
            inWatermarkImage = true;
        }

        if (alreadySeen && paragraph.getFirstNonBlankChild() == paragraph.getLastNonBlankChild()) {
            // Undoes the row that visitParagraphStart added, so the skipped paragraph takes no
            // row.
            rowIndex--;
            if (!(flushWriter == null)) {
                flushWriter.flush();
            }

            return true;
        }

        return false;
    }

    private void writeTextRow(Paragraph2 paragraph) throws Exception {
        // A custom height is estimated only when the sheet has more than one column.
        writeRowStart(columnWidths.length > 1 ? computeAutoRowHeight() : Double.NaN);
        writeCellStart();
        writeCell(paragraph);
        writeRowEnd();
    }

    /**
     * Matches a run whose grandparent has node type 4 and whose text contains the fixed evaluation
     * notice phrase.
     */
    private static boolean isEvaluationNotice(Run run) {
        if (run != null) {
            if (run.getParentNode().getParentNode().getNodeType() == 4)
            {
                if (StringUtils.contains(run.getText(),
                        "Created with an evaluation copy of Aspose.Words")) {
                    return true;
                }
            }
        }

        return false;
    }

    private static boolean isWatermarkImage(Node2 node) throws Exception {
        // Matches only a rendered picture of a type 18 shape whose encoded bytes match a fixed
        // length and a fixed hash value.
        if (node == null || node.getNodeType() == 18 == false)
            return false;

        PictureFrame picture;
        if ((picture = ((ShapeNode) node).getPicture()) == null || picture.isRendered() == false)
            return false;

        byte[] data;
        if ((data = picture.getEncodedData()).length != 8818 || ArchiveUtil.computeHash(data).hashCode() != 217815787)
            return false;

        return true;
    }

    /**
     * Checks in order: no text gives an empty type; several runs give a string; a decimal or hex
     * number gives a number; a date or time value gives type d; anything else is a string.
     */
    private static CellType detectCellType(TextRunList2 sharedString) {
        if (sharedString == null)
            return CellType.EMPTY_TYPE;

        if (sharedString.getRuns().getCount() > 1)
            return CellType.STRING_TYPE;

        NamedReference2 run;
        String text;
        double number;
        if (Double.isNaN(number = IntFormatter.tryParseNumber(text = (run = sharedString.getFirstRun()).getName())))
            number = IntFormatter.tryParseHex(text);

        if (!Double.isNaN(number)) {
            run.setName(IntFormatter.formatValue(number));
            return CellType.NUMBER_TYPE;
        }

        double dateValue;
        if (!Double.isNaN(dateValue = parseDateTime(text))) {
            run.setName(IntFormatter.formatValue(dateValue));
            // The value picks the format code: 1.5 has a date part and a fraction, giving 22; 3.0
            // gives 14; 0.25 has no date part, giving 20.
            int hasDate = Math.abs(dateValue) >= 1.0D ? 1 : 0;
            int hasTime = !DoubleComparer.isEqual(dateValue, MathUtil.round(dateValue), 1.157e-08) ? 1 : 0;
            String format = hasDate != 0 ? hasTime != 0 ? "22" : "14" : "20";
            return new CellType("d", format);
        }

        return CellType.STRING_TYPE;
    }

    /**
     * Returns NaN when the text does not look like a date or time, or when neither parser accepts
     * it.
     */
    private static double parseDateTime(String text) {
        if (text.length() > 30)
            return Double.NaN;

        // Requires either a ':' separator or at least two occurrences of the same separator.
        char separator = '\0';
        char current = '\0';
        int separatorCount = 0;
        for (int i = 0; i < text.length(); i++) {
            // The first printable non-alphanumeric character becomes the separator and only its
            // repeats are counted; x-y-z counts two and passes, while 3.5 counts one and fails.
            if (!Character.isLetterOrDigit((current = text.charAt(i))) && current > ' ') {
                if (separator == '\0') {
                    separator = current;
                    separatorCount++;
                } else if (current == separator) {
                    separatorCount++;
                }
            }
        }

        if (separator != ':' && separatorCount < 2)
            return Double.NaN;

        FixedDecimal parsed;
        // Tries parseFixed first and falls back to parseDate when the result is EMPTY.
        if (FixedDecimal.equals(parsed = IntFormatter.parseFixed(text, true), FixedDecimal.EMPTY))
        {
            parsed = IntFormatter.parseDate(text, true);
        }

        if (FixedDecimal.equals(parsed, FixedDecimal.EMPTY))
            return Double.NaN;

        // Colon-separated text is accepted only when the parse yields the time kind, and then its
        // hours value is returned.
        if (c(separator)) {
            if (FixedDecimal.equals(parsed.getDays(), FixedDecimal.getTimeKind()))
                return parsed.getTimeValue().getHours();

            return Double.NaN;
        }

        return NodeHelper.toDouble(parsed);
    }

    private static boolean c(char separator) {
        return separator == ':';
    }

    /**
     * Writes style-only c elements for the columns of the cell's span; nothing is written for the
     * default style 0. A span of 3 at column 1 with includeFirst false writes cells at columns 2
     * and 3.
     */
    private void writeStyledCells(CellNode cell, int styleIndex, boolean includeFirst) {
        if (styleIndex == 0)
            return;

        int span = NodeHelper.getColumnSpan(cell);
        for (int offset = includeFirst ? 0 : 1; offset < span; offset++) {
            currentWriter.writeElement("c", "r", toCellReference(rowIndex, columnIndex + offset), "s", Integer.toString(styleIndex));
        }
    }

    private void mergeSpan(CellNode cell) {
        addMergeRange(NodeHelper.getColumnSpan(cell), NodeHelper.getRowSpan(cell));
    }

    private void addMergeRange(int columns, int rows) {
        // The range runs from the current cell to the cell rows − 1 below and columns − 1 to the
        // right; row 0, column 1, 2 columns and 3 rows give B1:C3.
        String range = currentCellReference() + ":" + toCellReference(rowIndex + rows - 1, columnIndex + columns - 1);
        ListUtil.add(mergeRanges, range);
    }

    private void addText(String text, TextSource source) {
        StringUtils.hasText(text);
        // A new pending string is registered at once, which is why writeCell can find it at the
        // end of the list.
        if (currentSharedString == null) {
            currentSharedString = new TextRunList2();
            ListUtil.add(sharedStrings, currentSharedString);
        }

        FontDescriptor font = FontDescriptor.create(source, context.getDocument());
        NamedReference2 lastRun;
        // Text in the same font as the previous run is appended to it, so adjacent runs with the
        // same formatting become one rich-text run.
        if ((lastRun = currentSharedString.getLastRun()) != null && ArchiveUtil.isSameFont(lastRun.getTarget(), font)) {
            lastRun.setName(lastRun.getName() + text);
            return;
        }

        currentSharedString.getRuns().add(text, font);
    }

    private void addDrawing(GraphicNode shape) {
        // Chart or ink shapes that have a parent shape are anchored through that parent.
        if (shape.getNodeType() == 18 && ((ShapeNode) shape).isChartOrInkContent() && shape.getParentShape() != null)
            shape = shape.getParentShape();

        ListUtil.add(drawings, new DrawingAnchor(shape, rowIndex));
    }

    // Reserves an own row for each drawing anchored at or after the current row.
    private void writeDrawingAnchors(boolean noPendingText) {
        int firstRow;
        int nextRow = (firstRow = rowIndex) + (noPendingText ? 0 : 1);
        for (DrawingAnchor anchor : drawings) {
            if (anchor.getRow() >= firstRow) {
                rowIndex = nextRow;
                anchor.setRow(nextRow++);
                writeRowStart(anchor.getShape().getHeight() + 1.5D);
                writeRowEnd();
            }
        }

    }

    /**
     * Searches the list by equals, so equal keys share one index; the first key registered gets 0.
     */
    private int registerCellFormat(ElementKey format) {
        for (int i = 0; i < cellFormats.size(); i++) {
            if (format.equals(cellFormats.get(i)))
                return i;
        }

        ListUtil.add(cellFormats, format);
        return cellFormats.size() - 1;
    }

    private String currentCellReference() {
        return toCellReference(rowIndex, columnIndex);
    }

    /**
     * Uses bijective base-26 for the column letters: 0 is A, 25 is Z, 26 gives A then 26/26 − 1 =
     * 0 gives A, making AA. (0, 27) gives AB1.
     */
    private static String toCellReference(int row, int column) {
        StringBuilder builder = new StringBuilder();
        int remaining = column;
        do {
            builder.append((char) (65 + remaining % 26));
        } while ((remaining = remaining / 26 - 1) >= 0);
        StringBuilder reversed = new StringBuilder(builder.length());
        for (int k = builder.length() - 1; k >= 0; k--) {
            reversed.append(builder.charAt(k));
        }

        return reversed.toString() + (row + 1);
    }

    private void handleShape(GraphicNode shape) {
        // Shapes outside tables are queued as drawings with a warning; inside tables they are
        // dropped with a warning.
        if (activeTable == null) {
            reportUnsupported(1, "Shape format may lost when saving as XLSX.");
            addDrawing(shape);
            return;
        }

        reportUnsupported(1, "Shapes in tables are not supported when saving as XLSX.");
    }

    final OfficeXmlWriter getCurrentWriter() {
        return currentWriter;
    }

    final ArrayList<ElementKey> getCellFormats() {
        return cellFormats;
    }

    /**
     * Returns null until writeWorkbook registers the default format.
     */
    final ElementKey getDefaultFormat() {
        if (cellFormats.size() > 0)
            return cellFormats.get(0);

        return null;
    }

    private ArchiveSaveOptions getFormatOptions() {
        return (ArchiveSaveOptions) context.getOptions().settings;
    }

    /**
     * Text is treated as nested when a field is open before its separator, or when more than one
     * field is open after a separator. One field after its separator gives size 1, which is not
     * above 1, so its result text is kept.
     */
    private boolean isInNestedContainer() {
        NodeStack stack;
        if ((stack = containerStack).size() > (nestingFlag ? 1 : 0)) {
            return true;
        }

        return false;
    }

    /**
     * Holds the t attribute value (s, n, d, or null for an empty cell) and, for dates, a number
     * format code.
     */
    final static class CellType {
        private String type, format;
        static CellType STRING_TYPE = new CellType("s", null);
        static CellType NUMBER_TYPE = new CellType("n", null);
        static CellType EMPTY_TYPE = new CellType(null, null);

        CellType(String typeName, String formatCode) {
            type = typeName;
            format = formatCode;
        }

        final String getType() {
            return type;
        }

        final String getFormat() {
            return format;
        }
    }

    /**
     * Links a queued drawing to its row; writeDrawingAnchors moves the row to the one it reserves.
     */
    final static class DrawingAnchor {
        private GraphicNode shape;
        private int row;

        DrawingAnchor(GraphicNode anchoredShape, int anchorRow) {
            shape = anchoredShape;
            row = anchorRow;
        }

        final GraphicNode getShape() {
            return shape;
        }

        final int getRow() {
            return row;
        }

        final void setRow(int newRow) {
            row = newRow;
        }
    }
}
