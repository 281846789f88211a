/*
 * Models a picture shape with an optional macro name and published flag plus four child parts:
 * non-visual properties, a blip fill, shape properties and an optional style. The reader
 * constructor takes macro and fPublished from attributes and builds each known child by its
 * position in ATTRIBUTE_NAMES. writeTo emits the attributes that differ from their defaults, then
 * the children in a fixed order under the cdr prefix. The AxesContainer overrides return these
 * children, and getValAxisId creates the style at most once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ImageShape extends AxesContainer {

    private String macro;
    private boolean published;
    private PictureNonVisual nvPicPr;
    private BlipFill2 blipFill;
    private ShapeProperties2 spPr;
    private ShapeStyle3 style;
    /**
     * Positions 0 and 1 are attribute names and 2 to 5 are child element names; both switches in
     * the constructor depend on this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("macro", "fPublished", "nvPicPr", "blipFill", "spPr", "style");

    public ImageShape(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (ImageShape.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ImageShape.this.macro = value;
                        return true;
                    }

                    case 1: {
                        ImageShape.this.published = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader childReader) {
                // A name at position 0 or 1, or one missing from the list, returns false; a
                // repeated child replaces the earlier one.
                switch (ImageShape.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        ImageShape.this.nvPicPr = new PictureNonVisual(reader);
                        break;
                    }
                    case 3: {
                        ImageShape.this.blipFill = new BlipFill2(reader);
                        break;
                    }
                    case 4: {
                        ImageShape.this.spPr = new ShapeProperties2(reader);
                        break;
                    }
                    case 5: {
                        ImageShape.this.style = new ShapeStyle3(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * writeTo calls nvPicPr, blipFill and spPr without a null check, so this constructor creates
     * all three; style stays null until getValAxisId adds it.
     */
    public ImageShape() {
        this.initDefaults();
        this.nvPicPr = new PictureNonVisual();
        this.blipFill = new BlipFill2();
        this.spPr = new ShapeProperties2();
    }

    private void initDefaults() {
        this.macro = "";
        this.published = false;
    }

    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        // macro defaults to the empty string, which is never written.
        if (!"".equals(this.macro)) {
            writer.setAttribute("macro", this.macro);
        }
        // published is written only when it is true, so the attribute always comes out as "1".
        if (this.published) {
            writer.setAttribute("fPublished", this.published ? "1" : "0");
        }
        // Children go out under the cdr prefix whatever ns was passed, in the order nvPicPr,
        // blipFill, spPr, style.
        this.nvPicPr.writeTo("cdr", writer, "nvPicPr");
        this.blipFill.writeTo("cdr", writer, "blipFill");
        this.spPr.writeTo("cdr", writer, "spPr");
        if (this.style != null) {
            this.style.writeTo("cdr", writer, "style");
        }
        writer.writeEndElement();
    }

    @Override
    public ShapeStyle3 getValAxisId() {
        // Creates the style on the first call and returns it; any call once a style exists,
        // whether created here or parsed, throws InvalidStateException.
        if (this.style != null) {
            throw new InvalidStateException("Only one <style> element can be added.");
        }
        return this.style = new ShapeStyle3();
    }

    @Override
    public BaseShapeProperties getCatAxis() {
        return this.nvPicPr;
    }

    @Override
    public BlipFill2 getValAxis() {
        return this.blipFill;
    }

    @Override
    public ShapeProperties2 getSerAxis() {
        return this.spPr;
    }

    /**
     * Returns null when no style has been parsed or created.
     */
    @Override
    public ShapeStyle3 getCatAxisId() {
        return this.style;
    }
}
