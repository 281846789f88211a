/*
 * Collects the values a ValueWriter caller pushes for one shape and exposes them through getters:
 * setValue fills the opacity, setSize the line cap, setOffset the line width, setVisible and
 * setEnabled the two flags, and setItems and setEntries the source and target lists. The
 * constructor wraps the shape in a StrokeStyle, which both getTarget and getPathModel return.
 * Until a setter runs, opacity is 0.0, line cap 2, line width 1, and both flags are true.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.ported.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import java.util.ArrayList;
import java.util.List;

class DrawingState implements ValueWriter {
    private StrokeStyle pathModel;
    private Worksheet drawContext;
    private double opacity;
    private int lineCap;
    private List sourceList;
    private List targetList;
    private int lineWidth;
    private boolean visible;
    private boolean enabled;
    List items;

    /**
     * Wraps the point and its two offsets in an AnchoredPoint and appends it, so items keep call
     * order.
     */
    void addItem(PointF2 point, float dx, float dy) {
        AnchoredPoint refLine1BeginsPoint = new AnchoredPoint(point, dx, dy);
        items.add(refLine1BeginsPoint);
    }

    public DrawingState(ShapeNode shape, Worksheet context) {
        sourceList = new ArrayList<>();
        targetList = new ArrayList<>();
        enabled = true;
        items = new ArrayList<>();
        pathModel = new StrokeStyle(shape);
        drawContext = context;
        opacity = 0.0;
        lineCap = 2;
        lineWidth = 1;
        visible = true;
    }

    StrokeStyle getPathModel() {
        return pathModel;
    }

    @Override
    public ShapeBase getTarget() {
        return pathModel;
    }

    public double getOpacity() {
        return opacity;
    }

    @Override
    public void setValue(double value) {
        opacity = value;
    }

    public int getLineCap() {
        return lineCap;
    }

    @Override
    public void setSize(int value) {
        lineCap = value;
    }

    public List getSourceList() {
        return sourceList;
    }

    public List getTargetList() {
        return targetList;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    @Override
    public void setOffset(int value) {
        lineWidth = value;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean value) {
        visible = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Appends rather than replaces, so calls with [a] and then [b] leave sourceList as [a, b];
     * setEntries does the same for targetList.
     */
    @Override
    public void setItems(ArrayList arr) {
        for (Object obj : arr) {
            sourceList.add(obj);
        }
    }

    @Override
    public void setEntries(ArrayList arr) {
        for (Object obj : arr) {
            targetList.add(obj);
        }
    }

    /**
     * Returns 0.0 for null and for any class whose type code is not 3, 9 or 14; only those three
     * codes are converted through UnitConverter.
     */
    double toDouble(Object obj) {
        if (obj == null) {
            return 0.0;
        }

        switch (TypeCodes2.typeCodeOf(obj.getClass())) {
            case 3:
            case 9:
            case 14:
                return UnitConverter.toDouble(obj);
            default:
                return 0.0;
        }
    }
}
