package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.model.document.internal.ListUtil;
import com.belvovio.viewer.internal.core.model.document.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Inserts the content of another document into a document at the position of a document builder.
 */
final class RangeInserter {
    /**
     * Properties copied from the cloned section to the cursor section when the first paragraph is merged.
     */
    private static int[] copiedPropertyIds = new int[]{2030, 2350, 2360, 2370, 2060, 2380};
    /**
     * This is set in doInsert. getSourceDocument and getOptions go through it, so they are usable
     * only after that point.
     */
    private NodeCopier copier;
    private Document2 document;
    private DocumentBuilder2 context;
    private NodeStateTracker changeTracker = new NodeStateTracker();
    private Paragraph2 startParagraph;
    private Paragraph2 endParagraph;

    RangeInserter(Document2 document) {
        this.document = document;
    }

    /**
     * The builder supplies both the target document and the cursor. The document-only constructor
     * lets getContext create a builder on demand.
     */
    private RangeInserter(DocumentBuilder2 builder) {
        this(builder.getDocument());
        this.context = builder;
    }

    /**
     * Inserts the source document at the position of the specified builder.
     *
     * @param builder    Cursor position.
     * @param sourceDoc  Inserted document.
     * @param insertMode Insert mode.
     * @param formatting Insert options.
     */
    static Node2 insertDocument(DocumentBuilder2 builder, Document2 sourceDoc, int insertMode, StyleFlags4 formatting) {
        return new RangeInserter(builder).doInsert(sourceDoc, insertMode, formatting);
    }

    private Node2 doInsert(Document2 sourceDoc, int insertMode, StyleFlags4 mask) {
        // The check comes before the copier is created and the change is recorded, so a refused
        // insert copies and records nothing.
        if (!canInsert(sourceDoc))
            throw new IllegalStateException("You cannot insert document with this content into this location.");

        this.copier = new NodeCopier(sourceDoc, this.document, insertMode, mask);
        this.document.getChangeLog().recordChange(22);

        // When the editable node's parent has revision level 6, content is copied inline at that
        // node instead of being added as sections.
        if (getContext().getEditableNode() != null && getContext().getEditableNode().getParentNode().getRevisionLevel() == 6) {
            return insertIntoCell();
        }
        return insertFragments();
    }

    private boolean canInsert(Document2 sourceDoc) {
        // A single-section source is accepted wherever the cursor is.
        if (sourceDoc.getSections().getCount() == 1)
            return true;

        // Multiple sections cannot be inserted when the cursor paragraph's parent is one of these node types.
        switch (getContext().getCursorParagraph().getParentNode().getNodeType()) {
            case 7:
            case 18:
            case 4:
            case 20:
            case 19:
                return false;
            default:
                return true;
        }
    }

