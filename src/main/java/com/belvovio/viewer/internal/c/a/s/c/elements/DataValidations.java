/*
 * Models a set of data validations with prompt, window and count settings, parsed from attributes
 * and from repeated dataValidation children and written back the same way. Unsigned 32-bit
 * attributes are held in longs, and 4294967295 marks a value as not set, which tells writeTo to
 * skip it. Child elements are appended to an ItemList in document order and written out in that
 * order.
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

public class DataValidations extends XmlElementBase {
	private boolean disablePrompts;
	private long xWindow;
	private long yWindow;
	private long count;
	private ItemList<DataValidation> dataValidations;
	/**
	 * Indexes 0 to 3 are attributes and index 4 is the child element name; both switches depend on
	 * this order.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap(new String[]{"disablePrompts", "xWindow", "yWindow", "count", "dataValidation"});

	public DataValidations(XmlReader reader) {
		this.init();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch(DataValidations.attributeNames.indexOf(name)) {
				case 0:
					DataValidations.this.disablePrompts = ValueConverter.parseBoolean(value);
					return true;
				case 1:
					DataValidations.this.xWindow = XmlElementBase.parseUnsignedLong(value);
					return true;
				case 2:
					DataValidations.this.yWindow = XmlElementBase.parseUnsignedLong(value);
					return true;
				case 3:
					DataValidations.this.count = XmlElementBase.parseUnsignedLong(value);
					return true;
				default:
					return false;
				}
			}
		});
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				// Each dataValidation child is appended, so repeated children accumulate instead
				// of replacing one another.
				switch(DataValidations.attributeNames.indexOf(reader.getLocalName())) {
				case 4:
					DataValidation dataValidation = new DataValidation(reader);
					DataValidations.this.dataValidations.addItem(dataValidation);
					return true;
				default:
					return false;
				}
			}
		});
	}

	public DataValidations() {
		this.init();
	}

	private void init() {
		this.disablePrompts = false;
		// 4294967295 (max unsigned 32-bit) marks a value as not set
		this.xWindow = 4294967295L;
		this.yWindow = 4294967295L;
		this.count = 4294967295L;
		this.dataValidations = new ItemList<>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);
		if(this.disablePrompts) {
			writer.setAttribute("disablePrompts", this.disablePrompts?"1":"0");
		}

		// Only the low 32 bits are compared, so any long whose low word is all ones also counts as
		// not set: -1L masked gives 0xffffffff, which equals 4294967295, and the attribute is
		// skipped.
		if((this.xWindow & 0xffffffffL) != 4294967295L) {
			writer.setAttribute("xWindow", ValueConverter.toUnsignedString(this.xWindow));
		}

		if((this.yWindow & 0xffffffffL) != 4294967295L) {
			writer.setAttribute("yWindow", ValueConverter.toUnsignedString(this.yWindow));
		}

		if((this.count & 0xffffffffL) != 4294967295L) {
			writer.setAttribute("count", ValueConverter.toUnsignedString(this.count));
		}

		// The finally block disposes the iterator when it implements Disposable, so it is released
		// even if a child's writeTo throws.
		Iterator iterator = this.dataValidations.getEnumerator();

		try {
			while(iterator.hasNext()) {
				DataValidation dataValidation = (DataValidation)iterator.next();
				// Children always use the ssml prefix, whatever prefix this element itself was
				// written with.
				dataValidation.writeTo("ssml", writer, "dataValidation");
			}
		} finally {
			if(TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}

		}

		writer.writeEndElement();
	}
}
