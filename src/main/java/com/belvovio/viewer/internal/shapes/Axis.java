/*
 * An axis of a page view that owns its style, fill, label, format and layout helpers, all created
 * in the constructor against the same PageView. Each helper is exposed through a typed getter and
 * through an interface-typed override. When isLocked is set, values map to and from a logarithmic
 * scale whose base is stored in miterLimit, which is limited to 2 through 1000. reset refreshes
 * the helpers in a fixed order, and only while the axis is visible. dispose and finalize both
 * route through release, which runs once.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.color.Size2;
import com.belvovio.viewer.internal.shapes.platform.system.DecimalMath;
import com.belvovio.viewer.internal.shapes.platform.system.Disposer;
import com.belvovio.viewer.internal.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.shapes.platform.system.NumberFormatter;

class Axis extends ShapeState2 {
    private PageView pageView;
    private ShapeStyle7 primaryStyle;
    private FillPainter fillPainter;
    private ShapeStyle7 majorStyle;
    private ShapeStyle7 minorStyle;
    private AxisFormat axisFormat;
    private RotatableTextPainter labelPainter;
    private LayoutBox layoutBox;
    Size2[] widths;
    boolean reversed = false;
    boolean crossed = false;
    Size2 defaultSize = Size2.empty();
    Axis parentAxis = null;
    boolean hasTitle = false;
    Size2[] heights;

    /**
     * type becomes kind, which later picks the cross axis in getCrossAxis.
     */
    Axis(PageView pageView, int type) {
        this.pageView = pageView;
        this.kind = type;
        this.flag = true;

        primaryStyle = new ShapeStyle7(pageView, 4);
        fillPainter = new FillPainter(pageView, this, 2);
        this.startIndex = 1;
        this.endIndex = 1;
        this.ratioMode = 0;
        this.majorStyle = new ShapeStyle7(pageView, 2);
        minorStyle = new ShapeStyle7(pageView, 3);

        minorStyle.setMode(0);
        if (type == 4) {
            setFlag(true);
        }
        // Types 0, 2, 3 and 4 set the major style's mode to 0; type 1 and any other value keep its
        // default.
        if (type == 0) {
            majorStyle.setMode(0);
        } else if (type == 2) {
            majorStyle.setMode(0);
        } else if (type == 1) {

        } else if (type == 3) {
            majorStyle.setMode(0);
        } else if (type == 4) {
            majorStyle.setMode(0);
        }

        labelPainter = new RotatableTextPainter(pageView, this, 9, 11);
        this.isLocked = false;
        this.isDashed = false;
        this.isRounded = true;
        this.fillMode = 3;
        this.strokeWidth = 0;
        this.startAngle = 1;
        this.endAngle = 0;
        this.arcSize = 2;
        this.arcRatio = 0;
        this.arcMode = 1;
        this.shadowOffset = 0.0;
        this.shadowMode = 2;
        axisFormat = new AxisFormat(this);
        this.displayMode = 1;

        this.isAntialiased = true;
        this.maxSize = 1;
        this.needsRecalc = true;
        this.isHidden = true;
        this.isDirtyFlag = true;

        this.isSelected = true;
        this.items = new ArrayList();
        this.tagA = 4;
        this.tagB = 3;
        layoutBox = new LayoutBox(pageView, this, 13);
    }

    PageView getPageView() {
        return this.pageView;
    }

    ShapeStyle7 getPrimaryStyle() {
        return primaryStyle;
    }

    @Override
    public ShapeBase getShapeStyle() {
        return primaryStyle;
    }

    @Override
    public ChartElementFormat getElementFormat() {
        return fillPainter;
    }

    FillPainter getFillPainter() {
        return fillPainter;
    }

    @Override
    public ShapeSettings2 getSettings() {
        return pageView;
    }

    @Override
    public double getMiterLimit() {
        return this.miterLimit;
    }

    @Override
    public void setMiterLimit(double realLimit) {
        // The base must lie in [2, 1000] inclusive; 1.5 or 1000.5 throws.
        if ((realLimit < 2) || (realLimit > 1000)) {
            throw new IllegalArgumentException("Logarithmic Scale Base must between 2 to 1000");
        } else {
            // A value with at most one decimal place, such as 10.5, is stored unchanged. With
            // exactly two, such as 10.25, the value rounded to two places is stored. With three or
            // more, the rounded value is formatted and cut as below.
            int decimalPlaces = MathUtil.decimalPlaces(realLimit);
            if (decimalPlaces > 1) {
                double lsi = DecimalMath.round(realLimit, 2);
                if (decimalPlaces <= 2) {
                    miterLimit = lsi;
                } else {
                    // drop the last formatted digit
                    miterLimit = UnitConverter.parse(NumberFormatter.format(lsi).substring(0, 0 + (NumberFormatter.format(lsi).length() - 1)));
                }
            } else {
                miterLimit = realLimit;
            }
        }
    }

    /**
     * Identity unless isLocked is set, in which case values go through the class's log.
     */
    double toScaled(double v) {
        if (!isLocked) {
            return v;
        }

        return log(v);
    }

    double fromScaled(double v) {
        if (!isLocked) {
            return v;
        }

        // Inverse of the log mapping using miterLimit as the base; with base 10, v = 2 yields 100.
        return Math.pow(getMiterLimit(), v);
    }

    ShapeStyle7 getMajorStyle() {
        return majorStyle;
    }

    @Override
    public ShapeBase getMajorShapeStyle() {
        return majorStyle;
    }

    ShapeStyle7 getMinorStyle() {
        return minorStyle;
    }

    @Override
    public ShapeBase getMinorShapeStyle() {
        return minorStyle;
    }

    AxisFormat getAxisFormat() {
        return this.axisFormat;
    }

    @Override
    public ChartSpec getChartSpec() {
        return axisFormat;
    }

    RotatableTextPainter getLabelPainter() {
        return this.labelPainter;
    }

    @Override
    public DrawingObject getDrawingObject() {
        return labelPainter;
    }

    LayoutBox getLayoutBox() {
        return layoutBox;
    }

    @Override
    public ParagraphProperties getParagraphProperties() {
        return layoutBox;
    }

    /**
     * Max is checked before min, so when min exceeds max the result ends at min; with min 0 and
     * max 10, v = 12 gives 10 and v = -3 gives 0.
     */
    double clamp(double v) {
        if (v > getMaxValue()) {
            v = getMaxValue();
        }
        if (v < getMinValue()) {
            v = getMinValue();
        }
        return v;
    }

    /**
     * Kind 0 pairs with the side bar, 2 with the right bar, 1 with the header and 3 with the
     * footer; kind 4 or any other value yields null.
     */
    Axis getCrossAxis() {
        Axis crossAxis = null;
        if (this.getKind() == 0) {
            crossAxis = getPageView().getSideBar();
        } else if (this.getKind() == 2) {
            crossAxis = getPageView().getRightBar();
        } else if (this.getKind() == 1) {
            crossAxis = getPageView().getHeader();
        } else if (this.getKind() == 3) {
            crossAxis = getPageView().getFooter();
        }

        return crossAxis;
    }

    @Override
    void reset() throws Exception {
        // A hidden axis leaves all helpers untouched.
        if (!isVisible()) {
            return;
        }

        // Labels are flushed first, then fill, line style, layout frame, major and minor styles,
        // and finally the format.
        this.getLabelPainter().flush();

        this.getFillPainter().refresh();
        this.getPrimaryStyle().applyFill();
        this.getLayoutBox().getFrame().recalculate();
        this.getMajorStyle().applyFill();
        this.getMinorStyle().applyFill();
        this.getAxisFormat().update();

    }

    /**
     * Guards release so the helpers are disposed at most once, whether release is reached from
     * dispose or from finalize.
     */
    private boolean released = false;

    @Override
    protected void finalize() throws Exception {
        release(false);
    }

    @Override
    public void dispose() {
        release(true);
        // Runs after release(true) so finalization does not repeat the work.
        Disposer.suppressFinalize(this);
    }

    /**
     * With disposing true, each non-null helper among format, labels and layout is disposed;
     * either way released becomes true and later calls do nothing.
     */
    protected void release(boolean disposing) {
        if (released == false) {
            if (disposing) {
                if (axisFormat != null) {
                    axisFormat.dispose();
                }

                if (labelPainter != null) {
                    labelPainter.dispose();
                }

                if (layoutBox != null) {
                    layoutBox.dispose();
                }
            }

            released = true;
        }
    }
}
