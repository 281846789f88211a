/*
 * Models a bar chart element with its child elements. The reader constructor sends each child, by
 * local name, either into a single-valued field or into one of three lists. The no-argument
 * constructor builds a minimal element for code to fill in. Single-valued children can be created
 * once through methods that throw InvalidStateException on a second call, while series and series
 * lines can be appended freely. writeTo emits everything under the "c" prefix in a fixed order and
 * skips absent optional children, but it always writes barDir and two axId entries, so those must
 * exist first.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.base.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class BarChart2 extends ElementBase implements OiProvider, ShapeHolder, ExtensionListOwner
	, ElementSource3
{
	/**
	 * writeTo writes this without a null check, so it must be set before writing. The no-argument
	 * constructor creates it, while the reader constructor sets it only when a barDir child
	 * appears.
	 */
	private ColumnElement barDirection;

	@Override
	public ColumnElement getExtensionList() {
		return barDirection;
	}

	private GroupingElement grouping;

	public final GroupingElement getGrouping() {
		return grouping;
	}

	private VaryColors varyColors;

	@Override
	public VaryColors getFormat() {
		return varyColors;
	}

	private ItemList<BarSeries> series;

	@Override
	public ChartElementBase[] getItemArray() {
		return series.toArray(new BarSeries[0]);
	}

	private DataLabels2 dataLabels;

	@Override
	public DataLabels2 getOutline() {
		return dataLabels;
	}

	private GapWidthElement gapWidth;

	@Override
	public GapWidthElement getEffect() {
		return gapWidth;
	}

	private SeriesItem overlap;

	@Override
	public SeriesItem getProperties() {
		return overlap;
	}

	private ItemList<ChartShapeProperties> serLines;

	@Override
	public ChartShapeProperties[] getLabels() {
		return serLines.toArray(new ChartShapeProperties[0]);
	}

	/**
	 * Axis ids are kept in read order. writeTo uses only positions 0 and 1, so any third or later
	 * axId child is parsed and kept but never written.
	 */
	private ItemList<ValueElement6> axisIds;

	@Override
	public ValueElement6 getFirstSubElement() {
		return axisIds.get_Item(0);
	}

	@Override
	public ValueElement6 getSecondSubElement() {
		return axisIds.get_Item(1);
	}

	@Override
	public DrawingContainer getContent() {
		return extList;
	}

	@Override
	public void setContent(DrawingContainer content) {
		// The cast means passing any DrawingContainer that is not an ExtensionList4 throws
		// ClassCastException.
		extList = ((ExtensionList4) content);
	}

	private ExtensionList4 extList;

	public BarChart2(XmlReader reader)
	{
		// The lists must exist before parsing starts, because the child handler appends to series,
		// serLines and axisIds.
		initLists();

		parseChildren(reader, new ChildHandler() {

			@Override
			public boolean handleChild(XmlReader child) {
				// The case numbers are positions in the name table at the bottom. A repeated
				// single-valued child replaces the earlier one, while ser, serLines and axId
				// append. An unknown name returns false, so this handler does not claim it.
				switch (attributeNames.indexOf(reader.getLocalName())) {
					case 0://< c: barDir >
					{
						barDirection = new ColumnElement(reader);
						break;
					}
					case 1://< c: grouping >
					{
						grouping = new GroupingElement(reader);
						break;
					}
					case 2://< c: varyColors>
					{
						varyColors = new VaryColors(reader);
						break;
					}

					case 3://< c: ser >
					{
						BarSeries _barSeries = new BarSeries(reader);

						series.addItem(_barSeries);
						break;
					}

					case 4://< c: dLbls >
					{
						dataLabels = new DataLabels2(reader);
						break;
					}

					case 5://< c: gapWidth >
					{
						gapWidth = new GapWidthElement(reader);
						break;
					}
					case 6://< c: overlap >
					{
						overlap = new SeriesItem(reader);
						break;
					}

					case 7://< c: serLines >
					{
						ChartShapeProperties _shape = new ChartShapeProperties(reader);

						serLines.addItem(_shape);

						break;
					}

					case 8: //< c: axId >
					{
						ValueElement6 _value = new ValueElement6(reader);
						axisIds.addItem(_value);
						break;
					}

					case 9: // < c: extLst >
					{
						extList = new ExtensionList4(reader);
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

	public BarChart2()
	{
		initLists();
		// These are created here because writeTo writes barDir and exactly two axId entries
		// unconditionally.
		barDirection = new ColumnElement();
		axisIds.addItem(new ValueElement6());
		axisIds.addItem(new ValueElement6());
	}

	private void initLists() {
		series = new ItemList<BarSeries>();
		serLines = new ItemList<ChartShapeProperties>();
		axisIds = new ItemList<ValueElement6>();
	}

	@Override
	public void writeTo(String ns, TransitionalUriWriter writer, String name) {
		// This opens the element, and the endElement call at the end closes it after all children
		// are written.
		writer.addRelationship(ns, name, null);

		barDirection.writeTo("c", writer, "barDir");

		if (grouping != null)
			grouping.writeTo("c", writer, "grouping");
		if (varyColors != null)
			varyColors.writeTo("c", writer, "varyColors");


		// The finally block disposes the iterator when it implements Disposable, even if writing a
		// series throws.
		Iterator iterator = series.iterator();
		try {
			while (iterator.hasNext()) {
				((BarSeries) iterator.next()).writeTo("c", writer, "ser");
			}
		} finally {
			if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		if (dataLabels != null)
			dataLabels.writeTo("c", writer, "dLbls");


		if (gapWidth != null)
			gapWidth.writeTo("c", writer, "gapWidth");
		if (overlap != null)
			overlap.writeTo("c", writer, "overlap");


		Iterator iterator1 = serLines.iterator();
		try {
			while (iterator1.hasNext()) {
				((ChartShapeProperties) iterator1.next()).writeTo("c", writer, "serLines");
			}
		} finally {
			if (TypeUtil.isInstanceOf(iterator1, Disposable.class)) {
				((Disposable) iterator1).dispose();
			}
		}




		// Two axId entries are always written, taken from list positions 0 and 1.
		getFirstSubElement().writeTo("c", writer, "axId");
		getSecondSubElement().writeTo("c", writer, "axId");


		if (extList != null) {
			extList.writeTo("c", writer, "extLst");
		}

		writer.endElement();
	}
	// < c: grouping >

	public final GroupingElement addGrouping()//Grouping
	{
		// A second call, or a call after the reader already supplied a grouping, throws instead of
		// replacing the existing child.
		if (grouping != null)
			throw new InvalidStateException(
					"Only one <grouping> element can be added.");
		grouping = new GroupingElement();
		return grouping;
	}

	// < c: varyColors>
	@Override
	public final VaryColors createElement()//VaryColors
	{
		if (varyColors != null)
			throw new InvalidStateException(
					"Only one <varyColors> element can be added.");
		varyColors = new VaryColors();
		return varyColors;
	}

	// < c: ser >

	@Override
	public ChartElementBase getItem2()//BarSeries
	{
		// There is no limit on series. Each call appends a new BarSeries after any parsed ones, so
		// it is also written after them.
		BarSeries barSeries = new BarSeries();
		series.addItem(barSeries);
		return barSeries;
	}

	// < c: dLbls >
	@Override
	public final DataLabels2 getOi()//DataLabels2
	{
		if (dataLabels != null)
			throw new InvalidStateException(
					"Only one <dLbls> element can be added.");
		dataLabels = new DataLabels2();
		return dataLabels;
	}

	// < c: gapWidth >
	@Override
	public final GapWidthElement getExtList()//GapWidthElement
	{
		if (gapWidth != null)
			throw new InvalidStateException(
					"Only one <gapWidth> element can be added.");
		gapWidth = new GapWidthElement();
		return gapWidth;
	}

	// < c: overlap >
	public final SeriesItem addOverlap()//SeriesItem
	{
		if (overlap != null)
			throw new InvalidStateException(
					"Only one <overlap> element can be added.");
		overlap = new SeriesItem();
		return overlap;
	}

	// < c: serLines >
	@Override
	public final ChartShapeProperties getShape()//ChartShapeProperties
	{
		ChartShapeProperties shape = new ChartShapeProperties();
		serLines.addItem(shape);
		return shape;
	}

	/**
	 * Positions here are the case numbers in the child handler, and writeTo follows the same
	 * order. Inserting a name shifts every later case.
	 */
	private static final StringIndexMap attributeNames = new StringIndexMap(
			"barDir",
			"grouping",
			"varyColors",
			"ser",
			"dLbls",
			"gapWidth",
			"overlap",
			"serLines",
			"axId",
			"extLst"
	);
}
