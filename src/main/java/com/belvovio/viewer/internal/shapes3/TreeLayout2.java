/*
 * Stacks a node's children along the depth axis in proportion to each child's prefix block scale.
 * It also splits the node's length into a prefix share and a node share, using a factor clamped to
 * [0, 1]. For each child it sizes sub-blocks found by type name through setNodeGeometry: a
 * required prefix block and optional format and suffix blocks. It also tunes shape adjust values
 * on matching shape types. The laidOut flag, cleared by onProcess, lets sub-block geometry and the
 * recursive arrange run once per process; later calls only re-place the children.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.drawing.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Iterator;

class TreeLayout2 extends SmartArtLayoutAlgorithm {
    private boolean laidOut;

    public final boolean getLaidOut() {
        return this.laidOut;
    }

    @Override
    protected void onProcess() {
        this.laidOut = false;
    }

    @Override
    public boolean arrangeNode(LayoutBlock node) {
        NumberingFormat info = this.getTreeData();
        int c = node.getChildren().size();
        // A leaf node skips placement but still goes through the laidOut toggle and return value
        // below.
        if (c > 0) {
            double length = node.getValue(61);
            double depth = node.getValue(15);
            double factor = node.getValue(23);
            // clamp the factor to [0, 1]
            if (factor > 1.0D) {
                factor = 1.0D;
            } else if (factor < 0.0D) {
                factor = 0.0D;
            }

            // children with a non-unit scale count by their scale instead of as one
            int depthCount = c;
            double depthSum = 0.0D;

            // This pass checks every child before any is modified, so a missing prefix block
            // aborts with no partial layout. The total weight always equals the sum of the prefix
            // scales: scales 1, 1 and 2 give depthCount 2 plus depthSum 2, so 4.
            for(int i = 0; i < c; ++i) {
                LayoutBlock child = (LayoutBlock)node.getChildren().get_Item(i);
                LayoutBlock container = this.findChild(info.getPrefix(), child.getChildren());
                if (container == null) {
                    throw new ArgumentNullException2("TreeNode couldn't be empty.");
                }

                if (container.getScale().getValue() != 1.0D) {
                    depthSum += container.getScale().getValue();
                    --depthCount;
                }
            }

            // The factor is the node's share of the length: length 100 with factor 0.3 gives
            // prefixLength 70 and nodeLength 30.
            double prefixLength = length - length * factor;
            double nodeLength = length - prefixLength;
            // With weight 4, depth 90 and prefixLength 70, fullDepth is 22.5 and fullPrefixLength
            // is 70 / 8 = 8.75, so a scale-2 child gets width 17.5.
            double fullDepth = depth / (depthCount + depthSum);
            double fullPrefixLength = prefixLength / (2.0D * (depthCount + depthSum));
            double pos = 0.0D;
            double posByLength = info.getAfterMode() == 0 ? nodeLength : 0.0D;
            if (info.getStartValue() == 1) {
                posByLength += prefixLength / 2.0D;
            }

            // Since twice the widths add up to prefixLength, with start value 1 lengthSum grows
            // from 0 and reaches prefixLength at the last child. Otherwise it shrinks from
            // prefixLength, and start value 4 skips the first child's step.
            double lengthSum = info.getStartValue() == 1 ? 0.0D : prefixLength;

            for(int i = 0; i < c; ++i) {
                LayoutBlock child = (LayoutBlock)node.getChildren().get_Item(i);
                // Every child gets the same depth whatever its scale, while pos below advances by
                // the scaled depth.
                child.setValue(15, fullDepth);
                LayoutBlock prefixBlock = this.findChild(info.getPrefix(), child.getChildren());
                LayoutBlock suffixBlock = this.findChild(info.getSuffix(), child.getChildren());
                if (prefixBlock == null) {
                    throw new ArgumentNullException2("TreeNode couldn't be empty.");
                }

                double width = fullPrefixLength * prefixBlock.getScale().getValue();
                if (i != 0 || info.getStartValue() != 4) {
                    lengthSum += (info.getStartValue() == 1 ? 2 : -2) * width;
                    posByLength += (info.getStartValue() == 1 ? -1 : 1) * width;
                }

                double formatPos = 0.0D;
                LayoutBlock formatBlock = this.findChild(info.getFormat(), child.getChildren());
                // The child's X is posByLength with after mode 1, or with mode 0 and no format
                // block. With mode 0 and a format block it stays 0, and posByLength goes into the
                // prefix center instead.
                if (info.getAfterMode() == 1 || info.getAfterMode() == 0 && formatBlock == null) {
                    formatPos = posByLength;
                }

                child.getBoxStyle().setLocation(formatPos, pos);
                if (!this.laidOut) {
                    if (prefixBlock != null) {
                        if (info.getStartValue() == 4) {
                            prefixBlock.getBoxStyle().setRotation(180.0D);
                        }

                        PathShape prefixPath = prefixBlock.getBoxStyle().getShape();
                        if (prefixPath.getShapeType() == 8 && prefixPath.getGeometry().getPaths()[0].isClosed()) {
                            // The adjust value is width divided by the smaller of fullDepth and
                            // lengthSum, times 100000, converted to a long.
                            prefixPath.getAdjustValues().getItem(0).setValue(TypeUtil.toInt64(1.0E5D * width / MathUtils.minDouble(fullDepth, lengthSum), 14));
                        }

                        double prefixPos = lengthSum / 2.0D;
                        if (info.getAfterMode() == 0 && formatBlock != null) {
                            prefixPos += posByLength;
                        }

                        this.setNodeGeometry(prefixBlock, lengthSum, fullDepth, prefixPos);
                    }

                    // For example, nodeLength 30, prefixLength 70, lengthSum 35 and width 17.5
                    // give nodePos 65, the format block's length.
                    double nodePos = nodeLength + (prefixLength - lengthSum) / 2.0D + width;
                    if (formatBlock != null) {
                        if (info.getStartValue() == 1) {
                            formatBlock.getBoxStyle().setRotation(180.0D);
                        }

                        PathShape formatPath = formatBlock.getBoxStyle().getShape();
                        if (formatPath.getShapeType() == 9) {
                            int start;
                            int end;
                            // Start value 4 and the after mode together decide which adjust index
                            // gets the ratio and which is zeroed.
                            if (info.getStartValue() == 4) {
                                start = info.getAfterMode() == 0 ? 0 : 1;
                                end = info.getAfterMode() == 0 ? 1 : 0;
                            } else {
                                start = info.getAfterMode() == 0 ? 1 : 0;
                                end = info.getAfterMode() == 0 ? 0 : 1;
                            }

                            formatPath.getAdjustValues().getItem(end).setValue(TypeUtil.toInt64(1.0E5D * fullPrefixLength / MathUtils.minDouble(fullDepth, nodePos), 14));
                            formatPath.getAdjustValues().getItem(start).setValue(0L);
                        }

                        double formatCenter = nodePos / 2.0D;
                        if (info.getAfterMode() == 1) {
                            formatCenter += lengthSum - fullPrefixLength;
                        }

                        this.setNodeGeometry(formatBlock, nodePos, fullDepth, formatCenter);
                    }

                    if (suffixBlock != null) {
                        PathShape suffixPath = suffixBlock.getBoxStyle().getShape();
                        if (suffixPath.getShapeType() == 9) {
                            suffixPath.getAdjustValues().getItem(0).setValue(0L);
                            suffixPath.getAdjustValues().getItem(1).setValue(0L);
                        }

                        // Sequence type 0 sizes the suffix to nodePos minus width; any other type
                        // uses nodeLength.
                        double suffixWidth = info.getSequenceType() == 0 ? nodePos - width : nodeLength;
                        double suffixPos = suffixWidth / 2.0D;
                        if (info.getAfterMode() == 1) {
                            suffixPos += lengthSum;
                        }

                        // This shift puts the suffix's far edge at lengthSum + nodePos - width.
                        if (info.getSequenceType() == 1 && info.getAfterMode() == 1) {
                            suffixPos += nodePos - width - suffixWidth;
                        }

                        this.setNodeGeometry(suffixBlock, suffixWidth, fullDepth, suffixPos);
                    }
                }

                // The next child starts one scaled depth further on, for example 45 after a
                // scale-2 child with fullDepth 22.5.
                pos += fullDepth * prefixBlock.getScale().getValue();
            }
        }

        // The finally block disposes the iterator even when a child's arrange throws.
        if (!this.laidOut) {
            Iterator iterator = node.getChildren().getIterator();

            try {
                while(iterator.hasNext()) {
                    LayoutBlock child = (LayoutBlock)iterator.next();
                    child.getStrategy().arrange(child);
                }
            } finally {
                if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }

            }

            this.laidOut = true;
            return false;
        } else {
            return true;
        }
    }

    /**
     * Writes length, depth and center under keys 61, 15 and 8, the same keys arrangeNode reads
     * length and depth from, plus half the depth under key 10.
     */
    private void setNodeGeometry(LayoutBlock node, double length, double depth, double pos) {
        node.setValue(61, length);
        node.setValue(15, depth);
        node.setValue(8, pos);
        node.setValue(10, depth / 2.0D);
    }

    /**
     * Returns the first child whose context type name matches, or null; the iterator is disposed
     * on both paths.
     */
    private LayoutBlock findChild(String childType, ItemList<LayoutBlock> children) {
        Iterator iterator = children.getIterator();

        try {
            while(iterator.hasNext()) {
                LayoutBlock child = (LayoutBlock)iterator.next();
                if (StringUtil.equals(child.getContext().getTypeName(), childType)) {
                    return child;
                }
            }

            return null;
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }
    }

    private NumberingFormat getTreeData() {
        // The cast requires getNodeInfo to return a NumberingFormat, or every arrangeNode call
        // fails with a ClassCastException.
        return (NumberingFormat)this.getNodeInfo();
    }
}
