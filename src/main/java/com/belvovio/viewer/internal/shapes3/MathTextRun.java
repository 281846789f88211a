/*
 * A comment-based run that carries a math shape, returned by getStyle, plus caller-set index,
 * position and level. It also owns two value holders, bounds and dimensions, that the constructor
 * creates. The constructor hands the base class the results of copy() on the position and
 * timestamp, stores the shape, and then fills dimensions from a new StyleGuid value. copy()
 * returns the parent8 field rather than building a new object.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Represents a math run that holds its shape as {@link #getStyle()}.
 */
public final class MathTextRun extends Comment2 implements ShapeAnchor {

    private SlideCommentCollection parent8;

    public final ShapeElement getStyle() {
        return style;
    }

    private Shape5 style;

    private int index26;

    public final int getIndex() {
        return index26;
    }

    /**
     * Index of the run.
     */
    public final void setIndex(int value) {
        index26 = value;
    }

    private int position8;

    public final int getPosition() {
        return position8;
    }

    public final void setPosition(int position) {
        position8 = position;
    }

    private byte level;

    public final byte getLevel() {
        return level;
    }

    public final void setLevel(byte value) {
        level = value;
    }

    private OffsetRange bounds;

    final OffsetRange getBounds() {
        return bounds;
    }

    private com.belvovio.viewer.internal.arrays2.StyleGuid dimensions;

    final com.belvovio.viewer.internal.arrays2.StyleGuid getDimensions() {
        return dimensions;
    }

    // Copies the given value into the stored dimensions.
    final void copyDimensionsTo(com.belvovio.viewer.internal.arrays2.StyleGuid source) {
        // The source must be non-null, because copyTo is invoked on it.
        source.copyTo(dimensions);
    }

    MathTextRun(SlideCommentCollection context, Author author, String source, Slide3 containingSlide, Shape5 mathText, com.belvovio.viewer.internal.drawing8.FloatPoint position, com.belvovio.viewer.internal.arrays2.DateTimeValue dateTime) {
        // Position and dateTime are passed as the results of their copy() calls, not as the
        // caller's own objects.
        super(context, author, source, containingSlide, position.copy(), dateTime.copy());
        this.bounds = new OffsetRange();
        // This must exist before the copyDimensionsTo call below, which writes into this object
        // instead of replacing it.
        this.dimensions = new com.belvovio.viewer.internal.arrays2.StyleGuid();
        this.style = mathText;
        this.copyDimensionsTo((com.belvovio.viewer.internal.arrays2.StyleGuid.createValue()).cloneValue());
    }

    @Override
    public final Copyable copy() {
        return parent8;
    }

}
