/*
 * Wraps an optional run properties child. It is read when an rPr child is present or created once
 * with addRunProps, and it is written under the a prefix only when set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RunPropsHolderElement extends XmlElementBase
{
    private RunProperties3 runProps;
    
    private static final StringIndexMap runPropsName = new StringIndexMap("rPr");
    
    public RunPropsHolderElement(XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated rPr child replaces the one read before it.
                switch (runPropsName.indexOf(reader.getLocalName())) {
                    case 0:
                        runProps = new RunProperties3(reader);
                        return true;
                }
                return false;
            }            
        });
    }

    /**
     * Leaves runProps null, so writeTo emits the wrapper with no child until addRunProps is
     * called.
     */
    public RunPropsHolderElement() { }

    @Override
    public void writeTo(String suggestedPrefix, TransitionalUriWriter out, String localName) {
        out.addRelationship(suggestedPrefix, localName, null);
        if (runProps != null){
            runProps.writeTo("a", out, "rPr");
        }
        out.writeEndElement();
    }

    /**
     * Throws InvalidStateException if runProps already exists, whether it came from input or an
     * earlier call. Otherwise it creates, stores and returns an empty one for the caller to fill.
     */
    public final RunProperties3 addRunProps() {
        if (runProps != null)
            throw new InvalidStateException("Only one <rPr> element can be added.");
        runProps = new RunProperties3();
        return runProps;
    }

    public final RunProperties3 getRunProps() {
        return runProps;
    }

}
