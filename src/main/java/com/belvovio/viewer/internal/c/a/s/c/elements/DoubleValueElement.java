package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Double precision value element that contains <b>val</b> attribute.
 * 
 */
public class DoubleValueElement extends ElementBase
{
    /**
     * NaN marks a value that was never set, because 0 is a valid val.
     */
    private double value;
    
    private static final StringIndexMap valueName = new StringIndexMap("val");
    
    /**
     * Initializes a new instance of the double precision value element.
     * 
     * @param reader
     *            XMLReader.
     */
    public DoubleValueElement(final XmlReader reader)
    {
        // Set before parsing, so a missing val attribute leaves NaN rather than 0.
        this.initValue();
        
        this.parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (DoubleValueElement.valueName.indexOf(name))
                {
                    case 0: // val
                        // Parsing goes through ElementBase.parseDouble, not Double.parseDouble.
                        DoubleValueElement.this.value = ElementBase.parseDouble(value);
                        return true;
                    
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }
    
    /**
     * Initializes a new instance of the double precision value element.
     */
    public DoubleValueElement()
    {
        this.initValue();
    }
    
    private void initValue()
    {
        this.value = Double.NaN;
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
        // val is always written. An element that was never set passes NaN to formatDouble.
        writer.setAttribute("val", ValueConverter.formatDouble(this.value));
        writer.writeEndElement();
    }
    
    /**
     * Gets the double precision value.
     * 
     * @return The double precision value.
     */
    public final double getValue()
    {
        return this.value;
    }
    
    /**
     * Sets the double precision value.
     * 
     * @param value
     *            The double precision value.
     */
    public final void setValue(double value)
    {
        // Accepts any double, including NaN, which puts the element back into the unset state.
        this.value = value;
    }
}
