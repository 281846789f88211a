/*
 * Models a number style that holds time parts. Attributes give the name, locale, transliteration,
 * volatility and format source. Children give text properties, an ordered list of parts (hours,
 * am-pm, minutes, seconds, text) and a list of map entries. writeTo emits the non-default
 * attributes, then the text properties, then the parts in read order, then the maps. Each part is
 * stored as a name-plus-target holder so parts of mixed types keep their sequence, and the same
 * name map chooses the cast when writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class NumberStyle6 extends XmlElementBase
{
	private boolean truncateOnOverflow;
	private String styleName;
	private String language;
	private String country;
	private String title;
	/**
	 * Three-state value: -1 means the attribute is absent and nothing is written, 1 is written as
	 * "true", and any other value is written as "false".
	 */
	private byte styleVolatile;
	private String transliterationFormat;
	private String transliterationLanguage;
	private String transliterationCountry;
	private int transliterationStyle;
	private int formatSource;
	private TextProperties2 textProperties;
	/**
	 * Each part is kept with the name it was read under, and that name decides both the cast and
	 * the element name on output.
	 */
	private ItemList<ElementHolder> parts;
	private ItemList<ConditionalFormat> maps;

	/**
	 * writeTo compares against these defaults, so an attribute equal to its default is dropped on
	 * output.
	 */
	public static final int defaultTransliterationStyle = SizePreset.parseSize("short");
	public static final int defaultFormatSource = OptionTable.toIndex("fixed");

	/**
	 * Indexes 0 to 10 are attribute names and 11 to 17 are child names. The switches in both
	 * handlers and in writeTo rely on these positions.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap(
		"number:truncate-on-overflow",
		"style:name",
		"number:language",
		"number:country",
		"number:title",
		"style:volatile",
		"number:transliteration-format",
		"number:transliteration-language",
		"number:transliteration-country",
		"number:transliteration-style",
		"number:format-source",
		"text-properties",
		"hours",
		"am-pm",
		"minutes",
		"seconds",
		"text",
		"map");

	public NumberStyle6(XmlReader reader)
	{
		// Defaults, including both lists, must be set before the handlers run, because the child
		// handler appends to parts and maps.
		initDefaults();
		parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						truncateOnOverflow = ValueConverter.toBoolean(value);
						return true;
					case 1:
						styleName = value;
						return true;
					case 2:
						language = value;
						return true;
					case 3:
						country = value;
						return true;
					case 4:
						title = value;
						return true;
					case 5:
						styleVolatile = parseBooleanByte(value);
						return true;
					case 6:
						transliterationFormat = value;
						return true;
					case 7:
						transliterationLanguage = value;
						return true;
					case 8:
						transliterationCountry = value;
						return true;
					case 9:
						transliterationStyle = SizePreset.parseSize(value);
						return true;
					case 10:
						formatSource = OptionTable.toIndex(value);
						return true;
					default:
						return false;
				}
			}
		});

		parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader child)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 11:
						textProperties = new TextProperties2(reader);
						return true;
					case 12:
						NumberStyleElement hours = new NumberStyleElement(reader);
						parts.addItem(new ElementHolder("hours", hours));
						return true;
					case 13:
						PlainElement4 amPm = new PlainElement4(reader);
						parts.addItem(new ElementHolder("am-pm", amPm));
						return true;
					case 14:
						NumberStyleElement4 minutes = new NumberStyleElement4(reader);
						parts.addItem(new ElementHolder("minutes", minutes));
						return true;
					case 15:
						NumberStyleElement2 seconds = new NumberStyleElement2(reader);
						parts.addItem(new ElementHolder("seconds", seconds));
						return true;
					case 16:
						// A text part is stored as a plain string. The reader steps onto the
						// content and reads it instead of building an element object.
						reader.read();
						String text = reader.readString();
						parts.addItem(new ElementHolder("text", text));
						return true;
					case 17:
						ConditionalFormat mapping = new ConditionalFormat(reader);
						maps.addItem(mapping);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public NumberStyle6()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// These defaults match the omission checks in writeTo: true for truncation, -1 for
		// volatile and "1" for transliteration format.
		truncateOnOverflow = true;
		styleVolatile = -1;
		transliterationFormat = "1";
		transliterationStyle = defaultTransliterationStyle;
		formatSource = defaultFormatSource;

		parts = new ItemList<ElementHolder>();
		maps = new ItemList<ConditionalFormat>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);

		// The attribute is written only when the flag is false, so its value is always "false".
		// Before that, the text namespace URI is declared with the odftext prefix if the writer
		// cannot resolve it yet.
		if (!truncateOnOverflow)
		{
			if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

			writer.setAttribute("number:truncate-on-overflow", (truncateOnOverflow) ? "true" : "false");
		}
		// style:name is written on every call, without the null check that the optional attributes
		// below get.
		writer.setAttribute("style:name", styleName);
		if (language != null)
		{
			if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

			writer.setAttribute("number:language", language);
		}
		if (country != null)
		{
			if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

			writer.setAttribute("number:country", country);
		}
		if (title != null)
		{
			// title checks for the XML Schema namespace rather than the text one and declares it
			// with the xs prefix.
			if (writer.resolveUri("http://www.w3.org/2001/XMLSchema") == null)
				writer.writeRelationship("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");

			writer.setAttribute("number:title", title);
		}
		// Example: styleVolatile 1 writes "true", 0 writes "false", and -1 writes nothing.
		if (styleVolatile != -1)
			writer.setAttribute("style:volatile", (styleVolatile == 1) ? "true" : "false");
		// The comparison uses equals on the literal, so a null format also counts as differing
		// from "1".
		if (!"1".equals(transliterationFormat))
		{
			if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

			writer.setAttribute("number:transliteration-format", transliterationFormat);
		}
		if (transliterationLanguage != null)
		{
			if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

			writer.setAttribute("number:transliteration-language", transliterationLanguage);
		}
		if (transliterationCountry != null)
		{
			if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
				writer.writeRelationship("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");

			writer.setAttribute("number:transliteration-country", transliterationCountry);
		}
		// Example: a parsed transliteration-style of "short" equals defaultTransliterationStyle
		// and is not written back.
		if (transliterationStyle != defaultTransliterationStyle)
			writer.setAttribute("number:transliteration-style", SizePreset.formatSize(transliterationStyle));
		if (formatSource != defaultFormatSource)
			writer.setAttribute("number:format-source", OptionTable.toName(formatSource));

		if (textProperties != null)
			textProperties.writeTo("style", writer, "text-properties");

		Iterator<ElementHolder> iterator = parts.itemIterator();
		try
		{
			while (iterator.hasNext())
			{
				ElementHolder part = iterator.next();
				// The stored name is looked up in the same map, so each part gets the cast for the
				// type that was built at that index during parsing. For example, a holder named
				// minutes maps to 14 and is cast to NumberStyleElement4.
				switch (attributeNames.indexOf(part.getName()))
				{
					case 12:
						((NumberStyleElement)part.getTarget()).writeTo("number", writer, part.getName());
						break;
					case 13:
						((PlainElement4)part.getTarget()).writeTo("number", writer, part.getName());
						break;
					case 14:
						((NumberStyleElement4)part.getTarget()).writeTo("number", writer, part.getName());
						break;
					case 15:
						((NumberStyleElement2)part.getTarget()).writeTo("number", writer, part.getName());
						break;
					case 16:
						// A text part is written from its stored string through the base writeText
						// helper, under the number prefix.
						writeText("number", writer, "text", (String)part.getTarget(), false);
						break;
				}
			}
		}
		finally
		{
			// Disposal sits in finally so it runs even if a part fails to write, and the map loop
			// below repeats the same pattern.
			if (TypeUtil.isAssignable(iterator, Disposable.class))
				((Disposable)iterator).dispose();
		}

		// Maps are written after all parts, wherever they appeared among the children in the
		// source.
		Iterator<ConditionalFormat> iterator2 = maps.itemIterator();
		try
		{
			while (iterator2.hasNext())
			{
				iterator2.next().writeTo("style", writer, "map");
			}
		}
		finally
		{
			if (TypeUtil.isAssignable(iterator2, Disposable.class))
				((Disposable)iterator2).dispose();
		}

		writer.writeEndElement();
	}
}
