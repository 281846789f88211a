/*
 * Lays out a recognized text container as a nested tree of table, row and cell nodes written under
 * the context's current page, walking the container's cell grid and passing leaf content to the
 * base stage. Each begin method appends a node to context.getPage(), pushes the previous page on
 * stateStack and makes the new node current, and each matching pop restores the previous page, so
 * calls must pair in block, row, cell order. The mode field records how deep the open nodes go,
 * and layoutLeaf reads it to decide whether to open its own block. When the grid layout returns
 * false, tryLayout falls back to the base stage.
 */
package com.belvovio.viewer.internal.layout.internal.flow;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.shared.engine.dotnet.internal.cellgrid.Cell;
import com.belvovio.viewer.internal.shared.engine.dotnet.internal.cellgrid.Edge;
import com.belvovio.viewer.internal.core.render.layout.internal.grouping.SeriesExtractor;
import com.belvovio.viewer.internal.core.render.layout.internal.search.MinimumFinder;
import com.belvovio.viewer.internal.core.render.layout.internal.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.tree.BlockNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.SpacingNode;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TableElement;
import com.belvovio.viewer.internal.c.a.n.internal.tree.TreeNode;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.layout5.ContainerTextGrouping;
import com.belvovio.viewer.internal.layout5.DirectionalGroup;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.ItemSeries;
import com.belvovio.viewer.internal.layout5.ItemWrapper;
import com.belvovio.viewer.internal.layout5.NodeCollection;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Depending of complexity of the Container, tries to layout visited elements by
 * table or recursively by nested containers.
 */
class FormulaLayoutVisitor extends LayoutStage {

    public FormulaLayoutVisitor(LayoutStage nested, RecognitionContext context) {
        super(nested, context);
    }

    /**
     * Pages that were current before each begin call, restored in reverse order by popBlock,
     * popRow and popCell.
     */
    private final Stack<TreeNode> stateStack = new Stack<>();
    /**
     * 0 means nothing open, 1 a block, 2 a row (scale) and 3 a cell (spacing); the begin and pop
     * methods set it and only layoutLeaf reads it.
     */
    private int mode;

    /**
     * Try to layout current container.
     *
     * @param item Container to layout.
     * @return True if succeed.
     */
    @Override
    public boolean tryLayout(Element2 item) {
        boolean result = false;
        // Starts with no open node, so the first leaf reached opens its own block, row and cell.
        mode = 0;
        ContainerTextGrouping region = TypeCast.tryCast(item, ContainerTextGrouping.class);
        if (region != null) {
            result = layoutNode(region);
        }
        // Non-grouping items and groupings whose grid layout returned false go to the base stage
        // instead.
        if (!result) {
            return super.tryLayout(item);
        }
        // applyLayout runs only for items that have a parent.
        if (item.getParent() != null) {
            applyLayout(item, context);
        }

        return result;
    }

    /**
     * Runs region.layoutChildren() before inspecting the container; a container with child cells
     * is laid out as a grid, one without as a leaf.
     */
    private boolean layoutNode(ContainerTextGrouping region) {
        region.layoutChildren();
        if (region.getContainer().getChildCount() != 0) {
            return layoutGroups(region);
        } else {
            return layoutLeaf(region);
        }
    }

    /**
     * Wraps the whole grid in one block. Non-uniform grids recurse through layoutNode per child: a
     * leaf container gives each child its own row and cell, otherwise all children become cells of
     * one row whose height comes from child 0's top. Uniform grids go to layoutBranch, which
     * flattens two levels into leaves.
     */
    private boolean layoutGroups(ContainerTextGrouping region) {
        boolean result = true;
        beginBlock(computeAlignment(region), getHorizontalGap(region), measureOffset(region));
        if (!hasUniformRows(region)) {
            if (region.getContainer().isLeaf()) {
                //Rows.
                for (int i = 0; i < region.getContainer().getChildCount(); ++i) {
                    beginScale(region.getContainer().getChild(i).getBounds().getTop());
                    beginSpacing(region.getContainer().getChild(i).getBounds().getLeft(), region.getContainer().getChild(i).isVisible());
                    // The child's content is cast to ContainerTextGrouping, so content of another
                    // type throws ClassCastException here.
                    result &= layoutNode((ContainerTextGrouping) region.getContainer().getChild(i).getContent());
                    popCell();
                    popRow();
                    // The cell and row are popped before breaking, so each begin still has its pop
                    // and stateStack stays balanced.
                    if (!result) {
                        break;
                    }
                }
            } else {
                //Columns.
                beginScale(region.getContainer().getChild(0).getBounds().getTop());
                // getChild(0) above is reached only when layoutNode saw at least one child.
                for (int i = 0; i < region.getContainer().getChildCount(); ++i) {
                    beginSpacing(region.getContainer().getChild(i).getBounds().getLeft(), region.getContainer().getChild(i).isVisible());
                    result &= layoutNode((ContainerTextGrouping) region.getContainer().getChild(i).getContent());
                    popCell();
                    if (!result) {
                        break;
                    }
                }
                popRow();
            }
        } else {
            result = layoutBranch(region);
        }
        popBlock();
        return result;
    }

