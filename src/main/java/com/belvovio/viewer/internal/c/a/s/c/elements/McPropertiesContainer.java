package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Holds a single m:mcPr element.
 * 
 */
public class McPropertiesContainer extends ElementBase
{
    /**
     * Holds at most one mcPr. It stays null until one is parsed or created.
     */
    private FormCollection mcProperties;
    
    private static final StringIndexMap mcPrName = new StringIndexMap("mcPr");
    
    /**
     * Initializes a new instance of the m:mcPr element holder.
     * 
     * @param reader
     *            XMLReader.
     */
    public McPropertiesContainer(final XmlReader reader)
    {
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                switch (McPropertiesContainer.mcPrName.indexOf(reader.getLocalName()))
                {
                    case 0:
                        // A second mcPr in the source replaces the first, so only the last one is
                        // kept.
                        McPropertiesContainer.this.mcProperties = new FormCollection(reader);
                        return true;
                    
                    default:
                        return false;
                }
            }
        });
    }
    
    /**
     * Initializes a new instance of the m:mcPr element holder.
     */
    public McPropertiesContainer()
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
        
        // Without an mcPr, the element is written with no children.
        if (this.mcProperties != null)
        {
            // Always written under the m prefix, whatever prefix this element uses.
            this.mcProperties.writeTo("m", writer, "mcPr");
        }
        
        writer.writeEndElement();
    }
    
    /**
     * Creates new m:mcPr element.
     * 
     * @return The m:mcPr element.
     */
    public final FormCollection createMcProperties()
    {
        // This guard also fires after the parsing constructor has found an mcPr, since both paths
        // set the same field.
        if (this.mcProperties != null)
        {
            throw new InvalidStateException("Only one <mcPr> element can be added.");
        }
        
        this.mcProperties = new FormCollection();
        return this.mcProperties;
    }
    
    /**
     * Gets the m:mcPr element.
     * 
     * @return The m:mcPr element.
     */
    public final FormCollection getMcProperties()
    {
        return this.mcProperties;
    }
}
