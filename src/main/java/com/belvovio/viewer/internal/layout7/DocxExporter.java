package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.util.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveWriter;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.BookmarkIdTable;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;
import com.belvovio.viewer.internal.layout7.internal.ImageFormats;
import com.belvovio.viewer.internal.layout7.internal.IdMap;
import com.belvovio.viewer.internal.crypto.internal.IndexMap;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.internal.PackageAccess;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.layout7.internal.PartRelations;
import com.belvovio.viewer.internal.layout7.internal.PathUtil;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.crypto.internal.RelationshipRef;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.UniqueIds;
import com.belvovio.viewer.internal.layout7.internal.ZipHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

abstract class DocxExporter extends NodeVisitor3 implements ValueFormatter, DocumentContext5 {
    protected ParagraphTracker paragraphTracker;
    private int alternateDepth;
    private Graphic currentShape;
    private OoxmlDocumentWriter exportContext;
    private DocumentModel documentModel;
    private StringTable2 fontResolver;
    private RunWriter contentWriter;
    private FieldSerializer drawingHandler;
    private BookmarkIdTable bookmarkIds = new BookmarkIdTable(false);
    private IdMap idMap = new IdMap();
    private NodeStack<AttributeWriter> writerStack = new NodeStack<>();
    private AttributeWriter currentWriter;
    private PartRef mainPart;
    private CommentsPart commentHandler;
    private NoteWriter footnoteHandler;
    private NoteWriter endnoteHandler;
    private int nextId;
    private Paragraph2 lastParagraph;
    private ColumnNode2 currentSection;
    private int headerCount;
    private int footerCount;
    private PrCache<String> shapeNames;
    private IndexMap<Paragraph2> paragraphIds = new IndexMap<>();
    private ShapeVisitor eventSink;
    private NodeStack<ShapeNode5> pendingRuns = new NodeStack<>();
    private HashMap<Paragraph2, NodeStack<String>> paragraphBookmarks = new HashMap<>();
    private PrCache<SdtStartMarker> pendingChanges = new PrCache<>();

    protected DocxExporter(OoxmlDocumentWriter writer, DocumentModel model, ShapeVisitor sink) {
        exportContext = writer;
        documentModel = model;
        fontResolver = new StringTable2(documentModel.getFonts());
        contentWriter = new RunWriter(this);
        drawingHandler = new FieldSerializer(this, contentWriter);
        eventSink = sink;
    }

    // Picks a random positive id that is not yet used in the given id set and registers it.
    final int allocateId(int setIndex) {
        int hashCode;
        int id;
        NodeArrayList usedIds;
        while ((id = (hashCode = UniqueIds.next().hashCode()) & 0x7fffffff) == 0
                || (usedIds = (NodeArrayList) exportContext.getPageContext().idSets[setIndex]).contains(id)) {
        }
        usedIds.add(id);
        return id;
    }

    final void exportBody() throws Exception {
        mainPart = createMainPart();
        footnoteHandler = new NoteWriter(0, this);
        endnoteHandler = new NoteWriter(1, this);
        SettingsHelper.write(this);
        DocxExporter self = this;
        NodeHelper.prepare(this, exportContext.getPageContext().documentNode);
        FontTableWriter.write(this);
        pushWriter(new AttributeWriter(mainPart, getSettings5().getPrettyFormat(), getCompatibilityMode(),
                getCompatVersion(), eventSink));
        writeParts();
        ShapeHelper.writeParts(this);
        OoxmlWriter.write(this);
        PostWriter.write(this);
        if (commentHandler != null) {
            commentHandler.writePart();
        }
        footnoteHandler.finish();
        endnoteHandler.finish();
        popWriter();
    }

    protected abstract PartRef createMainPart() throws Exception;

    protected abstract void writeParts() throws Exception;

    /**
     * Visits the body of each section, remembering the section and its last paragraph.
     */
    protected final void exportSections(Container2 parent) throws Exception {
        for (Node2 node = parent.getFirstChild(); node != null; node = node.getPreviousSibling()) {
            ColumnNode2 section = (ColumnNode2) node;
            DocxExporter self = this;
            currentSection = section;
            self = this;
            lastParagraph = currentSection.getBody().getLastParagraph();
            self = this;
            currentSection.getBody().accept(this);
        }
    }

    @Override
    public final void reportWarning(int code, String message) {
        postEvent(code, 13, message);
    }

    public final void postEvent(int code, int category, String message) {
        if (eventSink != null) {
            eventSink.onWarning(new WarningInfo(code, category, message));
        }
    }

    @Override
    @Deprecated
    public int visitTableStart(TableNode table) throws Exception {
        currentWriter.writeStartElement("w:tbl");
        TablePropertiesWriter.write(table.getFirstRow().getRowFormat(), true, false, this);
        table.normalize();
        TableGridHelper.writeGrid(currentWriter, table);
        return 0;
    }

    @Override
    @Deprecated
    public int visitTableEnd(TableNode table) {
        currentWriter.writeEndElement("w:tbl");
        return 0;
    }

    // Copies border settings of the first row that the target row lacks, and drops those equal to it.
    private static void mergeStyleProps(CellStyle source, CellStyle target) {
        for (Integer integer : CellStyle.BORDER_KEYS.keys()) {
            int key = integer;
            BorderInfo targetBorder = (BorderInfo) target.getAttribute(key);
            BorderInfo sourceBorder = (BorderInfo) source.getAttribute(key);
            if (targetBorder == null && sourceBorder != null && sourceBorder.getLineStyle() != 0
                    && !sourceBorder.isNone()) {
                target.setAttribute(key, CellStyle.getDefault(key));
                continue;
            }
            if (ArchiveUtil.areEqual(targetBorder, sourceBorder)) {
                target.remove(key);
            }
        }
    }

    @Override
    @Deprecated
    public int visitRowStart(Paragraph4 row) throws Exception {
        currentWriter.writeStartElement("w:tr");
        if (getCompatibilityMode() != 0 && getSettings5().isParaIdExportEnabled()) {
            if (row.getParaId() > 0) {
                currentWriter.writeAttribute("w14:paraId", RtfValueFormatter.formatHexId(row.getParaId()));
            }
            if (row.getTextId() > 0) {
                currentWriter.writeAttribute("w14:textId", RtfValueFormatter.formatHexId(row.getTextId()));
            }
        }
        CellStyle rowFormat;
        CellStyle clone = (CellStyle) (rowFormat = row.getRowFormat()).deepClone();
        if (!row.isFirstRow()) {
            mergeStyleProps(row.getParentTable().getFirstRow().getRowFormat(), clone);
        }
        TablePropertiesWriter.write(clone, false, false, this);
        return 0;
    }

    @Override
    @Deprecated
    public int visitRowEnd(Paragraph4 row) {
        currentWriter.writeEndElement("w:tr");
        return 0;
    }

