package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * <div class="ru"> Элемент с единственным атрибутом w:val. </div>
 * <div class="en"> Element with a single w:val attribute. </div>
 */
public class CellValue2 extends XmlElementBase {
	/**
	 * Despite its name, this field holds a VerticalAlignType code parsed from the value attribute.
	 */
	private int width;

	/**
	 * The only attribute name matched is "w_Val". Any other name makes the handler return false.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap("w_Val");

	public CellValue2(final XmlReader reader) {
		initFields();
		this.parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0:
					// The raw value is converted by VerticalAlignType.parse and only the resulting
					// code is kept.
					width = VerticalAlignType.parse(value);
					return true;
				default:
					return false;
				}
			}
		});

		this.parseEmpty(reader);
	}

	/**
	 * <div class="ru">  Инициализирует экземпляр с полями, заданными по умолчанию.  </div>
	 * <div class="en"> Initialize a new instance of the <see cref="CellValue2"> class with default values. </div>
	 */
	public CellValue2() {
		this.initFields();
	}

	private void initFields() {
		// The default 0 is still written, because writeTo has no unset check.
		this.width = 0;
	}

	/**
	 * <div class="ru"> Добавление элемента CellValue2 в DrawingML-описание.</div>
	 * <div class="en"> Add CellValue2 element to the DrawingML-description. </div>
	 * 
	 * @param prefix 
	 *            <div class="ru"> Префикс XML-элемента, в котором описывается CellValue2.</div>
	 * <div class="en"> Prefix XML-element, that describes the CellValue2. </div>
	 * 
	 * @param writer 
	 *            <div class="ru"> Класс XML-записи, описывающий DrawingML-схему. </div>
	 * <div class="en"> Class XML-record, which describes the DrawingML-scheme. </div>
	 * 
	 * @param name 
	 *            <div class="ru"> Имя XML-элемента, в котором описывается element.</div>
	 * <div class="en"> Name of XML-element. </div>
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		writer.addRelationship(prefix, name, null);
		// "w:val" is always emitted and formatted from the stored code.
		writer.setAttribute("w:val", VerticalAlignType
				.format(this.width));
		writer.endElement();
	}
}
