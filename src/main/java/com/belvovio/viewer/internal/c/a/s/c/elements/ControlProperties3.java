/*
 * Holds the single optional ctrlPr child of a math element, read from XML or created through
 * addCtrlProps, and writes it back under the "m" prefix inside its own element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ControlProperties3 extends XmlElementBase
{
    private RunPropsHolderElement ctrlProps;
    
    private static final StringIndexMap CTRL_KEYS = new StringIndexMap(new String[] { "ctrlPr" });
    
    public ControlProperties3(final XmlReader reader) {
        parseChildren(reader, new ChildHandler(){
            public boolean handleChild(XmlReader handlerReader) {
                // Children are matched by full name; anything other than ctrlPr makes the handler
                // return false, leaving that child to parseChildren.
                switch (CTRL_KEYS.indexOf(reader.getName()))
                {
                    case 0:
                        ctrlProps = new RunPropsHolderElement(reader);
                        return true;
                }
                return false;
            }
        });
    }
    
    public ControlProperties3() {        
    }
    
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.ctrlProps != null) {
            this.ctrlProps.writeTo("m", writer, "ctrlPr");
        }
        writer.endElement();
    }
    
    /**
     * Creates ctrlPr on the first call; a second call throws InvalidStateException rather than
     * replacing it, so code that may find one already present should use getCtrlProps, which
     * returns null until one exists.
     */
    public final RunPropsHolderElement addCtrlProps(){
        if (this.ctrlProps != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        }
        this.ctrlProps = new RunPropsHolderElement();
        return this.ctrlProps;
    }
    
    public final RunPropsHolderElement getCtrlProps() {
        return this.ctrlProps;
    }
}