    /**
     * A leaf container is read as a list of rows and any other as a list of columns; both start
     * with result true.
     */
    private boolean layoutBranch(ContainerTextGrouping region) {
        if (region.getContainer().isLeaf()) {
            return layoutRows(region, true);
        } else {
            return layoutColumns(region, true);
        }
    }

    /**
     * Each child becomes a row; its sub-cells, if any, become that row's cells, otherwise the
     * child itself is the single cell. A failure breaks the inner loop, the row is still popped,
     * then the outer loop stops.
     */
    private boolean layoutRows(ContainerTextGrouping region, boolean result) {
        for (int i = 0; i < region.getContainer().getChildCount(); ++i) {
            beginScale(region.getContainer().getChild(i).getBounds().getTop());
            if (region.getContainer().getChild(i).getChildCount() != 0) {
                for (int j = 0; j < region.getContainer().getChild(i).getChildCount(); ++j) {
                    beginSpacing(region.getContainer().getChild(i).getChild(j).getBounds().getLeft(), region.getContainer().getChild(i).getChild(j).isVisible());
                    result &= layoutLeaf((ContainerTextGrouping) region.getContainer().getChild(i).getChild(j).getContent());
                    popCell();
                    if (!result) {
                        break;
                    }
                }
            } else {
                beginSpacing(region.getContainer().getChild(i).getBounds().getLeft(), region.getContainer().getChild(i).isVisible());
                result &= layoutLeaf((ContainerTextGrouping) region.getContainer().getChild(i).getContent());
                popCell();
            }
            popRow();
            if (!result) {
                break;
            }
        }

        return result;
    }

    ///<summary>
    /// analyse columns, if they are flat (or big spacings) add space between them else process them recursively.
    ///</summary>
    private boolean layoutColumns(ContainerTextGrouping region, boolean result) {
        if (region.getContainer().getChild(0).getChildCount() != 0) {
            for (int i = 0; i < region.getContainer().getChild(0).getChildCount(); ++i) {
                beginScale(region.getContainer().getChild(0).getChild(i).getBounds().getTop());
                for (int j = 0; j < region.getContainer().getChildCount(); ++j) {
                    if (i < region.getContainer().getChild(j).getChildCount()) {
                        beginSpacing(region.getContainer().getChild(j).getChild(i).getBounds().getLeft(), region.getContainer().getChild(j).getChild(i).isVisible());
                        result &= layoutLeaf((ContainerTextGrouping) region.getContainer().getChild(j).getChild(i).getContent());
                    } else {
                        beginSpacing(region.getContainer().getChild(j).getBounds().getLeft(), region.getContainer().getChild(j).isVisible());
                        result &= layoutLeaf((ContainerTextGrouping) region.getContainer().getChild(j).getContent());
                    }
                    popCell();
                    if (!result) {
                        break;
                    }
                }
                popRow();
                if (!result) {
                    break;
                }
            }
        } else {
            // Flat columns share a single row sized by the container's top.
            beginScale(region.getContainer().getBounds().getTop());
            float lastWidth = 0.0f;
            for (int i = 0; i < region.getContainer().getChildCount(); ++i) {
                // Before the first column, a spacer cell holding a default style node covers the
                // distance from the nearest ContainerTextGrouping ancestor's left edge, or from
                // attribute 2 of the last section (the key beginBlock uses for the gap) when no
                // such ancestor exists. Example: region left 50, ancestor left 40 gives gap 10, so
                // a spacer of width 10 is added; gaps of 1 or less add nothing.
                if (i == 0) {
                    float offset;
                    Element2 p = region.getParent();
                    while (p != null) {
                        if (p instanceof ContainerTextGrouping) {
                            break;
                        }
                        p = p.getParent();
                    }
                    if (p != null) {
                        offset = p.getBounds().getLeft();
                    } else {
                        offset = ((Float) context.getLastSection().getAttributes().getAttribute(2)).floatValue();
                    }

                    float gap = region.getBounds().getLeft() - offset;
                    if (gap > 1) {
                        beginSpacing(gap, true);
                        context.getPage().addChild(createDefaultStyle());
                        popCell();
                    }
                }

                Cell cell = region.getContainer().getChild(i);
                float posX = cell.getBounds().getLeft();
                float originX;
                // Marked cells are placed relative to lastWidth and unmarked cells add to their
                // position. Example: unmarked cell at 10 whose next cell is marked at 30 sets
                // lastWidth 29 and origin 39; that marked cell then gets 30 - 29 = 1. If the next
                // marked cell were at 3, lastWidth stays 4, origin is 14, and the marked cell,
                // since 4 > 3, is clamped to 1.
                if (cell.isMarked()) {
                    if (lastWidth > posX) {
                        originX = 1;
                    } else {
                        originX = posX - lastWidth;
                    }
                } else {
                    // lastWidth starts at 0, so a marked first cell keeps its own left position,
                    // or 1 if that left is negative.
                    lastWidth = 4;
                    if (i + 1 != region.getContainer().getChildCount()) {
                        Cell next = region.getContainer().getChild(i + 1);
                        if (next.isMarked() && (next.getBounds().getLeft() > lastWidth)) {
                            lastWidth = next.getBounds().getLeft() - 1;
                        }
                    }
                    originX = posX + lastWidth;
                }

                beginSpacing(originX, cell.isVisible());
                result &= layoutLeaf((ContainerTextGrouping) cell.getContent());
                popCell();
                if (!result) {
                    break;
                }
            }
            popRow();
        }
        return result;
    }

