/*
 * Holds a polyline as an ordered list of Point2D2 points plus a ColorValue line color, and renders
 * it with toXML as an indented PolyLine element with one Point child per point. The same fields
 * and toXML can also be reached by string name through the setMember, getMember and callMethod
 * overrides, which handle "Points", "LineColor" and "toXML" and pass any other name, null
 * included, to BaseProcessor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing7;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class PolyLine extends BaseProcessor {
    public ObjectList<Point2D2> points;

    public ColorValue lineColor;

    /**
     * Skips init, so points and lineColor stay null until assigned, for example through setMember;
     * toXML dereferences both.
     */
    public PolyLine(EmptyOptions options) {

    }

    public PolyLine() {
        init(this);
    }

    /**
     * Starts with an empty point list and a color from the hex string "FFFFFFFF", the same string
     * ColorValue.createWhite passes, so a new polyline is white with no points.
     */
    protected static void init(PolyLine pl) {
        pl.points = new ObjectList<Point2D2>();
        pl.lineColor = new ColorValue(ValueConverter.asString("FFFFFFFF"), null);
    }

    /**
     * @return the polyline as an XML fragment
     */
    public String toXML() {
        String s = "\t\t\t\t\t<PolyLine LineColor=\"#" + this.lineColor.getARGBString() + "\">\n";
        // Walks the list by index up to its count; with no points the result is just the opening
        // and closing tags. Each X and Y text comes from ValueConverter.asString of the boxed
        // double.
        int index = 0;
        ObjectList list = this.points;
        while (index < list.count) {
            Point2D2 pt = (Point2D2) list.get(index);
            index++;
            s = s + "\t\t\t\t\t\t<Point X=\"" + ValueConverter.asString((Object) Double.valueOf(pt.x)) + "\" Y=\""
                    + ValueConverter.asString((Object) Double.valueOf(pt.y)) + "\"/>\n";
        }

        s = s + "\t\t\t\t\t</PolyLine>\n";
        return s;
    }

    @Override
    public Object setMember(String name, Object val, boolean ignoreCase) {
        boolean notProcessed = true;

        if (name != null) {
            switch (name) {
                case "Points":
                    // The cast checks only that val is an ObjectList, so a wrong element type is
                    // not caught here and surfaces later at the Point2D2 cast in toXML.
                    this.points = (ObjectList<Point2D2>) val;
                    notProcessed = false;
                    return val;
                case "LineColor":
                    this.lineColor = (ColorValue) val;
                    notProcessed = false;
                    return val;
            }
        }
        if (notProcessed) {
            return super.setMember(name, val, ignoreCase);
        }
        throw null;
    }

    @Override
    public Object getMember(String name, boolean flag1, boolean flag2, boolean flag3) {
        boolean notProcessed = true;

        if (name != null) {
            switch (name) {
                case "Points":
                    notProcessed = false;
                    return this.points;
                case "toXML":
                    notProcessed = false;
                    // Returns a handle naming toXML rather than its result; callMethod with
                    // "toXML" is what runs it.
                    return new MethodReference(this, "toXML");
                case "LineColor":
                    notProcessed = false;
                    return this.lineColor;
            }
        }
        if (notProcessed) {
            return super.getMember(name, flag1, flag2, flag3);
        }
        throw null;
    }

    @Override
    public Object callMethod(String name, Object[] args) {
        boolean notProcessed = true;

        if (name != null) {
            switch (name) {
                case "toXML":
                    notProcessed = false;
                    return this.toXML();
            }
        }

        if (notProcessed) {
            return super.callMethod(name, args);
        }

        throw null;
    }

    @Override
    public void collectMemberNames(ObjectList<String> props) {
        // Lists only the two properties, not toXML, ahead of whatever the base class adds.
        props.add("LineColor");
        props.add("Points");
        super.collectMemberNames(props);
    }
}
