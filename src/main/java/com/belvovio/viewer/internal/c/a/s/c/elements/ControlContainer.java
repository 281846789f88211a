package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

//A math element that contains a control element.
public class ControlContainer extends XmlElementBase {
    /**
     * Both children are optional. Null means absent, and writeTo skips a null child.
     */
    private MathValue3 position;
    private ControlProperties controlProperties;

    public ControlContainer(final XmlReader reader) {
        //parse child elements
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                // A repeated pos or ctrlPr replaces the earlier one, so only the last is kept.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: //pos
                        position = new MathValue3(reader);
                        break;
                    case 1: //ctrlPr
                        controlProperties = new ControlProperties(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    //Creates new <code>controlContainer</code> instance.
    public ControlContainer() {
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("pos", "ctrlPr");

    //Saves element to specified XML writer.
    @Override
    public void writeTo(String language, TransitionalUriWriter writer, String currentElement) {
        // Children are written with the "m" prefix, pos before ctrlPr, whatever order they were
        // read in.
        writer.addRelationship(language, currentElement, null);
        //write child elements
        if (this.position != null) this.position.writeTo("m", writer, "pos");
        if (this.controlProperties != null)
            this.controlProperties.writeTo("m", writer, "ctrlPr");
        writer.writeEndElement();
    }

    //<summary>
    //Sets the <code>position</code> property.
    //</summary>
    //<param name="value">The value to set.</param>
    public final void setPosition(MathValue3 value) {
        // Accepts null, which drops <pos> from the output.
        position = value;
    }

    //<summary>
    //Adds the <ctrlPr> element.
    //</summary>
    //<returns>New instance of the <ctrlPr> element.</returns>
    public final ControlProperties addControlProperties() {
        // Allows at most one ctrlPr. This also throws when a ctrlPr was already read by the
        // parsing constructor.
        if (this.controlProperties != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        }
        this.controlProperties = new ControlProperties();
        return this.controlProperties;
    }

    //<summary>
    //Gets the <pos> element.
    //</summary>
    public final MathValue3 getPosition() {
        return this.position;
    }

    //<summary>
    //Gets the <ctrlPr> element.
    //</summary>
    public final ControlProperties getControlProperties() {
        return this.controlProperties;
    }
}