    @Override
    @Deprecated
    public int visitCellStart(CellNode cell) throws Exception {
        currentWriter.writeStartElement("w:tc");
        NodeHelper.writeCellProperties(cell.getCellFormat(), this);
        return 0;
    }

    @Override
    @Deprecated
    public int visitCellEnd(CellNode cell) {
        currentWriter.writeEndElement("w:tc");
        return 0;
    }

    @Override
    @Deprecated
    public int visitParagraphStart(Paragraph2 paragraph) throws Exception {
        currentWriter.writeStartElement("w:p");
        currentWriter.setRsid(RtfValueFormatter.formatRsid(paragraph.getRunAttributes().get(40)));
        currentWriter.writeAttribute("w:rsidR", currentWriter.getRsid());
        currentWriter.writeAttribute("w:rsidRPr", RtfValueFormatter.formatRsid(paragraph.getRunAttributes().get(30)));
        currentWriter.writeAttribute("w:rsidP", RtfValueFormatter.formatRsid(paragraph.getParagraphFormat().get(1580)));
        if (getCompatibilityMode() != 0) {
            DocxExporter self = this;
            if (paragraphIds.containsKey(paragraph)) {
                AttributeWriter writer = currentWriter;
                self = this;
                writer.writeAttribute("w14:paraId", RtfValueFormatter.formatHexId(paragraphIds.indexOf(paragraph)));
            } else if (getSettings5().isParaIdExportEnabled()) {
                if (paragraph.getParaId() > 0) {
                    currentWriter.writeAttribute("w14:paraId", RtfValueFormatter.formatHexId(paragraph.getParaId()));
                }
                if (paragraph.getTextId() > 0) {
                    currentWriter.writeAttribute("w14:textId", RtfValueFormatter.formatHexId(paragraph.getTextId()));
                }
            }
        }
        writeParagraphProperties(paragraph);
        return 0;
    }

    @Override
    @Deprecated
    public int visitParagraphEnd(Paragraph2 paragraph) throws Exception {
        NodeStack openTags;
        if ((openTags = ArchiveUtil.getValue(paragraphBookmarks, paragraph)) != null) {
            while (true) {
                NodeStack stack = openTags;
                if (openTags.size() <= 0) {
                    break;
                }
                currentWriter.writeEndElement((String) openTags.pop());
            }
        }
        currentWriter.writeEndElement("w:p");
        if (paragraphTracker != null) {
            paragraphTracker.onParagraphEnd();
        }
        return 0;
    }

    @Override
    @Deprecated
    public int visitElementStart(ElementNode2 element) {
        NodeHelper.writeElementStart(element, currentWriter);
        return 0;
    }

    @Override
    @Deprecated
    public int visitElementEnd(ElementNode2 element) {
        AttributeWriter writer;
        (writer = currentWriter).endElement();
        return 0;
    }

    @Override
    @Deprecated
    public int visitStructuredDocumentTagStart(StructuredDocumentTag tag) throws Exception {
        NodeHelper.writeSdtStart(tag, this);
        return 0;
    }

    @Override
    public int visitSdtRangeStart(SdtStartMarker start) throws Exception {
        StructuredDocumentTag tag = start.getTag();
        SdtEndMarker end = start.getEnd();
        if (ArchiveUtil.isValidPair(tag, end) && StructuredDocumentTag.isMatchingRange(start, end)) {
            NodeHelper.writeSdtStart(tag, this);
            pendingChanges.add(start.getId(), start);
        }
        return 0;
    }

    @Override
    public int visitSdtRangeEnd(SdtEndMarker end) throws Exception {
        int id = end.getId();
        SdtStartMarker start;
        StructuredDocumentTag tag;
        if (ArchiveUtil.isValidPair(tag = (start = pendingChanges.get(id)) != null ? start.getTag() : null, start)
                && StructuredDocumentTag.isMatchingRange(start, end)) {
            NodeHelper.writeSdtEnd(tag, this);
        }
        return 0;
    }

    @Override
    @Deprecated
    public int visitStructuredDocumentTagEnd(StructuredDocumentTag tag) throws Exception {
        NodeHelper.writeSdtEnd(tag, this);
        return 0;
    }

    @Override
    @Deprecated
    public int visitFieldBeginStart(FieldBegin field) throws Exception {
        NodeHelper.writeFieldBegin(field.getFirst(), field.getSecond(), this);
        return 0;
    }

    @Override
    @Deprecated
    public int visitFieldBeginEnd(FieldBegin field) {
        NodeHelper.writeFieldEnd(currentWriter);
        return 0;
    }

    @Override
    @Deprecated
    public int visitRun(Run run) throws Exception {
        if (drawingHandler.isSuppressed()) {
            return 0;
        }
        contentWriter.writeNode(run);
        return 0;
    }

    @Override
    @Deprecated
    public int visitCharNode(CharNode node) throws Exception {
        if (getSettings5().isDateFieldExportEnabled() && StringUtil.matches(node.getText(), Defaults.DATE_FIELD_TEXT)) {
            writeDateField(node);
        } else {
            contentWriter.writeNode(node);
        }
        return 0;
    }

    @Override
    public int visitPositionalTab(PositionalTab tab) {
        currentWriter.writeStartElement("w:r");
        currentWriter.writeStartElement("w:ptab");
        currentWriter.writeAttribute("w:relativeTo", PresenceUtil.toRelativeToString(tab.getRelativeTo()));
        currentWriter.writeAttribute("w:alignment", PresenceUtil.toAlignmentString(tab.getAlignment()));
        currentWriter.writeAttribute("w:leader", PresenceUtil.toLeaderString(tab.getLeader()));
        currentWriter.writeEndElement("w:ptab");
        currentWriter.writeEndElement("w:r");
        return 0;
    }

    @Override
    @Deprecated
    public int visitFieldBeginNode(FieldBeginNode start) throws Exception {
        drawingHandler.writeFieldChar(start);
        return 0;
    }

    @Override
    @Deprecated
    public int visitFieldSeparatorNode(FieldSeparatorNode separator) throws Exception {
        drawingHandler.writeFieldChar(separator);
        return 0;
    }

    @Override
    @Deprecated
    public int visitToggleNode(ToggleNode end) throws Exception {
        drawingHandler.writeFieldChar(end);
        return 0;
    }

    @Override
    @Deprecated
    public int visitBookmarkStart(NamedNode bookmark) {
        String key = ResourceBinding.getBookmarkKey(bookmark);
        int id;
        if (bookmarkIds.containsKey(key)) {
            id = bookmarkIds.get(key);
        } else {
            id = generateId();
            bookmarkIds.add(key, id);
        }
        currentWriter.writeStartElement("w:bookmarkStart");
        currentWriter.writeIntAttribute("w:id", id);
        currentWriter.writeRequiredAttribute("w:name", bookmark.getName());
        if (bookmark.isColumnBookmark()) {
            currentWriter.writeIntAttribute("w:colFirst", bookmark.getFirstColumn());
            currentWriter.writeIntAttribute("w:colLast", bookmark.getLastColumn());
        }
        writeDisplacedBy((AbstractStyledElement) bookmark);
        currentWriter.writeEndElement("w:bookmarkStart");
        return 0;
    }

