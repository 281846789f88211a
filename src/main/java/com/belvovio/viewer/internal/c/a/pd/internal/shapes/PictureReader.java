/*
 * Reads a pic element into an ImageShape. readPicture stores the reader and rejects other element
 * names with null. readPictureBody then walks the children: blipFill goes to the fill parser, spPr
 * to ShapePropertiesReader and style to the style parser. Each parser is created on first use
 * unless a setter supplied one. An ArgumentException thrown anywhere in that walk yields null
 * instead of a partly built picture.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ElementReader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ImageShape;
import com.belvovio.viewer.internal.c.a.pd.internal.lookup.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.ImageBrush;

/**
 * Image shape reader.
 */
public class PictureReader implements PictureParser {
    private ElementReader reader;
    private ShapePropertiesReader shapeProperties;
    private ImageShape picture;
    private StyleParser style;
    private FillParser fill;

    private static final NameIndex pictureKeywords = new NameIndex(
            "blipFill",
            "spPr",
            "style",
            "extLst",
            "nvPicPr");

    public ImageShape readPicture(ElementReader reader) {
        try {
            this.reader = reader;
            if (!"pic".equals(reader.getCurrentName())) {
                return null;
            }
            this.readPictureBody();
            return this.picture;
        } catch (ArgumentException e) {
            return null;
        }
    }

    private void readPictureBody() {
        // A new ImageShape is created for each call, and the field keeps the last one read.
        this.picture = new ImageShape();
        String name = this.reader.getCurrentName();
        while (this.reader.findElement(name)) {
            switch (PictureReader.pictureKeywords.indexOf(this.reader.getCurrentName())) {
                case 0: {
                    // The fill result is cast to ImageBrush, so the FillParser in use must return
                    // an ImageBrush for blipFill. Otherwise a ClassCastException escapes, because
                    // only ArgumentException is caught.
                    this.picture.setFill((ImageBrush) this.getFill().parseFill(this.reader));
                    continue;
                }
                case 1: {
                    this.getShapeProperties().readShapeProperties(this.reader, this.picture);
                    continue;
                }
                case 2: {
                    this.picture.setGraphicRef(this.getStyle().parseStyle(this.reader));
                    continue;
                }
                // extLst and nvPicPr are skipped just like unknown names; break here has the same
                // effect as continue.
                case 3:
                case 4: {
                    this.reader.skipElement();
                    break;
                }
                default:
                    this.reader.skipElement();
            }
        }
    }

    public FillParser getFill() {
        if (this.fill == null) {
            this.fill = new FillReader();
        }
        return this.fill;
    }

    public void setFill(FillParser value) {
        this.fill = value;
    }

    public ShapePropertiesReader getShapeProperties() {
        if (this.shapeProperties == null) {
            this.shapeProperties = new ShapePropertiesReader();
        }
        return this.shapeProperties;
    }

    public void setShapeProperties(ShapePropertiesReader shapeProperties1) {
        this.shapeProperties = shapeProperties1;
    }

    public StyleParser getStyle() {
        if (this.style == null) {
            this.style = new StyleReader();
        }
        return this.style;
    }

    public void setStyle(StyleParser value) {
        this.style = value;
    }
}
