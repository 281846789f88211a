/*
 * Wraps a single cTn child, a CommonTimeNode that is read from XML or created empty, and writes it
 * back under the p prefix inside an element named by the caller.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TimeNodeContainer extends XmlElementBase {
    private CommonTimeNode timeNode;

    private static final StringIndexMap childNames = new StringIndexMap(
            "cTn");

    public TimeNodeContainer(final XmlReader reader) {

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Any other child is reported as not handled by returning false.
                switch (childNames.indexOf(reader.getName())) {
                    case 0:
                        timeNode = new CommonTimeNode(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Creates an empty time node so that writeTo, which has no null check, has a node to write.
     */
    public TimeNodeContainer() {
        this.timeNode = new CommonTimeNode();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // The container writes no attributes of its own; its whole content is this one child.
        this.timeNode.writeTo("p", writer, "cTn");

        writer.endElement();
    }

    public final CommonTimeNode getTimeNode() {
        return this.timeNode;
    }
}