    /**
     * Inserts all the sections from the source document at the destination point.
     */
    private Node2 insertFragments() {
        // Get operation parameters
        ColumnNode2 cursorSection = getContext().getCursorParagraph().getParentColumn();
        // This is computed from the cursor section before any clone is inserted, so later
        // insertions do not affect it.
        boolean startEmptyOk = cursorSection.isSectionEnd() && isSimpleParagraph(cursorSection);
        boolean acceptsSections = true;

        StructuredDocumentTag sdt = (StructuredDocumentTag) getContext().getCursorParagraph().getAncestorByType(28);
        // Inside a tag with type code 12 that is itself within another tag, clones never become
        // columns; their content goes before the end paragraph.
        if (sdt != null && NodeHelper.isInside(sdt, 28) && sdt.getSdtTypeCode() == 12) {
            acceptsSections = false;
        }

        // Get some nodes
        this.endParagraph = getContext().getCursorParagraph();
        this.startParagraph = findInsertionPoint();
        // Copy and insert all sections into the range
        for (ColumnNode2 srcSect : getSourceDocument().getSections()) {
            // The tracker state belongs to this clone only, so applyTrackedChanges must run before
            // the next section is copied.
            ColumnNode2 clone = (ColumnNode2) copier.copyTracking(srcSect, true, changeTracker);
            applyTrackedChanges();

            if (!changeTracker.isEndMerged() && acceptsSections) {
                document.insertColumn(clone, cursorSection);

                if (changeTracker.isStartMerged()) {
                    if (sdt != null) {
                        // Remove the last child of every enclosing structured document tag, outermost first.
                        ArrayList<StructuredDocumentTag> nodes = new ArrayList<>();
                        // Walking upward and inserting at index 0 lists the tags outermost first.
                        for (Node2 current = sdt; current != null; current = current.getParentNode()) {
                            if (current.getNodeType() == 28)
                                nodes.add(0, (StructuredDocumentTag) current);
                        }

                        for (StructuredDocumentTag holder : nodes) {
                            holder.removeNode(holder.getLastChild(), true);
                        }
                    }

                    // Copy the column width when page settings differ, then move the nodes before the start paragraph
                    // into the new section.
                    if (clone.getPageSettings().getId() != cursorSection.getPageSettings().getId()) {
                        clone.getColumnProps().setWidthValue(cursorSection.getColumnProps().getWidthValue());
                    }
                    // Nodes from the first child of the start paragraph's parent up to the node
                    // before it move to the front of the clone's body. Content ahead of the
                    // insertion point therefore stays with the new section.
                    clone.getSection().moveChildren(
                            this.startParagraph.getParentNode().getFirstChild(),
                            this.startParagraph.getPreviousSiblingRaw(),
                            clone.getSection().getFirstChild());
                }
            } else {
                // The clone replaces the cursor section only when that section was simple and the
                // end paragraph's list index is 1. Otherwise its body content is moved in front of
                // the end paragraph.
                if (startEmptyOk && this.endParagraph.getListInfo().getIndex() == 1) {
                    mergeFirstParagraph(clone, cursorSection);
                } else
                    this.endParagraph.getParentNode().moveRange(
                            clone.getSection().getFirstChild(), null, this.endParagraph);
            }
        }

        // This is taken before finishInsertion, which may remove the start paragraph.
        Node2 result = startParagraph.getPreviousNonComposite();
        finishInsertion();
        return result;
    }

    /**
     * Registers the cloned section, copies selected column properties from it to the cursor section and removes the cursor
     * section.
     *
     * @param clone         Cloned section.
     * @param cursorSection Section at the cursor.
     */
    private void mergeFirstParagraph(ColumnNode2 clone, ColumnNode2 cursorSection) {
        document.registerColumn(clone);

        for (int property : copiedPropertyIds) {
            // Property 2030 is copied only for a source with at most one section; the other ids
            // are always copied.
            if (property != 2030 || getSourceDocument().getSections().getCount() <= 1)
                cursorSection.getColumnProps().copyProperty(clone.getColumnProps(), property);
        }

        clone.getSection().linkTo(this.endParagraph);
        if (changeTracker.isStartMerged())
            clone.getSection().attachTo(startParagraph);

        // The cursor section is removed last, after its properties are copied and the clone is
        // linked to the end paragraph.
        cursorSection.remove();
    }

    /**
     * Checks whether the section body and all its shapes contain only inline content.
     *
     * @param section Section to check.
     */
    private static boolean isSimpleParagraph(ColumnNode2 section) {
        if (!containsOnlyInlineContent(section.getSection()))
            return false;

        // A section that ends but does not start a section skips the shape checks.
        if (section.isSectionEnd() && !section.isSectionStart())
            return true;

        Iterator iterator = section.getShapes().iterator();
        while (iterator.hasNext()) {
            ShapeNode4 shape = (ShapeNode4) iterator.next();
            if (!containsOnlyInlineContent(shape))
                return false;
        }

        return true;
    }

