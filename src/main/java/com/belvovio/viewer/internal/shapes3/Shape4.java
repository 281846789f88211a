package com.belvovio.viewer.internal.shapes3;

public class Shape4 extends ChildObject<Chart> implements ChartSettings {

    /**
     * The frame and text portions are built from the chart, while the fill format is owned by this
     * object.
     */
    Shape4(Chart chart) {
        super(chart);
        this.frame = new ShapeStyleRefs(chart);
        this.fillFormat = new ShapeFormat2(this);
        this.textPortions = new TextPortionCollection(chart);
    }

    private final ShapeStyleRefs frame;

    final ShapeStyleRefs getFrame() {
        return this.frame;
    }
    /**
     * Represents the X location, in points, of the object relative to the upper-left corner of the chart area.
     * 
     * Gets the value of X.
     * Sets the value of X.
     */
    @Override
    public final float getX() {
        // Position and size have no local copy. Every accessor goes through the frame.
        return this.getFrame().getX();
    }

    @Override
    public final void setX(float value) {
        this.getFrame().setX(value);
    }
    /**
     * Represents the Y location, in points, of the object relative to the upper-left corner of the chart area.
     * 
     * Gets the value of Y.
     * Sets the value of Y.
     */
    @Override
    public final float getY() {
        return this.getFrame().getY();
    }

    @Override
    public final void setY(float value) {
        this.getFrame().setY(value);
    }
    /**
     * Represents the width of the object in points.
     * 
     * Gets the value of Width.
     * Sets the value of Width.
     */
    @Override
    public final float getWidth() {
        return this.getFrame().getWidth();
    }

    @Override
    public final void setWidth(float value) {
        this.getFrame().setWidth(value);
    }
    /**
     * Represents the height of the object in points.
     * 
     * Gets the value of Height.
     * Sets the value of Height.
     */
    @Override
    public final float getHeight() {
        return this.getFrame().getHeight();
    }

    @Override
    public final void setHeight(float value) {
        this.getFrame().setHeight(value);
    }

    private boolean selected;

    @Override
    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public final void setSelected(boolean value) {
        this.selected = value;
    }

    private SeriesSharedFormat effectList;
    /**
     * Represents shape effects.
     */
    @Override
    public final PathSource getEffectList() {
        // Created on first request and reused afterwards.
        if (this.effectList == null) {
            this.effectList = new SeriesSharedFormat(this);
        }

        return this.effectList;
    }

    /**
     * Defaults to 2 until set. The setter does no range check.
     */
    int position = 2;

    @Override
    public final int getPosition() {
        return this.position;
    }

    @Override
    public final void setPosition(int value) {
        this.position = value;
    }

    ShapeFormat2 fillFormat;
    /**
     * Represents fill format for chart shape.
     */
    @Override
    public final ElementStyle2 getFillFormat() {
        return this.fillFormat;
    }

    @Override
    public final ShapeNode4 getParentContainer() {
        return this.parentValue;
    }

    private final TextPortionCollection textPortions;

    @Override
    public final TextPortionSource getTextPortions() {
        return this.textPortions;
    }

    @Override
    public final SlideNode getPresentationRef() {
        // Null while there is no parent container.
        return this.getParentContainer() != null ? this.getParentContainer().getPresentationRef() : null;
    }

    @Override
    public final Presentation getPresentation() {
        return this.getParentContainer() != null ? this.getParentContainer().getPresentation() : null;
    }
}
