package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.TabStopList;

import java.util.ArrayList;
import java.util.Iterator;

final class DocumentCleanupVisitor extends NodeVisitor3
{
    private NodeStack<ForeignData> nodeStack = new NodeStack<ForeignData>();
    private MarkupNormalizer renderer;
    private LoadOptions2 loadOptions;
    private NodeStack<FieldBegin> pendingStack = new NodeStack<FieldBegin>();
    private OffsetAdjuster tableTracker = new OffsetAdjuster();
    private FontSizeCalculator listManager = new FontSizeCalculator();
    private DocumentCache defaultStyle = new DocumentCache();
    private CountingStream pageWriter;
    
    final void convertDocument(final Document2 document, final LoadOptions2 loadOptions, final int loadFormat) throws Exception {
        this.loadOptions = loadOptions;
        if (loadOptions != null) {
            loadOptions.getHttpOptions().attachDocument(document);
        }
        this.pageWriter = ((loadOptions.getLoadFormat() == 64 || loadFormat == 64) ? null : new CountingStream(document, loadOptions));
        document.accept(this);
        this.pageWriter = null;
        if (document.getSettings() != null) {
            document.getSettings().accept(this);
        }
        document.getStyleSheet().importRelations(document.getRelations());
        if (document.getParagraphs() == null && document.getPageList().getParagraphDefaults().isEmpty()) {
            document.setTheme(Theme.getDefaultInstance().copy());
        }
    }

    private void logMessage(final int type, final int code, final String message) {
        if (this.getLogger() != null) {
            this.getLogger().visit(new WarningInfo(65536, code, message));
        }
    }

    @Override
    public final int beginAt(final Document2 document2) throws Exception {
        (this.listManager = new FontSizeCalculator()).beginAt(document2);
        this.initialize(document2);
        return 0;
    }

    @Override
    public final int visitSection(final BlockContainer blockContainer) {
        this.initialize(blockContainer);
        return 0;
    }

    @Override
    public final int endAt(final Document2 document2) throws Exception {
        this.renderer.normalize();
        CodeMapper.map(document2);
        this.flushNodes(document2);
        if (this.pageWriter != null) {
            this.pageWriter.setActive(true);
        }
        return 0;
    }

    // Resolves or drops block nodes that were never closed.
    private void flushNodes(final Document2 document2) {
        if (this.nodeStack.size() == 0) {
            return;
        }
        while (this.nodeStack.size() > 0) {
            final ForeignData foreignData = this.nodeStack.pop();
            if (this.nodeStack.size() > 0 && this.nodeStack.peek().getNodeType() == 22 && foreignData.getNodeType() == 23) {
                this.restructureBlock(document2, (FieldSeparatorNode)foreignData);
            }
            else {
                foreignData.remove();
            }
        }
        NodeHelper.report(this.getLogger(), 16777216, 17, CharsetInfo.getDefault().decode(new byte[]{}));
    }

    // Inserts the missing end node for a block that has a separator.
    private void restructureBlock(final Document2 document, final FieldSeparatorNode fieldSeparatorNode) {
        final Paragraph2 parentParagraph;
        if ((parentParagraph = fieldSeparatorNode.getParentParagraph()) == null) {
            return;
        }
        final Node2 nextSiblingOfType = fieldSeparatorNode.getNextSiblingOfType(22);
        final Node2 node2 = (nextSiblingOfType == null) ? parentParagraph.getLastChild() : nextSiblingOfType.getNextSibling();
        final ToggleNode toggleNode = new ToggleNode(document, (fieldSeparatorNode.getAttributeMap() == null) ? new AttributeMap() : ((AttributeMap)fieldSeparatorNode.getAttributeMap().copy()), fieldSeparatorNode.getId(), true);
        if (ArchiveUtil.isBoundary(node2, fieldSeparatorNode) || nextSiblingOfType == null) {
            parentParagraph.insertBefore(toggleNode, node2);
        }
        else {
            parentParagraph.insertAfter(toggleNode, node2);
        }
        final FieldBeginNode fieldBeginNode = (FieldBeginNode)this.nodeStack.pop();
        toggleNode.setId(fieldBeginNode.getId());
        fieldSeparatorNode.setId(fieldBeginNode.getId());
    }

