/*
 * Holds an index element with four text: attributes and two children, bibliography-source and
 * index-body. The reading constructor handles the attributes first and then the children, looking
 * both up in one shared name table: attributes use indices 0 to 3 and children use 4 and 5.
 * writeTo writes the attributes that are set, then the two children in fixed order under the text
 * prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextIndexElement extends XmlElementBase {
	private String styleName;

	private String name;

	/**
	 * A three-state flag: -1 means text:protected was absent, otherwise it holds the byte from
	 * parseBooleanByte. writeTo writes "true" only for 1, and "false" for every other value except
	 * -1.
	 */
	private byte protectionState;

	private String protectionKey;

	private IndexSection bibliographySource;

	private BodyContent indexBody;

	/**
	 * Attributes and children share this table, but the attribute handler accepts only indices 0
	 * to 3 and the child handler only 4 and 5. A name from the wrong group is therefore refused.
	 */
	private static final StringIndexMap childNames = new StringIndexMap(
			"text:style-name", "text:name", "text:protected",
			"text:protection-key", "bibliography-source", "index-body");

	public TextIndexElement(XmlReader reader) {
		super();
		this.initDefaults();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
                switch (TextIndexElement.childNames.indexOf(name)) {
                    case 0:
                        TextIndexElement.this.styleName = value;
                        break;
                    case 1:
                        TextIndexElement.this.name = value;
                        break;
                    case 2:
                        TextIndexElement.this.protectionState = XmlElementBase.parseBooleanByte(value);
                        break;
                    case 3:
                        TextIndexElement.this.protectionKey = value;
                        break;
                    default:
                        return false;
                }
                return true;
			}
		});
		// Parsing the child nodes
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
                switch (TextIndexElement.childNames.indexOf(reader.getLocalName())) {
                    case 4:
                        TextIndexElement.this.bibliographySource = new IndexSection(reader);
                        break;
                    case 5:
                        TextIndexElement.this.indexBody = new BodyContent(reader);
                        break;
                    default:
                        return false;
                }
                return true;
			}
		});
	}

	private void initDefaults() {
		// Starting at -1 keeps text:protected out of the output unless the attribute is parsed.
		this.protectionState = -1;
	}

	public TextIndexElement() {
		super();
		this.initDefaults();
		// The no-argument constructor creates both children because writeTo writes them without
		// null checks.
		this.bibliographySource = new IndexSection();
		this.indexBody = new BodyContent();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String nodeName) {
		writer.addRelationship(prefix, nodeName, null);
		// Writing element attributes if they aren't default
		if (this.styleName != null) {
			writer.setAttribute("text:style-name", this.styleName);
		}
		// Unlike the other attributes, text:name has no default test and is written on every call.
		writer.setAttribute("text:name", this.name);
		if (this.protectionState != -1) {
			writer.setAttribute(
					"text:protected",
					(this.protectionState == 1) ? "true" : "false");
		}
		if (this.protectionKey != null) {
			writer.setAttribute("text:protection-key", this.protectionKey);
		}
		this.bibliographySource.writeTo("text", writer, "bibliography-source");
		this.indexBody.writeTo("text", writer, "index-body");
		writer.endElement();
	}
}
