/*
 * Holds bar-group settings under a ChartSeries5 parent. These are two border formats, a value
 * holder, an auto-scale flag that defaults to false, and a gap width that defaults to 150.
 */
package com.belvovio.viewer.internal.shapes3;

public class BarGroupOptions extends ChildObject<ChartSeries5> implements IBarGroupOptions {
    private final ShapeFormat2 firstBorder;
    private final ShapeFormat2 secondBorder;
    private final VisualHolderAlt values;
    private boolean autoScale;
    private int gapWidth;

    @Override
    public final ElementStyle2 getFirstBorder() {
        return this.firstBorder;
    }

    @Override
    public final ElementStyle2 getSecondBorder() {
        return this.secondBorder;
    }

    @Override
    public final boolean isAutoScale() {
        return this.autoScale;
    }

    @Override
    public final void setAutoScale(boolean value) {
        this.autoScale = value;
    }

    @Override
    public final int getGapWidth() {
        return this.gapWidth;
    }

    @Override
    public final void setGapWidth(int value) {
        this.gapWidth = value;
    }

    BarGroupOptions(ChartSeries5 series) {
        super(series);
        this.values = new VisualHolderAlt();
        this.autoScale = false;
        this.gapWidth = 150;
        // Both border formats take this object as their parent.
        this.firstBorder = new ShapeFormat2(this);
        this.secondBorder = new ShapeFormat2(this);
    }

    /**
     * The value holder is reachable only from package code, and the same instance is returned on
     * every call.
     */
    final VisualHolderAlt getValueList() {
        return this.values;
    }
}
