/*
 * Holds three child parts read from the cNvPr, cNvGraphicFramePr and nvPr children. The reader
 * constructor fills whichever of them appear, and the no-argument constructor creates all three
 * empty. writeTo emits them under the p prefix in that fixed order, whatever order they were read
 * in. The three overridden getters return the stored objects themselves.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NonVisualProperties extends AbstractChartNode2 {
    private CommonProps cNvProperties;
    private GraphicFrameProperties cNvGraphicFrameProperties;
    private NonVisualPicture nvProperties;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("cNvPr", "cNvGraphicFramePr", "nvPr");

    public NonVisualProperties(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Dispatch uses the child's local name; names outside the table return false and
                // are not stored.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        cNvProperties = new CommonProps(reader);
                        break;
                    case 1:
                        cNvGraphicFrameProperties = new GraphicFrameProperties(reader);
                        break;
                    case 2:
                        nvProperties = new NonVisualPicture(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates all three parts so that a built-from-scratch instance has every child writeTo emits.
     */
    public NonVisualProperties() {
        cNvProperties = new CommonProps();
        cNvGraphicFrameProperties = new GraphicFrameProperties();
        nvProperties = new NonVisualPicture();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Opens the element; the children follow in the fixed order cNvPr, cNvGraphicFramePr,
        // nvPr.
        writer.addRelationship(prefix, localName, null);
        cNvProperties.writeTo("p", writer, "cNvPr");
        cNvGraphicFrameProperties.writeTo("p", writer, "cNvGraphicFramePr");
        nvProperties.writeTo("p", writer, "nvPr");
        writer.writeEndElement();
    }

    /**
     * Returns the cNvPr part, the same object writeTo emits, so changes made to it show in the
     * output.
     */
    @Override
    public CommonProps getFill() {
        return cNvProperties;
    }

    @Override
    public GraphicFrameProperties getTextBody() {
        return cNvGraphicFrameProperties;
    }

    @Override
    public NonVisualPicture getExtension() {
        return nvProperties;
    }
}
