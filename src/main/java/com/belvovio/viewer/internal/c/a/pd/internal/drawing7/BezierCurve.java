/*
 * Models one cubic Bézier segment of a path figure: four Point2D2 positions, a color and a cached
 * bounding box held as a TableCell. calculateBox fills the box from the endpoints, and toXML
 * renders the segment as a Bezier element indented to sit inside PathFigure2's XML. The
 * setProperty, getProperty and invokeMethod overrides expose the same members by name to the
 * BaseProcessor runtime and hand unknown names to the base class. Callers must set all four points
 * before calling calculateBox or toXML, and must also set the color before calling toXML.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing7;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TableCell;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;

public class BezierCurve extends BaseProcessor {
    /**
     * Gives a new curve a default color built from a fixed string; the EmptyOptions constructor
     * skips this, so there curveColor stays null until it is set.
     */
    protected static void initialize(BezierCurve curve) {
        curve.curveColor = new com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue(com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.asString("FFFFFFFF"), null);
    }

    public BezierCurve(EmptyOptions options) {
    }

    public BezierCurve() {
        initialize(this);
    }

    public Point2D2 startPoint;

    public Point2D2 controlPoint1;

    public Point2D2 controlPoint2;

    public Point2D2 endPoint;

    public com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue curveColor;

    /**
     * Bounding box; it stays null until calculateBox runs or "Box" is set, and
     * PathFigure2.getRectangle reads it.
     */
    public TableCell box;

    // The box spans the start and end points only; control points are ignored.
    public void calculateBox() {
        box = new TableCell();
        // Top takes the larger y and bottom the smaller, so y grows upward: start (3, 7) and end
        // (1, 2) give left 1, right 3, top 7, bottom 2.
        box.left = Math.min(startPoint.x, endPoint.x);
        box.right = Math.max(startPoint.x, endPoint.x);
        box.top = Math.max(startPoint.y, endPoint.y);
        box.bottom = Math.min(startPoint.y, endPoint.y);
    }

    public String toXML() {
        // Five leading tabs, and six for the child elements, place this element one level below
        // the four-tab PathFigure tag; coordinates are turned into text by
        // ValueConverter.asString.
        String res = "\t\t\t\t\t<Bezier CurveColor=\"#" + curveColor.getARGBString() + "\">\n";
        res += "\t\t\t\t\t\t<StartPoint X=\"" + com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.asString((Object) startPoint.x) + "\" Y=\"" + com.belvovio
                .viewer.internal.c.a.pd.internal.runtime.ValueConverter.asString((Object) startPoint.y) + "\"/>\n";
        res += "\t\t\t\t\t\t<ControlPoint1 X=\"" + com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.asString((Object) controlPoint1.x) + "\" Y=\"" + com.belvovio
                .viewer.internal.c.a.pd.internal.runtime.ValueConverter.asString((Object) controlPoint1.y) + "\"/>\n";
        res += "\t\t\t\t\t\t<ControlPoint2 X=\"" + com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.asString((Object) controlPoint2.x) + "\" Y=\"" + com.belvovio
                .viewer.internal.c.a.pd.internal.runtime.ValueConverter.asString((Object) controlPoint2.y) + "\"/>\n";
        res += "\t\t\t\t\t\t<EndPoint X=\"" + com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.asString((Object) endPoint.x) + "\" Y=\"" + com.belvovio
                .viewer.internal.c.a.pd.internal.runtime.ValueConverter.asString((Object) endPoint.y) + "\"/>\n";
        res += "\t\t\t\t\t</Bezier>\n";

        return res;
    }

    @Override
    public Object setProperty(String name, Object value, boolean innerCall) {
        boolean handled = true;
        if (name != null) {
            // Each recognised name writes its field through a cast, so a value of the wrong type
            // throws ClassCastException; any other name, or a null name, goes to the base class.
            switch (name) {
                case "Box":
                    box = (TableCell) value;
                    return value;
                case "CurveColor":
                    curveColor = (com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue) value;
                    return value;
                case "StartPoint":
                    startPoint = (Point2D2) value;
                    return value;
                case "ControlPoint1":
                    controlPoint1 = (Point2D2) value;
                    return value;
                case "ControlPoint2":
                    controlPoint2 = (Point2D2) value;
                    return value;
                case "EndPoint":
                    endPoint = (Point2D2) value;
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
                case "Box":
                    return box;
                // Method names yield a MethodReference bound to this curve rather than running the
                // method; invokeMethod runs the method when it is called by the same name.
                case "toXML":
                    return new MethodReference(this, "toXML");
                case "CurveColor":
                    return curveColor;
                case "StartPoint":
                    return startPoint;
                case "calculateBox":
                    return new MethodReference(this, "calculateBox");
                case "ControlPoint1":
                    return controlPoint1;
                case "ControlPoint2":
                    return controlPoint2;
                case "EndPoint":
                    return endPoint;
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
                case "toXML":
                    return toXML();
                // Clearing handled lets calculateBox run and then return null without reaching the
                // base class, since the method has no result.
                case "calculateBox":
                    handled = false;
                    calculateBox();
                    break;
            }
        }
        if (handled) {
            return super.invokeMethod(name, arguments);
        }
        return null;
    }

    @Override
    public void collectPropertyNames(com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList<String> list) {
        // Only the six data properties are listed; the two method names are not.
        list.add("Box");
        list.add("CurveColor");
        list.add("EndPoint");
        list.add("ControlPoint2");
        list.add("ControlPoint1");
        list.add("StartPoint");
        super.collectPropertyNames(list);
    }
}
