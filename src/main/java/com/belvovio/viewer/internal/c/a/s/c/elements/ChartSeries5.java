/*
 * Reads one chart series element from XML into plain fields and writes it back out. The reading
 * constructor first fills the five string attributes, then walks the child elements and turns each
 * recognised child into its own element object. writeTo emits the attributes and then those
 * children in a fixed order, so a parsed series round-trips with its children regrouped by kind.
 * One StringIndexMap serves both passes: slots 0 to 4 are attribute names and slots 5 to 9 are
 * child element names.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ChartSeries5 extends XmlElementBase {
	private String valuesCellRangeAddress;
	private String labelCellAddress;
	private String chartClass;
	private String attachedAxis;
	private String styleName;
	private ItemList<CellRangeAddressElement2> domains;
	private ChartStyleProps meanValue;
	private ChartStyleReference2 regressionCurve;
	private ChartStyleReference3 errorIndicator;
	private ItemList<ChartRepetition> dataPoints;
	/**
	 * The switch cases in both handlers depend on these positions, so inserting a name here shifts
	 * every later case.
	 */
	private final static StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("chart:values-cell-range-address", "chart:label-cell-address", "chart:class",
			"chart:attached-axis", "chart:style-name", "domain", "mean-value", "regression-curve", "error-indicator", "data-point");

	public ChartSeries5(final XmlReader reader) {
		// Both lists must exist before child parsing starts, because domain and data-point
		// children are appended to them.
		this.initFields();
		this.parseAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ChartSeries5.ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					ChartSeries5.this.valuesCellRangeAddress = value;
					return true;
				case 1:
					ChartSeries5.this.labelCellAddress = value;
					return true;
				case 2:
					ChartSeries5.this.chartClass = value;
					return true;
				case 3:
					ChartSeries5.this.attachedAxis = value;
					return true;
				case 4:
					ChartSeries5.this.styleName = value;
					return true;
				}
				// Any attribute outside slots 0 to 4 falls through and is reported as not handled
				// here.
				return false;
			}
		});
		this.parseChildren(reader, new ChildHandler() {

			@Override
			public boolean handleChild(XmlReader current) {
				// The outer reader's local name is looked up, so a child whose name matches an
				// attribute slot 0 to 4 reaches the default branch and is reported as unhandled.
				switch (ChartSeries5.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
				case 5:
					CellRangeAddressElement2 domain = new CellRangeAddressElement2(reader);
					ChartSeries5.this.domains.addItem(domain);
					break;
				case 6:
					// A repeated mean-value, regression-curve or error-indicator child replaces
					// the earlier one, while domains and data points accumulate in document order.
					ChartSeries5.this.meanValue = new ChartStyleProps(reader);
					break;
				case 7:
					ChartSeries5.this.regressionCurve = new ChartStyleReference2(reader);
					break;
				case 8:
					ChartSeries5.this.errorIndicator = new ChartStyleReference3(reader);
					break;
				case 9:
					ChartRepetition dataPoint = new ChartRepetition(reader);
					ChartSeries5.this.dataPoints.addItem(dataPoint);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	public ChartSeries5() {
		this.initFields();
	}

	private void initFields() {
		this.domains = new ItemList<>();
		this.dataPoints = new ItemList<>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		// This call is paired with the endElement call at the end, and all attributes are set
		// before any child is written.
		writer.addRelationship(prefix, localName, null);
		if (this.valuesCellRangeAddress != null) {
			writer.setAttribute("chart:values-cell-range-address", this.valuesCellRangeAddress);
		}

		if (this.labelCellAddress != null) {
			writer.setAttribute("chart:label-cell-address", this.labelCellAddress);
		}

		if (this.chartClass != null) {
			writer.setAttribute("chart:class", this.chartClass);
		}

		if (this.attachedAxis != null) {
			writer.setAttribute("chart:attached-axis", this.attachedAxis);
		}

		if (this.styleName != null) {
			writer.setAttribute("chart:style-name", this.styleName);
		}

		// The loop uses a raw Iterator with casts, and the finally block disposes it even if a
		// domain's writeTo throws.
		Iterator iterator = this.domains.iterator();

		try {
			while (iterator.hasNext()) {
				CellRangeAddressElement2 domain = (CellRangeAddressElement2) iterator.next();
				domain.writeTo("chart", writer, "domain");
			}
		} finally {
			// the iterator may hold resources that must be released
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

		// Each optional single child is written only when it was parsed or set, between the domain
		// list and the data points.
		if (this.meanValue != null) {
			this.meanValue.writeTo("chart", writer, "mean-value");
		}

		if (this.regressionCurve != null) {
			this.regressionCurve.writeTo("chart", writer, "regression-curve");
		}

		if (this.errorIndicator != null) {
			this.errorIndicator.writeTo("chart", writer, "error-indicator");
		}

		iterator = this.dataPoints.iterator();

		try {
			while (iterator.hasNext()) {
				ChartRepetition dataPoint = (ChartRepetition) iterator.next();
				dataPoint.writeTo("chart", writer, "data-point");
			}
		} finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

		writer.endElement();
	}
}
