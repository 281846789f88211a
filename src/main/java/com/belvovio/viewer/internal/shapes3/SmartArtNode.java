/*
 * A node of a SmartArt tree that ties three NodeInfo layouts (primary required, secondary and
 * tertiary optional) to the LayoutBlock entries whose names match them, and keeps its child nodes
 * in a SmartArtNodeList. refreshNodes must run after the layouts are set: it refills the matched
 * blocks for this node and then recurses into every child with the same full block list. The
 * shape, text, rotation, orientation and direction members all read or edit those matched blocks,
 * and several of the edits call markChanged on the shared GroupWrapper. Iterators are disposed in
 * finally blocks whenever they implement Disposable.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.OrgChart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Represents node of SmartArt shape tree
 */
public class SmartArtNode implements ITreeNode {
    private GroupWrapper diagram;
    private SmartArtNode parent;
    private SmartArtNodeList children;
    private NodeInfo primaryLayout;
    private NodeInfo secondaryLayout;
    private NodeInfo tertiaryLayout;
    /**
     * Layout blocks matched to this node's layout names; filled only by refreshNodes, and index 0
     * is the block that isHorizontal and setReversed read and write.
     */
    private ItemList<LayoutBlock> nodes;

    /**
     * Gets collection of child nodes.
     * 
     * @return The collection of child nodes.
     */
    @Override
    public final INodeCollection getChildren() {
        return this.children;
    }

