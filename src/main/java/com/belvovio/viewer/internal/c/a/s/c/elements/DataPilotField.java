/*
 * Holds a data pilot field's grouping settings read from XML and writes them back. The reading
 * constructor maps attributes by their position in ATTRIBUTE_NAMES, converting step to a double
 * and grouped-by to an index through TimeUnitMapper. It then collects every data-pilot-group child
 * as a DataPilotTable in document order. writeTo reverses this, emitting the attributes and then
 * the groups inside one element.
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

public class DataPilotField extends XmlElementBase {
	private String sourceFieldName;
	private String dateStart;
	private String start;
	private String dateEnd;
	private String end;
	private double step;
	private int groupedBy;
	private ItemList<DataPilotTable> groups;
	private final static StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("table:source-field-name", "table:date-start", "table:start", "table:date-end",
			"table:end", "table:step", "table:grouped-by", "data-pilot-group");

	public DataPilotField(final XmlReader reader) {
		this.initFields();
		this.parseAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handleAttribute(String name, String value) {
				switch (DataPilotField.ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					DataPilotField.this.sourceFieldName = value;
					return true;
				case 1:
					DataPilotField.this.dateStart = value;
					return true;
				case 2:
					DataPilotField.this.start = value;
					return true;
				case 3:
					DataPilotField.this.dateEnd = value;
					return true;
				case 4:
					DataPilotField.this.end = value;
					return true;
				case 5:
					// When the attribute is absent, step stays at the NaN default set by
					// initFields.
					DataPilotField.this.step = XmlElementBase.parseDouble(value);
					return true;
				case 6:
					// The grouped-by name is kept as an index and turned back into a name by
					// timeUnitName when writing.
					DataPilotField.this.groupedBy = TimeUnitMapper.timeUnitIndex(value);
					return true;
				}
				return false;
			}
		});
		this.parseChildren(reader, new ChildHandler() {

			@Override
			public boolean handleChild(XmlReader current) {
				switch (DataPilotField.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
				case 7:
					DataPilotTable group = new DataPilotTable(reader);
					DataPilotField.this.groups.addItem(group);
					return true;
				default:
					return false;
				}
			}
		});
	}

	public DataPilotField() {
		this.initFields();
	}

	private void initFields() {
		// Both constructors start from these defaults: step NaN, groupedBy index 0 and an empty
		// group list that writeTo can iterate without a null check.
		this.step = Double.NaN;
		this.groupedBy = 0;
		this.groups = new ItemList<>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);
		// Unlike the optional date and range strings below, source field name, step and grouped-by
		// are written on every call. A field built with the no-argument constructor therefore
		// still emits step formatted from NaN and the name for index 0.
		writer.setAttribute("table:source-field-name", this.sourceFieldName);
		if (this.dateStart != null) {
			writer.setAttribute("table:date-start", this.dateStart);
		}

		if (this.start != null) {
			writer.setAttribute("table:start", this.start);
		}

		if (this.dateEnd != null) {
			writer.setAttribute("table:date-end", this.dateEnd);
		}

		if (this.end != null) {
			writer.setAttribute("table:end", this.end);
		}

		writer.setAttribute("table:step", ValueConverter.formatDouble(this.step));
		writer.setAttribute("table:grouped-by", TimeUnitMapper.timeUnitName(this.groupedBy));
		Iterator iterator = this.groups.iterator();

		try {
			while (iterator.hasNext()) {
				DataPilotTable group = (DataPilotTable) iterator.next();
				group.writeTo("table", writer, "data-pilot-group");
			}
		} finally {
			// The iterator is disposed when it implements Disposable, also after an exception from
			// a group's writeTo.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

		writer.endElement();
	}
}
