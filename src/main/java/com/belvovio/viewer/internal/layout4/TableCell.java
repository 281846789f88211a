package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.OutlineIndentDistance;

import java.util.Iterator;

/**
 * Represents table cell and serves as container
 * for any other document elements (including nested tables).
 *
 * @see OutlineElement
 */
public final class TableCell extends IndentedElement<ContextFactory, TableCell> {

    private DateTime layoutProps;
    private float weight;
    private ArgbColor cellBackground;
    private OutlineIndentDistance borderStyle;
    private boolean readOnly;

    /**
     * Initializes a new instance of the {@code TableCell} class.
     */
    public TableCell() {
        super(13);
        this.layoutProps = new DateTime();
        this.weight = 0F;
        this.cellBackground = new ArgbColor();
        this.setBorderStyle(OutlineIndentDistance.createDefault());
        this.setLayoutProps(DateTime.getEmpty());
    }

    DateTime getLayoutProps() {
        return this.layoutProps.copy();
    }

    void setLayoutProps(DateTime layoutProps) {
        this.layoutProps = layoutProps.copy();
    }

    /**
     * Gets weight of the current cell.
     *
     * @return Weight.
     */
    public float getWeight() {
        return weight;
    }

    /**
     * Sets weight of the current cell.
     *
     * @param weight Weight.
     */
    void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Gets background color of the current cell.
     *
     * @return Background color.
     */
    ArgbColor getCellBackground() {
        return cellBackground.copy();
    }

    /**
     * Sets background color of the current cell.
     *
     * @param cellBackground Background color.
     */
    void setCellBackground(ArgbColor cellBackground) {
        this.cellBackground = cellBackground.copy();
    }

    /**
     * Gets border style of the current cell.
     *
     * @return Border style.
     */
    OutlineIndentDistance getBorderStyle() {
        return borderStyle;
    }

    /**
     * Sets border style of the current cell.
     *
     * @param borderStyle Border style.
     */
    void setBorderStyle(OutlineIndentDistance borderStyle) {
        this.borderStyle = borderStyle;
    }

    /**
     * Gets flag identifying whether cell is read-only or not.
     *
     * @return Flag.
     */
    boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Sets flag identifying whether cell is read-only or not.
     *
     * @param value Flag.
     */
    void setReadOnly(boolean value) {
        readOnly = value;
    }

    /**
     * Passes this node to the visitor between the cell start and end notifications.
     *
     * @param visitor The document visitor.
     */
    @Override
    public void accept(DocumentVisitor visitor) {
        visitor.visitTableCellStart(this);
        super.accept(visitor);
        visitor.visitTableCellEnd(this);
    }

    /**
     * Gets the minimum inner width of this node.
     *
     * @return The minimum inner width.
     */
    @Override
    float getMinInnerWidth() {
        // The minimum inner width is never below 37.11, whatever the base class reports.
        return MathUtils.maxFloat(37.11F, super.getMinInnerWidth());
    }

    /**
     * Calculates position of this element relative to top left corner of parent element.
     *
     * @return The relative position.
     */
    @Override
    FloatPoint calculateRelativePosition() {
        FloatPoint pnt = FloatPoint.ORIGIN.copy();
        // Positions start from the parent's left and top margins, or from the origin when there is
        // no parent.
        if (getInternalParentNode() != null) {
            pnt = new FloatPoint(getInternalParentNode().getMargins().getLeft(), getInternalParentNode().getMargins().getTop());
        }

        // The casts require the cell to sit in a TableRow inside a TableSection. Anything else
        // throws ClassCastException.
        final TableRow row = (TableRow) getParentNode();
        final TableSection table = (TableSection) row.getParentNode();
        int curCol = 0;
        final Iterator iterator = row.iterator();
        // Cell i is taken to sit in column i. The x offset grows by the effective width of each
        // column before this cell. With columns of width 0 and 50, the third cell starts 95.3 to
        // the right.
        while (iterator.hasNext()) {
            if ((TableCell) iterator.next() == this) {
                break;
            }
            pnt.setX(pnt.getX() + ((TableColumn) table.getColumns().get_Item(curCol)).getEffectiveWidth());
            ++curCol;
        }

        return pnt;
    }

    /**
     * Gets number of nodes in the sub-tree starting with this element, excluding the element itself.
     *
     * @return The number of nodes.
     */
    @Override
    public int size() {
        return this.getIndentPosition() - 1;
    }

    /**
     * Calculates margins of this element.
     *
     * @return The calculates margins.
     */
    @Override
    Margins calculateMargins() {
        final Margins margins = super.calculateMargins();
        // Fixed padding of 2.9 left, 1.4 right, 2.3 top and 2.6 bottom is added on top of the
        // inherited margins.
        margins.setLeft(margins.getLeft() + 2.9f);
        margins.setRight(margins.getRight() + 1.4f);

        margins.setTop(margins.getTop() + 2.3f);
        margins.setBottom(margins.getBottom() + 2.6f);

        float bullets = 0;
        int index = 0;

        // index is 1-based and counts only OutlineElement children, so other child types do not
        // shift bullet numbering.
        for (final OutlineElement outline : Enumerables.ofType(OutlineElement.class, this)) {
            ++index;
            final float bullet = outline.computeBulletSize(index).getWidth() + outline.getBulletWidth();
            float labels = 0;
            for (final LayoutNode curLabel : Enumerables.ofType(LayoutNode.class, outline)) {
                labels = Math.max(labels, curLabel.calculateTagsWidth());
            }

            // The widest bullet-plus-label among all outlines sets a single left margin, so all
            // outlines in the cell line up.
            bullets = Math.max(bullets, bullet + labels);
        }

        margins.setLeft(margins.getLeft() + bullets);
        return margins;
    }
}