    /**
     * Accepts only regions without child cells and throws ArgumentException otherwise. Outside an
     * open cell (mode other than 3) it opens its own block, row and cell and closes them at the
     * end; inside a cell it writes straight into that cell. A region with no shapes counts as laid
     * out.
     */
    private boolean layoutLeaf(ContainerTextGrouping region) {
        boolean result = false;
        boolean scalable = mode != 3;
        if (region.getContainer().getChildCount() != 0) {
            throw new ArgumentException("Please report exception.");
        }

        if (scalable) {
            beginBlock(computeAlignment(region), getHorizontalGap(region), measureOffset(region));
            beginScale(region.getContainer().getBounds().getTop());
            beginSpacing(region.getContainer().getBounds().getLeft(), region.getContainer().isVisible());
        }


        if (region.countShapes() != 0) {
            DirectionalGroup group = TypeCast.tryCast(region.getRow(0).getCell(0), DirectionalGroup.class);
            if (group != null) {
                // A flat directional group is represented by a single default style node and
                // counts as success.
                if (group.isFlat()) {
                    context.getPage().addChild(createDefaultStyle());
                    result = true;
                } else {
                    NodeCollection processed = new NodeCollection();
                    // Each item goes to the base stage; on failure the group's series is
                    // extracted, its members are marked in processed and the series is laid out as
                    // one element under this region, so later items already in the series are
                    // skipped.
                    for (ItemWrapper itemWrapper : group) {
                        if (!processed.contains(itemWrapper)) {
                            result = super.tryLayout(itemWrapper.getItem());
                            if (!result) {
                                ItemSeries series = SeriesExtractor.extractSeries(group);
                                SeriesExtractor.markProcessed(group, processed);
                                series.setParent(region);
                                result = super.tryLayout(series);
                            }
                            processed.add(itemWrapper);
                        }
                    }
                }
            } else {
                // result is overwritten for each item, so only the last item's outcome is
                // returned.
                Iterator iterator = region.iterator();
                while (iterator.hasNext()) {
                    result = super.tryLayout(((ItemWrapper) iterator.next()).getItem());
                }
            }
        } else {
            result = true;
        }

        if (scalable) {
            popCell();
            popRow();
            popBlock();
        }

        return result;
    }

    /**
     * Returns a vertical offset only for a region whose parent is not a grouping and whose frame
     * bottom equals its bounds bottom exactly: the bottom-left corner is mapped through the
     * parent's getAdjustedPoint at the context scale, and the context angle is subtracted from its
     * Y. All other regions give 0.
     */
    private float measureOffset(ContainerTextGrouping region) {
        if (!(region.getParent() instanceof ContainerTextGrouping)) {
            boolean flush = region.getFrame().getBottom() - region.getBounds().getBottom() == 0;
            if (flush && region.getParent() != null) {
                return region.getParent().getAdjustedPoint(new FloatPoint(region.getBounds().getLeft(), region.getBounds().getBottom()), context.getScale()).copy().getY() - context.getAngle();
            }
        }

        return 0;
    }

    /**
     * Stores the alignment under attribute 11, the gap under 2 only when positive and the offset
     * under 4 only when above 1, then makes the new table the current page.
     */
    private void beginBlock(int alignment, float gap, float offset) {
        TableElement block = new TableElement();
        block.getAttributes().setAttribute(11, alignment);
        if (gap > 0) {
            block.getAttributes().setAttribute(2, gap);
        }

        if (offset > 1) {
            block.getAttributes().setAttribute(4, offset);
        }

        context.getPage().addChild(block);
        stateStack.push(context.getPage());
        context.setPage(block);

        mode = 1;
    }

