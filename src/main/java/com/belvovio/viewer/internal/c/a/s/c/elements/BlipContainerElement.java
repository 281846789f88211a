/*
 * Wraps a single blip child. The reading constructor picks up a child named blip, and the default
 * constructor creates an empty one. writeTo emits the wrapper and nests the blip under the "a"
 * prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BlipContainerElement extends XmlElementBase
{
    private BlipElement blip;
    
    private static final StringIndexMap blipName = new StringIndexMap("blip");
    
    public BlipContainerElement(XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The constructor claims only index 0 (blip); any other child name returns false,
                // so it is reported as not handled.
                switch (blipName.indexOf(reader.getLocalName())) {
                    case 0:
                        blip = new BlipElement(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public BlipContainerElement() {
        blip = new BlipElement();
    }

    @Override
    public void writeTo(String suggestedPrefix, TransitionalUriWriter out, String localName) {
        out.addRelationship(suggestedPrefix, localName, null);
        // blip is used without a null check, so it must be set before writing: either read from
        // input or created by the default constructor.
        blip.writeTo("a", out, "blip");
        out.writeEndElement();
    }

    public final BlipElement getBlip() {
        return blip;
    }
    
}
