/*
 * Models a text properties block made of body properties, an optional list style and a sequence of
 * paragraphs, each read from a matching child and written back under the a prefix. The no-argument
 * constructor creates body properties at once, and writeTo writes them without a check. The list
 * style is added at most once through addListStyle, and paragraphs are appended by addParagraph in
 * the order they will be written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.formats.connector.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TextProperties extends XmlElementBase {
	private TextBodyProperties bodyProperties;
	private TextListStyle listStyle;
	private ItemList<Paragraph> paragraphs;
	private static final StringIndexMap childNames = new StringIndexMap(new String[]{"bodyPr", "lstStyle", "p"});

	public TextProperties(XmlReader reader) {
		this.init();
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				// A repeated bodyPr or lstStyle child replaces the earlier one, while each p child
				// is appended in document order.
				switch(TextProperties.childNames.indexOf(reader.getLocalName())) {
				case 0:
					TextProperties.this.bodyProperties = new TextBodyProperties(reader);
					break;
				case 1:
					TextProperties.this.listStyle = new TextListStyle(reader);
					break;
				case 2:
					Paragraph paragraph = new Paragraph(reader);
					TextProperties.this.paragraphs.addItem(paragraph);
					break;
				default:
					return false;
				}

				return true;
			}
		});
	}

	public TextProperties() {
		this.init();
		// Only this constructor creates body properties; the reading constructor sets them only
		// when a bodyPr child is present.
		this.bodyProperties = new TextBodyProperties();
	}

	private void init() {
		this.paragraphs = new ItemList<>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);
		// Body properties are written first with no null check, followed by the optional list
		// style and then the paragraphs.
		this.bodyProperties.writeTo("a", writer, "bodyPr");
		if(this.listStyle != null) {
			this.listStyle.writeTo("a", writer, "lstStyle");
		}

		Iterator iterator = this.paragraphs.getEnumerator();

		try {
			while(iterator.hasNext()) {
				Paragraph paragraph = (Paragraph)iterator.next();
				paragraph.writeTo("a", writer, "p");
			}
		} finally {
			if(TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}

		}

		writer.writeEndElement();
	}

	/**
	 * Throws InvalidStateException when a list style already exists, whether it was parsed or
	 * added earlier.
	 */
	public final TextListStyle addListStyle() {
		if(this.listStyle != null) {
			throw new InvalidStateException("Only one <lstStyle> element can be added.");
		} else {
			this.listStyle = new TextListStyle();
			return this.listStyle;
		}
	}

	/**
	 * Each call appends a new empty paragraph, which is written after those already present.
	 */
	public final Paragraph addParagraph() {
		Paragraph paragraph = new Paragraph();
		this.paragraphs.addItem(paragraph);
		return paragraph;
	}

	public final TextBodyProperties getBodyProperties() {
		return this.bodyProperties;
	}

	public final TextListStyle getListStyle() {
		return this.listStyle;
	}

	/**
	 * Returns the current paragraphs as an array in list order.
	 */
	public final Paragraph[] getParagraphs() {
		return this.paragraphs.toArray(new Paragraph[0]);
	}
}