    @Override
    @Deprecated
    public int visitBookmarkEnd(BookmarkEnd bookmark) {
        String key = ResourceBinding.getBookmarkKey(bookmark);
        int id;
        if (BookmarkIdTable.isMissing(id = bookmarkIds.get(key))) {
            throw new IllegalStateException();
        }
        currentWriter.writeStartElement("w:bookmarkEnd");
        currentWriter.writeIntAttribute("w:id", id);
        writeDisplacedBy((AbstractStyledElement) bookmark);
        currentWriter.writeEndElement("w:bookmarkEnd");
        return 0;
    }

    @Override
    @Deprecated
    public int visitPermissionStart(FieldStart permission) {
        currentWriter.writeStartElement("w:permStart");
        currentWriter.writeIntAttribute("w:id", mapId(permission.getPermissionId()));
        writeDisplacedBy((AbstractStyledElement) permission);
        if (permission.isColumnRange()) {
            currentWriter.writeIntAttribute("w:colFirst", permission.getFirstColumn());
            currentWriter.writeIntAttribute("w:colLast", permission.getLastColumn());
        }
        currentWriter.writeAttribute("w:ed", permission.getEditor());
        currentWriter.writeAttribute("w:edGrp", EnumTables.toEditorGroupString(permission.getEditorGroup()));
        currentWriter.writeEndElement("w:permStart");
        return 0;
    }

    @Override
    @Deprecated
    public int visitPermissionEnd(FieldEnd permission) {
        writeRangeElement(permission, "w:permEnd");
        return 0;
    }

    @Override
    @Deprecated
    public int visitCommentStart(Comment2 comment) throws Exception {
        if (!isWritable(comment)) {
            return 1;
        }
        int id = mapId(comment.getCommentId());
        contentWriter.startRun(comment.getRunProperties(), comment.getRunProperties(), true);
        writeIdElement("w:commentReference", id);
        contentWriter.endRun(comment.getRunProperties());
        if (commentHandler == null) {
            commentHandler = new CommentsPart(this);
        }
        commentHandler.addComment(comment, id);
        return 0;
    }

    @Override
    @Deprecated
    public int visitCommentEnd(Comment2 comment) {
        commentHandler.endComment();
        return 0;
    }

    @Override
    @Deprecated
    public int visitCommentRangeStart(BookmarkStart start) {
        writeRangeElement(start, "w:commentRangeStart");
        return 0;
    }

    @Override
    @Deprecated
    public int visitCommentRangeEnd(ParagraphNode end) {
        writeRangeElement(end, "w:commentRangeEnd");
        return 0;
    }

    @Override
    @Deprecated
    final int visitMoveFromRangeStart(MoveRangeStart range) {
        currentWriter.writeStartElement("w:moveFromRangeStart");
        writeMoveRangeAttributes(range);
        currentWriter.writeEndElement("w:moveFromRangeStart");
        return 0;
    }

    @Override
    @Deprecated
    final int visitMoveFromRangeEnd(ShapeNode6 range) {
        writeRangeElement(range, "w:moveFromRangeEnd");
        return 0;
    }

    @Override
    @Deprecated
    final int visitMoveToRangeStart(MoveRangeStart range) {
        currentWriter.writeStartElement("w:moveToRangeStart");
        writeMoveRangeAttributes(range);
        currentWriter.writeEndElement("w:moveToRangeStart");
        return 0;
    }

    @Override
    @Deprecated
    final int visitMoveToRangeEnd(ShapeNode6 range) {
        writeRangeElement(range, "w:moveToRangeEnd");
        return 0;
    }

    private void writeMoveRangeAttributes(MoveRangeStart range) {
        currentWriter.writeIntAttribute("w:id", mapId(range.getRangeId()));
        currentWriter.writeAttribute("w:author", range.getAuthor());
        currentWriter.writeDateAttribute("w:date", range.getDate(), 0L);
        currentWriter.writeAttribute("w:name", range.getName());
        writeDisplacedBy((AbstractStyledElement) range);
        if (range.isColumnRange()) {
            currentWriter.writeIntAttribute("w:colFirst", range.getFirstColumn());
            currentWriter.writeIntAttribute("w:colLast", range.getLastColumn());
        }
    }

    @Override
    @Deprecated
    public int visitSubDocument(FileReferenceNode subDocument) {
        DocxExporter self = this;
        PackageAccess storage = exportContext.getPackage();
        self = this;
        PartRef part;
        PartRelations relations = (part = storage.findPart(null, exportContext.getPartTypes().getMainDocumentType()))
                .getRelations();
        self = this;
        String relationshipId = relations.addRelationship(exportContext.getPartTypes().getSubDocumentType(),
                HyperlinkUtil.toUri(subDocument.getPath()), true);
        currentWriter.writeRelationshipReference("w:subDoc", relationshipId);
        return 0;
    }

    private static boolean isWritable(Comment2 comment) {
        if (comment.getParentNode().getNodeType() == 7) {
            return false;
        }
        return true;
    }

    private int mapId(int sourceId) {
        int id;
        if (!IdMap.isMissing(id = idMap.get(sourceId))) {
            return id;
        }
        int newId = generateId();
        idMap.set(sourceId, newId);
        return newId;
    }

    @Override
    @Deprecated
    public int visitFootnoteStart(Footnote note) throws Exception {
        contentWriter.startRun(note.getRunProperties(), note.getRunProperties(), false);
        switch (note.getNoteType()) {
            case 0:
                contentWriter.setNoteType(0);
                footnoteHandler.reserveId(-1);
                break;
            case 1:
                contentWriter.setNoteType(1);
                endnoteHandler.reserveId(-1);
                break;
            default:
                throw new IllegalStateException("Unknown footnote type.");
        }
        return 0;
    }

    @Override
    @Deprecated
    public int visitFootnoteEnd(Footnote note) throws Exception {
        NoteWriter noteWriter;
        String elementName;
        switch (note.getNoteType()) {
            case 0:
                noteWriter = footnoteHandler;
                elementName = "w:footnoteReference";
                break;
            case 1:
                noteWriter = endnoteHandler;
                elementName = "w:endnoteReference";
                break;
            default:
                throw new IllegalStateException("Unknown footnote type.");
        }
        int id = noteWriter.nextId();
        currentWriter.writeStartElement(elementName);
        currentWriter.writeBooleanAttribute("w:customMarkFollows", !note.isAuto());
        currentWriter.writeIntAttribute("w:id", id);
        currentWriter.writeEndElement(elementName);
        if (!note.isAuto()) {
            writeFootnoteText(currentWriter, note);
        }
        contentWriter.endRun(note.getRunProperties());
        return 0;
    }

