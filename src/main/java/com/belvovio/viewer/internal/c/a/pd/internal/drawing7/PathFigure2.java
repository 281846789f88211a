/*
 * Represents one figure within a path: an ordered list of PolyLine pieces, an ordered list of
 * BezierCurve pieces, a closed flag and a back reference to the owning Path2. getRectangle merges
 * the boxes already computed on the curves, so calculateBox must run on each curve first. toXML
 * concatenates the XML of its pieces inside a four-tab PathFigure element. The usual property,
 * method and name-list overrides expose these members to the BaseProcessor runtime.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing7;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;

public class PathFigure2 extends BaseProcessor {

    /**
     * Skips initialize and leaves both lists null, so hasBezierCurves, hasPolyLines, getRectangle
     * and toXML throw NullPointerException until the lists are set.
     */
    public PathFigure2(EmptyOptions options) {
    }

    public PathFigure2() {
        initialize(this);
    }

    protected static void initialize(PathFigure2 figure) {
        figure.polyLines = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<PolyLine>();
        figure.bezierCurves = new com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<BezierCurve>();
        figure.closed = false;
        figure.parentPath = null;
    }

    public Path2 parentPath;

    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<PolyLine> polyLines;

    public com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<BezierCurve> bezierCurves;

    public boolean closed;

    /**
     * True when at least one curve is present; read by the "HasBezierCurves" property and by the
     * get_HasBezierCurves method.
     */
    public boolean hasBezierCurves() {
        return bezierCurves.count > 0;
    }

    public boolean hasPolyLines() {
        return polyLines.count > 0;
    }

    // Starts from the first curve's box and widens it by the boxes of the following curves.
    public TableCell getRectangle() {
        // With no curves this returns a fresh, unset TableCell, and polylines play no part. For
        // example, boxes (left 0, right 10, top 5, bottom 0) and (left -2, right 4, top 8, bottom
        // 1) give left -2, right 10, top 8, bottom 0.
        TableCell res = new TableCell();
        {
            com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList curves = bezierCurves;
            BezierCurve curve;
            int i = 0;
            while (i < curves.count) {
                curve = (BezierCurve) curves.get(i);
                // _i keeps the index from before the increment, so the first pass takes the first
                // curve's box and later passes merge into it.
                int _i = i++;
                if (_i == 0) {
                    res = curve.box;
                } else {
                    // After the first curve, curves without a box are passed over.
                    if (curve.box != null) {
                        res.top = Math.max(res.top, curve.box.top);
                        res.right = Math.max(res.right, curve.box.right);
                        res.bottom = Math.min(res.bottom, curve.box.bottom);
                        res.left = Math.min(res.left, curve.box.left);
                    }
                }
            }
        }

        return res;
    }

    public String toXML() {
        String closedStr = "True";
        // IsClosed is written as "True" or "False", with a capital letter.
        if (closed == false) {
            closedStr = "False";
        }
        String res = "\t\t\t\t<PathFigure IsClosed=\"" + closedStr + "\">\n";
        {
            // All polylines are written before all curves, so the XML does not keep any
            // interleaving between the two kinds of piece.
            com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList lines = polyLines;
            int i = 0;
            while (i < lines.count) {
                PolyLine aPolyLine = (PolyLine) lines.get(i);
                i++;
                res += aPolyLine.toXML();
            }
        }

        {
            com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList curves = bezierCurves;
            int i = 0;
            while (i < curves.count) {
                BezierCurve curve = (BezierCurve) curves.get(i);
                i++;
                res += curve.toXML();
            }
        }

        res += "\t\t\t\t</PathFigure>\n";

        return res;
    }

    @Override
    public Object setProperty(String name, Object value, boolean innerCall) {
        boolean handled = true;
        if (name != null) {
            switch (name) {
                case "PolyLines":
                    polyLines = (com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList) value;
                    return value;
                case "IsClosed":
                    // The value is cast to Boolean before conversion, so a value that is not a
                    // Boolean throws ClassCastException.
                    closed = com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toBoolean((Boolean) value);
                    return value;
                case "BezierCurves":
                    bezierCurves = (com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList) value;
                    return value;
                case "ParentPath":
                    parentPath = (Path2) value;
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
                case "PolyLines":
                    return polyLines;
                case "get_HasBezierCurves":
                    return new MethodReference(this, "get_HasBezierCurves");
                // HasPolyLines and HasBezierCurves are computed on each read and have no setter
                // case, so writing them goes to the base class.
                case "HasPolyLines":
                    return hasPolyLines();
                case "IsClosed":
                    return closed;
                case "get_HasPolyLines":
                    return new MethodReference(this, "get_HasPolyLines");
                case "HasBezierCurves":
                    return hasBezierCurves();
                case "BezierCurves":
                    return bezierCurves;
                case "toXML":
                    return new MethodReference(this, "toXML");
                case "getRectangle":
                    return new MethodReference(this, "getRectangle");
                case "ParentPath":
                    return parentPath;
            }
        }
        if (handled) {
            return super.getProperty(name, innerCall, allowCreateNew, allowClear);
        }
        throw new NullPointerException();
    }

    @Override
    public Object invokeMethod(String name, Object[] arguments) {
        boolean handled = true;
        if (name != null) {
            switch (name) {
                case "get_HasBezierCurves":
                    return hasBezierCurves();
                case "get_HasPolyLines":
                    return hasPolyLines();
                case "toXML":
                    return toXML();
                // Runs the method named by a reference that getProperty returned; the arguments
                // are not read.
                case "getRectangle":
                    return getRectangle();
            }
        }
        if (handled) {
            return super.invokeMethod(name, arguments);
        }
        throw new NullPointerException();
    }

    @Override
    public void collectPropertyNames(com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<String> list) {
        // Lists the four stored properties and the two computed flags, but not the method names.
        list.add("BezierCurves");
        list.add("PolyLines");
        list.add("ParentPath");
        list.add("HasPolyLines");
        list.add("HasBezierCurves");
        list.add("IsClosed");
        super.collectPropertyNames(list);
    }
}
