/*
 * Holds one of two possible contents, a txData element or a rich element, wrapped in an
 * ElementHolder tagged with its name. Content comes either from parsing, where a later matching
 * child overwrites an earlier one, or from createContent. A caller uses createContent on an empty
 * instance to pick the kind and then fills the returned holder. writeTo dispatches on the stored
 * name and writes the content under the cx prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextContent2 extends XmlElementBase {
	private ElementHolder content;

	private static final StringIndexMap ATTR_NAMES = new StringIndexMap("txData", "rich");

	public TextContent2(final XmlReader reader) {
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader element) {
				switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
					case 0: {
						content = new ElementHolder("txData", new TextContent(reader));
						break;
					}
					case 1: {
						content = new ElementHolder("rich", new TextProperties(reader));
						break;
					}
					default:
						return false;
				}
				return true;
			}
		});
	}

	public TextContent2() {
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter w, String name) {
		w.addRelationship(ns, name, null);
		if (content != null)
			switch (ATTR_NAMES.indexOf(content.getName())) {
				case 0: {
					((TextContent) content.getTarget()).writeTo("cx", w, content.getName());
					break;
				}
				case 1: {
					((TextProperties) content.getTarget()).writeTo("cx", w, content.getName());
					break;
				}
			}
		w.endElement();
	}

	/**
	 * Throws InvalidStateException if content is already present or if the name is neither txData
	 * nor rich, so it can succeed only once per instance.
	 */
	public final ElementHolder createContent(String elementName) {
		if (content != null)
			throw new InvalidStateException("Content already is initialized.");

		switch (ATTR_NAMES.indexOf(elementName)) {
			case 0: {
				content = new ElementHolder("txData", new TextContent());
				break;
			}
			case 1: {
				content = new ElementHolder("rich", new TextProperties());
				break;
			}
			default: {
				throw new InvalidStateException(StringUtil.concat("Wrong element: ", elementName));
			}
		}

		return content;
	}

	public final ElementHolder getContent() {
		return content;
	}
}
