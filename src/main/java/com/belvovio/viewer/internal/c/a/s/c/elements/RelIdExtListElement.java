/*
 * Holds a relationship id attribute and an optional extension list child, reads both from XML and
 * writes them back. One StringIndexMap serves both lookups: index 0 is the r:id attribute and
 * index 1 the extLst child. Each handler therefore acts only on its own index.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelIdExtListElement extends XmlElementBase
{
    /**
     * Stays null when the input has no r:id. The default constructor also leaves it null.
     */
    private String relId;
    private ExtensionList7 extLst;
    
    private static final StringIndexMap attributeNames = new StringIndexMap("r:id", "extLst");
    
    public RelIdExtListElement(XmlReader reader) {
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        relId = value;
                        return true;
                }
                return false; 
            }            
        }); 
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        extLst = new ExtensionList7(reader);
                        return true;
                }
                return false; 
            }            
        });
    }
    
    public RelIdExtListElement() { 
    }

    @Override
    public void writeTo(String suggestedPrefix, TransitionalUriWriter out, String localName) {
        out.addRelationship(suggestedPrefix, localName, null);
        // The r prefix is declared for the relationships namespace only when resolveUri finds no
        // binding for it, and this happens before r:id is set.
        if (out.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            out.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        // r:id is set on every write, unlike the optional extLst.
        out.setAttribute("r:id", relId);
        if (extLst != null) {
            // The extension list is written under the p prefix, not the caller's suggested prefix.
            extLst.writeTo("p", out, "extLst");
        }          
        out.writeEndElement();
    }

    /**
     * The parameter is the general DrawingContainer type, but it is cast to ExtensionList7, so any
     * other implementation throws ClassCastException. Passing null clears the list.
     */
    public final void setExtLst(DrawingContainer value) {
        extLst = (ExtensionList7)value;
    }

    public final String getRelId() {
        return relId;
    }

    public final void setRelId(String value) {
        relId = value;
    }

    public final DrawingContainer getExtLst() {
        return extLst;
    }

    
}