    private void popBlock() {
        context.setPage(stateStack.pop());
        mode = 0;
    }

    private void beginScale(float scale) {
        // The row height is capped at the last section's maximum height.
        SpacingNode row = new SpacingNode(GeometryUtils.min(scale, context.getLastSection().getLimits().getMaxHeight()));
        context.getPage().addChild(row);
        stateStack.push(context.getPage());
        context.setPage(row);

        mode = 2;
    }

    private void popRow() {
        context.setPage(stateStack.pop());
        mode = 1;
    }

    private void beginSpacing(float offset, boolean list) {
        // The cell offset is capped at the last section's maximum width, and the flag is passed to
        // the BlockNode as its second argument.
        float cellOffset = GeometryUtils.min(offset, context.getLastSection().getLimits().getMaxWidth());
        BlockNode cell = list
                ? new BlockNode(cellOffset, true)
                : new BlockNode(cellOffset, false);

        context.getPage().addChild(cell);
        stateStack.push(context.getPage());
        context.setPage(cell);

        mode = 3;
    }

    private void popCell() {
        context.setPage(stateStack.pop());
        mode = 2;
    }

    ///<summary>
    /// check visitor rows to have same columns count, and equal spacing's between columns;
    ///</summary>
    private static boolean hasUniformRows(ContainerTextGrouping region) {
        boolean result = true;
        int expectedCount = -1;
        List<Float> settings = new LinkedList<>();
        for (int i = 0; i < region.getContainer().getChildCount(); ++i) {
            if (expectedCount != -1) {
                if ((region.getContainer().getChild(i).getChildCount() != 0) && (expectedCount != region.getContainer().getChild(i).getChildCount())) {
                    result = false;
                    break;
                } else {
                    for (int j = 0; j < region.getContainer().getChild(i).getChildCount() - 1; ++j) {
                        if (!Edge.approxEqual(region.getContainer().isLeaf() ? region.getContainer().getChild(i).getChild(j).getRight().copy().getX() : region.getContainer().getChild(i).getChild(j).getBottom().copy().getY(), settings.get(j))) {
                            result = false;
                            break;
                        }
                    }
                }
            } else {
                expectedCount = region.getContainer().getChild(i).getChildCount();
                for (int j = 0; j < region.getContainer().getChild(i).getChildCount() - 1; ++j) {
                    settings.add(region.getContainer().isLeaf() ? region.getContainer().getChild(i).getChild(j).getRight().copy().getX() : region.getContainer().getChild(i).getChild(j).getBottom().copy().getY());
                }
            }
        }

        if (result) {
            // Any sub-cell that itself has children makes the grid non-uniform, since layoutBranch
            // lays sub-cells out only as leaves.
            for (int i = 0; i < region.getContainer().getChildCount(); ++i) {
                for (int j = 0; j < region.getContainer().getChild(i).getChildCount(); ++j) {
                    if (region.getContainer().getChild(i).getChild(j).getChildCount() != 0) {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns 1 when there is no parent or the parent bounds are empty. Otherwise compares the
     * frame's left, top and horizontal-center distances to the parent bounds, and the smallest
     * picks 0, 2 or 1 respectively; e.g. distances 2, 5 and 8 give 0.
     */
    private static int computeAlignment(ContainerTextGrouping region) {
        int result = 1;
        if (region.getParent() != null) {
            if (region.getParent().getBounds().isEmpty()) {
                return result;
            }

            List<Double> values = new LinkedList<>();

            values.add((double) MathUtils.abs(region.getFrame().getLeft() - region.getParent().getBounds().getLeft()));
            values.add((double) MathUtils.abs(region.getFrame().getTop() - region.getParent().getBounds().getTop()));
            values.add((double) MathUtils.abs(GeometryUtils.center(region.getFrame().getRect()).getX() - GeometryUtils.center(region.getParent().getBounds().getRect()).getX()));
            int[] min = new int[]{0};
            MinimumFinder.indexOfMinimum(values, min);
            switch (min[0]) {
                case 0: {
                    result = 0;
                    break;
                }
                case 1: {
                    result = 2;
                    break;
                }
                case 2: {
                    result = 1;
                    break;
                }
                default:
                    throw new ArgumentOutOfRangeException("index", "Please report exception");
            }
        }

        return result;
    }

    /**
     * Bounds left minus frame left; beginBlock records it only when positive.
     */
    private static float getHorizontalGap(ContainerTextGrouping region) {
        return region.getBounds().getLeft() - region.getFrame().getLeft();
    }
}