    static void writeFootnoteText(XmlAttributeWriter writer, Footnote note) {
        int written = 0;
        if (note.getReferenceMark().length() == 1) {
            char charAt;
            if ((charAt = note.getReferenceMark().charAt(0)) == '\u000b') {
                written = 1;
                writer.writeElementString("w:br", note.getReferenceMark());
            }
            if (charAt == '\t') {
                written = 1;
                writer.writeEmptyElement("w:tab");
            } else if (StringUtils.isSymbolChar(charAt)) {
                written = 1;
                writer.writeElementWithAttributes("w:sym", "w:font", note.getRunProperties().getSymbolFont(), "w:char",
                        IntFormatter.toCharCode(charAt));
            }
        }
        if (written == 0) {
            String elementName = "w:t";
            if (note.isDeleted()) {
                elementName = "w:delText";
            } else if (note.isFieldCode()) {
                elementName = "w:instrText";
            }
            writer.writeStartElementWithAttribute(elementName, "xml:space", "preserve");
            writer.writeText(note.getReferenceMark());
            writer.endElement();
        }
    }

    @Override
    @Deprecated
    public int visitGroupShapeStart(GraphicNode group) throws Exception {
        if (group.getMarkupLanguage() == 0) {
            return writeElement(group);
        }
        if (group.isInline()) {
            beginPict(group);
        }
        AttributeWriter writer = currentWriter;
        DocxExporter self = this;
        AttributeWriter writerCopy = writer;
        GraphicNode groupCopy = group;
        NodeHelper.writeShapeStart(group, false, writerCopy, self);
        return 0;
    }

    @Override
    @Deprecated
    public int visitGroupShapeEnd(GraphicNode group) throws Exception {
        if (group.getMarkupLanguage() == 0) {
            return closeElement(group);
        }
        NodeHelper.writeShapeEnd(group, currentWriter);
        currentWriter.writeEndElement("v:group");
        if (group.isInline()) {
            endPict(group);
        }
        return 0;
    }

    @Override
    @Deprecated
    public int visitShapeStart(ShapeNode5 shape) throws Exception {
        if (shape.getMarkupLanguage() == 0) {
            ShapeNode5 target = shape;
            ShapeNode5 original = shape;
            if (!StringUtils.hasText(shape.getSourceName()) && drawingHandler.isActive()
                    && drawingHandler.canReplace(shape)) {
                target = drawingHandler.replace(shape);
            }
            return writeElement(target);
        }
        boolean dmlEnabled;
        boolean useDml = (dmlEnabled = documentModel.getCompatibilityOptions().features.isDrawingMlEnabled())
                & getCompatibilityMode() != 0;
        if (shape.isInline() && shape.isPicture() && shape.hasImageData() && !shape.isLinked() && useDml) {
            DocxExporter self = this;
            ShapeNode5 converted = (ShapeNode5) ShapeBuilder.convert(shape, false, false,
                    exportContext.getPageContext());
            pendingRuns.push(converted);
            return writeElement(converted);
        }
        if (shape.isInField()) {
            drawingHandler.beginShape(shape);
        }
        if (shape.isInline()) {
            beginPict(shape);
        }
        AttributeWriter writer = currentWriter;
        DocxExporter self = this;
        AttributeWriter writerCopy = writer;
        ShapeNode5 shapeCopy = shape;
        NodeHelper.writeShapeStart(shape, false, writerCopy, self);
        return 0;
    }

    @Override
    @Deprecated
    public int visitShapeEnd(ShapeNode5 shape) throws Exception {
        NodeStack pending;
        if ((pending = pendingRuns).size() > 0) {
            return closeElement((ShapeNode5) pendingRuns.pop());
        }
        if (shape.getMarkupLanguage() == 0) {
            return closeElement(shape);
        }
        if (shape.hasChildNodes()) {
            currentWriter.writeEndElement("w:txbxContent");
            currentWriter.writeEndElement("v:textbox");
        }
        NodeHelper.writeShapeEnd(shape, currentWriter);
        currentWriter.endElement();
        if (shape.hasObjectData()) {
            writeObjectData(shape);
        }
        if (shape.isInline()) {
            endPict(shape);
        }
        if (shape.isInField()) {
            drawingHandler.endShape();
        }
        return 0;
    }

    // Returns 1 to skip the shape while another shape is written together with its fallback.
    @Deprecated
    private int writeElement(Graphic shape) throws Exception {
        if (currentShape != null && (shape != currentShape.getFallbackShape() || !NodeHelper.hasFallback(currentShape))) {
            return 1;
        }
        if (shape.getShapeInfo().getDrawingType() == 6 || shape.getShapeInfo().getDrawingType() == 13) {
            currentShape = shape;
        }
        if (shape.isInline()) {
            if (NodeHelper.needsAlternateContent(shape, getCompatibilityMode())) {
                contentWriter.startRun(shape.getRunProperties(), shape, true);
                writeAlternateStart(shape);
            } else if (alternateDepth == 0) {
                contentWriter.startRun(shape.getRunProperties(), shape, true);
            }
        }
        ShapeHelper.writeStart(shape, this);
        return 0;
    }

    @Deprecated
    private int closeElement(Graphic shape) throws Exception {
        ShapeHelper.writeEnd(shape, this);
        if (shape.isInline()) {
            if (NodeHelper.needsAlternateContent(shape, getCompatibilityMode())) {
                writeAlternateFallback(shape);
                contentWriter.endRun(shape.getRunProperties());
            } else if (alternateDepth == 0) {
                contentWriter.endRun(shape.getRunProperties());
            }
        }
        if (shape.getShapeInfo().getDrawingType() == 6 || shape.getShapeInfo().getDrawingType() == 13) {
            currentShape = null;
        }
        return 0;
    }

    final void writeAlternateStart(Graphic shape) {
        currentWriter.writeStartElement("mc:AlternateContent");
        currentWriter.writeStartElement("mc:Choice");
        currentWriter.writeAttribute("Requires", getDrawingPrefix(shape));
    }

    final void writeAlternateFallback(Graphic shape) throws Exception {
        currentWriter.writeEndElement("mc:Choice");
        currentWriter.writeStartElement("mc:Fallback");
        alternateDepth++;
        if (shape.getFallbackShape() != null) {
            shape.getFallbackShape().accept(this);
        } else if (shape.getMarkupLanguage() == 0) {
            DocxExporter self = this;
            Graphic fallback;
            if ((fallback = NodeHelper.createFallback(shape, exportContext.getPageContext(), true)) != null) {
                fallback.accept(this);
            }
        }
        currentWriter.writeEndElement("mc:Fallback");
        alternateDepth--;
        currentWriter.writeEndElement("mc:AlternateContent");
    }

