package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element that refers to a linked resource through the <b>r:link</b> relationship identifier.
 * 
 */
public class HyperlinkElement extends ElementBase
{
    private String relationshipId;
    private ExtensionList6 extensions;
    
    /**
     * One table serves both passes. Index 0 (r:link) is matched as an attribute and index 1
     * (extLst) as a child, so the case numbers depend on this order.
     */
    private static final StringIndexMap childNames = new StringIndexMap("r:link", "extLst");
    
    /**
     * Initializes a new instance of the linked element.
     * 
     * @param reader
     *            XMLReader.
     */
    public HyperlinkElement(final XmlReader reader)
    {
        this.parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                // Attribute names are matched together with their prefix, as in r:link.
                switch (HyperlinkElement.childNames.indexOf(name))
                {
                    case 0:
                        HyperlinkElement.this.relationshipId = value;
                        return true;
                    
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                // Only case 1 is handled here, so a child element named r:link is not accepted.
                switch (HyperlinkElement.childNames.indexOf(reader.getLocalName()))
                {
                    case 1:
                        HyperlinkElement.this.extensions = new ExtensionList6(reader);
                        return true;
                    
                    default:
                        return false;
                }
            }
        });
    }
    
    /**
     * Initializes a new instance of the linked element.
     */
    public HyperlinkElement()
    {
    }
    
    /**
     * Serializes the object.
     * 
     * @param prefix
     *            Prefix for the current uri.
     * @param writer
     *            TransitionalUriWriter object.
     * @param localName
     *            Local name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);
        
        // Declares the relationships namespace under prefix r only when the writer cannot already
        // resolve it. This avoids a duplicate xmlns:r on nested elements.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
        {
            writer.writeRelationship("xmlns", "r", null,
                                     "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        
        // Comes after the namespace check, so the r prefix has been declared by the time the
        // attribute is set.
        writer.setAttribute("r:link", this.relationshipId);
        
        if (this.extensions != null)
        {
            // Extensions are always written with the a prefix.
            this.extensions.writeTo("a", writer, "extLst");
        }
        
        writer.writeEndElement();
    }
    
    /**
     * Gets the linked relationship identifier.
     * 
     * @return The linked relationship identifier.
     */
    public final String getRelationshipId()
    {
        return this.relationshipId;
    }
    
    /**
     * Sets the linked relationship identifier.
     * 
     * @param value
     *            The linked relationship identifier.
     */
    public final void setRelationshipId(String value)
    {
        this.relationshipId = value;
    }
}
