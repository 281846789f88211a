package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MetaProperty extends ElementBase {
	//region Fields

	/**
	 attribute 'meta:name'
	 
	**/
	private String name;

	/**
	 attribute 'meta:value-type'; 0 when not set
	 
	**/
	private int valueType;

	/**
	 text content of the element
	 
	**/
	private String value;

	//endregion

	//region Constants

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
		"meta:name",
		"meta:value-type");

	//endregion

	//region typeKey-constructors

	/**
	 Initializes a new instance by parsing XML.

	 @param reader XML reader.
	**/
	public MetaProperty(XmlReader reader) {
		initDefaults();

		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {

				switch (MetaProperty.ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
					{
						MetaProperty.this.name = value;
						return true;
					}
					case 1:
					{
						// Stored as an int; writeTo omits the attribute while it is 0.
						MetaProperty.this.valueType = ValueTypeEnum2.fromName(value);
						return true;
					}

					default:
					{
						return false;
					}
				}
			}
		});
		// A self-closing element has no end tag to look for, so the loop is skipped.
		if (reader.isEmptyElement()) {
			return;
		}
		String endName = reader.getLocalName();
		boolean skip = false;
		// after skipping a child element the reader is already on the next node
		while ((skip && !reader.isEof()) || reader.read()) {
			skip = false;
			if (reader.getNodeType() == 15) {
				if (StringUtil.equals(reader.getLocalName(), endName)) {
					break;
				}
			} else if (reader.getNodeType() == 1) {
				// Child elements are not kept; every one, whatever its name, is skipped together
				// with its content.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					default:
						reader.skip();
						skip = true;
						break;
				}
			} else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
				// Character node types 3, 13 and 14 are appended in document order; value stays
				// null when none occur.
				this.value = StringUtil.concat(this.value, reader.getValue());
			}
		}
	}

	/**
	 Initializes a new instance.

	**/
	public MetaProperty() {
		initDefaults();
	}
	private void initDefaults() {
		this.valueType = 0;
	}

	//endregion

	//region ElementBase implementation

	/**
	 Writes this element and its contents.

	 @param prefix Element namespace prefix.
	 @param writer Transitional URI writer.
	 @param elementName Element name
	**/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(prefix, elementName, null);
		// meta:name is set even when it is null.
		writer.setAttribute("meta:name", this.name);
		if (this.valueType != 0) {
			writer.setAttribute("meta:value-type", ValueTypeEnum2.toName(this.valueType));
		}
		if (this.value != null) {
			writer.writeString(this.value);
		}

		writer.writeEndElement();
	}

	//endregion

	//region Properties

	public final String getName() {
		return this.name;
	}
	public final void setName(String value) {
		this.name = value;
	}

	public final int getValueType() { return this.valueType; }
	public final void setValueType(int value) { this.valueType = value; }

	public final String getValue() {
		return this.value;
	}
	public final void setValue(String value) {
		this.value = value;
	}

	//endregion
}
