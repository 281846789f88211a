package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ClipBox;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

/// <summary>
/// Implements the logic for justifying a page to be displayed in the same balanced columns.
/// </summary>
final class ColumnBalancer extends ColumnLayoutBase {
    /// <summary>
    /// The columns.
    /// </summary>
    private ArrayList<ColumnPart> columns;
    /// <summary>
    /// Value indicating whether there is only one column.
    /// </summary>
    private boolean singleColumn;

    /// <summary>
    /// Box of the column.
    /// </summary>
    private ClipBox columnBox;

    /// <summary>
    /// Initializes a new instance of the <see cref="ColumnBalancer"/> class.
    /// </summary>
    /// <param name="block">The block containing the columns.</param>
    ColumnBalancer(BlockInfo block) {
        super(block);
    }

    /// <summary>
    /// Performs mathematical transformations on columns.
    /// </summary>
    @Override
    final void layoutColumns() throws Exception {
        // When the first child is the root part, each eligible part is balanced on its own as a
        // one-column set; otherwise all columns are balanced together.
        if ((ColumnPart) getBlock().getFirstChild() == getBlock().getRootPart()) {
            for (ColumnPart part : ((ColumnPart) getBlock().getFirstChild()).getParts()) {
                if (isEligible(part)) {
                    ArrayList<ColumnPart> columns = new ArrayList<ColumnPart>();
                    ListUtil.add(columns, part);

                    // setColumns must run first, since distributeSpace reads columns, singleColumn
                    // and columnBox.
                    setColumns(columns);
                    distributeSpace();
                }
            }
        }
        else {
            setColumns(getColumnList());
            distributeSpace();
        }
    }

    /// <summary>
    /// Sets the columns to insert the parts in.
    /// </summary>
    /// <param name="columns">The columns.</param>
    private void setColumns(ArrayList<ColumnPart> columns) throws Exception {
        this.columns = columns;
        // The list must not be empty; get(size - 1) throws on an empty list.
        ColumnPart lastColumn = this.columns.get(this.columns.size() - 1);
        this.singleColumn = this.columns.size() == 1;
        // The box starts at the first column, and its extent comes from the last column's position
        // less its measured offset.
        this.columnBox = createBox(this.columns.get(0), lastColumn.getPosition() - measureOffset(lastColumn));
    }

    /// <summary>
    /// Finds last visible item.
    /// </summary>
    /// <returns>The last visible item.</returns>
    private DocumentPart2 findLastVisibleItem() {
        // Searches backward from the last column. Returns null when every column is empty.
        for (int i = this.columns.size() - 1; i >= 0; --i) {
            if (!this.columns.get(i).hasNoChildren()) {
                return this.columns.get(i).getLastChild();
            }
        }

        return null;
    }

    /// <summary>
    /// Performs the business logic of space distribution across columns.
    /// </summary>
    private void distributeSpace() throws Exception {
        BalancedLines balancedLines = buildBalancedLines();
        // With zero or one line column there is nothing to spread.
        if (balancedLines.getColumns().size() <= 1) {
            return;
        }

        // The spare height is spread in equal integer steps. For example, box height 600, used 300
        // and 4 columns give step 100, and column i is lowered by 100 * i.
        int spareHeight = columnBox.getHeight() - computeSpareHeight();
        int step = spareHeight / (balancedLines.getColumns().size() - 1);
        // A step of zero or less means no spare room, and levels are left unchanged.
        if (step <= 0) {
            return;
        }

        for (LineRegion region : balancedLines.getRegions()) {
            region.getNode().setLevel(step * region.getIndex());
        }

        for (int i = 0; i < balancedLines.getColumns().size(); ++i) {
            ArrayList<DocumentPart2> column = balancedLines.getColumns().get(i);
            int level = step * i;
            for (DocumentPart2 item : column) {
                ((LevelNode) item).setLevel(level);
            }
        }
    }