    /**
     * Returns true if the container holds only inline nodes up to its first paragraph and that paragraph passes the checks.
     *
     * @param container Container.
     */
    private static boolean containsOnlyInlineContent(ContainerNode2 container) {
        Iterator iterator = container.iterator();
        while (iterator.hasNext()) {
            Node2 node = (Node2) iterator.next();
            if (node.getNodeType() == 8) {
                Paragraph2 para = (Paragraph2) node;
                if (!para.containsOnlyInlineNodes())
                    return false;
                // The first paragraph decides the result, and later nodes are not examined. An
                // empty container yields true.
                if (container.getIndex() == 1)
                    return para.isFirstListItem();
                else
                    return para.isInDrawing();
            } else {
                Node2 child = node;
                if (!NodeHelper.isInlineNodeType(node.getNodeType()))
                    return false;
            }
        }

        return true;
    }

    /**
     * Inserts the source sections at the builder's current node.
     */
    private Node2 insertIntoCell() {
        // This is captured before copying. The result is the node just before it, or the parent's
        // first child when the editable node had no next sibling.
        Node2 afterNode = getContext().getEditableNode().getNextSibling();

        for (ColumnNode2 nextNode : getSourceDocument().getSections()) {
            // For some cases we may add one space
            if (!nextNode.isSectionStart() || getOptions().isFlagFive())
                insertSpaceBefore(getContext().getEditableNode());

            Section nextHolder = nextNode.getSection();
            copyNodes(nextHolder, getContext().getEditableNode().getParentNode(), getContext().getEditableNode());
        }

        // Add a space when the last section ends with a structured document tag
        if (getOptions().isFlagFive() && getSourceDocument().getLastSection().getSection().getLastNonBlankChild().getNodeType() == 28)
            insertSpaceBefore(getContext().getEditableNode());

        if (afterNode == null)
            return getContext().getEditableNode().getParentNode().getFirstChild();
        else
            return afterNode.getPreviousSibling();
    }

    /**
     * Moves the builder before preceding nodes of type 9 or 10 and returns the paragraph inserted there.
     */
    private Paragraph2 findInsertionPoint() {
        // This steps back over node types 9 and 10 while a previous sibling exists, so the new
        // paragraph goes in before them.
        while (getContext().getEditableNode() != null && getContext().getEditableNode().getPreviousSibling() != null && (getContext().getEditableNode().getNodeType() == 9 || getContext().getEditableNode().getNodeType() == 10))
            getContext().moveCursorTo(getContext().getEditableNode().getPreviousSibling());

        return getContext().insertParagraphAfter();
    }

    /**
     * Copies child nodes of the source into the target before the anchor node.
     *
     * @param source Container to copy.
     * @param target Node to copy into.
     * @param before Anchor node.
     */
    private void copyNodes(CompositeNode source, CompositeNode target, Node2 before) {
        Iterator iterator = source.iterator();
        while (iterator.hasNext()) {
            Node2 node = (Node2) iterator.next();
            CompositeNode children = ArchiveUtil.safeCast(node, CompositeNode.class);
            switch (node.getNodeType()) {
                case 7: {
                    CellNode cell = (CellNode) node;
                    // Every cell except the last is followed by a field separator, unless the next
                    // cell lies inside a tag. The run gets its own property map, copied from the
                    // tracked formatting run when one is used.
                    if (!cell.isLastCell()) {
                        if (!NodeHelper.isInside((CellNode) cell.getNextCellNode(), 28)) {
                            AttributeMap immutable;
                            if (changeTracker.ignoresFormatting() || changeTracker.getFormattingRun() == null) {
                                immutable = new AttributeMap();
                            } else {
                                immutable = (AttributeMap) changeTracker.getFormattingRun().getRunProperties().deepClone();
                            }

                            Run fieldSep = new Run(document, Defaults.FIELD_SEPARATOR, immutable);
                            target.insertBefore(fieldSep, before);
                        }
                    }
                    break;
                }

                case 18:
                case 19:
                case 22:
                case 23:
                case 24:
                case 33:
                case 34:
                    // These types are deep-copied as a whole, and continue prevents their children
                    // from being copied a second time.
                    target.insertBefore(copier.copy(node, true), before);
                    continue;

                case 21:
                    copyText((Run) node, target, before);
                    break;

                case 28:
                    // The tag is copied without children, and then its children are copied into
                    // the new tag instead of the target.
                    StructuredDocumentTag nextTag = (StructuredDocumentTag) copier.copy(node, false);
                    nextTag.changeMarkupLevel(1);
                    target.insertBefore(nextTag, before);
                    copyNodes(children, nextTag, null);
                    continue;

                default:
                    break;
            }

            // Other composite nodes are flattened, so their children go straight into the target.
            if (node.isComposite())
                copyNodes(children, target, before);
        }
    }

