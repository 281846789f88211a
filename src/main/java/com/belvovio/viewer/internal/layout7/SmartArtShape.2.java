/*
 * Decides, for a run rule, which flow nodes are accepted and whether a run passes its check.
 * acceptsRun filters by node type. checkRun converts the run to a BlockNode, lets selectCandidate
 * keep it or pick its next sibling, and hands that candidate with the preceding run to
 * checkRunInContext. Here checkRunInContext ignores the candidate and calls checkRun on the
 * preceding run, so the check walks backwards run by run until a run is not a BlockNode or yields
 * no candidate.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class SmartArtShape extends RunRule {
    @Override
    final boolean acceptsRun(FlowNode node) {
        // Type 2 is always accepted, 16 and 2048 only when their container allows it, and 16384
        // only when its nearest type-2 ancestor's owner settings have mode 1; every other type is
        // rejected.
        switch (node.getNodeType()) {
            case 2:
                return true;
            case 16:
                return node.getContainer().isAllowed();
            case 2048:
                return node.getContainer().isAllowed();
            case 16384:
                // The ancestor, its owner and the owner's settings must have the cast types, or a
                // ClassCastException follows.
                ColumnPart column = (ColumnPart) node.getAncestor(2);
                ColumnPart column1 = column;
                ColumnPart column2 = column;
                SpacingNode spacing;
                if (((RunState) ((SpacingNode) column.getOwner()).getSettings()).getMode() != 1) {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    final boolean checkRun(TableCell run, boolean flag) throws Exception {
        BlockNode node;
        // A run that is not a BlockNode fails at once.
        if ((node = ArchiveUtil.safeCast(run, BlockNode.class)) == null) {
            return false;
        }
        BlockNode candidate;
        if ((candidate = selectCandidate(node)) == null) {
            return false;
        }
        TableCell previous = run.findPrevious();
        // For an anchored candidate with the flag set, a preceding run inside a type-16 parent is
        // replaced by that parent's parent.
        if (candidate.isAnchored() && flag && previous.getParentNode().getNodeType() == 16) {
            LayoutNode5 container;
            previous = (ImageNode) (container = (LayoutNode5) previous.getParentNode()).getParentNode();
        }
        return checkRunInContext(candidate, previous, flag);
    }

    @Override
    final boolean checkRunInContext(LayoutNode5 container, TableCell run, boolean flag) throws Exception {
        // Delegates to checkRun on the given run; the container argument is not used.
        return checkRun(run, flag);
    }

    @Override
    final boolean acceptsEmpty(boolean flag) {
        return isEmptyAllowed(flag);
    }

    @Override
    final boolean allowsBreak() {
        return true;
    }

    private BlockNode selectCandidate(BlockNode node) throws Exception {
        LayoutNode2 parent = node.getParentNode();
        BlockNode self = node;
        LayoutContext context;
        // Rejects the node when its owner's paragraph settings are not enabled.
        if (!((ParagraphProps) (context = (LayoutContext) node.getOwner()).getSettings()).isEnabled()) {
            return null;
        }
        if (isBlockedRun(node)) {
            return null;
        }
        if (isExcluded(node)) {
            return null;
        }
        // If the previous sibling is not blocked, the node stands alone and is kept only when
        // visible or anchored.
        if (!node.getPrevSibling().isBlocked()) {
            if (isVisibleRun(node)) {
                return node;
            }
            return null;
        }
        BlockNode self1 = node;
        BlockNode next;
        // Otherwise the next sibling replaces the node only if it shares the parent, is visible or
        // anchored, and needs no split; in every other case the node itself is returned.
        if ((next = (BlockNode) node.getNextSibling()) == null) {
            return node;
        }
        if (next.getParentNode() != parent) {
            return node;
        }
        if (isVisibleRun(next) && !isSplitNeeded(next)) {
            return next;
        }
        return node;
    }

    private static boolean isSplitNeeded(BlockNode node) {
        // Only a column part that is not the first can need a split.
        if (node.getParentNode().getNodeType() != 2 || ((ColumnPart) node.getParentNode()).isFirst()) {
            return false;
        }
        int index;
        ColumnPart column;
        index = (column = (ColumnPart) node.getParentNode()).getIndex();
        ColumnPart column1 = column;
        SpacingNode spacing;
        int[] breaks = ((RunState) (spacing = (SpacingNode) column.getOwner()).getSettings()).getBoundaries();
        ColumnPart column2 = column;
        // Example: boundaries {0, 3, 3} at index 2 give equal entries, so a next column that does
        // not start a group makes this true.
        if (!((ColumnPart) column.getNextSibling()).isStartOfGroup() && breaks[index - 1] == breaks[index]) {
            return true;
        }
        return false;
    }

    private static boolean isVisibleRun(BlockNode node) {
        if (node != null && (node.isVisible() || node.isAnchored())) {
            return true;
        }
        return false;
    }

    private static boolean isBlockedRun(BlockNode node) {
        if (node.isBlocked()) {
            return true;
        }
        BlockNode self = node;
        BlockNode previous = (BlockNode) node.getPrevSibling();
        // A node also counts as blocked when its previous sibling is locked; the cast expects that
        // sibling to be a BlockNode.
        if (((BlockNode) node.getPrevSibling()).isLocked()) {
            return true;
        }
        return false;
    }
}
