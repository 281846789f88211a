/*
 * Holds the non-visual part of a picture: a common-properties child and a picture-properties
 * child, returned as the primary and secondary parts of BaseShapeProperties. Reading assigns each
 * child when its element, "cNvPr" or "cNvPicPr", appears. Writing emits both children in that
 * order with the "cdr" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PictureNonVisual extends BaseShapeProperties {
    private CommonProps shapeProperties;
    private PictureProps pictureProperties;

    /**
     * Reading leaves a property null when its child is absent, whereas the no-argument constructor
     * creates both.
     */
    public PictureNonVisual(XmlReader xmlReader) {
        parseChildren(xmlReader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                switch (nonVisualAttributes.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        shapeProperties = new CommonProps(xmlReader);
                        break;
                    case 1:
                        pictureProperties = new PictureProps(xmlReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PictureNonVisual() {
        shapeProperties = new CommonProps();
        pictureProperties = new PictureProps();
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter xmlWriter, String nsUri) {
        xmlWriter.addRelationship(localName, nsUri, null);
        // Both children are written without null checks, in the fixed order cNvPr then cNvPicPr.
        shapeProperties.writeTo("cdr", xmlWriter, "cNvPr");
        pictureProperties.writeTo("cdr", xmlWriter, "cNvPicPr");
        xmlWriter.writeEndElement();
    }

    @Override
    public CommonProps getPrimary() {
        return shapeProperties;
    }

    @Override
    public PictureProps getSecondary() {
        return pictureProperties;
    }

    private static final StringIndexMap nonVisualAttributes;

    static {
        // The index of each name selects its case in the child handler.
        nonVisualAttributes = new StringIndexMap("cNvPr", "cNvPicPr");
    }
}
