package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public final class ScaleTypeElement extends XmlElementBase
{
	private int scaleType;
	
	/**
	 * Set in the static block from TrendlineTypes.parse("linear") before any instance is created.
	 */
	public static final int defaultValue;
	
	private final static StringIndexMap childNames;
	
	static
	{
		defaultValue = TrendlineTypes.parse("linear");
		childNames = new StringIndexMap(
		    "val"
		);
	}
	
	/// Initializes a new instance of the {@link ScaleTypeElement} class
	/// @param reader {@link XmlReader}
	public ScaleTypeElement(XmlReader reader)
	{
		// Starts from defaultValue, so a missing val attribute leaves the scale type as linear.
		this();
		//Reading attributes
		
		while (reader.moveToNextAttribute())
		{
			///Ignore namespaces declaration
			if ("xmlns".equals(reader.getPrefix()))
			{
				continue;
			}
			
			// Unknown attributes are ignored. A repeated val overwrites the earlier one.
			switch (childNames.indexOf(resolveNamespace(reader)))
			{
				case 0:
				    scaleType = TrendlineTypes.parse(reader.getValue());
					break;
				default:
					break;
			}
		}
		// Returns the reader from the attributes to the element before parseEmpty.
		reader.moveToElement();
		
		//Reading child elements
		
		parseEmpty(reader);
	}
	
	/// Initializes a new instance of the {@link ScaleTypeElement} class
	public ScaleTypeElement()
	{
		this.scaleType = defaultValue;
	}
	
	/// Writes {@link ScaleTypeElement} element
	/// @param ns Namespace prefix
	/// @param uriWriter Uri writer <see cref="TransitionalUriWriter"/>
	/// @param name Element name
	@Override
	public void writeTo(final String ns, TransitionalUriWriter uriWriter, final String name)
	{
		uriWriter.addRelationship(ns, name, null);
		
		// val is always written, even when it equals defaultValue.
		uriWriter.setAttribute("val", TrendlineTypes.format(scaleType));
		
		uriWriter.writeEndElement();
	}
	
	public final int getScaleType()
	{
		return scaleType;
	}
	
	public final void setScaleType(int scaleType)
	{
		this.scaleType = scaleType;
	}
}