    /// <summary>
    /// Computes the spare space inside the columns in pixels.
    /// </summary>
    /// <returns>The spare space inside the columns in pixels.</returns>
    private int computeSpareHeight() throws Exception {
        // resolveColumn dereferences its argument, so at least one column must have children here.
        DocumentPart2 shared = findSharedNode(findLastVisibleItem(), resolveColumn(findLastVisibleItem()));

        int position = 0;
        if (shared != null) {
            position = computeEndPosition(shared);
        }

        int offset = measureBottom(columnBox) - columnBox.getTop();
        // Taking the larger of the two keeps the spare height from being overstated.
        return Math.max(position, offset);
    }

    /// <summary>
    /// Determines whether this specified columns can be balanced.
    /// </summary>
    /// <param name="columns">The columns to analyze.</param>
    /// <returns>Value indicating whether the columns can be balanced.</returns>
    static boolean canBalance(ArrayList<ColumnPart> columns) {
        // A single column is always balanceable. The loop stops before the last column, and an
        // empty list fails at get(count - 1).
        int count = columns.size();
        if (count == 1) {
            return true;
        }

        // The columns cannot be balanced when a column follows its previous sibling.
        for (int i = 0; i < columns.size() - 1; ++i) {
            ColumnPart col = columns.get(i);

            ColumnPart prev = (ColumnPart) col.getPreviousSibling();
            if (prev != null && prev.getFollowing() == col) {
                return false;
            }
        }

        // The last column must have content.
        return hasContent(columns.get(count - 1));
    }

    /// <summary>
    /// Builds lines for balanced columns.
    /// </summary>
    /// <returns>The balanced lines for balanced columns.</returns>
    private BalancedLines buildBalancedLines() throws Exception {
        BalancedLines balancedLines = new BalancedLines();
        balancedLines.setRegions(collectColumnRegions());
        balancedLines.setColumns(new ArrayList<ArrayList<DocumentPart2>>());

        ArrayList<DocumentPart2> currentColumn = null;
        int maxOverlapBottom = findMaxOverlapBottom();
        int columnIndex = 0;
        int columnTop = 0;
        for (DocumentPart2 item : collectParts()) {
            // Parts that NodeHelper.isEmpty flags with a nonzero value never open or close a
            // column.
            if (NodeHelper.isEmpty(item) != 0) {
                continue;
            }

            // In single-column mode a positioned block joins the current column without opening a
            // new one.
            boolean isAnchoredFloat = this.singleColumn && (item instanceof PositionedBlock);
            // A new column list opens only after the previous one was closed by advancing
            // columnIndex.
            boolean isCurrentColumnEmpty = balancedLines.getColumns().size() == columnIndex && (!isAnchoredFloat || currentColumn == null);

            if (isCurrentColumnEmpty) {
                currentColumn = new ArrayList<DocumentPart2>();
                ListUtil.add(balancedLines.getColumns(), (Object) currentColumn);
                columnTop = item.getTop();
            }

            ListUtil.add(currentColumn, item);

            DocumentPart2 parent = item.getParent();
            // Parts on their parent's page, or under an anchored shape, stay in the column but
            // never close it.
            if (parent != null && (item.getPageIndex() == parent.getPageIndex() || (parent instanceof ShapeNode2 && ((ShapeNode2)parent).isAnchored()))) {
                continue;
            }

            if (item.getLink().isUrl() && parent instanceof ImageNode1 && item instanceof ImageNode1) {
                // Disregard images if their links are URL.
                continue;
            }

            int bottom = computeEndPosition(item);
            // Parts ending above the lowest straddling line element cannot close a column.
            if (bottom < maxOverlapBottom) {
                continue;
            }

            boolean hasCross = false;
            for (LineRegion region : balancedLines.getRegions()) {
                // Bounds are strict, so a bottom lying exactly on a region edge is not a cross.
                if (region.getStart() < bottom && bottom < region.getEnd()) {
                    hasCross = true;
                }

                // Open regions overlapping the span from columnTop to this bottom take the current
                // column index.
                if (region.isOpen() && region.getStart() < bottom && columnTop < region.getEnd()) {
                    region.assignIndex(columnIndex);
                }
            }

            // A column closes only when the bottom falls outside every region and the part is not
            // a positioned block.
            if (!hasCross && !(item instanceof PositionedBlock)) {
                // Closing the currentColumn column.
                columnIndex++;
            }
        }

        return balancedLines;
    }