    private void copyText(Run source, CompositeNode target, Node2 before) {
        AttributeMap readerMap;

        // In mode 1, the run's properties are combined with a copy of its style's character
        // properties, and property 50 is dropped. Style index 10 means no such style, so an empty
        // map is used.
        if (copier.getContext().getMode() == 1) {
            AttributeMap sourceProps = source.getRunProperties();
            Style nextStyle = getSourceDocument().getStyles().getStyleByIndexPair(sourceProps.getStyleIdentifier(), 10);

            if (nextStyle.getStyleIndex() != 10)
                readerMap = (AttributeMap) nextStyle.getCharacterProps().deepClone();
            else
                readerMap = new AttributeMap();

            sourceProps.assign(readerMap);
            readerMap.remove(50);
        } else
            readerMap = ((Run) copier.copy(source, false)).getRunProperties();

        Run text = new Run(document, source.getText(), readerMap);
        target.insertBefore(text, before);

        // The last run of a cell inside a structured document tag is followed by an end marker
        CellNode cell = (CellNode) source.getAncestorByType(7);
        // Index -1 selects the last run of the cell, so only that run gets the end marker.
        if (cell != null && source == cell.getNodeByTypeAndIndex(21, -1, true) && cell.isStructured() && NodeHelper.isInside(cell, 28)) {
            Run fieldSep = new Run(document, Defaults.FIELD_END, readerMap);
            target.insertBefore(fieldSep, before);
        }
    }

    /**
     * Adjusts list numbering of the paragraphs imported with the last copied section.
     */
    private void applyTrackedChanges() {
        if (getOptions().getFlagThree())
            applyListChanges();

        // Numbering is fixed unless flag one is set, but the tracker can force it anyway.
        boolean useChildIndices = !getOptions().getFlagOne() || changeTracker.requiresNumberingFix();
        if (useChildIndices) {
            Iterator iterator = changeTracker.getChildIterator().iterator();
            while (iterator.hasNext())
                fixNumbering((Paragraph2) iterator.next());
        }
    }

    /**
     * Copies the start paragraph's list id to the imported paragraphs and gives the end paragraph its own list when needed.
     */
    private void applyListChanges() {
        if (getOptions().getFlagThree()) {
            if (shouldReuseParagraph()) {
                if (changeTracker.hasSingleParagraph()) {
                    Paragraph2 firstPara = (Paragraph2) changeTracker.getChildIterator().getNodeAt(0);
                    // A lone imported paragraph takes the start paragraph's list only when its
                    // table style is the tracker's first child.
                    if (firstPara.getTableStyle() == changeTracker.getFirstChild())
                        copyListId(firstPara, this.startParagraph);
                } else {
                    Iterator iterator = changeTracker.getChildIterator().iterator();
                    while (iterator.hasNext()) {
                        Paragraph2 nextPara = (Paragraph2) iterator.next();
                        // Paragraphs in tables keep their own list id.
                        if (nextPara.isInTable())
                            continue;

                        if (!changeTracker.isListSensitive() || nextPara.hasListNumbering())
                            copyListId(nextPara, this.startParagraph);
                    }
                }
            }

            // The merged end paragraph and its followers get a copy of their list, so numbering
            // after the insertion does not continue the imported list.
            if (changeTracker.isEndMerged() && changeTracker.endsWithParagraph() && !isEndEmptyOk())
                remapListId(endParagraph);
        }
    }

