/*
 * Holds one chart series as a set of optional single children plus three repeating lists: data
 * points, trendlines and error bars. The reading constructor walks the children of the current XML
 * element and fills the matching field by local name. The no-argument constructor starts empty
 * apart from the idx and order values. writeTo emits the children in the same fixed order as the
 * name table. Each single child has a plain getter and a creator that throws InvalidStateException
 * when the child already exists, while each list child has an array getter and a creator that
 * appends a new item on every call.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.docs.engine.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class ChartSeries2 extends ChartElementBase implements ISeriesData, IChartElement {
	private NumericValue3 indexRef;

	private NumericValue3 orderRef;

	private ChartSeriesText text;

	private ShapeProperties2 shapeProps;

	private ElementWrapper pictureOptions;

	/**
	 * Unlike the single-child fields, these three lists are never null, because both constructors
	 * call initLists before anything else.
	 */
	private ItemList<ChartSeries8> dataPoints;

	private DataLabels2 dataLabels;

	private ItemList<Trendline> trendlines;

	private ItemList<ErrorBars> errorBars;

	private AxisDataSourceElement categories;

	private ChartDataSource values;

	private ExtensionList4 extensionList;

	/**
	 * Each name's position in this table is its case label in the reading switch, so inserting or
	 * reordering a name shifts every case after it. The order also matches the order in which
	 * writeTo emits the children.
	 */
	private static final StringIndexMap childNames = new StringIndexMap("idx",
			"order", "tx", "spPr", "pictureOptions", "dPt", "dLbls",
			"trendline", "errBars", "cat", "val", "extLst");

	public ChartSeries2(XmlReader reader) {
		super();
		this.initLists();
		// A self-closing element has no children and no end tag, so nothing is read and every
		// optional field stays null.
		if (!reader.isEmptyElement()) {
			String nodeName = reader.getLocalName();
			// Set when the reader has already been moved past a child, as happens after skip or
			// after the pictureOptions constructor. The loop then tests the current node instead
			// of calling read again, which would pass over a sibling.
			boolean nextRead = false;
			// Iterating through the nodes and reading them by their type
			while ((nextRead && !reader.isEof() || reader.read())
					&& (reader.getNodeType() != 15 || !StringUtil.equals(
							reader.getLocalName(), nodeName))) {
				// Cleared on each pass so that only the branches that set it suppress the next
				// read.
				nextRead = false;
				// Only nodes of type 1 are dispatched by name; nodes of any other type are passed
				// over by the next read.
				if (reader.getNodeType() == 1) {
					switch (ChartSeries2.childNames.indexOf(reader.getLocalName())) {
					case 0:
						this.indexRef = new NumericValue3(reader);
						continue;
					case 1:
						this.orderRef = new NumericValue3(reader);
						continue;
					case 2:
						this.text = new ChartSeriesText(reader);
						continue;
					case 3:
						this.shapeProps = new ShapeProperties2(reader);
						continue;
					case 4:
						this.pictureOptions = new ElementWrapper(reader);
						// The next loop test then uses the reader's current node without reading
						// again, just as after skip in the default branch.
						nextRead = true;
						continue;
					case 5:
						ChartSeries8 dataPoint = new ChartSeries8(reader);
						this.dataPoints.addItem(dataPoint);
						continue;
					case 6:
						this.dataLabels = new DataLabels2(reader);
						continue;
					case 7:
						Trendline trendline = new Trendline(reader);
						this.trendlines.addItem(trendline);
						continue;
					case 8:
						ErrorBars errorBar = new ErrorBars(reader);
						this.errorBars.addItem(errorBar);
						continue;
					case 9:
						this.categories = new AxisDataSourceElement(reader);
						continue;
					case 10:
						this.values = new ChartDataSource(reader);
						continue;
					case 11:
						this.extensionList = new ExtensionList4(reader);
						continue;
					default:
						// skip moves past the whole unknown subtree, and the node it lands on is
						// tested by the loop without another read.
						reader.skip();
						// Unknown node, skipping it silently.
						nextRead = true;
					}
				}
			}
		}
	}

	/**
	 * Shared by both constructors so the three lists exist before any parsing or creator call adds
	 * to them.
	 */
	private void initLists() {
		this.dataPoints = new ItemList<ChartSeries8>();
		this.trendlines = new ItemList<Trendline>();
		this.errorBars = new ItemList<ErrorBars>();
	}

	public ChartSeries2() {
		super();
		this.initLists();
		// A newly built series always has idx and order values, because writeTo writes those two
		// without a null check.
		this.indexRef = new NumericValue3();
		this.orderRef = new NumericValue3();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String nodeName) {
		writer.addRelationship(prefix, nodeName, null);
		// idx and order are written before every optional child, whatever else is set.
		this.indexRef.writeTo("c", writer, "idx");
		this.orderRef.writeTo("c", writer, "order");
		if (this.text != null) {
			this.text.writeTo("c", writer, "tx");
		}
		if (this.shapeProps != null) {
			this.shapeProps.writeTo("c", writer, "spPr");
		}
		if (this.pictureOptions != null) {
			this.pictureOptions.writeTo("c", writer, "pictureOptions");
		}
		// Iterating children and writing them to the document
		Iterator<ChartSeries8> children = this.dataPoints
				.itemIterator();
		// Each list iterator is disposed in a finally block, so disposal still happens if a
		// child's writeTo throws, but only when the iterator implements Disposable.
		try {
			while (children.hasNext()) {
				children.next().writeTo("c", writer, "dPt");
			}
		} finally {
			if (TypeUtil.isAssignable(children, Disposable.class)) {
				((Disposable) children).dispose();
			}
		}
		if (this.dataLabels != null) {
			this.dataLabels.writeTo("c", writer, "dLbls");
		}
		// Iterating children and writing them to the document
		Iterator<Trendline> children2 = this.trendlines
				.itemIterator();
		try {
			while (children2.hasNext()) {
				children2.next().writeTo("c", writer, "trendline");
			}
		} finally {
			if (TypeUtil.isAssignable(children2,
					Disposable.class)) {
				((Disposable) children2).dispose();
			}
		}
		// Iterating children and writing them to the document
		Iterator<ErrorBars> children3 = this.errorBars
				.itemIterator();
		try {
			while (children3.hasNext()) {
				children3.next().writeTo("c", writer, "errBars");
			}
		} finally {
			if (TypeUtil.isAssignable(children3,
					Disposable.class)) {
				((Disposable) children3).dispose();
			}
		}
		if (this.categories != null) {
			this.categories.writeTo("c", writer, "cat");
		}
		if (this.values != null) {
			this.values.writeTo("c", writer, "val");
		}
		if (this.extensionList != null) {
			this.extensionList.writeTo("c", writer, "extLst");
		}
		// Closes the element opened by addRelationship, so every child has to be written before
		// this call.
		writer.endElement();
	}

	@Override
	public ChartSeriesText getDataTableB() {
		return this.text;
	}

	/**
	 * Creator for tx: a second call throws InvalidStateException instead of replacing the existing
	 * text, and getDataTableB is the way to read it.
	 */
	@Override
	public ChartSeriesText getDataTableA() {
		if (this.text != null) {
			throw new InvalidStateException(
					"Only one <tx> element can be added.");
		}
		this.text = new ChartSeriesText();
		return this.text;
	}

	@Override
	public ShapeProperties2 getSecondaryAxisC() {
		return this.shapeProps;
	}

	@Override
	public ShapeProperties2 getPrimaryAxisC() {
		// Same create-once rule as for tx, applied to spPr.
		if (this.shapeProps != null) {
			throw new InvalidStateException(
					"Only one <spPr> element can be added.");
		}
		this.shapeProps = new ShapeProperties2();
		return this.shapeProps;
	}

	@Override
	public ElementWrapper getFormatting() {
		return this.pictureOptions;
	}

	/**
	 * The argument must be an ElementWrapper or null; any other ChartElement makes the cast throw
	 * ClassCastException. Unlike the creators, this replaces any existing value.
	 */
	@Override
	public final void setPictureOptions(ChartElement options) {
		this.pictureOptions = (ElementWrapper) options;
	}

	@Override
	public ChartSeries8[] getSeriesArray() {
		return this.dataPoints.toArray(new ChartSeries8[0]);
	}

	/**
	 * There is no limit: each call appends another empty data point, which writeTo emits as its
	 * own dPt in insertion order.
	 */
	@Override
	public ChartSeries8 getSeriesC() {
		ChartSeries8 result = new ChartSeries8();
		this.dataPoints.addItem(result);
		return result;
	}

	@Override
	public DataLabels2 getSeriesA() {
		return this.dataLabels;
	}

	@Override
	public DataLabels2 getSeriesB() {
		if (this.dataLabels != null) {
			throw new InvalidStateException(
					"Only one <dLbls> element can be added.");
		}
		this.dataLabels = new DataLabels2();
		return this.dataLabels;
	}

	@Override
	public Trendline[] getAxisArray() {
		return this.trendlines.toArray(new Trendline[0]);
	}

	@Override
	public Trendline getAxisC() {
		// Appends on every call, just like getSeriesC, so writeTo emits the trendlines in creation
		// order.
		Trendline result = new Trendline();
		this.trendlines.addItem(result);
		return result;
	}

	@Override
	public ErrorBars[] getMarkerArray() {
		return this.errorBars.toArray(new ErrorBars[0]);
	}

	@Override
	public ErrorBars getMarkerB() {
		ErrorBars result = new ErrorBars();
		this.errorBars.addItem(result);
		return result;
	}

	@Override
	public AxisDataSourceElement getLayoutA() {
		return this.categories;
	}

	@Override
	public final AxisDataSourceElement createCategories() {
		// Same create-once rule as the other single children; calling getLayoutA first shows
		// whether cat already exists.
		if (this.categories != null) {
			throw new InvalidStateException(
					"Only one <cat> element can be added.");
		}
		this.categories = new AxisDataSourceElement();
		return this.categories;
	}

	@Override
	public ChartDataSource getLayoutB() {
		return this.values;
	}

	@Override
	public final ChartDataSource createValues() {
		if (this.values != null) {
			throw new InvalidStateException(
					"Only one <val> element can be added.");
		}
		this.values = new ChartDataSource();
		return this.values;
	}

	@Override
	public DrawingContainer getPlotArea() {
		return this.extensionList;
	}

	@Override
	public DrawingContainer getLegendArea() {
		// Creator for extLst with the create-once rule, whereas setLegendArea replaces any
		// existing value.
		if (this.extensionList != null) {
			throw new InvalidStateException(
					"Only one <extLst> element can be added.");
		}
		this.extensionList = new ExtensionList4();
		return this.extensionList;
	}

	@Override
	public void setLegendArea(DrawingContainer value) {
		// Casts to ExtensionList4, so any other DrawingContainer throws ClassCastException;
		// passing null removes the extLst child from the output.
		this.extensionList = (ExtensionList4) value;
	}

	@Override
	public NumericValue3 getPrimaryAxisA() {
		return this.indexRef;
	}

	@Override
	public NumericValue3 getPrimaryAxisB() {
		return this.orderRef;
	}
}
