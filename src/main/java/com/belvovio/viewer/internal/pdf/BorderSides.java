/*
 * Holds a graphics state for each of the four border sides plus a width. The constructor takes a
 * bit mask and creates, and sets the width on, only the sides whose bits are set. isUniform tells
 * whether all four sides match, and deepClone copies each side separately.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;

/**
 * Sides of a border.
 */
public final class BorderSides implements DeepCloneable {
    private GraphicsState left;
    private GraphicsState right;
    private GraphicsState top;
    private GraphicsState bottom;
    private double width;

    /**
     * Style of the left border.
     */
    public GraphicsState getLeft() {
        return this.left;
    }

    public void setLeft(GraphicsState value) {
        this.left = value;
    }

    /**
     * Style of the right border.
     */
    public GraphicsState getRight() {
        return this.right;
    }

    public void setRight(GraphicsState value) {
        this.right = value;
    }

    /**
     * Style of the top border.
     */
    public GraphicsState getTop() {
        return this.top;
    }

    public void setTop(GraphicsState value) {
        this.top = value;
    }

    /**
     * Style of the bottom border.
     */
    public GraphicsState getBottom() {
        return this.bottom;
    }

    public void setBottom(GraphicsState value) {
        this.bottom = value;
    }

    /**
     * Border width
     */
    public double getWidth() {
        return this.width;
    }

    /**
     * Returns false if any side is missing; otherwise it compares top with bottom, left with right
     * and top with left, so all four sides must share line width, color and doubling.
     */
    boolean isUniform() {
        if ((this.getTop() == null) || (this.getBottom() == null)
                || (this.getLeft() == null) || (this.getRight() == null))
            return false;

        // Float.compare treats NaN as equal to NaN but 0.0 as different from -0.0.
        return (Float.compare((this.getTop().getLineWidth()), (this.getBottom().getLineWidth())) == 0)
                && (Float.compare((this.getLeft().getLineWidth()), (this.getRight().getLineWidth())) == 0)
                && (Float.compare((this.getTop().getLineWidth()), (this.getLeft().getLineWidth())) == 0)
                && PdfColor.equal(this.getTop().getColor(), this.getBottom().getColor())
                && PdfColor.equal(this.getLeft().getColor(), this.getRight().getColor())
                && PdfColor.equal(this.getTop().getColor(), this.getLeft().getColor())
                && (this.getTop().isDoubled() == this.getBottom().isDoubled())
                && (this.getLeft().isDoubled() == this.getRight().isDoubled())
                && (this.getTop().isDoubled() == this.getLeft().isDoubled());
    }

    public BorderSides() {
    }

    /**
     * Creates a {@link BorderSides}.
     *
     * @param sides Defines the sides to create.
     * @param width Specifies the default width.
     */
    public BorderSides(int sides, float width) {
        // The sides must exist before setLineWidth is called on them; sides = 5 (1|4) creates left
        // and right with the given width and leaves top and bottom null.
        createSides(sides);

        /*
         * Bit mask of the sides: 1 left, 2 top, 4 right, 8 bottom.
         */
        int flags = sides;
        if ((flags & 1) != 0)
            this.getLeft().setLineWidth(width);
        if ((flags & 2) != 0)
            this.getTop().setLineWidth(width);
        if ((flags & 4) != 0)
            this.getRight().setLineWidth(width);
        if ((flags & 8) != 0)
            this.getBottom().setLineWidth(width);
    }

    /**
     * Bits that are not set leave the existing side untouched.
     */
    private void createSides(int sides) {
        int flags = sides;
        if ((flags & 1) != 0)
            setLeft(new GraphicsState());
        if ((flags & 2) != 0)
            setTop(new GraphicsState());
        if ((flags & 4) != 0)
            setRight(new GraphicsState());
        if ((flags & 8) != 0)
            setBottom(new GraphicsState());
    }

    @Override
    public Object deepClone() {
        // Null sides stay null in the copy, and the width field is not copied, so the copy reports
        // 0.
        BorderSides result = new BorderSides();

        if (this.getLeft() != null)
            result.setLeft(TypeHelper.cast(this.getLeft().deepClone(), GraphicsState.class));

        if (this.getRight() != null)
            result.setRight(TypeHelper.cast(this.getRight().deepClone(), GraphicsState.class));

        if (this.getTop() != null)
            result.setTop(TypeHelper.cast(this.getTop().deepClone(), GraphicsState.class));

        if (this.getBottom() != null)
            result.setBottom(TypeHelper.cast(this.getBottom().deepClone(), GraphicsState.class));

        return result;
    }

    private static final NameIndex radiusKeys = new NameIndex("RoundedBorderRadius", "Left", "Right", "Top", "Bottom", "All");
}