    @Override
    public final int endSection(final BlockContainer blockContainer) {
        this.renderer.normalize();
        return 0;
    }

    private void initialize(final DocumentModel documentModel) {
        fixNumbering(documentModel.getFontTable());
        this.applyStyles(documentModel.getPageList());
        clearFlags(documentModel.getListTable());
        this.renderer = new MarkupNormalizer(documentModel, null, this.getLogger());
    }

    private static void fixNumbering(final ListCollection list) {
        for (int levelCount = list.getLevelCount(), i = 0; i < levelCount; ++i) {
            final TreeNode2 level;
            if (!(level = list.getLevel(i)).isNotLastChild()) {
                level.getItems().fixLevel(level.getDepth(), list.getDocument());
            }
        }
    }

    private void applyStyles(final StyleCollection2 styleCollection2) {
        styleCollection2.finishAllStyles();
        final Iterator<Style> iterator = styleCollection2.iterator();
        while (iterator.hasNext()) iterator.next().validate(this.getLogger());
    }

    @Override
    public final int visitShape(final ColumnNode2 columnNode2) throws Exception {
        columnNode2.getProperties().validate(this.getLogger());
        this.listManager.readDefaultFontSize(columnNode2);
        return 0;
    }

    @Override
    public final int visitImage(final ShapeNode5 shape) throws Exception {
        shape.applyAutoLayout();
        if (shape.getFillKind() == 0) {
            this.acceptNested(shape);
            return 0;
        }
        this.fixOleObjects(shape);
        fixImageSource(shape);
        this.fixImageDimensions(shape);
        if (this.loadOptions != null && this.loadOptions.isEnabled()) {
            OfficeMathHelper.normalize(shape, this.getLogger());
        }
        return 0;
    }

    @Override
    public final int visitFrame(final GroupShape2 shape) throws Exception {
        shape.applyAutoLayout();
        if (shape.getFillKind() == 0) {
            this.acceptNested(shape);
            return 0;
        }
        return 0;
    }

    private void acceptNested(final ShapeBase2 shapeBase2) throws Exception {
        if (shapeBase2.getParentShape() != null) {
            shapeBase2.getParentShape().accept(this);
            shapeBase2.updateSignature();
        }
    }

    private static void fixImageSource(final ShapeNode5 shape) throws Exception {
        if (!shape.isSpacer()) {
            return;
        }
        final LegendElement attributesMap = shape.getAttributesMap();
        final String userType = (String)attributesMap.get(4113);
        final OleEmbeddedObject oleEmbeddedObject = ArchiveUtil.castTo(attributesMap.get(4112), OleEmbeddedObject.class);
        if (StringUtils.isEmpty(userType) || oleEmbeddedObject == null) {
            return;
        }
        final OleFormatReader reader;
        if ((reader = OleFormatReader.read(oleEmbeddedObject.getStorage())) != null) {
            shape.set(4113, reader.getUserType());
        }
    }

    private void fixOleObjects(final ShapeNode5 shape) throws Exception {
        if (!shape.isSpecialType() || shape.getSmartArtData().getData() != null) {
            return;
        }
        switch (shape.getShapeKind()) {
            case 1:
            case 3: {
                this.logWarning("Embedded OLE object without data found, converted to image.");
                shape.setTextRotation(75);
            }
            case 2: {
                return;
            }
            default: {
                throw new IllegalStateException(CharsetInfo.getDefault().decode(new byte[]{}));
            }
        }
    }

