/*
 * Turns lists of laid-out nodes into rows, then stacks finished rows down the page and moves rows
 * that do not fit into footnotes. composeLine merges the incoming nodes with the formatter's
 * current row and places them one by one through placeNode. When a row is full, breakLine or
 * stripPlaceholders calls endBlock, which stores the row in pendingBlocks, or, in flagged context,
 * in overflowBlocks and the current footnote. placeBlocks then uses fitBlock to test each pending
 * block against the vertical size. Blocks that fit are moved down; others go through
 * moveToFootnotes, which flushes the line builder and carries the leftover rows over as a new
 * pending block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.IndentedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.EmptyElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.EmptyFormulaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.Footnote;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.Footnote2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tex.LatexException;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

// Composes lines into rows and places the accumulated rows and footnote blocks vertically.
class VerticalComposer {
    /**
     * Supplies the page sizes (VSize, HSize), the indents, the skips and the text font height used
     * in every offset calculation.
     */
    private final DocumentStyle style;
    /**
     * Shared with the other layout code: it holds the current row, the caret position, the saved
     * X/Y/height values and the line builder that most methods read and change.
     */
    private final LayoutContext formatter;
    private final ParagraphJustifier aligner;
    /**
     * Taken from the formatter's row when the object is built. In flagged context, endBlock
     * appends rows to the last of its child groups, so startNewGroup must have added a group
     * before such a row is stored.
     */
    private PageRow currentBlock;
    /**
     * Filled by endBlock and by moveToFootnotes (the carry-over block), consumed and cleared by
     * placeBlocks.
     */
    private List<PageRow> pendingBlocks = new LinkedList<PageRow>(); // blocks waiting to be placed
    private List<PageRow> overflowBlocks = new LinkedList<PageRow>(); // rows that went into footnotes
    /**
     * Number of blocks placed since the last flush; while it is zero, placeBlocks places a block
     * without regard to its fit. moveToFootnotes resets it.
     */
    private int composedCount = 0;
    /**
     * Collects Footnote2 nodes seen in composeLine and the nodes of rows stored in flagged
     * context; composeLine removes them from its node list and clears this list.
     */
    private List<Node2> deferredNodes = new LinkedList<Node2>();
    /**
     * Filled through formatter.addNodeWithChildren; composeLine inserts each value list right
     * after its key node and then clears the map.
     */
    private Map<Node2, List<Node2>> insertAfter = new HashMap<Node2, List<Node2>>();
    /**
     * Set to 1 when moveToFootnotes carried overflow rows forward, else 0; endBlock multiplies
     * saved Y by it, so saved Y only enters a flagged row's gap after a carry-over.
     */
    private int footnoteFlag = 0;

    VerticalComposer(LayoutContext formatter, DocumentStyle style, ParagraphJustifier aligner) {
        LatexUtils.checkNotNull(formatter, "formatter");
        LatexUtils.checkNotNull(style, "style");
        LatexUtils.checkNotNull(aligner, "aligner");
        this.style = style;
        this.formatter = formatter;
        this.aligner = aligner;
        // The current row is captured once here; later calls still use this same object as the
        // target for flagged rows.
        this.currentBlock = this.formatter.getPageRow();
    }

    // Places the given nodes into the current row and, when flushing, justifies the row.
    void composeLine(List<Node2> nodes, boolean flushLine) {
        LatexUtils.checkNotNull(nodes, "nodeList");
        // Without a flush nothing is placed: only the caret x moves to the right logical edge of
        // the nodes, and an empty list leaves the caret unchanged.
        if (!flushLine) {
            // move the caret behind the already composed material
            if (nodes.size() > 0) {
                formatter.getCurrentPosition().x = LatexTextUtils.getMetric(nodes, LatexTextUtils.MetricDirection.RightLogical);
            }
            return;
        }
        // a single line node does not move the caret afterwards
        boolean modifiesList = true;
        // A lone Line2 still gets placed, but the caret x and the GlyphRun position are not
        // updated at the end.
        if (nodes.size() == 1 && nodes.get(0) instanceof Line2) {
            modifiesList = false;
        }
        boolean isJoined = false;
        // Insertion index that keeps the row's existing nodes in front and in their order: row [a,
        // b] and nodes [c] give [a, b, c].
        int anchorIndex = 0;

        PageRow vbox = formatter.getPageRow();
        // put the nodes of the current row in front
        if (vbox.isEmpty()) {
            // With an empty row there is nothing to move to the front, so the pending Y is flushed
            // first instead.
            formatter.flushPendingY();
        } else {
            for (Node2 rowNode : vbox.getNodes()) {
                nodes.add(anchorIndex++, rowNode);
            }
        }
        // endBlock returns at once for a visible row, so hiding the row lets the breaks made
        // during placement store it.
        vbox.setVisible(false);

        // process lines
        for (int i = 0; i < nodes.size(); i++) {
            // Footnote2 nodes are not placed here; they are taken out of nodes after the loop.
            if (nodes.get(i) instanceof Footnote2) {
                deferredNodes.add(nodes.get(i));
                continue;
            }
            // spaced is false only right after a Footnote2 node, and canFitNode then accepts the
            // node whatever its width.
            boolean spaced = i <= 0 || !(nodes.get(i - 1) instanceof Footnote2);
            Node2 node = nodes.get(i);
            // The copy holds the same node objects, so shifting nodes in nodeList moves them in
            // nodes too, while removing Footnote2 entries does not change nodes.
            List<Node2> nodeList = new LinkedList<Node2>(nodes).subList(i, nodes.size());
            LatexTextUtils.removeNodesOfClass(nodeList, Footnote2.class);

            // Visited nodes already went into a stored row (they are marked below) and are not
            // placed again.
            if (!node.isVisited()) {
                if (node instanceof EmptyElement) {
                    stripPlaceholders(nodeList);
                } else {
                    // The joined flag of this node is handed to the fit test of the next node.
                    boolean flag = placeNode(flushLine, node, nodeList, isJoined, spaced);
                    isJoined = flag;
                }
            } else if ((node instanceof Line2 || node.getParent() instanceof Line2)
                    && formatter.lineBuilder.isEmpty()
                    && formatter.lineBuilder.getCanvas() != null
                    && formatter.lineBuilder.getGraphicsState() == ListMarker.ListType.DESCRIPTION) {
                // For a visited line, or a child of one, in a description list with an empty
                // builder and a canvas, the row's available indent shrinks by the node's width.
                vbox.setIndent(vbox.getIndent() - LatexTextUtils.getWidth(node));
            }
        }

        // remove footnotes left in the list
        if (deferredNodes.size() > 0) {
            // remove(Object) drops only the first occurrence of each deferred node.
            for (Node2 n : deferredNodes) {
                nodes.remove(n);
            }
            deferredNodes.clear();
        }

        // insert the collected nodes after their owners
        if (insertAfter.size() > 0) {
            // Example: key K at index 3 with value [x, y] puts x at 4 and y at 5. Keys no longer
            // in the list are skipped, and the map is cleared either way.
            for (Map.Entry<Node2, List<Node2>> e : insertAfter.entrySet()) {
                if (nodes.contains(e.getKey())) {
                    nodes.addAll(nodes.indexOf(e.getKey()) + 1, e.getValue());
                }
            }
            insertAfter.clear();
        }

        // place previously accumulated blocks
        placeBlocks(nodes, false);
        // ALIGN LINE
        if (vbox.isEmpty()) {
            return;
        }
        // Pending blocks have just been placed with isFinish false, so their own nodes are not
        // added here. The remaining row is justified only when the aligner is not in fully
        // justified mode.
        if (!aligner.isFullyJustified()) {
            justifyBlock(vbox);
        }
        // STORE LINE IN BOX
        for (Node2 node : vbox.getNodes()) {
            // Marking the nodes visited makes later passes skip them; removing them keeps them
            // from being placed twice.
            node.setVisited(true);
            nodes.remove(node);
        }
        // update caret position for correct delimiters size calculation
        if (modifiesList) {
            // The caret x moves to the row's right logical edge so that later delimiter sizing
            // sees the full row; a trailing GlyphRun receives the same position object.
            formatter.getCurrentPosition().x = vbox.measureWidth(LatexTextUtils.MetricDirection.RightLogical);
            Node2 n = vbox.getNodes().get(vbox.getNodes().size() - 1);
            if (n instanceof GlyphRun) {
                ((GlyphRun) n).setPosition(formatter.getCurrentPosition());
            }
        }
    }

    // places previously accumulated blocks and removes extra footnote's nodes from nodes
    void placeBlocks(List<Node2> nodes, boolean isFinish) {
        // Nothing to place.
        if (pendingBlocks.size() == 0 && overflowBlocks.size() == 0) {
            // This early return also skips the flushPendingY call at the end.
            return;
        }
        List<Node2> coll = new LinkedList<Node2>();
        int i = 0;
        // Index of the last block that did not fit. The loop does not advance past it, so the same
        // block is retried, and composedCount is now zero, so the retry places it.
        int flushedAt = -1;
        while (i < pendingBlocks.size()) {
            PageRow block = pendingBlocks.get(i);

            float offsetSpacing;
            float offsetDepth2;

            float offsetDepth = 0;
            if (!Float.isNaN(block.getSpacing())) {
                // Distance to move the block down. Example: caret y 100 and spacing 80 give 20.
                // NaN spacing leaves it at 0.
                offsetDepth = formatter.getCurrentPosition().y - block.getSpacing();
            }
            if (!block.isEmpty()) {
                // Bottom of the block's own nodes; an empty block uses the caret y plus its margin
                // instead.
                offsetSpacing = LatexTextUtils.getMetric(block.getNodes(), LatexTextUtils.MetricDirection.DownLogical);
            } else {
                offsetSpacing = formatter.getCurrentPosition().y + block.getMargin();
            }

            // Predicted bottom after the move, e.g. bottom 90 + 20 = 110, which fitBlock tests
            // against the page.
            offsetDepth2 = offsetSpacing + offsetDepth;

            FitResult fits = fitBlock(block, offsetDepth2);

            // The first block of a fresh composition, including one that follows a flush, is
            // always placed whatever its fit, and so is a block with NaN spacing, which marks a
            // paragraph end without content.
            if (composedCount == 0 && (i == 0 || flushedAt == i) || Float.isNaN(block.getSpacing()) || (fits == FitResult.AllFit) || (fits == FitResult.FootnoteFitPartialy)) {
                // Placed when this is the first block since composing began or since a flush
                // (including the retried one), when its spacing is NaN, or when fitBlock reports a
                // full or partial fit.
                formatter.setSavedX(offsetDepth2);
                List<Node2> nodeList = block.getNodes();
                LatexTextUtils.translateDown(nodeList, offsetDepth);
                // Moving the caret y by the margin makes the next block's offset count from below
                // this one.
                formatter.getCurrentPosition().y += block.getMargin();
                if (fits == FitResult.FootnoteFitPartialy) {
                    // The mark is i + 1, so on a partial fit the current block itself also moves
                    // to footnotes.
                    moveToFootnotes(i + 1, nodes);
                }

                // collectBlockNodes is used here only to move each child row down by its gap; the
                // collected list is thrown away.
                appendBlockNodes(nodes, block.getChildRows());
                collectBlockNodes(i, coll);
                coll.clear();
                composedCount++;

                // When finishing, the block's own nodes also go into the output list, and the
                // count grows a second time.
                if (isFinish) {
                    nodes.addAll(nodeList);
                    composedCount++;
                }
                i++;
            } else if (fits == FitResult.DontFit) {
                // Blocks before i move to footnotes; block i stays and is retried on the next
                // pass, since i is not advanced.
                moveToFootnotes(i, nodes);
                flushedAt = i;
                for (List<PageRow> column : pendingBlocks.get(i).getChildRows()) {
                    formatter.lineBuilder.getFootnoteLayout().startFootnote();
                    Footnote footnote = formatter.lineBuilder.getFootnoteLayout().getCurrentFootnote();
                    for (PageRow block2 : column) {
                        footnote.getContent().addAll(block2.getNodes());
                    }
                }
            }

            // i only grows when a block is placed, so this stops composing once more than 100
            // blocks are placed in one call.
            if (i > 100) {
                throw new LatexException("Too many iterations for document's vertical composing.");
            }
        }

        if (pendingBlocks.size() > 0) {
            List<Node2> nodeList2 = formatter.getPageRow().getNodes();
            if (nodeList2.size() > 0) {
                // Moves the row down so that its bottom without descent meets the caret y.
                // Example: y 200 and a bottom of 180 move it by 20.
                LatexTextUtils.translateDown(nodeList2, formatter.getCurrentPosition().y
                        - LatexTextUtils.getMetric(nodeList2, LatexTextUtils.MetricDirection.DownWithOutDescentLogical));
            }
            // Any block added by moveToFootnotes during the loop was already processed, since the
            // loop runs to the final list size.
            pendingBlocks.clear();
        }
        // Overflow rows are dropped here even when none were carried over; moveToFootnotes has
        // already copied any carried rows into a pending block.
        overflowBlocks.clear();
        formatter.flushPendingY();
    }

    // removes nodes of the pending blocks before mark and moves them to footnotes,
    // then carries the overflowed rows over to the next place
    private void moveToFootnotes(int mark, List<Node2> nodes) {
        if (pendingBlocks.size() == 0) {
            return;
        }
        List<Node2> list2 = new LinkedList<Node2>();
        List<Node2> list = new LinkedList<Node2>();
        // Each block before mark gives up its own and its child rows' nodes to list2 and loses its
        // nodes from nodes. It is cleared but stays in the list, so later indices keep their
        // meaning.
        for (int i = 0; i < mark; i++) {
            PageRow block = pendingBlocks.get(i);
            list2.addAll(block.getNodes());

            for (Node2 n : block.getNodes()) {
                nodes.remove(n);
            }

            appendBlockNodes(list2, block.getChildRows());
            // Moves the child rows by their gaps; saved Y becomes the bottom of the block's last
            // child row.
            float offsetAdjust = collectBlockNodes(i, list);
            formatter.setSavedY(offsetAdjust);
            list.clear();
            block.clear();
        }

        // Runs after saved Y has been updated, since footnotes are shifted by VSize minus saved Y.
        alignFootnotes();

        // Placeholder and empty formula elements are stripped before the collected nodes become an
        // element.
        LatexTextUtils.removeNodesOfClass(list2, EmptyElement.class);
        LatexTextUtils.removeNodesOfClass(list2, EmptyFormulaElement.class);

        // adds collected content as an element
        if (list2.size() != 0) {
            Element2 elem = FontFactory.getInstance().getBuilder().createElement(list2.toArray(new Node2[0]));
            formatter.lineBuilder.addElement(elem);
        }
        list2.clear();
        // add footnote node
        List<Node2> nodes2 = formatter.lineBuilder.getLines();
        // Only the trailing nodes of the builder's lines go into the footnote node.
        nodes2 = LatexTextUtils.takeTrailingNodes(nodes2);
        Node2 fs = formatter.lineBuilder.createFootnoteNode(nodes2);
        formatter.lineBuilder.addNode(fs);
        // save the current row
        PageRow saveVBox = new PageRow(formatter.getPageRow());
        saveVBox.setVisible(formatter.getPageRow().isVisible());
        formatter.lineBuilder.flush();
        // With the count at zero, placeBlocks places the next block without a fit test.
        this.composedCount = 0;

        // carry the overflowed rows over as a new pending block
        if (overflowBlocks.size() > 0) {
            // The overflow rows are shown again in a new footnote and also become the only child
            // group of an empty pending block. That block has no nodes of its own, so placeBlocks
            // measures it from the caret y plus its margin.
            formatter.lineBuilder.getFootnoteLayout().startFootnote(false);
            Footnote footnote = formatter.lineBuilder.getFootnoteLayout().getCurrentFootnote();
            for (PageRow block2 : overflowBlocks) {
                footnote.getContent().addAll(block2.getNodes());
            }
            PageRow saveVbox2 = new PageRow();
            List<PageRow> nextRow = new LinkedList<PageRow>();
            nextRow.addAll(overflowBlocks);
            saveVbox2.getChildRows().add(nextRow);
            pendingBlocks.add(saveVbox2);
        }

        // Records whether rows were carried, for the gap formula in endBlock.
        footnoteFlag = overflowBlocks.size() > 0 ? 1 : 0;
        // restore the saved row
        formatter.getPageRow().setVisible(saveVBox.isVisible());
        formatter.getPageRow().getNodes().addAll(saveVBox.getNodes());
    }

    // opens a new empty group of rows in the current block
    void startNewGroup() {
        // endBlock needs at least one group here before it stores a row in flagged context.
        this.currentBlock.getChildRows().add(new LinkedList<PageRow>());
    }

    /**
     * Reads the aligner's mode; setGroups below writes it.
     */
    Typesetter.Alignment getGroups() {
        return this.aligner.getMode();
    }

    public final void setGroups(Typesetter.Alignment value) {
        this.aligner.setMode(value);
    }

    // Pass given block's content to aligner
    void justifyBlock(PageRow block) {
        // Empty rows are not passed to the aligner.
        if (!block.isEmpty()) {
            this.aligner.justify(block);
        }
    }

    // moves footnote content to the bottom of the page
    void alignFootnotes() {
        // No footnotes means no finish call and no shift.
        List<Footnote> footnotes = formatter.lineBuilder.getFootnoteLayout().getFootnotes();
        if (footnotes.size() == 0) {
            return;
        }
        // The builder is finished only when some footnote has content.
        boolean hasData = false;
        for (Footnote fn : footnotes) {
            if (!fn.isEmpty()) {
                hasData = true;
                break;

            }
        }
        if (hasData) {
            formatter.lineBuilder.finish();
        }
        for (Footnote fn : footnotes) {
            // Every footnote moves down by VSize minus saved Y, e.g. 700 - 640 = 60.
            LatexTextUtils.translateDown(fn.getContent(), style.getVSize() - formatter.getSavedY());
        }
    }

    // collects the content of the block's rows and returns the bottom of its last row
    private float collectBlockNodes(int i, List<Node2> nodes) {
        // If the block has no child rows, or its last group is empty, the current saved Y is
        // returned unchanged.
        float offsetAdjust = formatter.getSavedY();
        // The translation changes the nodes in place, so calling this twice on one block moves its
        // rows twice.
        for (int j = 0; j < pendingBlocks.get(i).getChildRows().size(); j++) {
            List<PageRow> column = pendingBlocks.get(i).getChildRows().get(j);
            for (int k = 0; k < column.size(); k++) {
                PageRow block2 = column.get(k);
                List<Node2> nodeList = block2.getNodes();
                LatexTextUtils.translateDown(nodeList, block2.getGap());
                nodes.addAll(nodeList);
                // Only the last row of the last group sets the returned bottom.
                if (j == this.pendingBlocks.get(i).getChildRows().size() - 1 && k == column.size() - 1) {
                    offsetAdjust = LatexTextUtils.getMetric(nodeList, LatexTextUtils.MetricDirection.DownLogical);
                }
            }
        }
        return offsetAdjust;
    }

    /**
     * Walks the block's groups and rows in order and stops at the first row whose bottom exceeds
     * VSize. Fitting rows update saved Y; the outcome decides whether the block stays, is cut, or
     * is dropped.
     */
    private FitResult fitBlock(PageRow block, float bottomOffset) {
        List<List<PageRow>> columns = block.getChildRows();

        // saved Y before any row of the block is placed
        float realRowBottom = formatter.getSavedY();
        // Running depth: margins are added row by row. Example: bottomOffset 100 and saved Y 20
        // start it at 120.
        float offsetDepth = bottomOffset + formatter.getSavedY();
        boolean columnFull = false;
        // column of the first row that does not fit
        int insufficientColumnIndex = 0;
        // index of that row within its column
        int insufficientRowIndex = 0;

        int i = 0;
        while (i < columns.size()) {
            int j = 0;
            List<PageRow> column = columns.get(i);
            while (j < column.size()) {
                PageRow row = column.get(j);
                float d = 0;
                if (!Float.isNaN(row.getSpacing())) {
                    // Zero or NaN spacing gives no shift. Example: depth 120, spacing 50 gives d =
                    // 70; with padding 300 the bottom is 370.
                    d = (offsetDepth - row.getSpacing()) * Math.abs(Math.signum(row.getSpacing()));
                }

                float offsetSpacing = row.getPadding();
                // The margin is added after d is computed, so a row's own margin only affects the
                // rows after it.
                offsetDepth += row.getMargin();

                if (offsetSpacing + d <= style.getVSize()) {
                    // Example continued: 370 <= VSize 700, so saved Y becomes 370 - 100 = 270.
                    formatter.setSavedY(offsetSpacing + d - bottomOffset);
                } else {
                    columnFull = true;
                    insufficientColumnIndex = i;
                    insufficientRowIndex = j;
                    break;
                }
                j++;
            }
            if (columnFull) {
                break;
            }
            i++;
        }
        // a block without rows does not fit when its offset reaches the bottom
        if (columns.size() == 0 && bottomOffset >= style.getVSize() - formatter.getSavedY()) {
            // A block without rows fails only when its offset reaches the space left below saved
            // Y.
            columnFull = true;
        }

        if (!columnFull) {
            return FitResult.AllFit;
        } else {
            // The block is dropped when the failing row is the first of its group or its group is
            // not the last one. Gaps go back by the starting saved Y, and any footnote that holds
            // a node of the block is emptied.
            if (columnFull && (insufficientRowIndex == 0 || insufficientColumnIndex < block.getChildRows().size() - 1)) {
                // nothing of the block stays: reset gaps and clear the footnotes holding its rows
                List<Footnote> footnotes = formatter.lineBuilder.getFootnoteLayout().getFootnotes();
                for (int column = 0; column < block.getChildRows().size(); column++) {
                    for (PageRow row : block.getChildRows().get(column)) {
                        row.setGap(row.getGap() - realRowBottom);
                        for (Node2 nodeToRemove : row.getNodes()) {
                            for (Footnote footnote : footnotes) {
                                if (footnote.getContent().contains(nodeToRemove)) {
                                    footnote.getContent().clear();
                                    break;
                                }
                            }
                        }
                    }
                }
                return FitResult.DontFit;
            } else {
                // move the rows that do not fit to the overflow list
                List<PageRow> overflowColumn = block.getChildRows().get(insufficientColumnIndex);
                // Partial fit: from the failing row to the end of the last group, rows move to the
                // overflow list with their gaps reduced by the current saved Y, and their nodes
                // leave the current footnote.
                Footnote footnote = formatter.lineBuilder.getFootnoteLayout().getCurrentFootnote();
                int column = insufficientRowIndex;
                // remove(int) shifts the next row into the same index, so the loop ends when the
                // group is shorter than it. Example: 4 rows failing at 2 keep rows 0 and 1.
                while (column < overflowColumn.size()) {
                    PageRow toPreserve = overflowColumn.get(column);
                    toPreserve.setGap(toPreserve.getGap() - formatter.getSavedY());
                    overflowBlocks.add(toPreserve);
                    for (Node2 nodeToRemove : toPreserve.getNodes()) {
                        footnote.getContent().remove(nodeToRemove);
                    }
                    overflowColumn.remove(column);
                }
                return FitResult.FootnoteFitPartialy;
            }
        }
    }

    // append specified block's content into specified list.
    private static void appendBlockNodes(List<Node2> nodesList, List<List<PageRow>> columns) {
        // Nothing is added when there are no groups.
        if (columns.size() == 0) {
            return;
        }
        for (List<PageRow> column : columns) {
            for (PageRow block2 : column) {
                nodesList.addAll(block2.getNodes());
            }
        }
    }

    private boolean isEmptyFormula(Node2 node) {
        // Lets placeNode keep an empty formula element from starting a row.
        return node instanceof EmptyFormulaElement;
    }

    // Removes placeholder nodes, ends the current block and moves the remaining nodes
    // to the paragraph's left indent.
    private void stripPlaceholders(List<Node2> nodeList) {
        // A full row is left as it is, with no break and no shift.
        if (formatter.isPageRowFull()) {
            return;
        }

        // Removes every node of the flattened placeholder singleton, then the empty formula
        // elements.
        nodeList.removeAll(LatexTextUtils.flattenNode(EmptyElement.getInstance()));
        LatexTextUtils.removeNodesOfClass(nodeList, EmptyFormulaElement.class);

        // Nothing left: the paragraph ends and the caret moves to the next line.
        if (nodeList.size() == 0) {
            endBlock(true);
            formatter.moveToNextLine();
            return;
        }

        endBlock(true);
        // Shifts the rest so its left edge sits at the paragraph indent. Example: edge 250, left
        // indent 20, paragraph indent 15 gives a shift of -215, so the edge lands at 35 and the
        // caret x is set to 35.
        float nodeListPredictedCursorLeftCoord = LatexTextUtils.getMetric(nodeList, LatexTextUtils.MetricDirection.LeftLogical);
        nodeListPredictedCursorLeftCoord = nodeListPredictedCursorLeftCoord - style.getLeftIndent() - style.getParIndent();
        LatexTextUtils.translateRight(nodeList, -nodeListPredictedCursorLeftCoord);
        formatter.getCurrentPosition().x = style.getLeftIndent() + style.getParIndent();
    }

    // Places ``node`` in the current row, breaking the line when needed.
    // Returns whether the node is a joined formula group.
    private boolean placeNode(
            boolean advance, Node2 node, List<Node2> virtualNodeList, boolean isJoined, boolean spaced) {
        // shift following nodes by the node's indent
        float indentDiff = 0f;
        // An IndentedNode that is neither an element nor a formula group shifts the nodes after
        // it, and its indent is also passed to the fit test.
        if (!isElement(node) && !isFormulaGroup(node)) {
            if (node instanceof IndentedNode) {
                indentDiff = ((IndentedNode) node).getIndent();
                offsetNodes(virtualNodeList, indentDiff);
            }
        }

        // Elements with an origin skip the width test; they break only when the row is
        // keep-with-next.
        if (hasOrigin(node)) {
            adjustIndent();
            if (formatter.getPageRow().isKeepWithNext()) {
                breakLine(virtualNodeList, false);
            }
        } else if (advance) {
            // After a break the new row is empty, so adjustIndent runs again to set its starting
            // indent.
            adjustIndent();
            if (!formatter.isPageRowFull()) {
                if (formatter.getPageRow().isKeepWithNext() || !canFitNode(node, indentDiff, isJoined, spaced)) {
                    breakLine(virtualNodeList, false);
                    adjustIndent();
                }
            }
        }

        // An empty formula element is only added to a row that already has content.
        if (isEmptyFormula(node)) {
            if (!formatter.getPageRow().isEmpty()) {
                formatter.addNodeWithChildren(node, insertAfter);
            }
        } else {
            formatter.addNodeWithChildren(node, insertAfter);
        }

        // The joined flag becomes isJoined for the next node's fit test.
        if (isFormulaGroup(node)) {
            return ((FormulaMaker.FormulaGroup) node).getJoined();
        }
        return false;
    }

    private boolean isFormulaGroup(Node2 node) {
        return node instanceof FormulaMaker.FormulaGroup;
    }

    // determines that given node is element or not.
    private static boolean isElement(Node2 node) {
        return node instanceof Element2;
    }

    // determines that given node is an element with an origin.
    private boolean hasOrigin(Node2 node) {
        return isElement(node) && ((Element2) node).getOrigin() != null;
    }

    // shifts the nodes before the first placeholder, except the first one, by ``offset``.
    private float offsetNodes(List<Node2> nodes, float offset) {
        // With an antialiased builder nothing moves; the offset is returned unchanged either way.
        if (formatter.lineBuilder.isAntialiased()) {
            return offset;
        }
        List<Node2> beforeList = nodesBeforeFootnote(nodes);
        // Index 0 is the node itself (the list starts at it), so only the nodes after it move.
        LatexTextUtils.translateRight(beforeList.subList(1, beforeList.size()), offset);
        return offset;
    }

    private void adjustIndent() {
        // indent only an empty row
        if (!formatter.getPageRow().isEmpty()) {
            return;
        }

        // At the paragraph start the available indent is HSize minus the paragraph indent, floored
        // at 0 (400 - 15 = 385); elsewhere it is the full HSize.
        if (FloatHelper.nearlyEqual(formatter.getCurrentPosition().x, style.getLeftIndent() + style.getParIndent())) {
            formatter.getPageRow().setIndent(Math.max(style.getHSize() - style.getParIndent(), 0.0F));
        } else {
            formatter.getPageRow().setIndent(style.getHSize());
        }
    }

    // returns the nodes before the first placeholder element.
    private List<Node2> nodesBeforeFootnote(List<Node2> nodes) {
        List<Node2> nodes2 = nodes;
        // The returned list is the input or a view of it, so shifting it moves the same nodes.
        if (nodes.indexOf(EmptyElement.getInstance()) == -1) {
            return nodes2;
        }
        return nodes.subList(0, nodes.indexOf(EmptyElement.getInstance()));
    }

    // checks whether the node still fits into the current row.
    private boolean canFitNode(Node2 node, float indentDiff, boolean isJoined, boolean spaced) {
        adjustIndent();
        PageRow row = formatter.getPageRow();
        // The row's content size plus the node's width and indent shift is compared with the row
        // indent set by adjustIndent.
        float rowHeight = row.getContentHeight();
        float indent = row.getIndent();
        float lineWidth = LatexTextUtils.getLogicalWidth(node);
        // a formula group following another one
        if (isFormulaGroup(node) && !row.isEmpty()
                && isFormulaGroup((Node2) row.getNodes().get(row.getNodes().size() - 1))) {
            // Two formula groups in a row: the new one fits unless the previous one was joined and
            // the content is past the indent.
            return !isJoined || rowHeight <= indent;
        }
        // Example: content 300 + shift 0 + width 80 = 380 < 385 fits, width 90 does not. A spaced
        // builder or an unspaced node always fits.
        return formatter.lineBuilder.isSpaced() || !spaced || rowHeight + indentDiff + lineWidth < indent;
    }

    // ends the current row and moves the following nodes to the caret
    private void breakLine(List<Node2> nodes, boolean endPar) {
        // The row is stored before the caret x is updated, so the shift below uses the caret for
        // the new row.
        endBlock(endPar);
        formatter.updateCurrentX(endPar);
        List<Node2> nodes2 = nodesBeforeFootnote(nodes);
        // Example: left edge 310 and caret 35 give f = 275, so the nodes move 275 to the left.
        float f = LatexTextUtils.getMetric(nodes2, LatexTextUtils.MetricDirection.LeftLogical) - formatter.getCurrentPosition().x;
        LatexTextUtils.translateRight(nodes2, -f);
    }

    // Justifies the current row before it is stored.
    private void prepareBlock(boolean spaceAbove) {
        if (formatter.getPageRow().isEmpty()) {
            return;
        }

        // In fully justified mode, a row that ends a paragraph is left unjustified.
        if (!aligner.isFullyJustified() || !spaceAbove) {
            justifyBlock(formatter.getPageRow());
        }
    }

    // Stores the accumulated row as a pending block or, in footnote context, as an overflow row.
    public void endBlock(boolean endPar) {
        // A visible row is skipped in full, including the line spacing and keep-with-next reset at
        // the end.
        if (formatter.getPageRow().isVisible()) {
            return;
        }

        if (!formatter.getPageRow().isEmpty()) {
            prepareBlock(endPar);
            PageRow row = formatter.getPageRow();

            // A zero-height row uses the caret y less the font height as spacing and the font
            // height as margin. Otherwise the spacing is the row's top, and the margin is the
            // height but at least the font height (8 and 12 give 12).
            float height = LatexTextUtils.getLogicalHeight(row.getNodes(), false);
            if (height == 0) {
                row.setSpacing(formatter.getCurrentPosition().y - style.getTextFont().getHeight());
                row.setMargin(style.getTextFont().getHeight());
            } else {
                row.setSpacing(LatexTextUtils.getMetric(row.getNodes(), LatexTextUtils.MetricDirection.UpLogical));
                row.setMargin(Math.max(height, style.getTextFont().getHeight()));
            }
            // Rows not at y 0 gain the vertical offset. Outside flagged context, paragraph ends
            // also gain the paragraph skip, and the first pending block gains the indent depth.
            // Example: spacing 100, offset 2, skip 6 give 92.
            if (!FloatHelper.nearlyEqual(formatter.getCurrentPosition().y, 0f)) {
                row.setSpacing(row.getSpacing() - style.getOffsetY());
                row.setMargin(row.getMargin() + style.getOffsetY());
                if (endPar && !formatter.getContextPosition().isFlagged()) {
                    row.setSpacing(row.getSpacing() - style.getParSkip());
                    row.setMargin(row.getMargin() + style.getParSkip());
                }
                if (pendingBlocks.size() == 0) {
                    float value = formatter.getIndents().getDepth();
                    row.setSpacing(row.getSpacing() - value);
                    row.setMargin(row.getMargin() + value);
                }
            }
            // reset indentation
            formatter.getIndents().reset();

            // In normal context a copy waits in pendingBlocks. In flagged context the gap and
            // padding are set, the saved height grows by the margin, and the copy goes to
            // overflowBlocks, the current footnote and the last group.
            if (!formatter.getContextPosition().isFlagged()) {
                pendingBlocks.add(new PageRow(row));
            } else {
                row.setGap(formatter.getSavedHeight() - row.getSpacing() + formatter.getSavedY() * footnoteFlag);
                row.setPadding(LatexTextUtils.getMetric(row.getNodes(), LatexTextUtils.MetricDirection.DownLogical));
                formatter.setSavedHeight(formatter.getSavedHeight() + row.getMargin());
                PageRow rowClone = new PageRow(row);
                overflowBlocks.add(rowClone);
                List<PageRow> last = currentBlock.getChildRows().get(currentBlock.getChildRows().size() - 1);
                // add row to footnote
                formatter.lineBuilder.getFootnoteLayout().getCurrentFootnote().getContent().addAll(rowClone.getNodes());
                // the first row of a group gets the footnote anchor
                if (last.size() == 0) {
                    // The anchor is added after the nodes were copied into the footnote, so only
                    // the row holds it.
                    rowClone.getNodes().add(0, formatter.lineBuilder.getFootnoteLayout().getCurrentFootnote().getAnchor());
                }
                last.add(rowClone);
                // Includes the anchor, so composeLine removes all of these from its list.
                deferredNodes.addAll(rowClone.getNodes());
            }
            // The copies are already stored, so the live row is emptied for the next line.
            row.clear();
        } else if (endPar && (!formatter.lineBuilder.isEmpty() || formatter.lineBuilder.getCanvas() != null)) {
            // An empty row ending a paragraph, with builder content or a canvas, becomes a block
            // with NaN spacing, which placeBlocks places without a fit test.
            PageRow row = formatter.getPageRow();
            row.setSpacing(Float.NaN);
            if (!formatter.getContextPosition().isFlagged()) {
                pendingBlocks.add(new PageRow(row));
            } else {
                // Gap and padding come only from the saved values, since the row has no nodes to
                // measure.
                row.setGap(formatter.getSavedY() * footnoteFlag);
                row.setPadding(formatter.getSavedHeight() + row.getMargin());
                formatter.setSavedHeight(formatter.getSavedHeight() + row.getMargin());
                PageRow rowClone = new PageRow(row);
                overflowBlocks.add(rowClone);
                // add row to footnote
                formatter.lineBuilder.getFootnoteLayout().getCurrentFootnote().getContent().addAll(rowClone.getNodes());
                // the first row of a group gets the footnote anchor
                List<PageRow> last = currentBlock.getChildRows().get(currentBlock.getChildRows().size() - 1);
                if (last.size() == 0) {
                    rowClone.getNodes().add(0, formatter.lineBuilder.getFootnoteLayout().getCurrentFootnote().getAnchor());
                }
                last.add(rowClone);
                deferredNodes.addAll(rowClone.getNodes());
            }
        }

        // The footnote is closed only with an empty builder, no canvas, and pending or overflow
        // rows.
        if (formatter.lineBuilder.isEmpty() && (formatter.lineBuilder.getCanvas() != null || pendingBlocks.size() > 0 || overflowBlocks.size() > 0)) {
            if (formatter.lineBuilder.getCanvas() == null) {
                formatter.lineBuilder.closeFootnote(false);
            }
        }
        // Every stored or skipped row that got past the visibility check resets line spacing and
        // keep-with-next.
        style.applyLineSpacing();
        formatter.getPageRow().setKeepWithNext(false);
    }

    /**
     * Outcome of fitBlock: the whole block fits, only the rows before the failing one fit, or the
     * block is dropped.
     */
    enum FitResult {
        AllFit,
        FootnoteFitPartialy,
        DontFit,
    }
}
