/*
 * Holds up to four optional children of a chart text element: text, shape properties, text
 * properties and an extension list. Each is parsed from a matching child element and written back
 * under the "cx" prefix in a fixed order. The add methods create an empty child for building from
 * code and refuse a second one, whereas setExtensionList simply replaces the list. Children left
 * null are skipped on write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.formats.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartTextContainer extends XmlElementBase {
    private TextContent2 text;
    private ShapeProperties2 shapeProperties;
    private TextProperties textProperties;
    private ExtensionListElement extensionList;

    /**
     * These are child element names, not attribute names; the index picks which constructor the
     * child switch calls.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("tx", "spPr", "txPr", "extLst");

    public ChartTextContainer(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // The name comes from the outer reader, and that same reader is handed to each
                // child constructor, which parses the child from the current position.
                switch (attributeNames.indexOf(reader.localName())) {
                    case 0:
                        text = new TextContent2(reader);
                        break;

                    case 1:
                        shapeProperties = new ShapeProperties2(reader);
                        break;

                    case 2:
                        textProperties = new TextProperties(reader);
                        break;

                    case 3:
                        extensionList = new ExtensionListElement(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ChartTextContainer() {
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.addRelationship(namespaceUri, localName, null);

        // Children are written in the order tx, spPr, txPr, extLst, whatever order they were read
        // or added in.
        if (text != null) this.text.writeTo("cx", uriWriter, "tx");
        if (shapeProperties != null)
            this.shapeProperties.writeTo("cx", uriWriter, "spPr");
        if (textProperties != null) this.textProperties.writeTo("cx", uriWriter, "txPr");
        if (extensionList != null) extensionList.writeTo("cx", uriWriter, "extLst");

        uriWriter.finish();
    }

    public final TextContent2 addText() {
        // A second call throws InvalidStateException instead of replacing the existing text, so
        // callers reach an existing one through getText.
        if (text != null) throw new InvalidStateException("Only one <tx> element can be added.");

        text = new TextContent2();
        return text;
    }

    public final ShapeProperties2 addShapeProperties() {
        if (shapeProperties != null) throw new InvalidStateException("Only one <spPr> element can be added.");

        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    public final TextProperties addTextProperties() {
        if (textProperties != null) throw new InvalidStateException("Only one <txPr> element can be added.");

        textProperties = new TextProperties();
        return textProperties;
    }

    public final void setExtensionList(ExtensionListElement value) {
        extensionList = value;
    }

    public final TextContent2 getText() {
        return text;
    }

    public final ShapeProperties2 getShapeProperties() {
        return shapeProperties;
    }

    public final TextProperties getTextProperties() {
        return textProperties;
    }

    public final ExtensionListElement getExtensionList() {
        return extensionList;
    }
}
