/*
 * Holds one path of a shape geometry: width and height, fill mode, stroke and extrusion flags, and
 * an ordered list of drawing commands (close, moveTo, lnTo, arcTo, quadBezTo, cubicBezTo). The
 * reading constructor runs the default constructor for the defaults, then reads attributes and
 * children. Each child command is wrapped in an ElementHolder tagged with its element name.
 * writeTo writes only attributes that differ from the defaults, then replays the commands in list
 * order, casting each target by its tag. addElement and addEntry append commands when a path is
 * built in code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.core.common.support.exceptions.InvalidStateException;

import java.util.Iterator;

public final class PathGeometry2 extends XmlElementBase {
    /**
     * Width in points. It is read as an integer EMU count divided by 12700, so 25400 becomes 2.0.
     * A value of 0 means the attribute is not written.
     */
    private double width;
    private double height;
    /**
     * Code from ColorTransform3.parseTransform. FILL_NORM is the default and is never written out.
     */
    private byte fillMode;
    private boolean stroke;
    private boolean extrusionOk;
    private ItemList<ElementHolder> items;
    public static final byte FILL_NORM;
    private static final StringIndexMap ELEMENT_NAMES;

    public PathGeometry2(XmlReader reader) {
        this();
        this.readAttributes(reader);
        this.readChildren(reader);
    }

    public PathGeometry2() {
        this.width = 0.0D;
        this.height = 0.0D;
        this.fillMode = FILL_NORM;
        this.stroke = true;
        this.extrusionOk = true;
        this.items = new ItemList<>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(name, prefix, null);
        // Sizes are kept in points and written as EMUs (12700 per point).
        if (this.width != 0.0D) {
            // Example: width 2.5 gives 31750.0, which is rounded half-even, cast to a 64-bit
            // integer and written as "31750".
            writer.setAttribute("w", ValueConverter.formatInt64(TypeUtil.castToInt64(MathUtils.roundHalfEven(this.width * 12700.0D), 14)));
        }

        if (this.height != 0.0D) {
            writer.setAttribute("h", ValueConverter.formatInt64(TypeUtil.castToInt64(MathUtils.roundHalfEven(this.height * 12700.0D), 14)));
        }

        // A fill equal to the "norm" code is omitted, so reading it back yields the same default.
        if (this.fillMode != FILL_NORM) {
            writer.setAttribute("fill", ColorTransform3.formatTransform(this.fillMode));
        }

        // Each flag is written only when false, so the value present is always "0". True is the
        // default and is left out.
        if (!this.stroke) {
            writer.setAttribute("stroke", this.stroke ? "1" : "0");
        }

        if (!this.extrusionOk) {
            writer.setAttribute("extrusionOk", this.extrusionOk ? "1" : "0");
        }

        // Commands keep insertion order, which is the path's drawing order. The finally block
        // disposes the iterator when it implements Disposable.
        Iterator e = this.items.getEnumerator();

        try {
            while(e.hasNext()) {
                ElementHolder entry = (ElementHolder)e.next();
                // Holder names must sit at indexes 5 to 10 of ELEMENT_NAMES. Any other name is
                // passed over and writes nothing.
                switch(ELEMENT_NAMES.indexOf(entry.getName())) {
                    case 5:
                        ((EmptyElement11)entry.getTarget()).writeTo("a", writer, entry.getName());
                        break;
                    case 6:
                        ((PointListElement2)entry.getTarget()).writeTo("a", writer, entry.getName());
                        break;
                    case 7:
                        ((PointListElement)entry.getTarget()).writeTo("a", writer, entry.getName());
                        break;
                    case 8:
                        ((ArcGeometry)entry.getTarget()).writeTo("a", writer, entry.getName());
                        break;
                    case 9:
                        ((PointPair)entry.getTarget()).writeTo("a", writer, entry.getName());
                        break;
                    case 10:
                        ((TripleCurveSegment)entry.getTarget()).writeTo("a", writer, entry.getName());
                }
            }
        } finally {
            if (TypeUtil.isAssignable(e, Disposable.class)) {
                ((Disposable)e).dispose();
            }

        }

        writer.endElement();
    }

    private void readAttributes(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (PathGeometry2.ELEMENT_NAMES.indexOf(name)) {
                    case 0: {
                        // Example: w="127000" becomes 10.0 points through floating-point division.
                        PathGeometry2.this.width = ValueConverter.parseInt64(value) / 12700.0;
                        return true;
                    }
                    case 1: {
                        PathGeometry2.this.height = ValueConverter.parseInt64(value) / 12700.0;
                        return true;
                    }
                    case 2: {
                        PathGeometry2.this.fillMode = ColorTransform3.parseTransform(value);
                        return true;
                    }
                    case 3: {
                        // A false value read here makes writeTo emit the attribute again as "0".
                        PathGeometry2.this.stroke = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 4: {
                        PathGeometry2.this.extrusionOk = ValueConverter.parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void readChildren(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Children are matched by local name, so a namespace prefix on the child tag does
                // not affect which case is chosen.
                switch (PathGeometry2.ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 5: {
                        EmptyElement11 close = new EmptyElement11(reader);
                        PathGeometry2.this.items.addItem(new ElementHolder("close", close));
                        return true;
                    }
                    case 6: {
                        PointListElement2 moveTo = new PointListElement2(reader);
                        PathGeometry2.this.items.addItem(new ElementHolder("moveTo", moveTo));
                        return true;
                    }
                    case 7: {
                        PointListElement lineTo = new PointListElement(reader);
                        PathGeometry2.this.items.addItem(new ElementHolder("lnTo", lineTo));
                        return true;
                    }
                    case 8: {
                        ArcGeometry arcTo = new ArcGeometry(reader);
                        PathGeometry2.this.items.addItem(new ElementHolder("arcTo", arcTo));
                        return true;
                    }
                    case 9: {
                        PointPair quadBezTo = new PointPair(reader);
                        PathGeometry2.this.items.addItem(new ElementHolder("quadBezTo", quadBezTo));
                        return true;
                    }
                    case 10: {
                        TripleCurveSegment cubicBezTo = new TripleCurveSegment(reader);
                        PathGeometry2.this.items.addItem(new ElementHolder("cubicBezTo", cubicBezTo));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Creates an empty command by element name, appends it and returns its holder so the caller
     * can fill the target. Any name outside indexes 5 to 10, including an attribute name such as
     * "w", throws InvalidStateException. Example: addElement("lnTo") appends a holder with a new
     * PointListElement.
     */
    public final ElementHolder addElement(String argument) {
        ElementHolder entry;
        switch(ELEMENT_NAMES.indexOf(argument)) {
            case 5:
                entry = new ElementHolder("close", new EmptyElement11());
                break;
            case 6:
                entry = new ElementHolder("moveTo", new PointListElement2());
                break;
            case 7:
                entry = new ElementHolder("lnTo", new PointListElement());
                break;
            case 8:
                entry = new ElementHolder("arcTo", new ArcGeometry());
                break;
            case 9:
                entry = new ElementHolder("quadBezTo", new PointPair());
                break;
            case 10:
                entry = new ElementHolder("cubicBezTo", new TripleCurveSegment());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", argument));
        }

        this.items.addItem(entry);
        return entry;
    }

    /**
     * Appends the holder as given without checking its name. A name not at indexes 5 to 10 is
     * later passed over by writeTo.
     */
    public final void addEntry(ElementHolder entry) {
        this.items.addItem(entry);
    }

    public final double getWidth() {
        return this.width;
    }

    public final void setWidth(double width) {
        this.width = width;
    }

    public final double getHeight() {
        return this.height;
    }

    public final void setHeight(double height) {
        this.height = height;
    }

    public final byte getFillMode() {
        return this.fillMode;
    }

    public final void setFillMode(byte fillMode) {
        this.fillMode = fillMode;
    }

    public final boolean isStroke() {
        return this.stroke;
    }

    public final void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public final boolean isExtrusionOk() {
        return this.extrusionOk;
    }

    public final void setExtrusionOk(boolean extrusionOk) {
        this.extrusionOk = extrusionOk;
    }

    /**
     * Returns the holders as an array in list order.
     */
    public final ElementHolder[] getItems() {
        return this.items.toArray(new ElementHolder[0]);
    }

    static {
        // FILL_NORM is whatever code parseTransform gives for "norm", so the constructor default
        // and the omit check in writeTo agree with ColorTransform3.
        FILL_NORM = ColorTransform3.parseTransform("norm");
        // Indexes 0 to 4 are attribute names and 5 to 10 are child command names. readAttributes,
        // readChildren, writeTo and addElement all switch on these positions.
        ELEMENT_NAMES = new StringIndexMap(new String[]{"w", "h", "fill", "stroke", "extrusionOk", "close", "moveTo", "lnTo", "arcTo", "quadBezTo", "cubicBezTo"});
    }
}
