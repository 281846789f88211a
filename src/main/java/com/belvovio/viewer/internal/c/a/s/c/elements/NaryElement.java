package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** 
 N-ary operator element with optional properties (naryPr),
 a lower limit (sub), an upper limit (sup) and a base (e).
*/
public class NaryElement extends XmlElementBase
{

	/** 
	 Specifies the properties of this operator (naryPr).
	*/
	private ChartSettings naryProperties;

	/** 
	 Specifies the lower limit (sub).
	*/
	private EffectListElement sub;

	/** 
	 Specifies the upper limit (sup).
	*/
	private EffectListElement sup;

	/** 
	 Specifies the base expression (e).
	*/
	private EffectListElement body;

	private static final StringIndexMap naryKeys = new StringIndexMap("naryPr", "sub", "sup",
		"e");

	public NaryElement(XmlReader reader)
	{
		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader current)
			{
				// A repeated child replaces the earlier one of the same name. Unknown names return
				// false and are left unhandled here.
				switch (naryKeys.indexOf(reader.getLocalName()))
				{
					case 0:

						naryProperties = new ChartSettings(reader);
						break;
					case 1:

						sub = new EffectListElement(reader);
						break;
					case 2:

						sup = new EffectListElement(reader);
						break;
					case 3:

						body = new EffectListElement(reader);
						break;
					default: return false;
				}

				return true;
			}
		});
	}

	/** 
	 Creates new instance of NaryElement element.
	*/
	public NaryElement()
	{
		// writeTo writes sub, sup and e unconditionally, so this constructor creates all three.
		// naryPr stays optional.
		this.sub = new EffectListElement();
		this.sup = new EffectListElement();
		this.body = new EffectListElement();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.addRelationship(prefix, localName, null);
		// Only naryPr is skipped when null.
		if (naryProperties != null)
			naryProperties.writeTo("m", writer, "naryPr");

		// sub, sup and e are always written in this order with the "m" prefix.
		sub.writeTo("m", writer, "sub");
		sup.writeTo("m", writer, "sup");
		body.writeTo("m", writer, "e");
		writer.endElement();
	}

	/**
	 * Passing null leaves naryPr out of the written output.
	 */
	public final void setNaryProperties(ChartSettings value)
	{
		naryProperties = value;
	}

	/** 
	 Specifies the properties of this operator (naryPr).
	*/
	public final ChartSettings getNaryProperties()
	{
		return naryProperties;
	}

	/** 
	 Specifies the lower limit (sub).
	*/
	public final EffectListElement getSub()
	{
		return sub;
	}

	/** 
	 Specifies the upper limit (sup).
	*/
	public final EffectListElement getSup()
	{
		return sup;
	}

	/** 
	 Specifies the base expression (e).
	*/
	public final EffectListElement getBody()
	{
		return body;
	}
}
