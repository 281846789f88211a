/*
 * Reads and writes a form control with four attributes and two optional children, properties and
 * event listeners. One StringIndexMap serves both parsing passes. Indices 0 to 3 are attribute
 * names, and indices 4 and 5 are child local names. Attributes are matched by their full qualified
 * name, while children are matched by local name, so a child's prefix does not affect dispatch.
 * writeTo writes the attributes before the children, as the element needs.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Form Control.
 */
public class FormControl8 extends ElementBase {

	/**
	 * The form:name attribute.
	 */
	private String formName;
	/**
	 * The form:control-implementation attribute.
	 */
	private String controlImplementation;
	/**
	 * The form:id attribute.
	 */
	private String formId;
	/**
	 * The xforms:bind attribute.
	 */
	private String xformsBind;
	/**
	 * Form Properties.
	 */
	private DocumentFormProperties properties;
	/**
	 * Event Listeners.
	 */
	private EventListeners eventListeners;

	public FormControl8(XmlReader reader) {
		// Attributes must be handled before parseChildren, because the child pass moves the reader
		// past the start tag.
		parseAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String attributeName, String attributeValue)
			{
				switch (attributeNames.indexOf(attributeName))
				{
					case 0:
						formName = attributeValue;
						return true;

					case 1:
						controlImplementation = attributeValue;
						return true;

					case 2:
						formId = attributeValue;
						return true;

					case 3:
						xformsBind = attributeValue;
						return true;

					default:
						return false;
				}
			}
		});
		parseChildren(reader, new ElementBase.ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				// Only cases 4 and 5 can match here. An attribute name such as "form:id" is never
				// a local name, so it falls to the default case.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 4:
						properties = new DocumentFormProperties(reader);
						return true;

					case 5:
						eventListeners = new EventListeners(reader);
						return true;

					default:
						return false;
				}
			}
		});
	}

	public FormControl8() {
	}

	@Override
	public void writeTo(String outerPrefix, TransitionalUriWriter writer, String outerName) {
		writer.addRelationship(outerPrefix, outerName, null);
		if (formName != null)
		{
			writer.setAttribute("form:name", formName);
		}
		if (controlImplementation != null)
		{
			writer.setAttribute("form:control-implementation", controlImplementation);
		}
		// Unlike the other three attributes, form:id is passed without a null check.
		writer.setAttribute("form:id", formId);
		if (xformsBind != null)
		{
			writer.setAttribute("xforms:bind", xformsBind);
		}
		// The two children use different prefixes: properties under "form" and event-listeners
		// under "office".
		if (properties != null)
		{
			properties.writeTo("form", writer, "properties");
		}
		if (eventListeners != null)
		{
			eventListeners.writeTo("office", writer, "event-listeners");
		}
		writer.endElement();
	}

	/**
	 * The names are in a fixed order. Entries 0 to 3 are the attributes read in the first pass,
	 * and entries 4 and 5 are the child local names read in the second pass.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap("form:name", "form:control-implementation", "form:id", "xforms:bind", "properties", "event-listeners");
}
