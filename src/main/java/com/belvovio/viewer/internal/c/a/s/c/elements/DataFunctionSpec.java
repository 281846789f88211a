/*
 * Reads and writes an empty element holding a table data function's attributes: three strings kept
 * as given, a labels mode parsed through BorderMode and a boolean link flag. Both constructors
 * first set the defaults, so the reading constructor only overrides the attributes that are
 * present. writeTo omits the labels mode and the link flag while they still equal those defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DataFunctionSpec extends XmlElementBase
{
    private String function;
    private String sourceCellRangeAddresses;
    private String targetCellAddress;
    private int useLabels;
    private boolean linkToSourceData;

    /**
     * The "none" code from BorderMode is both the default for useLabels and the marker that
     * writeTo uses to skip the attribute.
     */
    public static final int NONE_LABELS = BorderMode.parseValue("none");
    
    private static final StringIndexMap FUNCTION_ATTRIBUTES = new StringIndexMap(
		"table:function",
		"table:source-cell-range-addresses",
		"table:target-cell-address",
		"table:use-labels",
		"table:link-to-source-data"
	);
    
    public DataFunctionSpec(XmlReader reader)
    {
    	// Defaults must be set before parsing so that absent attributes keep them rather than
    	// Java's zero values.
    	initDefaults();
    	parseAttributes(reader, new AttributeHandler()
    	{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (FUNCTION_ATTRIBUTES.indexOf(name))
				{
					case 0:
					{
						function = value;
						return true;
					}
					case 1:
					{
						sourceCellRangeAddresses = value;
						return true;
					}
					case 2:
					{
						targetCellAddress = value;
						return true;
					}
					case 3:
					{
						useLabels = BorderMode.parseValue(value);
						return true;
					}
					case 4:
					{
						linkToSourceData = ValueConverter.parseBoolean(value);
						return true;
					}
					default: return false;
				}
			}
    	});
    	
    	parseEmpty(reader);
    }

    public DataFunctionSpec()
    {
    	initDefaults();
    }
    
    private void initDefaults()
    {
    	useLabels = NONE_LABELS;
        linkToSourceData = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("table:function", function);
        writer.setAttribute("table:source-cell-range-addresses", sourceCellRangeAddresses);
        writer.setAttribute("table:target-cell-address", targetCellAddress);
        // With useLabels left at NONE_LABELS, e.g. after parsing an element without
        // table:use-labels, the attribute is not written.
        if (useLabels != NONE_LABELS)
            writer.setAttribute("table:use-labels", BorderMode.toXmlValue(useLabels));
        
        // Only true is written; false, the default, is left out.
        if (linkToSourceData)
            writer.setAttribute("table:link-to-source-data", linkToSourceData ? "true" : "false");
        
        writer.endElement();
    }
}