    /**
     * Merges the inserted content with the paragraphs at the insertion boundaries.
     */
    private void finishInsertion() {
        if (this.startParagraph == null)
            return;

        Node2 startSpan = this.startParagraph.getPreviousNonComposite();
        Node2 endSpan;
        if (this.endParagraph != null)
            endSpan = this.endParagraph.getNextNonComposite();
        else
            endSpan = getSourceParagraph();

        // A single inline node after the end paragraph is stepped over.
        if (endSpan != null && NodeHelper.isInlineNodeType(endSpan.getNodeType()))
            endSpan = endSpan.getNextNonComposite();

        if (startSpan == null || endSpan == null)
            return;

        // Add separating spaces at the boundaries
        if (getOptions().isFlagFive()) {
            if (startSpan.getNodeType() != 5)
                addSpace(this.startParagraph, false);
            if (endSpan.getNodeType() == 28)
                addSpace(this.endParagraph, true);
        }

        Paragraph2 startTarget = null;

        if (startSpan.getNodeType() == 8)
            startTarget = (Paragraph2) startSpan;
        else
            startTarget = (Paragraph2) startSpan.getNodeOfType(startSpan.getDocument(), 8);

        if (startTarget != null) {
            if (this.startParagraph.getPreviousSibling() != null) {
                // The range is moved only when both nodes share a parent.
                if (this.startParagraph.getParentNode() == startSpan.getParentNode())
                    startTarget.moveRangeChecked(this.startParagraph.getPreviousSibling(), startSpan, startTarget.getFirstChild(), true);
            }

            // Taking the last child and adding it first keeps the original order of the moved
            // nodes.
            while (this.startParagraph.getLastChild() != null && NodeHelper.isInlineNodeType(this.startParagraph.getLastChild().getNodeType())) {
                startTarget.addFirst(this.startParagraph.getLastChild());
            }
        }

        if (startSpan.getNodeType() == 8) {
            if (this.startParagraph.hasChildNodes())
                mergeRows(this.startParagraph, startTarget);
        } else {
            if (startTarget != null && startSpan.getNodeType() != 5) {
                this.startParagraph.setAttributes((PageBreakBox) startTarget.getAttributes().deepClone());
            }
        }

        // The start paragraph is dropped once merging leaves it empty.
        if (!this.startParagraph.hasChildNodes())
            this.startParagraph.remove();
    }

    /**
     * Adds a space run at the start or end of the paragraph, unless the boundary text does not need one.
     *
     * @param para                  Paragraph.
     * @param afterParagraphDrawing True to add the space at the start, false to add it at the end.
     */
    private static void addSpace(Paragraph2 para, boolean afterParagraphDrawing) {
        if (para == null)
            return;

        Run touchedSpot = afterParagraphDrawing ? para.getDrawingNode() : para.findLastDrawing(true);
        if (touchedSpot == null)
            return;

        char affected;
        if (touchedSpot.getText().length() == 0)
            return;

        if (afterParagraphDrawing) {
            affected = touchedSpot.getText().charAt(0);
            // At the start, a space is added only before a letter or digit. At the end, it is
            // added after any character that is not whitespace.
            if (!StringUtils.isLetterOrDigit(affected))
                return;
        } else
            affected = touchedSpot.getText().charAt(touchedSpot.getText().length() - 1);
        if (ListUtil.isWhitespace(affected))
            return;

        // The space copies its neighbour's formatting in its own map.
        AttributeMap immutable = (AttributeMap) touchedSpot.getRunProperties().deepClone();

        Run marker = new Run(touchedSpot.getDocument(), " ", immutable);
        if (afterParagraphDrawing)
            para.addFirst(marker);
        else
            para.insertAfterSibling(marker);
    }

