/*
 * Holds at most one ctrlPr child element. The reader constructor parses it from XML,
 * addControlProperties creates it in code, and writeTo emits it back under the m prefix. All three
 * paths share the one field, which stays null until one of them sets it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

//Control properties.
public class ControlProperties2 extends XmlElementBase {
    private ControlProperties controlProperties;

    public ControlProperties2(final XmlReader reader) {
        //parse child elements
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                // The switch keys on the reader's current local name, and ctrlPr is the only entry
                // in the map, at index 0. A repeated ctrlPr in the input replaces the earlier one
                // instead of failing as addControlProperties does.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: //ctrlPr
                        controlProperties = new ControlProperties(reader);
                        return true;
                    default:
                        // Any other child name is not consumed by this handler.
                        return false;
                }
            }
        });
    }

    //Creates new <code>controlProperties</code> instance.
    public ControlProperties2() {
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("ctrlPr");

    //Saves element to specified XML writer.
    @Override
    public void writeTo(String language, TransitionalUriWriter writer, String currentElement) {
        writer.addRelationship(language, currentElement, null);
        //write child elements
        if (this.controlProperties != null)
            this.controlProperties.writeTo("m", writer, "ctrlPr");
        // The closing call follows the optional child, so an instance with no ctrlPr writes
        // nothing between addRelationship and writeEndElement.
        writer.writeEndElement();
    }

    //<summary>
    //Adds the <ctrlPr> element.
    //</summary>
    //<returns>New instance of the <ctrlPr> element.</returns>
    public final ControlProperties addControlProperties() {
        // This guard keeps the at-most-one rule: a second call, or a call after ctrlPr was parsed
        // from XML, throws InvalidStateException rather than replacing the existing child.
        if (this.controlProperties != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        }
        // The new child is stored before it is returned, so properties the caller sets on it are
        // written by writeTo.
        this.controlProperties = new ControlProperties();
        return this.controlProperties;
    }

    //<summary>
    //Gets the <ctrlPr> element.
    //</summary>
    public final ControlProperties getControlProperties() {
        return this.controlProperties;
    }
}
