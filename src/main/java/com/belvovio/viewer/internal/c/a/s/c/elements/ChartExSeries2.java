/*
 * Models a chart element that holds at most one shape-properties child and one extension-list
 * child, each optional. The reader constructor fills whichever of the two it finds, and a repeated
 * child replaces the earlier one. writeTo always emits spPr before extLst under the cx prefix,
 * whatever order they were read in, and skips either one when it is null. createShapeProperties
 * and setExtensionList let callers add the parts in code after either constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Represents a chart element with optional &lt;cx:spPr&gt; and &lt;cx:extLst&gt; children.
/// </summary>
public class ChartExSeries2 extends XmlElementBase {
    private ShapeProperties2 shapeProperties;
    private ExtensionListElement extensionList;

    /**
     * Local names are matched by index: 0 is spPr and 1 is extLst.
     */
    private static final StringIndexMap attributeKeys = new StringIndexMap("spPr", "extLst");

    public ChartExSeries2(final XmlReader reader) {

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    case 0: {
                        shapeProperties = new ShapeProperties2(reader);
                        break;
                    }
                    case 1: {
                        extensionList = new ExtensionListElement(reader);
                        break;
                    }

                    default: {
                        return false;
                    }
                }
                // Both known cases break out to here so the child counts as handled; unknown names
                // have already returned false.
                return true;
            }
        });
    }

    public ChartExSeries2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);

        if (this.shapeProperties != null)
            this.shapeProperties.writeTo("cx", writer, "spPr");

        if (this.extensionList != null)
            this.extensionList.writeTo("cx", writer, "extLst");

        writer.endElement();
    }

    public final ShapeProperties2 createShapeProperties() {
        // Refuses a second shape-properties object whether the first came from parsing or an
        // earlier call, so callers that may already have one should check getShapeProperties
        // first.
        if (this.shapeProperties != null)
            throw new InvalidStateException("Only one <spPr> element can be added.");
        this.shapeProperties = new ShapeProperties2();
        return this.shapeProperties;
    }

    /**
     * Unlike createShapeProperties, this replaces any existing list without a check; passing null
     * drops extLst from the output.
     */
    public final void setExtensionList(ExtensionListElement value) {
        this.extensionList = value;
    }

    public final ShapeProperties2 getShapeProperties() {
        return this.shapeProperties;
    }

    public final ExtensionListElement getExtensionList() {
        return this.extensionList;
    }
}