    private void fixImageDimensions(final ShapeNode5 shape) throws Exception {
        if (!shape.isChartRoot()) {
            return;
        }
        if (DoubleComparer.isZero(shape.getWidth()) && DoubleComparer.isZero(shape.getHeight())) {
            this.logWarning("Image has zero dimensions, used defaults.");
            shape.setLeftPosition(ShapeNode5.defaultSize);
            shape.setTopPosition(ShapeNode5.defaultSize);
        }
        if (!shape.getAttributesMap().hasProperty(4131)) {
            shape.setLeftPosition(50.25);
        }
        if (!shape.getAttributesMap().hasProperty(4132)) {
            shape.setTopPosition(50.25);
        }
    }

    @Override
    public final int visitWorksheet(final CellNode cellNode) {
        if (this.isActive()) {
            if (cellNode.getRenderSettings() == null) {
                cellNode.setRenderSettings(new RenderSettings5());
            }
            cellNode.getRenderSettings().applyDefaultPageSize();
        }
        return 0;
    }

    @Override
    public final int visitCell(final Paragraph2 paragraph2) throws Exception {
        final PageBreakBox attributes = paragraph2.getAttributes();
        if (isInvalidRevision(paragraph2)) {
            this.logWarning("Invalid number revision found, removed.");
            attributes.remove(1125);
        }
        final Style style;
        if ((style = paragraph2.getDocument().getPageList().findStyleByIndex(attributes.getStyleIndex(), false)) != null) {
            fixCellHeading(style, paragraph2);
        }
        this.listManager.adjustFontSizes(paragraph2);
        if (paragraph2.getAttributes().size() > 9) {
            paragraph2.getAttributes().setIntValue(1120, 0);
            paragraph2.getAttributes().setIntValue(1110, 12);
            if (this.loadOptions.getVersion() <= 5) {
                paragraph2.insertAfter(new Run(paragraph2.getDocument(), Defaults.runText), paragraph2.getFirstChild());
            }
        }
        if (this.pageWriter != null) {
            this.pageWriter.setActive(false);
        }
        return 0;
    }

    private static void fixCellHeading(final Style style, final Paragraph2 paragraph2) {
        if (style.getType() == 2) {
            paragraph2.getAttributes().remove(1000);
        }
        else if (style.isHeading()) {
            fixHeadingStyle(paragraph2, style);
        }
    }

    private static void fixHeadingStyle(final Paragraph2 paragraph2, final Style style) {
        style.isHeading();
        final PageBreakBox attributes;
        if (!(attributes = paragraph2.getAttributes()).hasProperty(1280)) {
            return;
        }
        if (paragraph2.isInTable()) {
            attributes.setValue(style.getParagraphProps().getIntValue());
        }
        else {
            attributes.remove(1280);
        }
    }