    /**
     * Moves the children of the source paragraph to the start of the target paragraph and applies the style matching the
     * first paragraph of the source document.
     *
     * @param sourceRow Paragraph whose children are moved.
     * @param target    Destination paragraph.
     */
    private void mergeRows(Paragraph2 sourceRow, Paragraph2 target) {
        Style baseLineProps = getSourceDocument().getFirstSection().getSection().getFirstParagraph().getStyleAt(0);
        Style endOfRowStyle = document.getStyles().findExistingStyle(baseLineProps);

        AttributeMap immutable = endOfRowStyle.buildCharacterProps(1);
        PageBreakBox affected = endOfRowStyle.buildParagraphProps(1);

        // Style id 0 leaves the existing target children as they are.
        if (endOfRowStyle.getStyleId() != 0) {
            Iterator iterator = target.iterator();
            while (iterator.hasNext()) {
                ParagraphNode2 paraToChange = ArchiveUtil.safeCast((Node2) iterator.next(), ParagraphNode2.class);
                if (paraToChange != null) {
                    paraToChange.setRunPropertiesInternal(NodeHelper.createRunProperties(paraToChange, 1));
                    paraToChange.getRunPropertiesInternal().mergeFrom(immutable);
                }
            }
        }

        // Moving from the last child with addFirst keeps the source order. Children are restyled
        // only when the source paragraph's style name differs.
        while (sourceRow.getLastChild() != null) {
            if (!StringUtil.areEqual(sourceRow.getStyleAt(0).getName(), endOfRowStyle.getName())) {
                ParagraphNode2 paraToChange = ArchiveUtil.safeCast(sourceRow.getLastChild(), ParagraphNode2.class);
                if (paraToChange != null) {
                    paraToChange.setRunPropertiesInternal(NodeHelper.createRunProperties(paraToChange, 1));
                    paraToChange.getRunPropertiesInternal().mergeFrom(immutable);
                }
            }

            target.addFirst(sourceRow.getLastChild());
        }

        AttributeMap readerMap = target.buildRunProperties(1);
        readerMap.mergeFrom(immutable);
        target.setRunProperties(readerMap);

        PageBreakBox targetProps = target.buildAttributes(1);
        targetProps.mergeFrom(affected);
        target.setAttributes(targetProps);

        // This is set after setAttributes, so the merged properties cannot overwrite the style
        // index.
        target.getAttributes().set(1000, endOfRowStyle.getStyleIndex());
    }

    /**
     * Inserts a space run before the node, if the node has a parent.
     */
    private static void insertSpaceBefore(Node2 targetNode) {
        if (targetNode == null || targetNode.getParentNode() == null)
            return;

        CompositeNode targetParent = targetNode.getParentNode();
        targetParent.insertBefore(new Run(targetNode.getDocument(), " "), targetNode);
    }

    /**
     * Indicates whether the start paragraph's list id should be copied to the imported paragraphs.
     */
    private boolean shouldReuseParagraph() {
        if (this.startParagraph == null || !this.startParagraph.hasListNumbering())
            return false;

        if (getOptions().isFlagFive() && changeTracker.endsWithParagraph())
            return false;

        if (isStartEmptyOk() || changeTracker.hasSingleParagraph()) {
            if (!changeTracker.isListSensitive())
                return true;

            if (changeTracker.hasBoundaryParagraphs()) {
                Paragraph2 firstSrcPara = ArchiveUtil.safeCast(changeTracker.getFirstChild(), Paragraph2.class);
                if (firstSrcPara != null && firstSrcPara.hasListNumbering())
                    return true;

                Paragraph2 lastSrcPara = ArchiveUtil.safeCast(changeTracker.getLastChild(), Paragraph2.class);
                if (lastSrcPara != null && lastSrcPara.hasListNumbering())
                    return true;
            }
        }

        return false;
    }

    /**
     * Copies the list id of the source paragraph to the target paragraph.
     */
    private static void copyListId(Paragraph2 target, Paragraph2 source) {
        // The source must carry property 1120 as an Integer.
        int sourceListId = (Integer) source.getProperty(1120);
        target.getAttributes().set(1120, sourceListId);

        // A target with style id 0 gets the style with identifier 179.
        if (target.getStyleAt(0).getStyleId() == 0)
            target.getAttributes().set(1000, source.getDocument().getStyles().getStyleByIdentifierOrThrow(179).getStyleIndex());
    }

