/*
 * Holds a connector shape with optional macro and fPublished attributes plus nvCxnSpPr, spPr and
 * style children, all written with prefix "cdr". The no-argument constructor creates the two
 * children that writeTo always emits, while style stays null until getLine creates it. Four
 * ElementContainer accessors are overridden: getStyle returns the nvCxnSpPr part, getSpacing the
 * spPr part, getFill the current style, and getLine adds a style once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.shapes3.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeMacroElement extends ElementContainer {

    private String macro;
    private boolean published;
    private ConnectorNonVisual nvCxnSpPr;
    private ShapeProperties2 shapeProps;
    private ShapeStyle3 style;

    /**
     * Indices 0 and 1 are attributes and 2 to 4 are children; both switches below depend on these
     * positions.
     */
    private static final StringIndexMap NAMES = new StringIndexMap(
            "macro",
            "fPublished",
            "nvCxnSpPr",
            "spPr",
            "style"
        );

    public ShapeMacroElement(final XmlReader reader) {
        // Defaults are set before parsing so that a missing fPublished stays false.
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NAMES.indexOf(name)) {
                case 0: // macro
                    ShapeMacroElement.this.macro = value;
                    return true;
                case 1: // fPublished
                    ShapeMacroElement.this.published = ValueConverter.parseBoolean(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (NAMES.indexOf(reader.getLocalName())) {
                case 2: // nvCxnSpPr
                    ShapeMacroElement.this.nvCxnSpPr = new ConnectorNonVisual(reader);
                    break;
                case 3: // spPr
                    ShapeMacroElement.this.shapeProps = new ShapeProperties2(reader);
                    break;
                case 4: // style
                    ShapeMacroElement.this.style = new ShapeStyle3(reader);
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
    }

    public ShapeMacroElement() {
        resetDefaults();
        nvCxnSpPr = new ConnectorNonVisual();
        shapeProps = new ShapeProperties2();
    }

    private void resetDefaults() {
        published = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        if (macro != null) {
            writer.setAttribute("macro", macro);
        }
        if (published) {
            // Written only when true, so the value is always "1".
            writer.setAttribute("fPublished", published ? "1" : "0");
        }
        // Children are written in the order nvCxnSpPr, spPr, then style when present.
        nvCxnSpPr.writeTo("cdr", writer, "nvCxnSpPr");
        shapeProps.writeTo("cdr", writer, "spPr");
        if (style != null) {
            style.writeTo("cdr", writer, "style");
        }
        writer.endElement();
    }

    /**
     * Creates the style on the first call and returns it. A second call, or a call after a style
     * was read from XML, throws InvalidStateException.
     */
    @Override
    public ShapeStyle3 getLine() {
        if (style != null) {
            throw new InvalidStateException("Only one <style> element can be added.");
        }
        style = new ShapeStyle3();
        return style;
    }

    @Override
    public BackgroundBase getStyle() {
        return nvCxnSpPr;
    }

    @Override
    public ShapeProperties2 getSpacing() {
        return shapeProps;
    }

    @Override
    public ShapeStyle3 getFill() {
        return style;
    }

}
