/*
 * Stores paragraph and drawing layout values behind the ParamSet accessors. Each interface getter
 * and setter pair is backed by one private field whose name differs from the accessor's, so the
 * field named in each pair below is what actually changes. Array values are kept by reference.
 * copyFrom hands the whole transfer to PairOperandsB.copy.
 */
package com.belvovio.viewer.internal.pdf.tokens;

public class LayoutParams implements ParamSet {

    private int alignment;
    private double leftIndent;
    private double rightIndent;
    private double spaceBefore;
    private double spaceAfter;
    private double firstLineIndent;
    private boolean justified;
    private int lineCount;
    private int tabStop;
    private int wrapWidth;
    private int columnIndex;
    private double lineHeight;
    private double[] tabStops;
    private double[] margins;
    private double[] padding;
    private double opacity;
    private int zOrder;
    private boolean hidden;
    private boolean locked;
    private int level;
    private boolean selected;
    private double[] dashPattern;
    private double[] gaps;

    /**
     * getIndex and setIndex read and write the alignment field.
     */
    @Override
    public final int getIndex() {
        return this.alignment;
    }

    @Override
    public final void setIndex(int value) {
        this.alignment = value;
    }

    /**
     * The scale accessors store leftIndent, and the offset accessors below store rightIndent.
     */
    @Override
    public final double getScale() {
        return this.leftIndent;
    }

    @Override
    public final void setScale(double value) {
        this.leftIndent = value;
    }

    @Override
    public final double getOffset() {
        return this.rightIndent;
    }

    @Override
    public final void setOffset(double value) {
        this.rightIndent = value;
    }

    /**
     * Angle maps to spaceBefore and radius to spaceAfter.
     */
    @Override
    public final double getAngle() {
        return this.spaceBefore;
    }

    @Override
    public final void setAngle(double value) {
        this.spaceBefore = value;
    }

    @Override
    public final double getRadius() {
        return this.spaceAfter;
    }

    @Override
    public final void setRadius(double value) {
        this.spaceAfter = value;
    }

    /**
     * getOpacity and setOpacity hold firstLineIndent; the opacity field is reached through
     * getRatio and setRatio instead.
     */
    @Override
    public final double getOpacity() {
        return this.firstLineIndent;
    }

    @Override
    public final void setOpacity(double value) {
        this.firstLineIndent = value;
    }

    /**
     * isVisible and setVisible read and write justified.
     */
    @Override
    public final boolean isVisible() {
        return this.justified;
    }

    @Override
    public final void setVisible(boolean value) {
        this.justified = value;
    }

    /**
     * Count maps to lineCount, level to tabStop, rank to wrapWidth, order to columnIndex and
     * weight to lineHeight.
     */
    @Override
    public final int getCount() {
        return this.lineCount;
    }

    @Override
    public final void setCount(int value) {
        this.lineCount = value;
    }

    @Override
    public final int getLevel() {
        return this.tabStop;
    }

    @Override
    public final void setLevel(int value) {
        this.tabStop = value;
    }

    @Override
    public final int getRank() {
        return this.wrapWidth;
    }

    @Override
    public final void setRank(int value) {
        this.wrapWidth = value;
    }

    @Override
    public final int getOrder() {
        return this.columnIndex;
    }

    @Override
    public final void setOrder(int value) {
        this.columnIndex = value;
    }

    @Override
    public final double getWeight() {
        return this.lineHeight;
    }

    @Override
    public final void setWeight(double value) {
        this.lineHeight = value;
    }

    /**
     * The array setters store the caller's array itself, so later changes to that array show
     * through getValues, getBounds and getPoints, and a null argument is kept as null.
     */
    @Override
    public final double[] getValues() {
        return this.tabStops;
    }

    @Override
    public final void setValues(double[] value) {
        this.tabStops = value;
    }

    @Override
    public final double[] getBounds() {
        return this.margins;
    }

    @Override
    public final void setBounds(double[] value) {
        this.margins = value;
    }

    @Override
    public final double[] getPoints() {
        return this.padding;
    }

    @Override
    public final void setPoints(double[] value) {
        this.padding = value;
    }

    @Override
    public final double getRatio() {
        return this.opacity;
    }

    @Override
    public final void setRatio(double value) {
        this.opacity = value;
    }

    /**
     * Columns maps to zOrder.
     */
    @Override
    public final int getColumns() {
        return this.zOrder;
    }

    @Override
    public final void setColumns(int value) {
        this.zOrder = value;
    }

    /**
     * isEnabled and setEnabled hold the hidden field, while isHidden and setHidden further down
     * hold selected; depth maps to level, and only the locked pair shares its field's name.
     */
    @Override
    public final boolean isEnabled() {
        return this.hidden;
    }

    @Override
    public final void setEnabled(boolean value) {
        this.hidden = value;
    }

    @Override
    public final boolean isLocked() {
        return this.locked;
    }

    @Override
    public final void setLocked(boolean value) {
        this.locked = value;
    }

    @Override
    public final int getDepth() {
        return this.level;
    }

    @Override
    public final void setDepth(int value) {
        this.level = value;
    }

    @Override
    public final boolean isHidden() {
        return this.selected;
    }

    @Override
    public final void setHidden(boolean value) {
        this.selected = value;
    }

    /**
     * dashPattern and gaps are stored by reference like the other arrays and are not part of the
     * ParamSet accessor pairs above.
     */
    public final void setDashPattern(double[] dashPattern) {
        this.dashPattern = dashPattern;
    }

    public final void setGaps(double[] gaps) {
        this.gaps = gaps;
    }

    /**
     * Copying is done entirely by PairOperandsB.copy, with this object passed first and the source
     * second.
     */
    @Override
    public final void copyFrom(ParamSet other) {
        PairOperandsB.copy(this, other);
    }
}
