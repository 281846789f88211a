/*
 * Holds a gradient fill: a type code, a degree and four edge values read from attributes, plus an
 * ordered list of stop child elements. The reading constructor sets the defaults and parses the
 * attributes. It then builds one GradientStop for each "stop" child, in document order. writeTo
 * writes only the attributes that differ from their defaults, then writes each stop as a child
 * before closing the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class GradientFillElement extends XmlElementBase {
    private int type;
    private double degree;
    private double left;
    private double right;
    private double top;
    private double bottom;

    /**
     * Stops in the order they were read; created in initFields, so it is never null.
     */
    private ItemList<GradientStop> stops;

    /**
     * Parsed from "linear" by the same parser as the type attribute, so the two codes compare
     * equal.
     */
    public final static int LINEAR_TYPE = GradientType.parseGradientType("linear");
    /**
     * Indexes 0 to 5 are attribute names, while index 6, "stop", is matched against child element
     * names, so one map serves both switches.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("type", "degree", "left", "right", "top", "bottom", "stop");

    public GradientFillElement(final XmlReader reader) {
        // Must run first, so the stop list exists before parseChildren appends to it.
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        type = GradientType.parseGradientType(value);
                        return true;
                    case 1:
                        degree = parseDouble(value);
                        return true;
                    case 2:
                        left = parseDouble(value);
                        return true;
                    case 3:
                        right = parseDouble(value);
                        return true;
                    case 4:
                        top = parseDouble(value);
                        return true;
                    case 5:
                        bottom = parseDouble(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader subReader) {
                // Only index 6 is a child case; a child named like an attribute, for example
                // "type", falls through to default.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 6:
                        GradientStop gradientStop = new GradientStop(reader);
                        stops.addItem(gradientStop);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public GradientFillElement() {
        initFields();
    }

    private void initFields() {
        this.type = LINEAR_TYPE;
        this.degree = 0.0;
        this.left = 0.0;
        this.right = 0.0;
        this.top = 0.0;
        this.bottom = 0.0;
        this.stops = new ItemList<GradientStop>();
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter writer, String qualifiedName) {
        writer.addRelationship(localName, qualifiedName, null);
        // Only non-default values are written; a linear type with degree 0.0 and all edges 0.0
        // produces no attributes.
        if (this.type != LINEAR_TYPE) {
            writer.setAttribute("type", GradientType.formatGradientType(this.type));
        }

        if (degree != 0.0) {
            writer.setAttribute("degree", ValueConverter.formatDouble(degree));
        }

        if (left != 0.0) {
            writer.setAttribute("left", ValueConverter.formatDouble(left));
        }

        if (right != 0.0) {
            writer.setAttribute("right", ValueConverter.formatDouble(right));
        }

        if (top != 0.0) {
            writer.setAttribute("top", ValueConverter.formatDouble(top));
        }

        if (bottom != 0.0) {
            writer.setAttribute("bottom", ValueConverter.formatDouble(bottom));
        }

        // Stops are written in list order, each as a "stop" child with prefix "ssml".
        Iterator<GradientStop> iterator = this.stops.getIterator();
        try {
            while (iterator.hasNext()) {
                ((GradientStop) iterator.next()).writeTo("ssml", writer, "stop");
            }
        } finally {
            // Runs in finally, so an iterator that implements Disposable is released even when
            // writing a stop throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }
}
