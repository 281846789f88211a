/*
 * Keeps a "z" offset in points while the markup carries it in EMU, dividing by 12700 on read and
 * multiplying by 12700 on write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Represents an element that contains a "z" offset attribute stored in EMU.
/// </summary>
public class OffsetElement extends XmlElementBase {
	private double offset;

	private final static StringIndexMap attrNames = new StringIndexMap("z");

	public OffsetElement(XmlReader reader) {
		resetDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String localName, String value) {
				switch (attrNames.indexOf(localName)) {
				case 0:
					// z is in EMU, translate to points
					OffsetElement.this.offset = ValueConverter.parseNumber(value) / 12700.0;
					return true;
				}

				return false;
			}
		});

		parseEmpty(reader);
	}

	public OffsetElement() {
		resetDefaults();
	}

	private void resetDefaults() {
		this.offset = 0.0;
	}

	/** {@inheritDoc} */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);

		// A zero offset is the default and produces no attribute. Otherwise the read is reversed:
		// 2.0 points becomes 25400, rounded half to even. An offset whose EMU value is exactly 0.5
		// passes this check but rounds to 0 and is written as "0".
		if (offset != 0.0) {
			// z is in EMU, translate from points
			writer.setAttribute("z",
					ValueConverter.formatNumber(TypeUtil.castTo(MathUtils.roundHalfEven(offset * 12700.0), 14)));
		}

		writer.writeEndElement();
	}

	public final double getOffset() {
		return offset;
	}

	public final void setOffset(double d) {
		this.offset = d;
	}

}
