// Stand-in for an absent class of the bundled engine: a shape of a slide (a POI shape).
package com.belvovio.viewer.internal.shapes3;

import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.SimpleShape;
import org.apache.poi.sl.usermodel.TextShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.xmlbeans.XmlObject;

import java.awt.geom.Rectangle2D;

/**
 * A slide shape.
 */
public class PresentationShape {
    private final Shape<?, ?> shape;

    /** Wraps a POI shape. */
    public PresentationShape(final Shape<?, ?> shape) {
        this.shape = shape;
    }

    /** The POI shape. */
    public Shape<?, ?> getShape() {
        return this.shape;
    }

    /** Whether the shape is marked hidden. */
    public boolean isHidden() {
        if (this.shape instanceof XSLFShape) {
            XmlObject[] props = ((XSLFShape) this.shape).getXmlObject().selectPath(
                    "declare namespace p='http://schemas.openxmlformats.org/presentationml/2006/main' ./*/p:cNvPr");
            for (XmlObject prop : props) {
                org.apache.xmlbeans.XmlCursor cursor = prop.newCursor();
                try {
                    String hidden = cursor.getAttributeText(new javax.xml.namespace.QName("hidden"));
                    if ("1".equals(hidden) || "true".equals(hidden)) {
                        return true;
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /** The fill of the shape, or null when the shape has no fill of its own. */
    public ShapeFillInfo getFillInfo() {
        if (this.shape instanceof SimpleShape) {
            org.apache.poi.sl.usermodel.FillStyle style = ((SimpleShape<?, ?>) this.shape).getFillStyle();
            return style == null ? null : new ShapeFillInfo(style.getPaint());
        }
        return null;
    }

    /** The shape's text, or null. */
    public String getText() {
        if (this.shape instanceof TextShape) {
            String text = ((TextShape<?, ?>) this.shape).getText();
            return text == null || text.trim().isEmpty() ? null : text;
        }
        return null;
    }

    /** The position of the shape on the slide, in points. */
    public Rectangle2D getAnchor() {
        return this.shape.getAnchor();
    }
}
