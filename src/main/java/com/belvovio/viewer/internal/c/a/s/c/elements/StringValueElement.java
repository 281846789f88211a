package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * String value element that contains <b>val</b> attribute.
 * 
 */
public class StringValueElement extends ElementBase
{
    /**
     * Stays null when the val attribute is absent.
     */
    private String value;
    
    private static final StringIndexMap valueName = new StringIndexMap("val");
    
    /**
     * Initializes a new instance of the string value element.
     * 
     * @param reader
     *            XMLReader.
     */
    public StringValueElement(final XmlReader reader)
    {
        this.parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (StringValueElement.valueName.indexOf(name))
                {
                    case 0: // val
                        StringValueElement.this.value = value;
                        return true;
                    
                    default:
                        return false;
                }
            }
        });
        // Called only after the attributes have been read, so val is captured before the element
        // is consumed.
        this.parseEmpty(reader);
    }
    
    /**
     * Initializes a new instance of the string value element.
     */
    public StringValueElement()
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
        
        // A null value writes the element without val, so an element read without val round-trips
        // unchanged. An empty string is still written.
        if (this.value != null)
        {
            writer.setAttribute("val", this.value);
        }
        
        writer.writeEndElement();
    }
}
