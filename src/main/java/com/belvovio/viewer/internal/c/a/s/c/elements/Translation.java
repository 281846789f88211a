package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * <div class="ru"> Класс, описывающий смещение одного объекта относительно другого. </div>
 * <div class="en"> Class description for translation. </div>
 */
public class Translation extends XmlElementBase {
	/**
	 * tx and ty are stored as percentages. Input ending in '%' is taken as is, so "25.5%" gives
	 * 25.5. Other input is an integer in thousandths, so "50000" gives 50.0.
	 */
	private float tx;
	private float ty;

	private static final StringIndexMap attributeNames = new StringIndexMap("tx", "ty");

	public Translation(final XmlReader reader) {
		initFields();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0:
					// The last character is read before anything else, so an empty value makes
					// charAt throw.
					tx = value.charAt(value.length() - 1) == '%' ? (float) ValueConverter
							.parseDouble(StringUtil.substring(value, 0,
									value.length() - 1)) : ValueConverter
							.parseInt(value) / 1000.0f;
					return true;
				case 1:
					ty = value.charAt(value.length() - 1) == '%' ? (float) ValueConverter
							.parseDouble(StringUtil.substring(value, 0,
									value.length() - 1)) : ValueConverter
							.parseInt(value) / 1000.0f;
					return true;
				default:
					return false;
				}
			}
		});
		// This element is read from attributes only.
		this.parseEmpty(reader);
	}

	/**
	 * <div class="ru"> Инициализирует экземпляр с полями, заданными по умолчанию. </div>
	 * <div class="en"> Initialize a new instance of the <see cref="Translation"> class with default values. </div>
	 */
	public Translation() {
		this.initFields();
	}

	private void initFields() {
		// Zero is the default. writeTo skips zero, so an explicit 0 read from input is not written
		// back.
		this.tx = 0;
		this.ty = 0;
	}

	/**
	 * <div class="ru"> Добавление элемента Translation в DrawingML-описание.</div>
	 * <div class="en"> Add Translation element to the DrawingML-description. </div>
	 * 
	 * @param prefix
	 *            <div class="ru"> Префикс XML-элемента, в котором описывается Translation. </div>
	 *            <div class="en"> Prefix XML-element, that describes the Translation. </div>
	 * 
	 * @param writer
	 *            <div class="ru"> Класс XML-записи, описывающий DrawingML-схему. </div>
	 *            <div class="en"> Class XML-record, which describes the DrawingML-scheme. </div>
	 * 
	 * @param name
	 *            <div class="ru"> Имя XML-элемента, в котором описывается Translation.</div>
	 *            <div class="en"> Name of XML-element, that describes the Translation. </div>
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		writer.addRelationship(prefix, name, null);

		if (this.tx != 0) {
			if (writer.strictMode) {
				// Strict mode writes the value with a '%' suffix. Otherwise it writes thousandths
				// rounded half-even: 12.3456 becomes 12345.6, which rounds to 12346, and 0.0025
				// becomes 2.5, which rounds to 2.
				writer.setAttribute("tx", StringUtil.concat(ValueConverter
						.absDouble(this.tx), "%"));
			} else {
				writer.setAttribute("tx", ValueConverter.formatInt(TypeUtil
						.toInt(MathUtils.roundHalfEven(this.tx * 1000f), 14)));
			}
		}

		if (this.ty != 0) {
			// Same rules as tx.
			if (writer.strictMode) {
				writer.setAttribute("ty", StringUtil.concat(ValueConverter
						.absDouble(this.ty), "%"));
			} else {
				writer.setAttribute("ty", ValueConverter.formatInt(TypeUtil
						.toInt(MathUtils.roundHalfEven(this.ty * 1000f), 14)));
			}
		}

		writer.endElement();
	}
}
