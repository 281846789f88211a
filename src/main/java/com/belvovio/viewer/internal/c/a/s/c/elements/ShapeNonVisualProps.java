/*
 * Holds three non-visual shape parts, cNvPr, cNvSpPr and nvPr, as CommonProps, TextBoxProperties
 * and NonVisualPicture. It reads them as children and writes them back under the "p" prefix in
 * that fixed order. The overridden ChartSpaceBase getters expose these same three fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeNonVisualProps extends ChartSpaceBase {
    private CommonProps cNvPr;
    private TextBoxProperties cNvSpPr;
    private NonVisualPicture nvPr;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("cNvPr", "cNvSpPr", "nvPr");

    public ShapeNonVisualProps(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // An unmatched child returns false, and a part that is absent from the input stays
                // null.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        cNvPr = new CommonProps(reader);
                        break;
                    case 1:
                        cNvSpPr = new TextBoxProperties(reader);
                        break;
                    case 2:
                        nvPr = new NonVisualPicture(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * The no-argument constructor creates all three parts, so writeTo can call each of them.
     */
    public ShapeNonVisualProps()
    {
        cNvPr = new CommonProps();
        cNvSpPr = new TextBoxProperties();
        nvPr = new NonVisualPicture();
    }

    @Override
    public void writeTo(String prefix, CaseConverter.TransitionalUriWriter writer, String uri) {
        // When "p" does not already resolve to the presentation namespace, that namespace URI is
        // passed along with the element. Otherwise null is passed, and the existing binding is
        // reused.
        if (!"p".equals(writer.resolveUri("http://schemas.openxmlformats.org/presentationml/2006/main"))) {
            writer.addRelationship(prefix, uri, "http://schemas.openxmlformats.org/presentationml/2006/main");
        } else {
            writer.addRelationship(prefix, uri, null);
        }
        cNvPr.writeTo("p", writer, "cNvPr");
        cNvSpPr.writeTo("p", writer, "cNvSpPr");
        nvPr.writeTo("p", writer, "nvPr");
        writer.writeEndElement();
    }

    @Override
    public CommonProps getFill() {
        return cNvPr;
    }

    @Override
    public TextBoxProperties getTextProperties() {
        return cNvSpPr;
    }

    @Override
    public NonVisualPicture getExtension() {
        return nvPr;
    }

}
