/*
 * Reads and writes an empty element with a single integer "val" attribute that defaults to 100.
 * Parsing sets the default first and overrides it only when "val" is present, and writeTo leaves
 * the attribute out while the value is 100.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PercentValue4 extends XmlElementBase
{
	private int value;

    private static final StringIndexMap VALUE_ATTRIBUTE = new StringIndexMap(
    	"val"
    );
    
    public PercentValue4(XmlReader reader)
    {
    	initDefaults();
    	parseAttributes(reader, new AttributeHandler()
    	{
    		@Override
    		public boolean handleAttribute(String name, String value)
    		{
    			switch (VALUE_ATTRIBUTE.indexOf(name))
    			{
    				case 0: 
    				{
    					// The qualifier is needed because the handler's parameter named value
    					// hides the field.
    					PercentValue4.this.value = ValueConverter.parseInt(value);
    					return true;
    				}
    				default: return false;
    			}
    		}
    	});
    	
    	parseEmpty(reader);
    }

    public PercentValue4()
    {
    	initDefaults();
    }

    private void initDefaults()
    {
        value = 100;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);
        // Only the low 16 bits are compared, e.g. a value of 100 is omitted while 75 is written as
        // val="75".
        if ((value & 0xFFFF) != 100)
            writer.setAttribute("val", ValueConverter.formatIntValue(value));
        
        writer.endElement();
    }

    public final int getValue()
    {
        return value;
    }

    /**
     * Setting 100 makes writeTo omit the attribute again.
     */
    public final void setValue(int val)
    {
        value = val;
    }
}
