/*
 * Represents a drawable path as a list of figures of polylines, with an optional fill brush and
 * outline pen, and writes it out as an indented Path XML element. Callers set it up through
 * createBrush, createPen and setFillMode, then call toXML, which writes the fill mode, brush, pen
 * and each figure's own XML in that order. isSame compares two paths point by point and records
 * the y of the first differing point in maxYFound, which getMaxYFoundByCompare then reads. The
 * invokeField, getField and setField overrides and their double variants expose the same members
 * by string name, and any other name goes to BaseProcessor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing7;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class Path2 extends BaseProcessor implements DrawPath {
    /**
     * Each figure holds polyLines and each polyline holds points; isEmpty and isSame walk these
     * three levels.
     */
    public ObjectList<PathFigure2> pathFigures;
    public ColorOptions brush;
    public Pen pen;
    /**
     * toXML writes this as is into the FillMode attribute; both initialize and createPen set it to
     * Alternate.
     */
    public String fillMode;
    /**
     * Starts at -1 and changes only through the ElementIndex name in setField or setFieldDouble.
     */
    public int elementIndex;
    /**
     * Starts at -1.0, so any recorded y of 0 or more replaces it; isSame raises it with Math.max
     * and never lowers it.
     */
    public double maxYFound;
    /**
     * These two flags are written only by name through setField, and getHasBezierAndPolyLines
     * combines them.
     */
    public boolean hasBezierCurves;
    public boolean hasPolyLines;
    /**
     * initialize does not set it, so it holds Java's default false until it is written through
     * setField.
     */
    public boolean isLastFigureClosed;

    // Creates an instance without running the field initialization.
    public Path2(EmptyOptions empty) {
    }

    public Path2() {
        initialize(this);
    }

    /**
     * elementIndex and maxYFound start at negative values, and brush and pen stay null so that
     * toXML leaves them out until createBrush or createPen runs.
     */
    protected static void initialize(Path2 value) {
        value.pathFigures = new ObjectList<PathFigure2>();
        value.brush = null;
        value.pen = null;
        value.elementIndex = -1;
        value.fillMode = "Alternate";
        value.maxYFound = -1.0;
        value.hasBezierCurves = false;
        value.hasPolyLines = false;
    }

    public boolean getHasBezierAndPolyLines() {
        // True only when both flags are set; with hasBezierCurves false the result is false
        // whatever hasPolyLines holds.
        return this.hasBezierCurves ? this.hasPolyLines : false;
    }

    public void setFillMode(String value) {
        this.fillMode = value;
    }

    public Path2 getPath() {
        return this;
    }

    public double getMaxYFoundByCompare() {
        return this.maxYFound;
    }

    /**
     * Replaces any earlier brush with a new ColorOptions holding the given color, which makes
     * toXML emit a Brush element.
     */
    public void createBrush(int color) {
        this.brush = new ColorOptions();
        this.brush.color.setValue(color);
    }

    /**
     * Only the first figure and its first polyline are checked, so a path whose first polyline has
     * no points counts as empty even if later polylines hold points.
     */
    public boolean isEmpty() {
        if (pathFigures.length == 0)
            return true;

        if (pathFigures.get(0).polyLines.length == 0)
            return true;

        if (pathFigures.get(0).polyLines.get(0).points.length == 0)
            return true;

        return false;
    }

    // Compares all points; on the first differing point its y is folded into maxYFound.
    public boolean isSame(Path2 path2) {
        // A different number of figures, polylines or points returns false without touching
        // maxYFound; only a differing coordinate updates it.
        if (pathFigures.length != path2.pathFigures.length)
            return false;

        for (int ie = 0; ie < pathFigures.length; ie += 1) {
            PathFigure2 _pf = pathFigures.get(ie);
            if (_pf.polyLines.length != path2.pathFigures.get(ie).polyLines.length)
                return false;

            for (int iLin = 0; iLin < _pf.polyLines.length; iLin += 1) {
                PolyLine polyLine = _pf.polyLines.get(iLin);

                if (polyLine.points.length != path2.pathFigures.get(ie).polyLines.get(iLin).points.length)
                    return false;

                for (int iPt = 0; iPt < polyLine.points.length; iPt += 1) {
                    Point2D2 point2D = polyLine.points.get(iPt);

                    if (point2D.x != path2.pathFigures.get(ie).polyLines.get(iLin).points.get(iPt).x || point2D.y != path2
                            .pathFigures.get(ie).polyLines.get(iLin).points.get(iPt).y) {
                        // The y comes from this path, not path2; e.g. with maxYFound at 10, a
                        // differing point at y 25 leaves 25, while one at y 5 leaves 10.
                        this.maxYFound = Math.max(this.maxYFound, point2D.y);
                        return false;
                    }
                }

            }
        }

        return true;
    }

    /**
     * Replaces any earlier pen and also resets fillMode to Alternate, so a setFillMode call made
     * before createPen is overwritten.
     */
    public void createPen(int color, double width) {
        this.pen = new Pen();
        this.pen.width = width;
        this.pen.brush.color.setValue(color);
        this.fillMode = "Alternate";
    }

    public PathFigure2 getLastPathFigure() {
        // Expects at least one figure; with an empty list the index passed to get is -1.
        return this.pathFigures.get(this.pathFigures.length - 1);
    }

    public String toXML() {
        // Inside the Path element the brush comes first, then the pen, then the figures, each
        // indented one tab deeper than the Path tag.
        String str = "\t\t\t<Path FillMode=\"" + this.fillMode + "\">\n";

        if (this.brush != null) {
            str += "\t\t\t\t<Brush>\n" + "\t\t\t\t\t<SolidBrush Color=\"#" + this.brush.color.toHex() + "\"/>\n" +
                    "\t\t\t\t</Brush>\n";
        }

        if (this.pen != null) {
            // The width is floored to an int, so 2.7 prints as 2 and 0.5 as 0; the dash style is
            // always Solid.
            str += "\t\t\t\t<Pen DashStyle=\"Solid\" Width=\"" + (int) Math.floor(this.pen.width) + "\">\n" +
                    "\t\t\t\t\t<Brush>\n" + "\t\t\t\t\t\t<SolidBrush Color=\"#" + this.pen.brush.color.toHex() +
                    "\"/>\n" + "\t\t\t\t\t</Brush>\n" + "\t\t\t\t</Pen>\n";
        }

        for (int index = 0; index < this.pathFigures.length; index += 1) {
            PathFigure2 pathFigure2 = this.pathFigures.get(index);
            // Each figure supplies its own XML, appended in list order.
            str += pathFigure2.toXML();
        }

        str += "\t\t\t</Path>\n";
        return str;
    }

    // Dynamic method dispatch by name.
    @Override
    public Object invokeField(String name, Object[] args) {
        // toDrawPath maps to getPath and returns this instance, and the void methods return null;
        // arguments are converted with ValueConverter before each call, and a null or unmatched
        // name goes to BaseProcessor.
        if (name != null) {
            switch (name) {
                case "isSame":
                    return this.isSame((Path2) args[0]);
                case "toDrawPath":
                    return this.getPath();
                case "createBrush":
                    this.createBrush(ValueConverter.toInt(args[0]));

                    return null;
                case "get_HasBezierAndPolyLines":
                    return this.getHasBezierAndPolyLines();
                case "toXML":
                    return this.toXML();
                case "getLastPathFigure":
                    return this.getLastPathFigure();
                case "createPen":
                    this.createPen(ValueConverter.toInt(args[0]), ValueConverter.toDouble(args[1]));

                    return null;
                case "setFillMode":
                    this.setFillMode(ValueConverter.toStringValue(args[0]));

                    return null;
                case "getMaxYFoundByCompare":
                    return this.getMaxYFoundByCompare();
                case "isEmpty":
                    return this.isEmpty();
            }
        }

        return super.invokeField(name, args);
    }

    @Override
    public double setFieldDouble(String name, double value, boolean handleProperties) {
        if (name != null) {
            switch (name) {
                case "ElementIndex": {
                    // The cast truncates toward zero, so 3.9 stores 3 and -1.5 stores -1, while
                    // the value returned is the one passed in.
                    this.elementIndex = (int) value;

                    return value;
                }
                // The exposed name maxYFoundByCompare maps to the maxYFound field, in this getter
                // as well as in getField and setField.
                case "maxYFoundByCompare": {
                    this.maxYFound = value;

                    return value;
                }
            }
        }
        return super.setFieldDouble(name, value, handleProperties);
    }

    @Override
    public double getFieldDouble(String name, boolean throwErrors, boolean handleProperties) {
        if (name != null) {
            switch (name) {
                case "ElementIndex":
                    return this.elementIndex;
                case "maxYFoundByCompare":
                    return this.maxYFound;
            }
        }

        return super.getFieldDouble(name, throwErrors, handleProperties);
    }

    @Override
    public void getFieldNames(ObjectList<String> idx) {
        // Ten names are pushed before the superclass adds its own; HasBezierAndPolyLines is
        // read-only here, since getField computes it and setField has no case for it.
        idx.push("IsLastFigureClosed");
        idx.push("HasBezierAndPolyLines");
        idx.push("HasPolyLines");
        idx.push("HasBezierCurves");
        idx.push("maxYFoundByCompare");
        idx.push("ElementIndex");
        idx.push("FillMode");
        idx.push("Pen");
        idx.push("Brush");
        idx.push("PathFigures");

        super.getFieldNames(idx);
    }

    @Override
    public Object setField(String name, Object value, boolean handleProperties) {
        if (name != null) {
            switch (name) {
                case "PathFigures":
                    // The list is stored as given through an unchecked cast, so later reads assume
                    // its elements are PathFigure2.
                    this.pathFigures = (ObjectList) value;

                    return value;
                case "IsLastFigureClosed":
                    // The value is cast to Boolean before conversion, so a non-Boolean value
                    // throws ClassCastException; HasPolyLines and HasBezierCurves behave the same
                    // way.
                    this.isLastFigureClosed = ValueConverter.toBool((Boolean) value);

                    return value;
                case "HasPolyLines":
                    this.hasPolyLines = ValueConverter.toBool((Boolean) value);

                    return value;
                case "FillMode":
                    this.fillMode = ValueConverter.toStringValue(value);

                    return value;
                case "ElementIndex":
                    // Unlike setFieldDouble, which casts, this case converts through
                    // ValueConverter.toInt.
                    this.elementIndex = ValueConverter.toInt(value);

                    return value;
                case "HasBezierCurves":
                    this.hasBezierCurves = ValueConverter.toBool((Boolean) value);

                    return value;
                case "Pen":
                    this.pen = (Pen) value;

                    return value;
                case "Brush":
                    this.brush = (ColorOptions) value;

                    return value;
                case "maxYFoundByCompare":
                    this.maxYFound = ValueConverter.toDouble(value);

                    return value;
            }
        }
        return super.setField(name, value, handleProperties);
    }

    // Properties return their values; method names return a bound reference.
    @Override
    public Object getField(String name, boolean throwErrors, boolean isCheck, boolean handleProperties) {
        if (name != null) {
            switch (name) {
                // HasBezierAndPolyLines is computed on each read, and each name that returns a
                // MethodReference matches a case in invokeField.
                case "PathFigures":
                    return this.pathFigures;
                case "IsLastFigureClosed":
                    return this.isLastFigureClosed;
                case "isSame":
                    return new MethodReference(this, "isSame");
                case "HasBezierAndPolyLines":
                    return this.getHasBezierAndPolyLines();
                case "toDrawPath":
                    return new MethodReference(this, "toDrawPath");
                case "HasPolyLines":
                    return this.hasPolyLines;
                case "FillMode":
                    return this.fillMode;
                case "createBrush":
                    return new MethodReference(this, "createBrush");
                case "get_HasBezierAndPolyLines":
                    return new MethodReference(this, "get_HasBezierAndPolyLines");
                case "ElementIndex":
                    return this.elementIndex;
                case "HasBezierCurves":
                    return this.hasBezierCurves;
                case "Pen":
                    return this.pen;
                case "Brush":
                    return this.brush;
                case "toXML":
                    return new MethodReference(this, "toXML");
                case "getLastPathFigure":
                    return new MethodReference(this, "getLastPathFigure");
                case "createPen":
                    return new MethodReference(this, "createPen");
                case "maxYFoundByCompare":
                    return this.maxYFound;
                case "setFillMode":
                    return new MethodReference(this, "setFillMode");
                case "getMaxYFoundByCompare":
                    return new MethodReference(this, "getMaxYFoundByCompare");
                case "isEmpty":
                    return new MethodReference(this, "isEmpty");
            }
        }

        return super.getField(name, throwErrors, isCheck, handleProperties);
    }
}
