/*
 * Reads and writes a picture element in the presentation namespace, with non-visual properties, a
 * blip fill, shape properties, an optional style and an optional extension list. The reading
 * constructor stores each recognized child by its local name. The no-argument constructor creates
 * the three required parts so that writeTo can emit them directly. writeTo declares the
 * presentation namespace unless the writer already resolves it to "p", then writes every child
 * with that prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.components.core.openxml.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PictureElement extends AxesContainer {
    private PictureNonVisual2 nvPicPr;
    private BlipFill2 blipFill;
    private ShapeProperties2 spPr;
    private ShapeStyle3 style;
    private ExtensionList extLst;
    private final static StringIndexMap ATTR_NAMES = new StringIndexMap("nvPicPr", "blipFill", "spPr", "style",
            "extLst");

    public PictureElement(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (PictureElement.ATTR_NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        return false;
                    }
                    case 0: {
                        PictureElement.this.nvPicPr = new PictureNonVisual2(reader);
                        break;
                    }
                    case 1: {
                        PictureElement.this.blipFill = new BlipFill2(reader);
                        break;
                    }
                    case 2: {
                        PictureElement.this.spPr = new ShapeProperties2(reader);
                        break;
                    }
                    case 3: {
                        PictureElement.this.style = new ShapeStyle3(reader);
                        break;
                    }
                    case 4: {
                        PictureElement.this.extLst = new ExtensionList(reader);
                        break;
                    }
                }
                return true;
            }
        });
    }

    public PictureElement() {
        this.nvPicPr = new PictureNonVisual2();
        this.blipFill = new BlipFill2();
        this.spPr = new ShapeProperties2();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        // If the writer does not already resolve the presentation namespace to the "p" prefix, the
        // URI is passed with the element; otherwise null is passed.
        if (!"p"
                .equals(writer.resolveUri("http://schemas.openxmlformats.org/presentationml/2006/main")))
            writer.addRelationship(prefix, elementName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        else
            writer.addRelationship(prefix, elementName, null);
        // These three parts are written without a null check, so they must be set, either by the
        // no-argument constructor or by the matching child in the input.
        this.nvPicPr.writeTo("p", writer, "nvPicPr");
        this.blipFill.writeTo("p", writer, "blipFill");
        this.spPr.writeTo("p", writer, "spPr");
        if (this.style != null)
            this.style.writeTo("p", writer, "style");
        if (this.extLst != null)
            this.extLst.writeTo("p", writer, "extLst");
        writer.writeEndElement();
    }

    @Override
    public ShapeStyle3 getValAxisId() {
        // Creates the style part at most once, and a second call throws InvalidStateException.
        // getCatAxisId returns the style made here.
        if (this.style != null)
            throw new InvalidStateException("Only one <style> element can be added.");
        this.style = new ShapeStyle3();
        return this.style;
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

    @Override
    public ShapeStyle3 getCatAxisId() {
        return this.style;
    }
}