    /**
     * Assigns a copy of the paragraph's list to it and to the following paragraphs that use the same list.
     *
     * @param targetItem Destination.
     */
    private static void remapListId(Paragraph2 targetItem) {
        // Not a list item
        int listId = (Integer) targetItem.getProperty(1120);
        if (listId == 0)
            return;

        DocumentModel doc = targetItem.getDocument();
        ListLevel3 sourceList = doc.getLists().getListById(listId);
        ListLevel3 newList = doc.getLists().cloneList(sourceList);

        // This walks all following cells and paragraphs. Each one whose raw 1120 value equals the
        // old list's level is moved to the copy.
        for (Paragraph2 nextPara = targetItem;
             nextPara != null;
             nextPara = NodeHelper.getNextCellOrParagraph(nextPara)) {
            if (Integer.valueOf(sourceList.getLevel()).equals(nextPara.getAttributes().getRaw(1120)))
                nextPara.getAttributes().setProperty(1120, newList.getLevel());
        }
    }

    /**
     * Applies the list formatting of the matching source style to the paragraph.
     *
     * @param curPara Destination paragraph.
     */
    private void fixNumbering(Paragraph2 curPara) {
        Style srcPara = findSourceCell(curPara);
        if (srcPara == null)
            return;

        PageBreakBox curFormat = curPara.getAttributes();
        int listId = (Integer) srcPara.getProperty(1120);

        // Nothing is changed when the source style has no list or the format is default.
        if (listId != 0 && !curFormat.isDefault()) {
            // Index 0 is replaced by the list id mapped into this document.
            if (curFormat.getIndex() == 0) {
                int listSrcCopy = document.getLists().getListIdMapping(copier.getContext(), listId);
                curFormat.setIndex(listSrcCopy);
            }

            PageBreakBox curTranslationDirection = srcPara.buildParagraphProps(1);
            curFormat.inheritFrom(curTranslationDirection);

            int[] zoneOrShape;

            // Mode 2 applies every dimension of the format, while other modes apply only 1000.
            if (copier.getContext().getMode() == 2)
                zoneOrShape = curFormat.getDimensions();
            else
                zoneOrShape = new int[]{1000};
            curTranslationDirection.applyProps(curPara.buildAttributes(128), zoneOrShape);

            curPara.setAttributes(curTranslationDirection);
        }
    }

    /**
     * Finds the source document style that corresponds to the style of the paragraph.
     *
     * @param newPara Paragraph in the current document.
     * @return Matching source style, or null.
     */
    private Style findSourceCell(Paragraph2 newPara) {
        Style srcStyle = newPara.getStyleAt(0);

        StyleCollection2 srcStyles = getSourceDocument().getStyles();
        Style srcPara = null;

        int dockmemberStyleIndex = copier.getContext().getIdMapper().lookup(srcStyle.getStyleIndex());
        // Integer.MIN_VALUE means no id mapping exists, so the style is matched directly instead.
        if (dockmemberStyleIndex != Integer.MIN_VALUE)
            srcPara = srcStyles.findStyleByIndex(dockmemberStyleIndex, false);
        else
            srcPara = srcStyles.findExistingStyle(srcStyle);
        return srcPara;
    }

    private Document2 getSourceDocument() {
        return (Document2) copier.getContext().getSourceDoc();
    }

    private DocumentBuilder2 getContext() {
        // When constructed from a document alone, a builder is created on first use.
        if (context == null)
            context = new DocumentBuilder2(document);
        return context;
    }

    private StyleFlags4 getOptions() {
        return copier.getContext().getFlags();
    }

    /**
     * Returns false only if both boundary paragraphs exist and the start paragraph has other than inline nodes.
     */
    private boolean isStartEmptyOk() {
        if (startParagraph != null && endParagraph != null)
            return startParagraph.containsOnlyInlineNodes();
        return true;
    }

    /**
     * Returns false only if the end paragraph exists and has other than inline nodes.
     */
    private boolean isEndEmptyOk() {
        if (endParagraph != null)
            return endParagraph.containsOnlyInlineNodes();
        return true;
    }

    /**
     * Returns the last non-blank child of the body of the document's last section, or null.
     */
    private Node2 getSourceParagraph() {
        if (this.document.getLastSection() != null && this.document.getLastSection().getSection() != null)
            return this.document.getLastSection().getSection().getLastNonBlankChild();

        return null;
    }
}