    private static boolean isInvalidRevision(final Paragraph2 paragraph2) {
        final FormatState formatState;
        if ((formatState = paragraph2.getAttributes().getFormatState()) != null) {
            if (!formatState.isFlagA() && !formatState.isFlagB()) {
                return true;
            }
            if (!formatState.isFlagA() && formatState.isFlagB() && paragraph2.hasListNumbering()) {
                return true;
            }
            if (formatState.isFlagA() && !formatState.isFlagB() && !paragraph2.hasListNumbering()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int visitHyperlink(final ElementNode2 elementNode2) {
        reconcileHyperlink(elementNode2);
        return 0;
    }

    @Override
    public final int visitTextElement(final StructuredDocumentTag structuredDocumentTag) throws Exception {
        structuredDocumentTag.attachBuildingBlock(false);
        structuredDocumentTag.refresh();
        this.removeMatchingText(structuredDocumentTag);
        if (this.loadOptions.isSanitize() && structuredDocumentTag.getProperties().contains(this.defaultStyle) && structuredDocumentTag.getPlaceholderText() == null) {
            structuredDocumentTag.getProperties().add(this.defaultStyle);
        }
        return 0;
    }

    private void removeMatchingText(final StructuredDocumentTag structuredDocumentTag) {
        if (structuredDocumentTag.getSdtTypeCode() != 4 && structuredDocumentTag.getSdtTypeCode() != 5) {
            return;
        }
        if (structuredDocumentTag.getListItems().getSelected() != null) {
            return;
        }
        final String removeChars = StringUtil.removeChars(structuredDocumentTag.getText(), '\u0007', '\r', '\f');
        for (int i = 0; i < structuredDocumentTag.getListItems().getCount(); ++i) {
            if (StringUtil.matches(structuredDocumentTag.getListItems().getItem(i).getDisplayText(), removeChars)) {
                structuredDocumentTag.getListItems().removeItem(structuredDocumentTag.getListItems().getItem(i));
                return;
            }
        }
        this.logMessage(65536, 13, CharsetInfo.getDefault().decode(new byte[]{}));
    }

    private static void reconcileHyperlink(final ElementNode2 elementNode2) {
        final Node2 firstChild;
        if ((firstChild = elementNode2.getFirstChild()) instanceof ElementNode2) {
            final ElementNode2 elementNode3;
            if (CharsetInfo.getDefault().decode(new byte[]{}).equals((elementNode3 = (ElementNode2)firstChild).getName()) || CharsetInfo.getDefault().decode(new byte[]{}).equals(elementNode3.getName()) || CharsetInfo.getDefault().decode(new byte[]{}).equals(elementNode3.getName())) {
                elementNode2.swapState(elementNode3);
            }
        }
    }

    @Override
    public final int visitDrawing(final Comment2 comment2) {
        return this.renderer.registerComment(comment2);
    }

    @Override
    public final int visitPicture(final BookmarkStart bookmarkStart) {
        return this.renderer.registerCommentEnd(bookmarkStart);
    }

    @Override
    public final int visitShapeGroup(final ParagraphNode paragraphNode) {
        return this.renderer.registerCommentRangeStart(paragraphNode);
    }

    @Override
    public final int visitFieldStart(final FieldStart fieldStart) {
        return this.renderer.registerEditableRangeStart(fieldStart);
    }

    @Override
    public final int visitFieldEnd(final FieldEnd fieldEnd) {
        return this.renderer.registerEditableRangeEnd(fieldEnd);
    }

    @Override
    public final int visitTable(final FieldBegin table) throws Exception {
        final ArrayList list = table.getRows().toList();
        for (final Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            final Paragraph4 paragraph4 = (Paragraph4) iterator.next();
            if (paragraph4.getTabs().getCount() == 0) {
                this.logMessage(65536, 17, "Empty table row was removed.");
                paragraph4.remove();
            }
        }
        if (this.isActive()) {
            final Paragraph4 lastRow;
            if ((lastRow = table.getLastRow()) != null) {
                lastRow.moveToNewSection();
                lastRow.getTableStyle().accept(this);
            }
            table.endRows();
        }
        return 0;
    }

    @Override
    public final int endTable(final FieldBegin table) {
        if (this.isActive() && table.getDocument() instanceof Document2) {
            NodeHelper.prepare(table);
            final FieldBegin table2;
            if ((table2 = this.tableTracker.findTable(table)) != null) {
                if (table == table2) {
                    normalizeTableBorders(table2);
                }
                processTree(table2, this.pendingStack, true);
            }
        }
        return 0;
    }

    // Moves margins shared by every row to the table when no row overrides them.
    private static void normalizeTableBorders(final FieldBegin table) {
        if (table == null || table.getFirstRow() == null) {
            return;
        }
        CellStyle cellStyle;
        if ((cellStyle = table.getFirstRow().getProperties()) == null) {
            return;
        }
        final int leftMargin = cellStyle.getLeftMargin();
        final int rightMargin = cellStyle.getRightMargin();
        final int topMargin = cellStyle.getTopMargin();
        if (leftMargin == 0 && rightMargin == 0 && topMargin == 0) {
            return;
        }
        boolean allMatch = true;
        boolean hasContent = false;
        final Iterator iterator = table.getRows().iterator();
        while (iterator.hasNext()) {
            final Paragraph4 paragraph4 = (Paragraph4) iterator.next();
            CellStyle cellStyle2;
            if ((cellStyle2 = paragraph4.getProperties()) == null) {
                CharsetInfo.getDefault().decode(new byte[]{});
                allMatch = false;
                break;
            }
            hasContent = (cellStyle2.hasAnyContent() || cellStyle2.hasSessionOnly());
            if (hasContent || !(allMatch = (leftMargin == cellStyle2.getLeftMargin() && rightMargin == cellStyle2.getRightMargin() && topMargin == cellStyle2.getTopMargin()))) {
                break;
            }
        }
        if (!hasContent && allMatch) {
            final Iterator iterator2 = table.getRows().iterator();
            while (iterator2.hasNext()) {
                final Paragraph4 paragraph5;
                (cellStyle = (paragraph5 = (Paragraph4) iterator2.next()).getProperties()).remove(5104);
                cellStyle.remove(4250);
                cellStyle.remove(4251);
            }
            trimTabStops(table.getTableProperties(), leftMargin);
        }
    }

    private static void trimTabStops(final CellStyle cellStyle, final int count) {
        Object stops;
        final TabStopList list = (TabStopList)(stops = cellStyle.get(5103));
        trimToCount(list, count);
        if ((stops = cellStyle.get(5107)) != null) {
            trimToCount(((TabStopHolder)stops).stops, count);
        }
    }

    private static void trimToCount(final TabStopList list, final int count) {
        if (list == null) {
            return;
        }
        final int min;
        if ((min = Math.min(list.getCount(), count)) > 0) {
            list.removeRange(0, min);
        }
    }

    @Override
    public final int visitTableRow(final Paragraph4 paragraph4) {
        paragraph4.validateListReference();
        RowHelper.normalize(paragraph4);
        return 0;
    }

    @Override
    public final int visitBlockMarker(final FieldBeginNode fieldBeginNode) {
        this.nodeStack.push(fieldBeginNode);
        return 0;
    }

    @Override
    public final int visitBlock(final FieldSeparatorNode fieldSeparatorNode) {
        this.nodeStack.push(fieldSeparatorNode);
        return 0;
    }

    @Override
    public final int visitBlockEnd(final ToggleNode toggleNode) {
        if (this.nodeStack.size() > 0 && this.nodeStack.peek().getNodeType() == 23) {
            this.nodeStack.pop();
        }
        if (this.nodeStack.size() > 0 && this.nodeStack.peek().getNodeType() == 22) {
            this.nodeStack.pop();
        }
        return 0;
    }

    static void processTree(final FieldBegin fieldBegin, final NodeStack<FieldBegin> stack, final boolean enabled) {
        stack.push(fieldBegin);
        if (!fieldBegin.isSectionBoundary()) {
            while (stack.size() != 0) {
                SectionBuilder.applySectionBreak(stack.pop(), enabled);
            }
        }
    }

    private static void clearFlags(final StyleSet set) {
        for (int i = 0; i < set.size(); ++i) {
            final StyleNode properties;
            if ((properties = set.getAt(i)).getParentId() == properties.getNodeId()) {
                properties.setParentId(0);
            }
        }
    }

    private void logWarning(final String message, final Object... args) {
        NodeHelper.report(this.getLogger(), 0, message, args);
    }

    private ShapeVisitor getLogger() {
        if (this.loadOptions != null) {
            return this.loadOptions.getFileFormat();
        }
        return null;
    }

    private boolean isActive() {
        return this.loadOptions != null && !this.loadOptions.isDisabled();
    }
}
