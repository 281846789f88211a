package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.NodeGroup;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.layout7.internal.NodeTarget;
import com.belvovio.viewer.internal.crypto.internal.TaggedNode;
import com.belvovio.viewer.internal.layout7.internal.TreeNode;

/**
 * Builds a tree of TreeNode boxes under rootNode from a stream of line layouts. The stack of open
 * nodes tracks the current alignment depth.
 */
final class NodeTreeBuilder {

    private TaggedNode rootNode;
    private NodeGroup currentGroup;
    private NodeStack<TreeNode> openNodes;

    public NodeTreeBuilder(TaggedNode root) {
        rootNode = root;
        openNodes = new NodeStack<>();
        // The stack is still empty here, so this only clears currentGroup.
        reset();
    }

    /*
     * Clean up.
     */
    public final void reset() {
        if (hasOpenNodes()) {
            // openDepth is size minus one, so a target depth of -1 pops every open node.
            closeLevels(-1);
        }

        currentGroup = null;
    }

    public final void consume(LineLayout2 lineLayout) {

        // Layout types 0 through 5 count as simple. Either case ends the whole tree built so far.
        if (isSimpleOperator(lineLayout) || !lineLayout.isBreaking()) {
            // Simple or non-breaking layouts close all open nodes.
            reset();
            return;
        }

        // Example: three open nodes (depth 2) and alignment 0 close two nodes, leaving one open.
        if (openDepth() > lineLayout.getAlignment()) {
            // Close the levels deeper than the alignment level.
            closeLevels(lineLayout.getAlignment());
        } else {
            // Push nodes to match the alignment level
            pushLevels(lineLayout);
        }

        currentGroup = new NodeGroup();

        // Add the new group to the innermost open node.
        peekOpenNode().add(currentGroup);
    }

    private void pushLevels(LineLayout2 lineLayout) {
        // Each pass pushes one level. From an empty stack, alignment 2 pushes three nodes (depth
        // -1 to 2).
        while (openDepth() < lineLayout.getAlignment()) {
            // Create a new box node
            TreeNode boxNode = new TreeNode(mapOperatorKind(lineLayout.getIndent()));

            // Link box node into the parent
            TaggedNode parentTarget = currentParentTarget();
            // The new box goes into the first NodeTarget of the current group when that group
            // belongs to the top node. Otherwise it goes into the top node, or into rootNode when
            // nothing is open.
            parentTarget.add(boxNode);

            // Push the box; can't do this earlier since CurrentParentTarget looks at top of stack
            openNodes.push(boxNode);
        }
    }

    private void closeLevels(int depth) {
        while (openDepth() > depth) {
            // Close the box node
            TreeNode closingNode = openNodes.pop();

            // Attach the closed box node
            TaggedNode parentTarget = ArchiveUtil.cast(closingNode.getOwner(), TaggedNode.class);
            // The owner is cast to TaggedNode. If the owner is not one, attachChildren receives
            // null and does nothing.
            attachChildren(closingNode, parentTarget);
        }
    }

    /**
     * Hands a just-closed node back to its owner; when the node holds exactly
     * one TreeNode child, that child is added to the owner as well.
     *
     * @param closingNode Just-closed node.
     */
    private static void attachChildren(TreeNode closingNode, TaggedNode parentNode) {
        if (parentNode == null) {
            // No owner, nothing to do.
            return;
        }

        if (closingNode.getCount() == 0) {
            parentNode.attach(closingNode);
            return;
        }

        TreeNode conditionalNode;

        // A node with several children, or with one child that is not a TreeNode, is not attached
        // again.
        if (closingNode.getCount() == 1 && ((conditionalNode = ArchiveUtil.cast(closingNode.getChild(0), TreeNode.class)) != null)) {
            // Move the single child node up to the owner.
            parentNode.attach(closingNode);
            parentNode.add(conditionalNode);
        }
    }

    private TaggedNode currentParentTarget() {
        TreeNode nestedOpenEntry = peekOpenNode();

        // Handle base cases
        if (nestedOpenEntry == null) {
            return rootNode;
        }

        // A group created under a shallower level is ignored, so new boxes go straight into the
        // top node.
        if (currentGroup != null && (currentGroup.getOwner() == nestedOpenEntry)) {
            // The first NodeTarget inside the current group takes new nodes.
            for (int i = 0; i < currentGroup.getCount(); ++i) {
                NodeTarget targetNode;

                if ((targetNode = ArchiveUtil.cast(currentGroup.getChild(i), NodeTarget.class)) != null) {
                    return targetNode;
                }
            }
        }

        return nestedOpenEntry;
    }
    
    private static boolean isSimpleOperator(LineLayout2 lineLayout) {
        if (lineLayout.getType() < 0 ||
            lineLayout.getType() > 5) {
            // Not simple operator
            return false;
        }

        // Simple operator
        return true;
    }

    /**
     * Maps indent codes to box kinds. Several codes share a kind, and any unlisted code maps to 0.
     */
    private static int mapOperatorKind(int operatorKind) {
        int operatorKindResult;

        switch (operatorKind) {
            case 0:
            case 19:
            case 22:
                operatorKindResult = 1;
                break;

            case 1:
                operatorKindResult = 2;
                break;

            case 2:
                operatorKindResult = 3;
                break;

            case 3:
            case 59:
                operatorKindResult = 4;
                break;

            case 4:
            case 58:
                operatorKindResult = 5;
                break;

            case 5:
            case 6:
            case 7:
            case 8:
            case 18:
                operatorKindResult = 7;
                break;

            case 23:
                operatorKindResult = 6;
                break;

            default:
                operatorKindResult = 0;
                break;
        }

        return operatorKindResult;
    }

    public final boolean hasOpenNodes() {
        return openNodes.size() > 0;
    }

    public final NodeGroup getCurrentGroup() {
        return currentGroup;
    }

    private TreeNode peekOpenNode() {
        return openNodes.size() > 0 ? openNodes.peek() : null;
    }

    private int openDepth() {
        // An empty stack gives -1 and a single open node gives 0.
        return openNodes.size() - 1;
    }
}
