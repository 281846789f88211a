/*
 * Reads an sp or cxnSp element into a ShapeNode. readShape stores the reader and rejects other
 * names with null. readShapeBody then walks the children of whichever of the two names it started
 * on: spPr goes to ShapePropertiesReader, style to the style parser and txSp to the text-body
 * parser. Each parser is created on first use unless a setter supplied one. An ArgumentException
 * during the walk turns the result into null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ElementReader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ShapeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.lookup.NameIndex;

public class ShapeReader implements ShapeParser {
    private ShapePropertiesReader shapeProperties;
    private ElementReader reader;
    private StyleParser style;
    private ShapeNode shape;
    private TextBodyParser textBody;

    /**
     * Indices 0 and 1 are the accepted top-level names; 2 to 6 are the children handled in
     * readShapeBody.
     */
    private static final NameIndex shapeKeywords = new NameIndex(
            "sp",
            "cxnSp",
            "spPr",
            "style",
            "txSp",
            "extLst",
            "nvSpPr");

    public ShapeNode readShape(ElementReader reader) {
        this.reader = reader;
        try {
            switch (shapeKeywords.indexOf(reader.getCurrentName())) {
                case 0:
                case 1: {
                    this.readShapeBody();
                    return this.shape;
                }
                default:
                    return null;
            }
        } catch (ArgumentException e) {
            return null;
        }
    }

    private void readShapeBody() {
        // A new ShapeNode is created for each call. The field keeps the last one, including one
        // left behind after an ArgumentException.
        this.shape = new ShapeNode();
        // Using the element's own name lets the loop end at the close of either sp or cxnSp.
        String name = this.reader.getCurrentName();
        while (this.reader.findElement(name)) {
            switch (shapeKeywords.indexOf(this.reader.getCurrentName())) {
                case 2: {
                    this.getShapeProperties().readShapeProperties(this.reader, this.shape);
                    continue;
                }
                case 3: {
                    this.shape.setGraphicRef(this.getStyle().parseStyle(this.reader));
                    continue;
                }
                case 4: {
                    this.shape.setTextBody(this.getTextBody().parseTextBody(this.reader));
                    continue;
                }
                // extLst and nvSpPr are skipped like unknown names; break has the same effect as
                // continue here.
                case 5:
                case 6: {
                    this.reader.skipElement();
                    break;
                }
                default:
                    this.reader.skipElement();
            }
        }
    }

    public StyleParser getStyle() {
        if (style == null) {
            this.style = new StyleReader();
        }
        return this.style;
    }

    public void setStyle(StyleParser value) {
        this.style = value;
    }

    public ShapePropertiesReader getShapeProperties() {
        if (this.shapeProperties == null) {
            this.shapeProperties = new ShapePropertiesReader();
        }
        return this.shapeProperties;
    }

    public void setShapeProperties(ShapePropertiesReader value) {
        this.shapeProperties = value;
    }

    public TextBodyParser getTextBody() {
        if (this.textBody == null) {
            this.textBody = new TextShapeReader();
        }
        return this.textBody;
    }

    public void setTextBody(TextBodyParser value) {
        this.textBody = value;
    }
}
