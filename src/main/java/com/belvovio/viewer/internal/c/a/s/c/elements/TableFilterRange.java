/*
 * Holds a filter's target range, its condition source settings and at most one filter child, which
 * may be a single condition, an and-list or an or-list. The reader constructor reads the four
 * attributes, then wraps whichever filter child it meets in an ElementHolder together with its
 * element name. writeTo emits the attributes that differ from their defaults. It then looks up the
 * stored name's childNames index and casts the held object back to its type before writing it with
 * the "table" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.bundled.docs.core.platform.system.xml.XmlConvert;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Table filter with a target range, a condition source and one
 * filter-condition, filter-and or filter-or child.
 */
public class TableFilterRange
	extends XmlElementBase {
	private String targetRangeAddress; // table:target-range-address
	private int conditionSource; // table:condition-source
	private String conditionSourceRangeAddress; // table:condition-source-range-address
	private boolean displayDuplicates; // table:display-duplicates
	/**
	 * The name stored in the holder must be "filter-condition", "filter-and" or "filter-or"; any
	 * other name makes writeTo skip the child.
	 */
	private ElementHolder filter;

	/**
	 * Index for "self"; a condition source equal to it is not written.
	 */
	public static final int DEFAULT_CONDITION_SOURCE = SourceTypeMap.parseSourceType("self");

	private static final StringIndexMap childNames = new StringIndexMap(
		"table:target-range-address", "table:condition-source", "table:condition-source-range-address",
		"table:display-duplicates", "filter-condition", "filter-and", "filter-or");

	public TableFilterRange(XmlReader reader) {
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (childNames.indexOf(name)) {
					case 0:
						targetRangeAddress = value;
						return true;
					case 1:
						conditionSource = SourceTypeMap.parseSourceType(value);
						return true;
					case 2:
						conditionSourceRangeAddress = value;
						return true;
					case 3:
						displayDuplicates = XmlConvert.parseBoolean(value);
						return true;
					default:
						return false;
				}
			}
		});

		parseElement(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				switch (childNames.indexOf(reader.getName())) {
					// Each case replaces filter, so if several filter children appear only the
					// last one is kept.
					case 4:
						filter = new ElementHolder("filter-condition",
							new TableCondition(reader));
						break;
					case 5:
						filter = new ElementHolder("filter-and",
							new FilterList2(reader));
						break;
					case 6:
						filter = new ElementHolder("filter-or",
							new FilterList(reader));
						break;
					default:
						return false;
				}

				return true;
			}
		});
	}

	public TableFilterRange() {
		resetDefaults();
	}

	private void resetDefaults() {
		conditionSource = DEFAULT_CONDITION_SOURCE;
		displayDuplicates = true;
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(ns, elementName, null);
		if (targetRangeAddress != null)
			writer.setAttribute("table:target-range-address", targetRangeAddress);
		if (conditionSource != DEFAULT_CONDITION_SOURCE)
			writer.setAttribute("table:condition-source", SourceTypeMap.formatSourceType(conditionSource));
		if (conditionSourceRangeAddress != null)
			writer.setAttribute("table:condition-source-range-address", conditionSourceRangeAddress);
		// Display duplicates defaults to true, so the attribute is written only when it is false,
		// and then the conditional always gives "false".
		if (!displayDuplicates)
			writer.setAttribute("table:display-duplicates", displayDuplicates ? "true" : "false");

		if (filter != null) {
			switch (childNames.indexOf(filter.getName())) {
				case 4:
					((TableCondition) filter.getTarget()).writeTo("table", writer, filter.getName());
					break;
				case 5:
					((FilterList2) filter.getTarget()).writeTo("table", writer, filter.getName());
					break;
				case 6:
					((FilterList) filter.getTarget()).writeTo("table", writer, filter.getName());
					break;
			}
		}

		writer.endElement();
	}
}