    private void writeObjectData(ShapeNode5 shape) throws Exception {
        shape.hasObjectData();
        switch (shape.getShapeType()) {
            case -2:
                writeOleObject(shape);
                return;
            case 201:
                writeControl(shape);
                break;
        }
    }

    private void writeOleObject(ShapeNode5 shape) throws Exception {
        shape.isOleObject();
        EmbeddedObjectWrapper ole = shape.getOleFormat();
        currentWriter.writeStartElement("o:OLEObject");
        currentWriter.writeAttribute("Type", ole.isEmbedded() ? "Embed" : "Link");
        currentWriter.writeAttribute("ProgID", ole.getProgId());
        currentWriter.writeAttribute("ShapeID", ValueConverter.getShapeId(shape));
        currentWriter.writeAttribute("DrawAspect", ole.isDisplayAsIcon() ? "Icon" : "Content");
        if (!ole.isEmbedded()) {
            String source = StringUtils.hasText(ole.getSourceItem())
                    ? StringUtil.format("{0}!{1}", ole.getSourceFullName(), ole.getSourceItem())
                    : ole.getSourceFullName();
            PartRelations relations = currentWriter.getPart().getRelations();
            DocxExporter self = this;
            String relationshipId = relations.addRelationship(exportContext.getPartTypes().getOleObjectType(), source, true);
            currentWriter.writeAttribute("r:id", relationshipId);
            currentWriter.writeAttribute("UpdateMode", ole.isAutoUpdate() ? "Always" : "OnCall");
            currentWriter.writeElementString("o:LinkType", OleTypeParser.toLinkTypeString(ole.getLinkType()));
            currentWriter.writeBooleanElement("o:LockedField", ole.isLocked());
            currentWriter.writeElementString("o:FieldCodes", new StringBuilder("\\f ").append(ole.getFieldCodes()).toString());
        } else {
            currentWriter.writeAttribute("ObjectID", OleUtil.formatObjectId(ole.getObjectId()));
            if (ole.getOleStorage() != null) {
                writeOleStorage(ole);
            } else if (ole.getOlePackage() != null) {
                writeOlePackage(ole);
            }
        }
        currentWriter.writeEndElement("o:OLEObject");
    }

    private void writeOleStorage(EmbeddedObjectWrapper ole) throws Exception {
        DocxExporter self = this;
        PartRef part = createPartEmbedded(ole, "oleObject", exportContext.getPartTypes().getOleObjectType());
        ArchiveWriter archive;
        (archive = new ArchiveWriter(ole.getOleStorage().getStream())).saveTo(part.getStream());
    }

    private void writeOlePackage(EmbeddedObjectWrapper ole) throws Exception {
        DocxExporter self = this;
        PartRef part = createPartEmbedded(ole, "ooxmlPackage", exportContext.getPartTypes().getPackageType());
        ole.getOlePackage().getData().setPosition(0L);
        ArchiveUtil.copyStream(ole.getOlePackage().getData(), part.getStream());
        part.getStream().setPosition(0L);
    }

    private static String oleFileName(EmbeddedObjectWrapper ole) {
        SpreadsheetPart olePackage;
        if ((olePackage = ole.getOlePackage()) != null && StringUtils.hasText(olePackage.getContentType())) {
            return olePackage.getContentType();
        }
        return OleUtil.getContentType(ole.getProgId());
    }

    private PartRef createPartEmbedded(EmbeddedObjectWrapper ole, String baseName, String relationshipType)
            throws Exception {
        String contentType = oleFileName(ole);
        String partName = StringUtil.format("/word/embeddings/{0}{1}{2}", baseName,
                Integer.valueOf(getPartIndex(relationshipType)), PresenceUtil.getFileExtension(contentType));
        ValueHolder<String> relationshipId = new ValueHolder<>(null);
        DocxExporter self = this;
        PartRef part = exportContext.getPackage().createPart(currentWriter.getPart(), partName, contentType,
                relationshipType, relationshipId);
        String id = (String) relationshipId.get();
        currentWriter.writeAttribute("r:id", id);
        return part;
    }

    private void writeControl(ShapeNode5 shape) throws Exception {
        shape.isActiveXControl();
        shape.getControlData();
        currentWriter.writeStartElement("w:control");
        DocxExporter self = this;
        int index = getPartIndex(exportContext.getPartTypes().getControlType());
        ValueHolder<String> relationshipId = new ValueHolder<>(null);
        self = this;
        PackageAccess storage = exportContext.getPackage();
        PartRef parent = currentWriter.getPart();
        String partName = StringUtil.format("/word/activeX/activeX{0}.xml", Integer.valueOf(index));
        self = this;
        PartRef controlPart = storage.createPart(parent, partName, "application/vnd.ms-office.activeX+xml",
                exportContext.getPartTypes().getControlType(), relationshipId);
        String id = (String) relationshipId.get();
        String name = shape.hasControlPackage() ? writeControlName(shape, controlPart)
                : writeActiveXBinary(shape, controlPart, index);
        currentWriter.writeAttribute("r:id", id);
        currentWriter.writeRequiredAttribute("w:name", name);
        currentWriter.writeRequiredAttribute("w:shapeid", RtfValueFormatter.formatShapeId(shape));
        currentWriter.writeEndElement("w:control");
    }

    private static String writeControlName(Graphic shape, PartRef part) throws Exception {
        SpreadsheetPart controlPackage;
        (controlPackage = ArchiveUtil.castAs(shape.getControlData(), SpreadsheetPart.class)).getData().setPosition(0L);
        ArchiveUtil.copyStream(controlPackage.getData(), part.getStream());
        return controlPackage.getName();
    }

    private String writeActiveXBinary(Graphic shape, PartRef part, int index) throws Exception {
        IFontDescriptor control;
        OleEmbeddedObject oleData = (control = shape.getControlData()).getOleData();
        ArchiveWriter archive = new ArchiveWriter(oleData.getStream());
        PartRelations relations = part.getRelations();
        DocxExporter self = this;
        relations.addRelationshipWithId("rId1", exportContext.getPartTypes().getActiveXBinaryType(),
                StringUtil.format("activeX{0}.bin", Integer.valueOf(index)), false);
        Object[] args = new Object[3];
        args[0] = archive.getRootEntry().getClassId().toString().toUpperCase();
        self = this;
        args[1] = exportContext.getNamespaces().getActiveXNamespace();
        self = this;
        args[2] = exportContext.getNamespaces().getRelationshipsNamespace();
        String xml = StringUtil.format(
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><ax:ocx ax:classid=\"{{{0}}}\" ax:persistence=\"persistStorage\" r:id=\"rId1\" xmlns:ax=\"{1}\" xmlns:r=\"{2}\"/>",
                args);
        byte[] bytes = CharsetInfo.utf8().getBytes(xml);
        part.getStream().write(bytes, 0, bytes.length);
        self = this;
        PackageAccess storage = exportContext.getPackage();
        String binaryName = StringUtil.format("/word/activeX/activeX{0}.bin", Integer.valueOf(index));
        self = this;
        PartRef binaryPart = storage.createLinkedPart(part, binaryName, "application/vnd.ms-office.activeX",
                exportContext.getPartTypes().getActiveXBinaryType());
        archive.saveTo(binaryPart.getStream());
        binaryPart.getStream().setPosition(0L);
        String name;
        if (StringUtils.hasText(name = StringUtils.hasText(shape.getName()) ? shape.getName() : control.getName())) {
            return name;
        }
        return StringUtil.format("OleControl {0}", Integer.valueOf(shape.getControlIndex()));
    }

