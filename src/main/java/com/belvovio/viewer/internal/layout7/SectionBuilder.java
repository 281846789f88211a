/*
 * Decides whether the paragraphs under a field begin get a section layout, and if so runs it and
 * stores the result as the field's scaled list. applySectionBreak is the entry point. When
 * isBreakAllowed refuses, it only sets the scaled list to mode 1. Otherwise a builder gathers rows
 * and break offsets in its constructor, and emitSection drives a SectionCursor over them, calling
 * layoutSection for each set of track sizes. The scaled-list mode is also read across fields,
 * since isBreakAllowed checks the enclosing field's mode.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntList;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;

final class SectionBuilder {
    /**
     * Set by computeSectionBreak; emitSection lets the cursor finish with a break only when this
     * is true.
     */
    private boolean needsSectionBreak;
    /**
     * One row per paragraph in paragraph order, keeping only rows that have at least one cell.
     */
    private ArrayList<TableRow> childSections;
    /**
     * Break offsets copied from the scaled list when not flat, or from property 5107 when flat;
     * empty when neither exists.
     */
    private IntList pageBreakInfo;
    private boolean rightToLeft;

    private SectionBuilder(final FieldBegin beg, final boolean flat) {
        this.rightToLeft = beg.getDocumentModel().getRelations().settings.isRightToLeft();
        this.childSections = new ArrayList<TableRow>();
        boolean guardFlag = false;
        for (final Paragraph4 paragraph : beg.getParagraphs()) {
            final TableRow row = new TableRow(paragraph, flat);
            // Any row with the vertical merge flag marks the whole field as having merged cells.
            guardFlag |= row.hasVerticalMergeFlag();
            if (row.getCells().size() > 0) {
                ListUtil.add(this.childSections, row);
            }
        }
        this.childSections.size();
        IntList offsetList = new IntList();
        if (!flat) {
            final ScaledIntList lpSection = beg.getPropertyStore().getScaledList();
            if (lpSection != null) {
                final boolean isInlineField = lpSection.getMode() == 2;
                if (!isInlineField) {
                    beg.isInline();
                }
                offsetList.addAll(lpSection.getValues());
            }
        }
        else {
            final ListOverride lp = (ListOverride)beg.getPropertyStore().getProperty(5107);
            if (lp != null) {
                offsetList.addAll(lp.values);
            }
        }
        this.pageBreakInfo = offsetList;
        this.needsSectionBreak = computeSectionBreak(beg, guardFlag);
    }
    
    /**
     * Returns at once when there is no paragraph. When breaks are not allowed, the field's scaled
     * list is created if needed and set to mode 1. With empty paragraph properties, or an existing
     * list in any mode but 2, nothing changes; only a missing list or mode 2 leads to a new
     * layout.
     */
    static void applySectionBreak(final FieldBegin beg, final boolean flat) {
        if (beg.getParagraph() == null) {
            return;
        }
        ScaledIntList lpSection = beg.getPropertyStore().getScaledList();
        if (!isBreakAllowed(beg)) {
            if (lpSection == null) {
                lpSection = new ScaledIntList();
                beg.getPropertyStore().setScaledList(lpSection);
            }
            lpSection.setMode(1);
            return;
        }
        if (beg.getParagraph().getProperties().isEmpty()) {
            return;
        }
        if (lpSection != null) {
            final boolean isModeTwo = lpSection.getMode() == 2;
            if (!isModeTwo) {
                return;
            }
        }
        new SectionBuilder(beg, flat).emitSection(beg);
    }
    
    /**
     * Sets the field's scaled list to mode 1, creating the list first when absent.
     */
    static void markSectionBreak(final FieldBegin fld) {
        setSectionFlag(fld, 1);
    }
    
    private static void setSectionFlag(final FieldBegin fld, final int value) {
        if (fld.getPropertyStore().getScaledList() == null) {
            fld.getPropertyStore().setScaledList(new ScaledIntList());
        }
        fld.getPropertyStore().getScaledList().setMode(1);
    }
    
    /**
     * The checks run in order and the first failure returns false. The document must be a
     * Document2 with a load format code other than 60, and isBreakable must return false. A
     * non-inline field at the end needs an enclosing field whose scaled list is in mode 2. An
     * inline field is refused in compat mode. There must be cell content, no stored content and no
     * inconsistent flow.
     */
    private static boolean isBreakAllowed(final FieldBegin beg) {
        final Document2 doc = ArchiveUtil.cast(beg.getDocument(), Document2.class);
        if (doc == null) {
            return false;
        }
        final int loadFormat = doc.getLoadFormatCode();
        if (loadFormat == 60) {
            return false;
        }
        if (!isBreakable(beg)) {
            return false;
        }
        if (!beg.isInline()) {
            final boolean isAtEnd = beg.isAtEnd();
            if (isAtEnd) {
                // The enclosing node of type 5 is cast and dereferenced directly, so a non-inline
                // field at the end must sit inside another field begin.
                final FieldBegin adjacent = (FieldBegin)beg.getAncestorByType(5);
                final ScaledIntList adjacentList = adjacent.getPropertyStore().getScaledList();
                final boolean notModeTwo = adjacentList == null || adjacentList.getMode() != 2;
                if (notModeTwo) {
                	return false;
                }
            }
        }
        if (doc.getRelations().compatMode && beg.isInline()) {
            return false;
        }
        if (!hasRunContent(beg)) {
            return false;
        }
        if (hasTrackedChanges(beg)) {
            return false;
        }
        return !hasInconsistentFlow(beg);
    }
    
    /**
     * A break is wanted unless the field is a flat table with merged cells, or any paragraph has a
     * non-zero start or end indent.
     */
    private static boolean computeSectionBreak(final FieldBegin beg, final boolean hasMergedCells) {
        return (!hasMergedCells || !NodeHelper.isFlatTable(beg)) && !hasExplicitLayout(beg);
    }
    
    static boolean hasExplicitLayout(final FieldBegin beg) {
        for (final Paragraph4 paragraph : beg.getParagraphs()) {
            if (paragraph.getProperties().getIndentStart() != 0 || paragraph.getProperties().getIndentEnd() != 0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True when the field's store has any content or its flow is broken, or when any cell's render
     * settings hold content.
     */
    private static boolean hasTrackedChanges(final FieldBegin beg) {
        if (beg.getPropertyStore().hasAnyContent() || beg.isFlowBroken()) {
            return true;
        }
        for (final Paragraph4 paragraph : beg.getParagraphs()) {
            for (final CellNode cell : paragraph.getTabs()) {
                if (cell.getRenderSettings().hasAnyContent()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * True as soon as any paragraph has a first cell, because the loop body returns on the first
     * element.
     */
    private static boolean hasRunContent(final FieldBegin beg) {
        for (final Paragraph4 paragraph : beg.getParagraphs()) {
            for (final CellNode cell : paragraph.getTabs()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns false when there is no paragraph. Every paragraph must match the first paragraph's
     * list-item flag and list indent. A cell with a max-thread count of zero or less fails unless
     * it is in coordinate mode 2 and follows a mode-1 cell with no mode-0 cell between; for
     * example, modes 1 then 2 pass for the second cell, while a leading mode-2 cell fails.
     * Finally, a list item fails when the table or any cell has the lighting flag.
     */
    private static boolean hasInconsistentFlow(final FieldBegin beg) {
        final Paragraph4 base = beg.getParagraph();
        if (base == null) {
            return false;
        }
        final FormatSet src = ArchiveUtil.cast(beg.getTargetNode(), FormatSet.class);
        final boolean isTable = src != null;
        boolean sectionAligned = isTable && src.getTableAttrs().isLighting();
        final boolean isListItem = base.isListItem();
        final int listIndent = base.getListIndent();
        for (final Paragraph4 ctx : beg.getParagraphs()) {
            if (isListItem != ctx.isListItem() || listIndent != ctx.getListIndent()) {
                return true;
            }
            CellNode startCell = null;
            for (final CellNode cell : ctx.getTabs()) {
                final RenderSettings5 rs = cell.getRenderSettings();
                if (rs.getMaxThreads() <= 0 && (rs.getCoordinateMode() != 2 || startCell == null)) {
                    return true;
                }
                switch (rs.getCoordinateMode()) {
                    case 0: {
                        startCell = null;
                        break;
                    }
                    case 1: {
                        startCell = cell;
                        break;
                    }
                }
                if (rs.isLighting()) {
                    sectionAligned = true;
                }
            }
        }
        return isListItem && sectionAligned;
    }
    
    private void emitSection(final FieldBegin fld) {
        final boolean aux = fld.getParagraph().getProperties().isEmpty();
        // -1 tells the cursor there is no list level.
        final int listIndent = fld.hasListLevel() ? fld.getParagraph().getListIndent() : -1;
        SectionCursor cursor = new SectionCursor(this.pageBreakInfo, this.childSections, listIndent, false, this.rightToLeft);
        boolean filled = false;
        // filled stays true once any layout completes, so each later position gets a single
        // attempt and tryNext is not called.
        while (cursor.hasNext()) {
            cursor.advance();
            while (true) {
                filled |= layoutSection(fld, cursor.current());
                if (filled) {
                    break;
                }
                if (!cursor.tryNext()) {
                    break;
                }
            }
        }
        // A trailing break is offered only when a break is wanted, the cursor is not on its last
        // item, and no layout completed.
        final boolean allowSectionBreak = this.needsSectionBreak && !cursor.isLast() && !filled;
        final ScaledIntList updatedStore = cursor.finish(fld, allowSectionBreak);
        fld.getPropertyStore().setScaledList(updatedStore);
    }
    
    /**
     * The offset comes from the start anchor and its resolved base. Spacing stays 0 for legacy
     * settings or a field at the end. Otherwise it is derived from the composite width through
     * scaleToInt and raised to the composite's own spacing when that is larger.
     */
    private boolean layoutSection(final FieldBegin fld, final TrackSizes sizes) {
        final Paragraph4 anchor = NodeHelper.findStart(fld);
        final int offset = NodeHelper.resolveBase(fld, anchor);
        final int width = ArchiveUtil.toInt(fld.getSpec());
        final int listIndent = fld.getParagraph().getListIndent();
        int spacing = 0;
        if (!fld.getDocument().getRelations().settings.isLegacy() && !fld.isAtEnd()) {
            final CellNode composite = fld.getParagraph().getComposite();
            final int pageWidth = NodeHelper.getWidth(composite);
            spacing = DoubleComparer.scaleToInt(pageWidth, 2);
            spacing = Math.max(NodeHelper.getSpacing(composite), spacing);
        }
        final SectionLayoutPass pass = new SectionLayoutPass(sizes, this.rightToLeft, offset, spacing, fld.getLayoutState(), width, listIndent);
        pass.run();
        return pass.isComplete();
    }
    
    /**
     * Returns false when the field's outermost parent has node type 19. For an inline field or one
     * with layout enabled, it returns false only when the first reached paragraph exists and has
     * visible content. It returns true otherwise, and isBreakAllowed refuses whenever this returns
     * true.
     */
    static boolean isBreakable(final FieldBegin fld) {
        boolean noBreak;
        if (fld.getOutermostParent().getNodeType() == 19) {
            noBreak = false;
        }
        else if (fld.isInline() || fld.getLayoutState().isEnabled()) {
            final Paragraph2 paragraph = findFirstRunNode(fld);
            noBreak = !(paragraph != null && hasVisibleContent(paragraph));
        }
        else {
            noBreak = true;
        }
        return noBreak;
    }
    
    // Descends through nested fields that sit in cells until a paragraph (node type 8) is reached.
    private static Paragraph2 findFirstRunNode(final FieldBegin fld) {
        Node2 nd;
        Node2 next;
        for (nd = fld; nd != null && nd.getNodeType() == 5 && ((FieldBegin)nd).isInCell(); nd = next) {
            next = ((FieldBegin)nd).getParagraph().getComposite().getFirstCompositeChild();
        }
        // Returns null when the descent stops on a node that is not a paragraph.
        return (nd != null && nd.getNodeType() == 8) ? ((Paragraph2)nd) : null;
    }
    
    private static boolean hasVisibleContent(final Paragraph2 paragraph) {
        // Visibility is read from a clone of the paragraph's attributes taken with argument 1.
        return paragraph.cloneAttributes(1).isVisible();
    }
}
