/*
 * Parses and writes a list level element. Attributes carry the level, numbering format, letter
 * sync, prefix, suffix, displayed level count and start value, and up to two child property
 * elements are kept in fields. Unset optional values stay null, -1 or 1, and writeTo omits them,
 * while text:level is always written. One name table serves both handlers: attributes use
 * positions 0 to 7 and children use 8 and 9.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.base.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ListLevel3 extends XmlElementBase {
	/**
	 * This is an unsigned value held in a long. It is written unconditionally, so a level that was
	 * never parsed or set goes out as 0.
	 */
	private long level;

	public final long getLevel() {
		return level;
	}

	public final void setLevel(long value) {
		level = value;
	}

	/**
	 * This has no accessor, so only parsing sets it. It is written only when non-null.
	 */
	private String styleName;

	private String numFormat;

	public final String getNumFormat() {
		return numFormat;
	}

	public final void setNumFormat(String value) {
		numFormat = value;
	}

	/**
	 * -1 marks an absent attribute. A value of 1 writes "true" and any other value writes "false".
	 */
	private byte numLetterSync;

	private String numPrefix;

	public final String getNumPrefix() {
		return numPrefix;
	}

	public final void setNumPrefix(String value) {
		numPrefix = value;
	}

	private String numSuffix;

	public final String getNumSuffix() {
		return numSuffix;
	}

	public final void setNumSuffix(String value) {
		numSuffix = value;
	}

	/**
	 * Defaults to 1, which writeTo treats as absent. It has no accessor, so only parsing can
	 * change it.
	 */
	private long displayLevels;

	private long startValue;

	public final long getStartValue() {
		return startValue;
	}

	public final void setStartValue(long value) {
		startValue = value;
	}

	private ListLevelStyleElement listLevelProperties;

	public final ListLevelStyleElement getListLevelProperties() {
		return listLevelProperties;
	}

	private TextProperties2 textProperties;

	public final TextProperties2 getTextProperties() {
		return textProperties;
	}

	public ListLevel3(XmlReader reader)
	{
		initDefaults();

		parseAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handleAttribute(String name, String value) {
				// Only cases 0 to 7 are handled here. An attribute named like a child entry in the
				// table reaches default and returns false.
				switch (attributeNames.indexOf(name)) {
					case 0: //< text:level >
					{
						level = parseUnsignedLong(value);
						return true;
					}
					case 1: //< text:style - name >
					{
						styleName = value;
						return true;
					}
					case 2: //< style:num - format >
					{
						numFormat = value;
						return true;
					}
					case 3: //< style:num - letter - sync >
					{
						numLetterSync = parseBooleanByte(value);
						return true;
					}
					case 4://: //< style:num - prefix >
					{
						numPrefix = value;
						return true;
					}
					case 5://: //< style:num - suffix >
					{
						numSuffix = value;
						return true;
					}
					case 6://: //< text:display - levels >
					{
						displayLevels = parseUnsignedLong(value);
						return true;
					}
					case 7://: //< text:start - value >
					{
						startValue = parseUnsignedLong(value);
						return true;
					}
					default: {
						return false;
					}
				}
			}
		});

		parseChildren(reader, new ChildHandler() {

			@Override
			public boolean handleChild(XmlReader child) {
				// Only positions 8 and 9 match here, so a child whose local name equals an
				// attribute name is not claimed.
				switch (attributeNames.indexOf(reader.getLocalName())) {
					case 8: //< list - level - properties >
					{
						listLevelProperties = new ListLevelStyleElement(reader);
						break;
					}
					case 9: //< text - properties >
					{
						textProperties = new TextProperties2(reader);
						break;
					}

					default: {
						return false;
					}
				}
				return true;
			}
		});
	}

	public ListLevel3()
	{
		initDefaults();
	}

	private void initDefaults() {
		numLetterSync = -1;
		// These 1s equal the values writeTo skips, so a fresh level omits display-levels and
		// start-value.
		displayLevels = 1;
		startValue = 1;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String name) {
		writer.addRelationship(ns, name, null);

		writer.setAttribute("text:level", ValueConverter.formatUnsigned(level));
		if (styleName != null)
			writer.setAttribute("text:style-name", styleName);
		if (numFormat != null)
			writer.setAttribute("style:num-format", numFormat);
		if (numLetterSync != -1)
			writer.setAttribute("style:num-letter-sync", numLetterSync == 1 ? "true" : "false");
		if (numPrefix != null)
			writer.setAttribute("style:num-prefix", numPrefix);
		if (numSuffix != null)
			writer.setAttribute("style:num-suffix", numSuffix);
		// Only the low 32 bits are compared. For example, 5 is written and 1 is omitted, and
		// 0x100000001 also masks to 1 and is omitted.
		if ((displayLevels & 0xffffffffL) != 1)
			writer.setAttribute("text:display-levels", ValueConverter.formatUnsigned(displayLevels));
		if ((startValue & 0xffffffffL) != 1)
			writer.setAttribute("text:start-value", ValueConverter.formatUnsigned(startValue));

		if (listLevelProperties != null)
			listLevelProperties.writeTo("style", writer, "list-level-properties");
		if (textProperties != null)
			textProperties.writeTo("style", writer, "text-properties");

		writer.endElement();
	}

	// < list - level - properties >

	public final ListLevelStyleElement addListLevelProperties()//ListLevelStyleElement
	{
		// A second call, or a call after parsing already supplied this child, throws
		// InvalidStateException.
		if (listLevelProperties != null)
			throw new InvalidStateException(
					"Only one <list_level_properties> element can be added.");
		listLevelProperties = new ListLevelStyleElement();
		return listLevelProperties;
	}

	// < text - properties >
	public final TextProperties2 addTextProperties()//TextProperties2
	{
		if (textProperties != null)
			throw new InvalidStateException(
					"Only one <text_properties> element can be added.");
		textProperties = new TextProperties2();
		return textProperties;
	}

	private final static StringIndexMap attributeNames = new StringIndexMap(
			"text:level",
			"text:style-name",
			"style:num-format",
			"style:num-letter-sync",
			"style:num-prefix",
			"style:num-suffix",
			"text:display-levels",
			"text:start-value",
			"list-level-properties",
			"text-properties"
	);
}