    /**
     * Collects the shapes of the node's layout blocks.
     * 
     * @return The collection of shapes.
     */
    public final IShapeCollection collectTargets() {
        SmartArtShapeList shapeList = new SmartArtShapeList();
        Iterator iterator = this.nodes.entries();
        try {
            while (iterator.hasNext()) {
                LayoutBlock node = (LayoutBlock) iterator.next();
                // Blocks without a shape have nothing to collect.
                if (node.getBoxStyle().getShape() == null) {
                    continue;
                }
                // Flipped blocks whose item node type is 5 or 6 are left out; every other shaped
                // block contributes its shape, in matched order.
                boolean _filter = node.getBoxStyle().isFlipped() && (node.getItem().getNodeType() == 5 || node.getItem().getNodeType() == 6);

                if (!_filter) {
                    shapeList.addShape(node.getBoxStyle().getShape());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return shapeList;
    }

    /**
     * Gets the text of the node after linking its runs to the node shapes.
     * 
     * @return The text of the node.
     */
    @Override
    public final StyleBorder getShapes() {
        // Runs are relinked first so that the returned body's runs point at the current shape
        // text.
        this.syncTextRuns();

        return this.primaryLayout.getTextBody();
    }

    /**
     * Sets whether the content/text of the node is vertical.
     */
    @Override
    public final void setVertical(boolean value) {
        // true is stored as style index 2 and false as 1; the diagram is marked changed only when
        // the stored index actually differs.
        int flipValue = value ? 2 : 1;

        if (this.primaryLayout.getStyleIndex() != flipValue) {
            this.primaryLayout.setStyleIndex(flipValue);

            this.diagram.markChanged();
        }
    }

    /**
     * Sets the hierarchy branch type of the node from the given code.
     * 
     * @param angle               The rotation code.
     */
    @Override
    public final void applyRotation(int angle) {
        LayoutBlock nodeToRotate = null;
        Iterator iterator = this.nodes.entries();
        try {
            while (iterator.hasNext()) {
                LayoutBlock nextNode = (LayoutBlock) iterator.next();

                // Only the first block whose strategy is a LabelLayoutAdjuster is edited; the loop
                // stops there.
                if (TypeUtil.isInstance(nextNode.getStrategy(), LabelLayoutAdjuster.class)) {
                    nodeToRotate = nextNode;

                    // The org chart and its hierarchy branch are created on demand so that the
                    // branch type can be set below.
                    OrgChart orgChart = nodeToRotate.getNodeInfo().getParagraphData().getOrgChart();
                    if (orgChart == null) {
                        orgChart = nodeToRotate.getNodeInfo().getParagraphData().createOrgChart();
                    }

                    if (orgChart.getHierBranch() == null) {
                        orgChart.addHierBranch();
                    }

                    break;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // With no such block the call does nothing and the diagram is not marked changed.
        if (nodeToRotate != null) {
            // The code passes through mapRotationCode, so for example 2 becomes branch type 3.
            nodeToRotate.getNodeInfo().getParagraphData().getOrgChart().getHierBranch().setBranchType(mapRotationCode(angle));

            this.diagram.markChanged();
        }
    }

    /**
     * Children start empty, and nodes stays empty until refreshNodes runs.
     */
    SmartArtNode(SmartArtNode parent, GroupWrapper diagram) {
        this.diagram = diagram;
        this.parent = parent;
        this.children = new SmartArtNodeList(this);
        this.nodes = new ItemList<LayoutBlock>();
    }

    final void refreshNodes(ItemList<LayoutBlock> nodes) {
        // Cleared first, so repeated calls replace the matches rather than accumulate them.
        this.nodes.clear();
        Iterator iterator = nodes.entries();
        try {
            outloop:
            while (iterator.hasNext()) {
                LayoutBlock nextNode = (LayoutBlock) iterator.next();
                // A block with items matches when any one item name matches; the labeled continue
                // adds the block once and moves on, so a block with several matching items is not
                // added twice.
                if (nextNode.getItems().size() > 0) {
                    Iterator nestedIterator = nextNode.getItems().entries();
                    try {
                        while (nestedIterator.hasNext()) {
                            ElementNode orgNode = (ElementNode) nestedIterator.next();

                            if (this.matchesLayoutName(orgNode.getNodeName())) {
                                this.nodes.addItem(nextNode);

                                continue outloop;
                            }
                        }
                    } finally {
                        if (TypeUtil.isAssignable(nestedIterator, Disposable.class)) {
                            ((Disposable) nestedIterator).dispose();
                        }
                    }
                } else {
                    // A block without items is matched by the name of its single item.
                    if (this.matchesLayoutName(nextNode.getItem().getNodeName())) {
                        this.nodes.addItem(nextNode);
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator childrenIterator = this.children.iterateChildren();
        try {
            while (childrenIterator.hasNext()) {
                SmartArtNode child = (SmartArtNode) childrenIterator.next();

                // Each child gets the full incoming list, not this node's filtered one, so every
                // level filters independently.
                child.refreshNodes(nodes);
            }
        } finally {
            if (TypeUtil.isAssignable(childrenIterator, Disposable.class)) {
                ((Disposable) childrenIterator).dispose();
            }
        }
    }

    final NodeInfo getPrimaryLayout() {
        return this.primaryLayout;
    }

    final void setPrimaryLayout(NodeInfo value) {
        this.primaryLayout = value;
    }

    final NodeInfo getSecondaryLayout() {
        return this.secondaryLayout;
    }

    final void setSecondaryLayout(NodeInfo value) {
        this.secondaryLayout = value;
    }

    final NodeInfo getTertiaryLayout() {
        return this.tertiaryLayout;
    }

    final void setTertiaryLayout(NodeInfo value) {
        this.tertiaryLayout = value;
    }

    final SmartArtNode getParent() {
        return this.parent;
    }

    final void setParent(SmartArtNode value) {
        this.parent = value;
    }

    final GroupWrapper getDiagram() {
        return this.diagram;
    }

    final boolean isHorizontal() {
        if (this.nodes.size() > 0) {
            OrgChart chart = this.nodes.get(0).getNodeInfo().getParagraphData().getOrgChart();
            // Horizontal only when the first matched block has an org chart with a direction whose
            // orientation is 2; a missing chart or direction gives false.
            return chart != null && chart.getDir() != null && (chart.getDir().getOrientation() == 2);
        } else {
            return false;
        }
    }

    final void setReversed(boolean value) {
        // With no matched blocks nothing is written.
        if (this.nodes.size() > 0) {
            LayoutBlock node = this.nodes.get(0);
            OrgChart chart = node.getNodeInfo().getParagraphData().getOrgChart();
            if (chart == null) {
                chart = node.getNodeInfo().getParagraphData().createOrgChart();
            }

            if (chart.getDir() == null) {
                chart.addDir();
            }

            // true writes orientation 2, which isHorizontal then reports as true; false writes 1.
            chart.getDir().setOrientation(value ? 2 : 1);
        }
    }

    private boolean matchesLayoutName(String name) {
        // primaryLayout must be set before this is called; the optional layouts are skipped when
        // null. StringUtil.equals compares the name against each layout's getText10 value.
        return StringUtil.equals(this.primaryLayout.getText10(), name) || (this.secondaryLayout != null && StringUtil.equals(this.secondaryLayout.getText10(), name)) || (this.tertiaryLayout != null && StringUtil.equals(this.tertiaryLayout.getText10(), name));
    }

    // Links each run of the primary text body to the matching run of the shapes' layout frames.
    private void syncTextRuns() {
        StyleBorder destParagraphs = this.primaryLayout.getTextBody();

        Iterator sourceIterator = this.collectTargets().iterateShapes();
        try {
            while (sourceIterator.hasNext()) {
                SmartArtShape2 source = (SmartArtShape2) sourceIterator.next();

                // A shape without a layout frame marks the diagram layout dirty; the isDirty check
                // keeps this from repeating.
                if ((source.getLayoutFrame() == null) && !diagram.getLayoutState().isDirty()) {
                    diagram.getLayoutState().markDirty();
                }

                if (source.getLayoutFrame() != null) {
                    // Run j of paragraph i in the primary body gets its parent set to run j of
                    // paragraph i in the shape's frame, or null where that paragraph has fewer
                    // runs. Destination paragraphs beyond the frame's paragraph count are left as
                    // they are, and when several shapes have frames the last one processed sets
                    // the final parents.
                    for (int i = 0; i < destParagraphs.getParagraphs().getCount(); i++) {
                        ParagraphItem destParagraph = destParagraphs.getParagraphs().getItemAt(i);
                        ParagraphItem sourceParagraph = (source.getLayoutFrame().getParagraphs().getCount() > i ? source.getLayoutFrame().getParagraphs().getItemAt(i) : null);
                        if (sourceParagraph != null) {
                            for (int j = 0; j < destParagraph.getRun().getCount(); j++) {
                                ((TextRun) destParagraph.getRun().getItemAt(j)).setParent(sourceParagraph.getRun().getCount() > j ? (TextRun) sourceParagraph.getRun().getItemAt(j) : null);
                            }
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(sourceIterator, Disposable.class)) {
                ((Disposable) sourceIterator).dispose();
            }
        }
    }

    private static int mapRotationCode(int angle) {
        // Codes 0 to 4 map to 5, 4, 3, 1 and 2; any other value falls to the default and also
        // gives 5.
        switch (angle) {
            default:
            case 0:
                return 5;
            case 1:
                return 4;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;
        }
    }
}