    /// <summary>
    /// Collects the line regions that overlap the column box.
    /// </summary>
    /// <returns>The line regions that overlap the column box.</returns>
    private ArrayList<LineRegion> collectColumnRegions() throws Exception {
        ArrayList<LineRegion> regions = new ArrayList<LineRegion>();
        for (Element6 element : getLineElements()) {
            if (columnBox.overlapsWith(element.getBounds(true).getClipBox())) {
                ListUtil.add(regions, new LineRegion(element, columnBox.getTop()));
            }
        }

        return regions;
    }

    /// <summary>
    /// Finds the max overlap bottom.
    /// </summary>
    /// <returns>The max overlap bottom.</returns>
    private int findMaxOverlapBottom() throws Exception {
        // The value -1 means no line element straddles a column edge.
        int overlap = -1;
        for (Element6 element : getLineElements()) {
            ClipBox pp = element.getBox().getClipBox();
            // Strict comparisons mean an element whose edge coincides with a column edge does not
            // count.
            boolean leftIn = pp.getLeft() < columnBox.getLeft() && columnBox.getLeft() < pp.getRight();
            boolean rightIn = pp.getLeft() < columnBox.getRight() && columnBox.getRight() < pp.getRight();
            if (leftIn || rightIn) {
                overlap = Math.max(element.getBox().getBottom() - columnBox.getTop(), overlap);
            }
        }

        return overlap;
    }

    /// <summary>
    /// Gets the position of the bottom line of the element.
    /// </summary>
    /// <param name="node">The node to get the position for.</param>
    /// <returns>The position of the bottom line of the element.</returns>
    private int computeEndPosition(DocumentPart2 node) throws Exception {
        // The result is measured from the first column's top. For example, container top 150,
        // first column top 100 and position 40 give 90.
        return node.getContainer().getTop() - columns.get(0).getTop() + node.getPosition();
    }

    /// <summary>
    /// Collects all the parts from all the contained columns and their headers and footers.
    /// </summary>
    /// <returns>The parts collected from all the contained columns and their headers and footers.</returns>
    private ArrayList<DocumentPart2> collectParts() {
        ArrayList<DocumentPart2> parts = new ArrayList<DocumentPart2>();

        for (ColumnPart column : columns) {
            // The order is each column's body parts, then its header, then its footer.
            ListUtil.add(parts, column.collect((DocumentPart2) null, (DocumentPart2) null));

            if (shouldSkipHeaders()) {
                continue;
            }

            if (column.getHeaderPart() != null) {
                ListUtil.add(parts, column.getHeaderPart());
            }

            if (column.getFooterPart() != null) {
                ListUtil.add(parts, column.getFooterPart());
            }
        }

        return parts;
    }

    /// <summary>
    /// Finds the column associated with the specified document layout part.
    /// </summary>
    /// <param name="item">The item to get the column for.</param>
    /// <returns>The column associated with the specified document layout part.</returns>
    private DocumentPart2 resolveColumn(DocumentPart2 item) {
        item.getContainer();
        DocumentPart2 assigned = item.getAssignedPart();
        // An assigned part takes precedence over the container's last child.
        if (assigned != null) {
            return assigned;
        }

        else {
            int index = columns.indexOf((ColumnPart) item.getContainer());
            if (index == -1) {
                // Parts whose container is not one of these columns are rejected.
                throw new IllegalStateException("The part does not belong to the page columns.");
            }

            return columns.get(index).getLastChild();
        }
    }
}
