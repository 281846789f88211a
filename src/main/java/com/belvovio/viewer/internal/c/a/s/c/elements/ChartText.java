/*
 * Holds the optional tx, spPr, txPr and extLst children of a text element, fills them from child
 * elements when parsed, and writes back only those present, in that fixed order with the cx
 * prefix. spPr and txPr are created at most once through their add methods. tx and extLst are
 * assigned through setters that replace any earlier value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartText extends XmlElementBase {
    private TextContent2 text;
    private ShapeProperties2 shapeProperties;
    private TextProperties textProperties;
    private ExtensionListElement extensionList;

    private static final StringIndexMap childNames = new StringIndexMap(new String[] {
        "tx", "spPr", "txPr", "extLst" });
    
    public ChartText(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Case numbers follow the childNames order. A repeated child overwrites the
                // earlier one, and unknown names return false to parseChildren.
                switch (childNames.indexOf(reader.getLocalName())) {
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

    /**
     * Starts with every child null, so writeTo emits an empty element until children are set or
     * added.
     */
    public ChartText() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName,
            null);
        // Each child is guarded by its null check, so any subset can be written.
        if (text != null) text.writeTo("cx", writer, "tx");
        if (shapeProperties != null) shapeProperties.writeTo("cx", writer, "spPr");
        if (textProperties != null) textProperties.writeTo("cx", writer, "txPr");
        if (extensionList != null) extensionList.writeTo("cx", writer, "extLst");
        writer.endElement();
    }

    public final void setText(TextContent2 value) {
        text = value;
    }

    /**
     * Creates the spPr child. A second call throws InvalidStateException because the field is
     * already set, so an existing one is fetched with getShapeProperties.
     */
    public final ShapeProperties2 addShapeProperties() {
        if (shapeProperties != null)
            throw new InvalidStateException("Only one <spPr> element can be added.");
        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    /**
     * Same create-once rule for txPr; getTextProperties returns the instance.
     */
    public final TextProperties addTextProperties() {
        if (textProperties != null)
            throw new InvalidStateException("Only one <txPr> element can be added.");
        textProperties = new TextProperties();
        return textProperties;
    }

    /**
     * Plain assignment with no create-once check; passing null removes extLst from the output.
     */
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
