package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** TimingContainer element */
public class TimingContainer extends XmlElementBase {
	
	/** Known TimingContainer keys */
	private static final StringIndexMap timingKeys = new StringIndexMap(
			"cTn");

    /**
     * If several cTn children appear, only the last one read is kept.
     */
    private CommonTimeNode timingNode;

    /** Read TimingContainer from the current XML element */
    public TimingContainer(final XmlReader reader) {

        // Parse the XML children
        parseChildren(reader, new ChildHandler() {

            @Override
            public boolean handleChild(XmlReader xmlReader) {

                // Any child other than cTn returns false and is not stored.
                switch (timingKeys.indexOf(reader.getLocalName()))
                {
                case 0:
                    timingNode = new CommonTimeNode(reader);
					return true;
                default:
                    
                    return false;
            }
        }
        });
    }

    /** Create an empty TimingContainer object with default values */
    public TimingContainer() {

        // The empty constructor creates a node so writeTo has a cTn to write.
        this.timingNode = new CommonTimeNode();
    }

    /** Write the element into the specified writer */
    @Override
    public void writeTo(final String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);

        // The child is always written as cTn with the "p" prefix.
        timingNode.writeTo("p", writer, "cTn");

        writer.endElement(); //TimingContainer
    }
	
    public final CommonTimeNode getTimingNode() {
        return timingNode;
    }
}
