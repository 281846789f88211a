/*
 * Models a preset geometry element: a prst attribute stored as a byte code through TextShapeType,
 * and an optional avLst child. reset sets the preset to -1, and it stays there until a prst
 * attribute or setPreset changes it. writeTo always writes prst, converting the code back with
 * TextShapeType.fromCode, then writes the avLst child when one is present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.api.docs.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class PresetGeometry2 extends XmlElementBase
{
	private byte preset;
	private AvListElement avList;
	
	/**
	 * Index 0 is matched only as an attribute and index 1 only as a child, so the two handlers
	 * share one table.
	 */
	private static final StringIndexMap names = new StringIndexMap
	(
		"prst",
		"avLst"
	);
	
	public PresetGeometry2(final XmlReader reader)
	{
		reset();
		
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(final String name, final String value)
			{
				final int index = names.indexOf(name);
				
				switch (index)
				{
					case 0: 
						PresetGeometry2.this.preset = TextShapeType.toCode(value);
						return true;
				}
				
				return false;
			}
		});
		
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(final XmlReader child)
			{
				final int index = names.indexOf(reader.getLocalName());
				
				switch (index)
				{
					case 1: 
						PresetGeometry2.this.avList = new AvListElement(reader);
						return true;
				}
				
				return false;
			}
		});
	}
	
	public PresetGeometry2()
	{
		reset();
	}
	
	private void reset()
	{
		preset = -1;
	}
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.addRelationship(prefix, localName, null);
		
		writer.setAttribute("prst", TextShapeType.fromCode(preset));
		
		if (avList != null)
		{
			avList.writeTo("a", writer, "avLst");
		}
		
		writer.endElement();
	}
	
	/**
	 * Throws InvalidStateException when an avLst is already present, whether it was read or added
	 * earlier, so at most one is written.
	 */
	public final AvListElement addAvList()
	{
		if (avList != null)
		{
			throw new InvalidStateException("Only one <avLst> element can be added.");
		}
		
		avList = new AvListElement();
		return avList;
	}
	
	public final byte getPreset()
	{
		return preset;
	}
	
	public final void setPreset(final byte value)
	{
		preset = value;
	}
	
	public final AvListElement getAvList()
	{
		return avList;
	}
}
