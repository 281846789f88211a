package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Wraps w:rPr element.
 * 
 */
public class RunPropertiesWrapper extends ElementBase
{
    /**
     * Set by the default constructor. The parsing constructor sets it only when an rPr child is
     * present.
     */
    private RunProperties5 runProperties;
    
    private static final StringIndexMap runPropertiesName = new StringIndexMap("rPr");
    
    /**
     * Initializes a new instance of the wrapper for w:rPr element.
     * 
     * @param reader
     *            XMLReader.
     */
    public RunPropertiesWrapper(final XmlReader reader)
    {
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                switch (runPropertiesName.indexOf(reader.getLocalName()))
                {
                    case 0:
                        // A second rPr in the source replaces the first.
                        runProperties = new RunProperties5(reader);
                        return true;
                    
                    default:
                        return false;
                }
            }
        });
    }
    
    /**
     * Initializes a new instance of the wrapper for w:rPr element.
     */
    public RunPropertiesWrapper()
    {
        // Starts with an empty rPr, so a newly built wrapper always has content to write.
        runProperties = new RunProperties5();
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
        // Always written as w:rPr, whatever prefix the wrapper itself uses.
        this.runProperties.writeTo("w", writer, "rPr");
        writer.writeEndElement();
    }
}
