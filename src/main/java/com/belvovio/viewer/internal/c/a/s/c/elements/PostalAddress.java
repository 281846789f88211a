/*
 * Carries a postal address as seven optional string attributes on an element with no children.
 * Attributes are read by name and written back only when set, in the fixed order of the name map.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PostalAddress extends XmlElementBase
{
	private String address1;
	private String countryRegion;
	private String adminDistrict1;
	private String adminDistrict2;
	private String postalCode;
	private String locality;
	private String isoCountryCode;

	/**
	 * Positions here must match the handler's cases, from index 0 for address1 through index 6 for
	 * isoCountryCode.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap(
		"address1",
		"countryRegion",
		"adminDistrict1",
		"adminDistrict2",
		"postalCode",
		"locality",
		"isoCountryCode");

	public PostalAddress(XmlReader reader)
	{
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						address1 = value;
						return true;
					case 1:
						countryRegion = value;
						return true;
					case 2:
						adminDistrict1 = value;
						return true;
					case 3:
						adminDistrict2 = value;
						return true;
					case 4:
						postalCode = value;
						return true;
					case 5:
						locality = value;
						return true;
					case 6:
						isoCountryCode = value;
						return true;
					default:
						return false;
				}
			}
		});

		// Attributes are the only content taken from this element, and parseEmpty is called once
		// they are read.
		parseEmpty(reader);
	}

	/**
	 * The no-argument form leaves every field null, so writeTo emits a bare element.
	 */
	public PostalAddress()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);

		// Each field is null until it is parsed or set, and null fields are left out. For example,
		// an address read with only postalCode writes just that one attribute.
		if (address1 != null)
			writer.setAttribute("address1", address1);
		if (countryRegion != null)
			writer.setAttribute("countryRegion", countryRegion);
		if (adminDistrict1 != null)
			writer.setAttribute("adminDistrict1", adminDistrict1);
		if (adminDistrict2 != null)
			writer.setAttribute("adminDistrict2", adminDistrict2);
		if (postalCode != null)
			writer.setAttribute("postalCode", postalCode);
		if (locality != null)
			writer.setAttribute("locality", locality);
		if (isoCountryCode != null)
			writer.setAttribute("isoCountryCode", isoCountryCode);

		writer.writeEndElement();
	}
}
