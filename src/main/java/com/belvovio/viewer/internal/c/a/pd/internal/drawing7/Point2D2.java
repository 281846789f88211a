/*
 * Stores one 2D point as two doubles and lets the BaseProcessor runtime read and write them under
 * the names "X" and "Y", either as raw doubles or as objects. Any other name passes to the base
 * class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing7;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;

public class Point2D2 extends BaseProcessor {

    /**
     * Skips initialize and leaves x and y at 0.
     */
    public Point2D2(EmptyOptions options) {
    }

    /**
     * Sets both coordinates at once through initialize.
     */
    public Point2D2(double x, double y) {
        initialize(this, x, y);
    }

    protected static void initialize(Point2D2 point, double x, double y) {
        point.x = x;
        point.y = y;
    }

    /**
     * Plain public fields, which BezierCurve reads directly for its box and its XML.
     */
    public double x;

    public double y;

    /**
     * Stores the double unchanged and returns it, without the object conversion that setProperty
     * uses.
     */
    @Override
    public double setDoubleProperty(String name, double value, boolean innerCall) {
        boolean handled = true;
        if (name != null) {
            switch (name) {
                case "X":
                    x = value;
                    return value;
                case "Y":
                    y = value;
                    return value;
            }
        }
        if (handled) {
            return super.setDoubleProperty(name, value, innerCall);
        }
        throw new NullPointerException();
    }

    @Override
    public Object setProperty(String name, Object value, boolean innerCall) {
        boolean handled = true;
        if (name != null) {
            switch (name) {
                case "X":
                    x = com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toDouble(value);
                    return value;
                case "Y":
                    y = com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toDouble(value);
                    return value;
            }
        }
        if (handled) {
            return super.setProperty(name, value, innerCall);
        }
        throw new NullPointerException();
    }

    @Override
    public Object getProperty(String name, boolean innerCall, boolean allowCreateNew, boolean allowClear) {
        boolean handled = true;
        if (name != null) {
            switch (name) {
                case "X":
                    // The double is autoboxed into a Double for the Object result.
                    return x;
                case "Y":
                    return y;
            }
        }
        if (handled) {
            return super.getProperty(name, innerCall, allowCreateNew, allowClear);
        }
        throw new NullPointerException();
    }

    @Override
    public double getDoubleProperty(String name, boolean innerCall, boolean indexerAsProperty) {
        boolean handled = true;
        if (name != null) {
            switch (name) {
                case "X":
                    return x;
                case "Y":
                    return y;
            }
        }
        if (handled) {
            return super.getDoubleProperty(name, innerCall, indexerAsProperty);
        }
        throw new NullPointerException();
    }

    @Override
    public void collectPropertyNames(com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<String> list) {
        // Lists Y before X; the base class's names are appended after both.
        list.add("Y");
        list.add("X");
        super.collectPropertyNames(list);
    }
}