    private void writeParagraphProperties(Paragraph2 paragraph) throws Exception {
        ParagraphFormat format;
        boolean formatWritten = NodeHelper.writeParagraphFormat(format = paragraph.getParagraphFormat(), this);
        boolean runWritten = ElementVisitor4.getInstance().writeRunProperties(paragraph.getRunAttributes(), paragraph,
                !formatWritten, this);
        int opened = !formatWritten && !runWritten ? 0 : 1;
        if (paragraph == lastParagraph && !currentSection.isSkipped()) {
            if (opened == 0) {
                currentWriter.writeStartElement("w:pPr");
                opened = 1;
            }
            NodeHelper.writeSectionProperties(currentSection, this);
        }
        if (opened != 0) {
            currentWriter.writeEndElement("w:pPr");
        }
    }

    private void beginPict(Graphic shape) throws Exception {
        if (isAlternateContent(shape)) {
            contentWriter.startRun(shape.getRunProperties(), shape, true);
            writeAlternateStart(shape);
        } else if (alternateDepth == 0) {
            contentWriter.startRun(shape.getRunProperties(), shape, false);
        }
        if (shape.isObjectContainer() && (shape.isActiveXControl() || shape.isOleObject())) {
            currentWriter.writeStartElement("w:object");
            return;
        }
        currentWriter.writeStartElement("w:pict");
    }

    private void endPict(Graphic shape) throws Exception {
        currentWriter.endElement();
        if (isAlternateContent(shape)) {
            writeAlternateFallback(shape);
            contentWriter.endRun(shape.getRunProperties());
            return;
        }
        if (alternateDepth == 0) {
            contentWriter.endRun(shape.getRunProperties());
        }
    }

    private boolean isAlternateContent(Graphic shape) {
        if (shape.isInline() && shape.getFallbackShape() != null && getCompatibilityMode() == 2) {
            return true;
        }
        return false;
    }

    static String getDrawingPrefix(Graphic shape) {
        if (shape.getMarkupLanguage() == 1) {
            return "v";
        }
        int drawingType;
        switch (drawingType = shape.getShapeInfo().getDrawingType()) {
            case 8:
                return "wps";
            case 9:
                return "wpg";
            case 10:
                return "wpc";
            case 11:
                return "wpi";
            case 13:
                return "cx1";
            default:
                throw new IllegalArgumentException("Unexpected DrawingML type.");
        }
    }

    @Override
    @Deprecated
    public final String encodeBytes(byte[] bytes) throws Exception {
        String name;
        if (!StringUtils.hasText(name = exportContext.findImage(bytes))) {
            int format;
            if ((format = ZipHelper.detectFormat(bytes)) == 0 && ZipHelper.isCompressed(bytes)) {
                BinaryReader reader;
                bytes = ZipHelper.readBytes(reader = new BinaryReader(new ByteBuffer2(bytes)), bytes.length);
                format = 7;
            } else if (format == 4) {
                bytes = ValueConverter.decompressImage(bytes);
            }
            StringBuilder builder = new StringBuilder("/word/media/image");
            DocxExporter self = this;
            PartRef part = createImagePart(format, bytes,
                    builder.append(getPartIndex(exportContext.getPartTypes().getImageType())).toString());
            self = this;
            exportContext.getPackage().getParts().add(part);
            name = part.getName();
            exportContext.cacheImage(bytes, name);
        }
        PartRelations relations = currentWriter.getPart().getRelations();
        DocxExporter self = this;
        return relations.addRelationship(exportContext.getPartTypes().getImageType(), name, false);
    }

    static PartRef createImagePart(int format, byte[] bytes, String baseName) throws Exception {
        String mimeType;
        if (!StringUtils.hasText(mimeType = ImageFormats.getMimeType(format))) {
            mimeType = "image/unknown";
        }
        String extension;
        if (!StringUtils.hasText(extension = ImageFormats.getExtension(format))) {
            extension = "bin";
        }
        switch (format) {
            case 0:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 34:
            case 37:
            case 43:
            case 44:
                break;
            case 4:
                extension = "pcz";
                mimeType = "image/x-pcz";
                break;
            default:
                throw new IllegalStateException("Unrecognized image type encountered during DOCX export.");
        }
        String partName = baseName + "." + extension;
        PartRef part;
        (part = new PartRef(partName, mimeType)).getStream().write(bytes, 0, bytes.length);
        return part;
    }

    @Override
    @Deprecated
    public final String quote(String target) {
        PartRelations relations = currentWriter.getPart().getRelations();
        DocxExporter self = this;
        return relations.addRelationship(exportContext.getPartTypes().getImageType(), HyperlinkUtil.toUri(target), true);
    }

    @Override
    public final String getText(DrColor2 color) {
        String name;
        if ((name = ColorConverter2.getText(color)) == null) {
            DrColor2 opaque;
            String hex = IntFormatter.toHex((opaque = new DrColor2(~color.getAlpha() & 0xff, color)).toArgb());
            reportWarning(256,
                    StringUtil.format("Unsupported color type encountered during {0} export: {1}.", "DOCX",
                            new StringBuilder("0x").append(hex).toString()));
        }
        return name;
    }

    @Override
    public final String getNameForIndex(int index) {
        if (shapeNames == null) {
            shapeNames = new PrCache<>();
            Iterator iterator = getDocumentModel().getChildNodes(18, true).iterator();
            while (iterator.hasNext()) {
                Graphic shape;
                String name;
                if (StringUtil.startsWith(name = (shape = (Graphic) iterator.next()).getName(), "_s",
                        MatchOptions.ORDINAL)) {
                    shapeNames.set(ValueConverter.parseShapeIndex(name), name);
                }
            }
        }
        return shapeNames.get(index);
    }

    @Override
    public final String getPrefix() {
        return "r:id";
    }

    @Override
    public final String getSuffix() {
        return "r:href";
    }

    @Override
    public final ArrayList<String> getNames() {
        return currentWriter.getNamespacePrefixes();
    }

    @Override
    @Deprecated
    public final PageContext getSettings() {
        return exportContext.getPageContext();
    }

