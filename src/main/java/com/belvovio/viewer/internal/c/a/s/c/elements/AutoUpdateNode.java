/*
 * Reads and writes an element whose only attribute is an updateAutomatic flag and whose only
 * recognized child is an extension list. The reader constructor fills both through the base
 * class's attribute and child callbacks, and writeTo emits them back in the same shape, leaving
 * out the flag when it is false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with an updateAutomatic flag and an optional extension list.
 */
public class AutoUpdateNode extends XmlElementBase
{
	private boolean updateAutomatic;
	private com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList7 extensionList;

	public final boolean isUpdateAutomatic()
	{
		return updateAutomatic;
	}

	public final void setUpdateAutomatic(boolean value)
	{
		updateAutomatic = value;
	}

	/**
	 * Both constructors call this first, so a parsed element that lacks the attribute keeps false.
	 */
	private void initFields()
	{
		updateAutomatic = false;
	}

	/**
	 * A default constructor.
	 */
	public AutoUpdateNode()
	{
		initFields();
	}

	public AutoUpdateNode(final XmlReader reader)
	{
		initFields();
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String field, String value)
			{
				// Index 0 is the only attribute here; index 1 (extLst) names a child, so an
				// attribute called extLst falls to the default case and returns false, reporting
				// it as not handled.
				switch (ATTRIBUTE_NAMES.indexOf(field))
				{
					case 0 :
						{// updateAutomatic
							updateAutomatic = ValueConverter.toBoolean(value);
							break;
						}
					default :
						{
							return false;
						}
				}
				return true;
			}
		});
		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 1 :
						{// extLst
							extensionList = new ExtensionList7(reader);
							break;
						}
					default :
						{
							return false;
						}
				}
				return true;
			}
		});
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter xmlWriter, String name)
	{
		xmlWriter.addRelationship(ns, name, null);
		// The attribute is written only when true, so the ternary always yields "1"; false, the
		// default, is expressed by leaving the attribute out.
		if(updateAutomatic)
			xmlWriter.setAttribute("updateAutomatic", (this.updateAutomatic) ? ("1") : ("0"));
		if(extensionList != null)
			extensionList.writeTo("p", xmlWriter, "extLst");
		xmlWriter.writeEndElement();
	}

	// Attribute and child element names, indexed for the switches above
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("updateAutomatic", "extLst");
}
