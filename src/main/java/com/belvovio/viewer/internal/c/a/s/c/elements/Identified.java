package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 Element with an optional 'id' attribute and no content
**/
public class Identified extends ElementBase {
	//region Fields

	/**
	 'id' attribute
	 
	**/
	private String id;

	//endregion

	//region Constants

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("id");

	//endregion

	//region typeKey-constructors

	/**
	 Initializes a new instance by parsing XML.

	 @param reader XML reader.
	**/
	public Identified(XmlReader reader) {
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {

				// Any attribute other than 'id' returns false and is left to parseAttributes.
				switch (Identified.ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						id = value;
						return true;

					default:
						return false;
				}
			}
		});
		// Attributes are read first; parseEmpty then handles the body, since this element carries
		// no content.
		this.parseEmpty(reader);
	}

	/**
	 Initializes a new instance.

	**/
	public Identified() {
	}

	//endregion

	//region ElementBase implementation

	/**
	 Writes this element.

	 @param prefix Element namespace prefix.
	 @param writer Transitional URI writer.
	 @param elementName Element name
	**/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(prefix, elementName, null);
		// A null id leaves the attribute out, giving an element with no attributes and no content.
		if (this.id != null) {
			writer.setAttribute("id", this.id);
		}

		writer.writeEndElement();
	}

	//endregion

	//region Properties

	public final String getId() {
		return this.id;
	}
	public final void setId(String value) {
		this.id = value;
	}

	//endregion
}