    @Override
    @Deprecated
    public final String getFontName(int index) {
        return fontResolver.getFontName(index);
    }

    @Override
    @Deprecated
    public final XmlAttributeWriter getCurrentWriter() {
        return currentWriter;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final int getCompatibilityMode() {
        return ListState2.resolve(exportContext.getDocument().getCompatibilityInfo(), getSettings5());
    }

    @Override
    @Deprecated
    public DocumentModel getDocumentModel() {
        return documentModel;
    }

    @Override
    public final void writeHeaderFooter(ShapeNode4 headerFooter) throws Exception {
        if (!headerFooter.isLinkedToPrevious()) {
            String partName;
            String contentType;
            String rootName;
            String referenceName;
            if (headerFooter.isHeader()) {
                partName = StringUtil.format("header{0}.xml", Integer.valueOf(nextHeaderId()));
                contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml";
                rootName = "w:hdr";
                referenceName = "w:headerReference";
            } else {
                partName = StringUtil.format("footer{0}.xml", Integer.valueOf(nextFooterId()));
                contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml";
                rootName = "w:ftr";
                referenceName = "w:footerReference";
            }
            String type;
            if (headerFooter.isHeader()) {
                DocxExporter self = this;
                type = exportContext.getPartTypes().getHeaderType();
            } else {
                DocxExporter self = this;
                type = exportContext.getPartTypes().getFooterType();
            }
            String relationshipType = type;
            ValueHolder<String> relationshipId = new ValueHolder<>(null);
            AttributeWriter partWriter = createPart(partName, contentType, relationshipType, relationshipId);
            String id = (String) relationshipId.get();
            partWriter.writeRootStart(rootName);
            pushWriter(partWriter);
            headerFooter.accept(this);
            popWriter();
            partWriter.writeDocumentEnd();
            DocxExporter self = this;
            XmlAttributeWriter writer;
            (writer = currentWriter).writeStartElement(referenceName);
            writer.writeRequiredAttribute("w:type", TypeMapper.toTypeString(headerFooter.getHeaderFooterType(), true));
            writer.writeRequiredAttribute("r:id", id);
            writer.endElement();
        }
    }

    @Override
    @Deprecated
    public final void writeNotesProps(Disposable properties, boolean flag) throws Exception {
        footnoteHandler.writeProperties(properties, flag);
        endnoteHandler.writeProperties(properties, flag);
    }

    @Override
    @Deprecated
    public final void writeRunTextEffects(DocumentContext5 context, CompositeNode attributes) throws Exception {
        DocxExporter exporter;
        if ((exporter = (DocxExporter) context).getCompatibilityMode() == 0) {
            return;
        }
        XmlAttributeWriter writer = context.getCurrentWriter();
        Object effect;
        if (!isNullOrPlaceholder(effect = attributes.getAttribute(810))) {
            NodeHelper.writeEffect((EffectStyle) effect, exporter, true);
        }
        Object border;
        if (!isNullOrPlaceholder(border = attributes.getAttribute(815))) {
            NodeHelper.writeEffect((BorderFormat) border, exporter, true);
        }
        Object textEffect;
        if (!isNullOrPlaceholder(textEffect = attributes.getAttribute(820))) {
            NodeHelper.writeEffect((TextEffect) textEffect, exporter, true);
        }
        Object outline;
        if (!isNullOrPlaceholder(outline = attributes.getAttribute(825))) {
            NodeHelper.writeOutline("w14:textOutline", (OutlineStyle) outline, exporter);
        }
        Object fill;
        if (!isNullOrPlaceholder(fill = attributes.getAttribute(830))) {
            writer.writeStartElement("w14:textFill");
            NodeHelper.writeEffect((ShapeFill5) fill, exporter, true);
            writer.writeEndElement("w14:textFill");
        }
        Object cellProperties;
        if (!isNullOrPlaceholder(cellProperties = attributes.getAttribute(835))) {
            NodeHelper.writeEffect((CellProperties) cellProperties, exporter, true);
        }
        Object model3d;
        if (!isNullOrPlaceholder(model3d = attributes.getAttribute(840))) {
            NodeHelper.writeEffect((Shape3dModel) model3d, exporter, true);
        }
        Object ligatures;
        if ((ligatures = attributes.getAttribute(850)) != null) {
            writer.writeValElement("w14:ligatures", PresenceUtil.toLigaturesString((Integer) ligatures));
        }
        Object numForm;
        if ((numForm = attributes.getAttribute(855)) != null) {
            writer.writeValElement("w14:numForm", PresenceUtil.toNumFormString((Integer) numForm));
        }
        Object numSpacing;
        if ((numSpacing = attributes.getAttribute(860)) != null) {
            writer.writeValElement("w14:numSpacing", PresenceUtil.toNumSpacingString((Integer) numSpacing));
        }
        Object stylisticSets;
        if ((stylisticSets = attributes.getAttribute(865)) != null) {
            writeStylisticSets(writer, ((Integer) stylisticSets).intValue());
        }
        if (attributes.hasAttribute(870)) {
            writer.writeBooleanValElement("w14:cntxtAlts", (Boolean) attributes.getAttribute(870));
        }
    }

    @Override
    public final String getRelationsPath() {
        return null;
    }

    @Override
    public final String getSourcePath() {
        return null;
    }

    final void writeIdElement(String elementName, int id) {
        currentWriter.writeStartElement(elementName);
        currentWriter.writeIntAttribute("w:id", id);
        currentWriter.writeEndElement(elementName);
    }

    private static boolean isNullOrPlaceholder(Object value) {
        if (value != null && !(value instanceof EmptyMarker)) {
            return false;
        }
        return true;
    }

    private int nextHeaderId() {
        headerCount++;
        return headerCount;
    }

    private int nextFooterId() {
        footerCount++;
        return footerCount;
    }

    @Override
    @Deprecated
    public final int generateId() {
        return nextId++;
    }

    final int getPartIndex(String relationshipType) {
        return exportContext.nextPartIndex(relationshipType);
    }

    final String resolveDocumentRelationship(String target) {
        PartRelations relations = currentWriter.getPart().getRelations();
        DocxExporter self = this;
        return relations.addRelationship(exportContext.getPartTypes().getHyperlinkType(), target,
                !HyperlinkUtil.isRelative(target));
    }

    final String resolveRelationshipTarget(String target) {
        PartRelations relations = currentWriter.getPart().getRelations();
        DocxExporter self = this;
        return relations.addRelationship(exportContext.getPartTypes().getOleObjectType(), target, true);
    }

    final AttributeWriter createPart(String partName, String contentType, String relationshipType) throws Exception {
        ValueHolder<String> relationshipId = new ValueHolder<>(null);
        AttributeWriter writer = createPart(partName, contentType, relationshipType, relationshipId);
        relationshipId.get();
        return writer;
    }

    private AttributeWriter createPart(String partName, String contentType, String relationshipType,
            ValueHolder<String> relationshipId) throws Exception {
        return createPartWithParent(mainPart, partName, contentType, relationshipType, relationshipId);
    }

    final AttributeWriter createPartWithParent(PartRef parent, String partName, String contentType,
            String relationshipType, ValueHolder<String> relationshipId) throws Exception {
        DocxExporter self = this;
        PartRef part = exportContext.getPackage().createPart(parent, partName, contentType, relationshipType,
                relationshipId);
        return new AttributeWriter(part, getSettings5().getPrettyFormat(), getCompatibilityMode(),
                getCompatVersion(), eventSink);
    }

    final void pushWriter(AttributeWriter writer) {
        writerStack.push(currentWriter);
        currentWriter = writer;
        if (hasSpecialContentType()) {
            drawingHandler.enterStory();
        }
    }

    final void popWriter() {
        if (hasSpecialContentType()) {
            drawingHandler.exitStory();
        }
        currentWriter = writerStack.pop();
    }

    // True while writing the comments, header or footer part.
    private boolean hasSpecialContentType() {
        String contentType = currentWriter.getPart().getContentType();
        if (!"application/vnd.openxmlformats-officedocument.wordprocessingml.comments+xml".equals(contentType)
                && !"application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml".equals(contentType)
                && !"application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml".equals(contentType)) {
            return false;
        }
        return true;
    }

    static void copyRelations(PartRef source, HashMap<String, PartRef> parts, PartRef target, DocxExporter exporter)
            throws Exception {
        for (RelationshipRef relation : source.getRelations()) {
            RelationshipRef current;
            if ((current = relation).isExternal()) {
                target.getRelations().addRelationshipWithId(current.getId(), current.getType(), current.getTarget(),
                        current.isExternal());
                continue;
            }
            String partName = target.resolveTarget(current);
            DocxExporter self = exporter;
            if (exporter.exportContext.getPackage().getPart(partName) != null) {
                partName = PathUtil.replaceFileName(partName,
                        ArchiveOptions2.newGuid().toString() + PathUtil.getExtension(partName));
            }
            PartRef sourcePart = ArchiveUtil.getValue(parts, current.getId());
            String relativeTarget = PackageAccess.getRelativeTarget(target.getName(), partName);
            if (sourcePart != null) {
                PartRef copy;
                (copy = new PartRef(partName, sourcePart.getContentType())).setContent(sourcePart.getStream());
                self = exporter;
                exporter.exportContext.getPackage().getParts().add(copy);
            } else {
                relativeTarget = "NULL";
            }
            target.getRelations().addRelationshipWithId(current.getId(), current.getType(), relativeTarget,
                    current.isExternal());
        }
    }

    final NodeStack<String> getParagraphBookmarks(Paragraph2 paragraph) {
        NodeStack openTags;
        if ((openTags = ArchiveUtil.getValue(paragraphBookmarks, paragraph)) == null) {
            openTags = new NodeStack<>();
            paragraphBookmarks.put(paragraph, openTags);
        }
        return openTags;
    }

    // Replaces the text with a DATE field using the current date format.
    private void writeDateField(CharNode node) throws Exception {
        if (node != null) {
            StringUtil.matches(node.getText(), Defaults.DATE_FIELD_TEXT);
        }
        Disposable properties = node.getProperties();
        DocumentModel model = getDocumentModel();
        CompositeNode attributes = (CompositeNode) properties;
        visitFieldBeginNode(new FieldBeginNode(model, (CompositeNode) properties.deepClone(), 31));
        String datePattern = IntFormatter.getDateFormat();
        RunWriter runWriter = contentWriter;
        DocumentModel runModel = getDocumentModel();
        String fieldCode = new StringBuilder("date \\@ \"").append(datePattern).append("\"").toString();
        CompositeNode runAttributes = (CompositeNode) properties;
        runWriter.writeNode(new Run(runModel, fieldCode, (CompositeNode) properties.deepClone()));
        CompositeNode separatorProperties;
        visitFieldSeparatorNode(new FieldSeparatorNode(getDocumentModel(),
                (CompositeNode) (separatorProperties = node.getProperties()).deepClone(), 31));
        DocumentModel endModel = getDocumentModel();
        CompositeNode endAttributes = (CompositeNode) properties;
        visitToggleNode(new ToggleNode(endModel, (CompositeNode) properties.deepClone(), 31, true));
    }

    private void writeDisplacedBy(AbstractStyledElement element) {
        if (element.getDisplacedBy() != 2) {
            currentWriter.writeAttribute("w:displacedByCustomXml", EnumTables.toDisplacedByString(element.getDisplacedBy()));
        }
    }

    private void writeRangeElement(Node2 node, String elementName) {
        currentWriter.writeStartElement(elementName);
        currentWriter.writeIntAttribute("w:id", mapId(((PositionHolder) node).getRangeId()));
        writeDisplacedBy((AbstractStyledElement) node);
        currentWriter.writeEndElement(elementName);
    }

    private static void writeStylisticSets(XmlAttributeWriter writer, int sets) {
        if (sets == 0) {
            writer.writeRaw(
                    "<w14:stylisticSets xmlns:w14=\"http://schemas.microsoft.com/office/word/2010/wordml\" />");
            return;
        }
        writer.writeStartElement("w14:stylisticSets");
        for (int flag = 1; flag <= 524288; flag <<= 1) {
            int set = flag;
            if ((sets & set) != 0) {
                writer.writeElementWithAttribute("w14:styleSet", "w14:id", PresenceUtil.toStyleSetString(set));
            }
        }
        writer.writeEndElement("w14:stylisticSets");
    }

    final AttributeWriter getWriter() {
        return currentWriter;
    }

    final PartRef getMainPart() {
        return mainPart;
    }

    final boolean isInAlternate() {
        return drawingHandler.isInsideField();
    }

    @Override
    public final boolean isEmpty() {
        return drawingHandler.isActive();
    }

    final ColumnNode2 getCurrentSection() {
        return currentSection;
    }

    final PackageAccess getStorage() {
        return exportContext.getPackage();
    }

    final ExportOptions2 getSettings5() {
        DocxExporter self = this;
        return (ExportOptions2) exportContext.getPageContext().saveOptions;
    }

    final CoreProperties getPartNames() {
        return exportContext.getPartTypes();
    }

    final OoxmlNamespaces2 getLocaleInfo() {
        return exportContext.getNamespaces();
    }

    protected final OoxmlDocumentWriter getContext() {
        return exportContext;
    }

    final IndexMap<Paragraph2> getParagraphIds() {
        return paragraphIds;
    }

    final int getCompatVersion() {
        Document2 document;
        if ((document = exportContext.getDocument()).getCompatibilityInfo() != null) {
            return document.getCompatibilityInfo().getVersion();
        }
        return 0;
    }
}
