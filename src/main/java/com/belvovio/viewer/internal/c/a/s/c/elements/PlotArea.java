/*
 * Models a chart plot area: it reads child elements from an XmlReader into typed fields and two
 * ordered lists, and writes them back out in a fixed order. One name table drives both directions,
 * so each chart or axis child is wrapped in an ElementHolder whose name later selects the cast
 * used for writing. The layout, data table, shape properties and extension list live in nullable
 * fields. Chart and axis children accumulate in lists that both constructors create. The create
 * and add methods build the same structure without a reader, refusing a second single child or an
 * unknown name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Represents the plotArea (Plot Area) element.
 */
public class PlotArea extends XmlElementBase {
	/**
	 * Null until a layout child is parsed or createLayout is called; writeTo skips it while null.
	 */
	private ManualLayoutElement layout;
	/**
	 * Chart-type children in the order they were read or added; each holder's name is one of the
	 * names at indexes 1 to 16 of ELEMENT_NAMES and fixes the concrete type of its target.
	 */
	private ItemList<ElementHolder> chartElements;
	/**
	 * Axis children are kept apart from the charts, with names from indexes 17 to 20, so all axes
	 * are written after all charts whatever order the input had.
	 */
	private ItemList<ElementHolder> axisElements;
	private DataTableElement dataTable;
	private ShapeProperties2 shapeProperties;
	private ExtensionList4 extensionList;

	/**
	 * Index positions are the switch labels throughout this class: 0 layout, 1–16 chart kinds,
	 * 17–20 axis kinds, 21–23 data table, shape properties and extension list; inserting or
	 * reordering a name shifts every case after it.
	 */
	private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("layout", "areaChart", "area3DChart",
		"lineChart", "line3DChart", "stockChart", "radarChart", "scatterChart", "pieChart", "pie3DChart", "doughnutChart",
		"barChart", "bar3DChart", "ofPieChart", "surfaceChart", "surface3DChart", "bubbleChart", "valAx", "catAx",
		"dateAx", "serAx", "dTable", "spPr", "extLst");

	/**
	 * Initializes a new instance of the PlotArea class.
	 *
	 * @param reader The reader.
	 */
	public PlotArea(final XmlReader reader) {
		// The lists must exist before parsing, since the child handler appends to them.
		initCollections();
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// The child is dispatched on the outer reader's current local name; an index with
				// no case here falls through to return false.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
				case 0:
					// A second layout child replaces the first; only createLayout refuses a
					// duplicate.
					layout = new ManualLayoutElement(reader);
					return true;
				case 1:
					// The name stored with each holder is the element name just read, so writeTo
					// maps it back to the same index and casts to the same class, e.g. "areaChart"
					// gives index 1 and LineChart2 both here and there.
					LineChart2 lineChart2 = new LineChart2(reader);
					chartElements.addItem(new ElementHolder("areaChart", lineChart2));
					return true;
				case 2:
					BarChart barChart = new BarChart(reader);
					chartElements.addItem(new ElementHolder("area3DChart", barChart));
					return true;
				case 3:
					LineChart lineChart = new LineChart(reader);
					chartElements.addItem(new ElementHolder("lineChart", lineChart));
					return true;
				case 4:
					BarChart4 barChart4 = new BarChart4(reader);
					chartElements.addItem(new ElementHolder("line3DChart", barChart4));
					return true;
				case 5:
					LineChartElement lineChartElement = new LineChartElement(reader);
					chartElements.addItem(new ElementHolder("stockChart", lineChartElement));
					return true;
				case 6:
					RadarChart radarChart = new RadarChart(reader);
					chartElements.addItem(new ElementHolder("radarChart", radarChart));
					return true;
				case 7:
					ScatterChart scatterChart = new ScatterChart(reader);
					chartElements.addItem(new ElementHolder("scatterChart", scatterChart));
					return true;
				case 8:
					PieChartElement pieChartElement = new PieChartElement(reader);
					chartElements.addItem(new ElementHolder("pieChart", pieChartElement));
					return true;
				case 9:
					ChartSeriesGroup chartSeriesGroup = new ChartSeriesGroup(reader);
					chartElements.addItem(new ElementHolder("pie3DChart", chartSeriesGroup));
					return true;
				case 10:
					DoughnutChart doughnutChart = new DoughnutChart(reader);
					chartElements.addItem(new ElementHolder("doughnutChart", doughnutChart));
					return true;
				case 11:
					BarChart2 barChart2 = new BarChart2(reader);
					chartElements.addItem(new ElementHolder("barChart", barChart2));
					return true;
				case 12:
					BarChart3 barChart3 = new BarChart3(reader);
					chartElements.addItem(new ElementHolder("bar3DChart", barChart3));
					return true;
				case 13:
					PieChart pieChart = new PieChart(reader);
					chartElements.addItem(new ElementHolder("ofPieChart", pieChart));
					return true;
				case 14:
					ChartElement5 chartElement5 = new ChartElement5(reader);
					chartElements.addItem(new ElementHolder("surfaceChart", chartElement5));
					return true;
				case 15:
					SurfaceChart surfaceChart = new SurfaceChart(reader);
					chartElements.addItem(new ElementHolder("surface3DChart", surfaceChart));
					return true;
				case 16:
					BubbleChart bubbleChart = new BubbleChart(reader);
					chartElements.addItem(new ElementHolder("bubbleChart", bubbleChart));
					return true;
				case 17:
					ChartAxis3 chartAxis3 = new ChartAxis3(reader);
					// Axes go to the separate list, not chartElements, which decides their
					// position in the output.
					axisElements.addItem(new ElementHolder("valAx", chartAxis3));
					return true;
				case 18:
					ChartAxis2 chartAxis2 = new ChartAxis2(reader);
					axisElements.addItem(new ElementHolder("catAx", chartAxis2));
					return true;
				case 19:
					ChartAxis chartAxis = new ChartAxis(reader);
					axisElements.addItem(new ElementHolder("dateAx", chartAxis));
					return true;
				case 20:
					SeriesAxis seriesAxis = new SeriesAxis(reader);
					axisElements.addItem(new ElementHolder("serAx", seriesAxis));
					return true;
				case 21:
					// As with layout, a repeated dTable, spPr or extLst child overwrites the
					// field.
					dataTable = new DataTableElement(reader);
					return true;
				case 22:
					shapeProperties = new ShapeProperties2(reader);
					return true;
				case 23:
					extensionList = new ExtensionList4(reader);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Initializes a new instance of the PlotArea class.
	 */
	public PlotArea() {
		// Only the lists are set up; all single-child fields stay null until their create method
		// or setter is used.
		initCollections();
	}

	/**
	 * Called by both constructors so the lists are never null and writeTo can iterate them without
	 * checks.
	 */
	private void initCollections() {
		chartElements = new ItemList<>();
		axisElements = new ItemList<>();
	}

	/**
	 * Writes the PlotArea element to the specified writer.
	 *
	 * @param prefix          The prefix.
	 * @param writer          The writer.
	 * @param qualifiedName   The qualified name of the element.
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String qualifiedName) {
		// Children are written between this call and the endElement call at the end, in the order
		// layout, charts, axes, data table, shape properties, extension list. Example: input
		// children lineChart, valAx, barChart come out as lineChart, barChart, valAx.
		writer.addRelationship(prefix, qualifiedName, null);
		if (layout != null) {
			layout.writeTo("c", writer, "layout");
		}

		// Raw Iterator, so each element is cast to ElementHolder; anything else in the list would
		// throw ClassCastException.
		Iterator iterator = chartElements.getItemsIterator();
		try {
			while (iterator.hasNext()) {
				ElementHolder holder = (ElementHolder) iterator.next();
				// The holder name must match its target class; a holder in this list with a name
				// outside indexes 1–16 is skipped silently, and one whose name and target disagree
				// throws ClassCastException at the cast.
				switch (ELEMENT_NAMES.indexOf(holder.getName())) {
				case 1:
					((LineChart2) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 2:
					((BarChart) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 3:
					((LineChart) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 4:
					((BarChart4) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 5:
					((LineChartElement) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 6:
					((RadarChart) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 7:
					((ScatterChart) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 8:
					((PieChartElement) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 9:
					((ChartSeriesGroup) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 10:
					((DoughnutChart) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 11:
					((BarChart2) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 12:
					((BarChart3) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 13:
					((PieChart) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 14:
					((ChartElement5) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 15:
					((SurfaceChart) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 16:
					((BubbleChart) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				}
			}
		} finally {
			// The iterator may hold resources that have to be released.
			if (TypeUtil.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// Same pattern as the chart loop, with its own try/finally so this iterator is disposed
		// even if an axis writeTo throws.
		Iterator axisIterator = axisElements.getItemsIterator();
		try {
			while (axisIterator.hasNext()) {
				ElementHolder holder = (ElementHolder) axisIterator.next();
				// Only indexes 17 to 20 are written; any other name in the axis list is dropped
				// from the output.
				switch (ELEMENT_NAMES.indexOf(holder.getName())) {
				case 17:
					((ChartAxis3) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 18:
					((ChartAxis2) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 19:
					((ChartAxis) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				case 20:
					((SeriesAxis) holder.getTarget()).writeTo("c", writer, holder.getName());
					break;
				}
			}
		} finally {
			if (TypeUtil.isInstance(axisIterator, Disposable.class)) {
				((Disposable) axisIterator).dispose();
			}
		}

		// Optional children are written only when set, after all axes.
		if (dataTable != null) {
			dataTable.writeTo("c", writer, "dTable");
		}

		if (shapeProperties != null) {
			shapeProperties.writeTo("c", writer, "spPr");
		}

		if (extensionList != null) {
			extensionList.writeTo("c", writer, "extLst");
		}

		writer.endElement();
	}

	/**
	 * Creates the layout.
	 *
	 * @return The instance of the layout element.
	 */
	public final ManualLayoutElement createLayout() {
		// Unlike parsing, which overwrites, building refuses a second layout with
		// InvalidStateException; the same rule holds in createDataTable and createShapeProperties.
		if (this.layout != null) {
			throw new InvalidStateException("Only one <layout> element can be added.");
		}

		layout = new ManualLayoutElement();
		return layout;
	}

	/**
	 * Creates the data table.
	 *
	 * @return The instance of the data table element.
	 */
	public final DataTableElement createDataTable() {
		if (this.dataTable != null) {
			throw new InvalidStateException("Only one <dTable> element can be added.");
		}

		dataTable = new DataTableElement();
		return dataTable;
	}

	/**
	 * Creates the shape properties.
	 *
	 * @return The instance of the shape properties.
	 */
	public final ShapeProperties2 createShapeProperties() {
		if (this.shapeProperties != null) {
			throw new InvalidStateException("Only one <spPr> element can be added.");
		}

		shapeProperties = new ShapeProperties2();
		return shapeProperties;
	}

	/**
	 * Sets the extension list.
	 *
	 * @param extensionList The extension list container.
	 */
	public final void setExtensionList(DrawingContainer extensionList) {
		// The argument is cast to ExtensionList4, so any other DrawingContainer implementation
		// throws ClassCastException; null is accepted and clears the field, which makes writeTo
		// omit extLst.
		this.extensionList = (ExtensionList4) extensionList;
	}

	/**
	 * Adds the axis element.
	 *
	 * @param name The name of the element.
	 * @return The instance of the axis element.
	 */
	public final ElementHolder addAxisElement(String name) {
		ElementHolder holder;
		// Only the four axis names are accepted; e.g. "dTable" resolves to index 21 and still
		// reaches the default branch and throws.
		switch (ELEMENT_NAMES.indexOf(name)) {
		case 17:
			holder = new ElementHolder("valAx", new ChartAxis3());
			break;
		case 18:
			holder = new ElementHolder("catAx", new ChartAxis2());
			break;
		case 19:
			holder = new ElementHolder("dateAx", new ChartAxis());
			break;
		case 20:
			holder = new ElementHolder("serAx", new SeriesAxis());
			break;
		default:
			throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
		}

		// Appended after any axes already present, so call order here is output order.
		axisElements.addItem(holder);
		return holder;
	}

	/**
	 * Adds the chart element.
	 *
	 * @param name The name of the element.
	 * @return The instance of the chart element.
	 */
	public final ElementHolder addChartElement(String name) {
		ElementHolder holder;
		// Same name-to-class pairing as the parsing switch, e.g. "barChart" gives index 11 and a
		// BarChart2 target, so writeTo casts it back correctly; "layout" (index 0) or an axis name
		// throws.
		switch (ELEMENT_NAMES.indexOf(name)) {
		case 1:
			holder = new ElementHolder("areaChart", new LineChart2());
			break;
		case 2:
			holder = new ElementHolder("area3DChart", new BarChart());
			break;
		case 3:
			holder = new ElementHolder("lineChart", new LineChart());
			break;
		case 4:
			holder = new ElementHolder("line3DChart", new BarChart4());
			break;
		case 5:
			holder = new ElementHolder("stockChart", new LineChartElement());
			break;
		case 6:
			holder = new ElementHolder("radarChart", new RadarChart());
			break;
		case 7:
			holder = new ElementHolder("scatterChart", new ScatterChart());
			break;
		case 8:
			holder = new ElementHolder("pieChart", new PieChartElement());
			break;
		case 9:
			holder = new ElementHolder("pie3DChart", new ChartSeriesGroup());
			break;
		case 10:
			holder = new ElementHolder("doughnutChart", new DoughnutChart());
			break;
		case 11:
			holder = new ElementHolder("barChart", new BarChart2());
			break;
		case 12:
			holder = new ElementHolder("bar3DChart", new BarChart3());
			break;
		case 13:
			holder = new ElementHolder("ofPieChart", new PieChart());
			break;
		case 14:
			holder = new ElementHolder("surfaceChart", new ChartElement5());
			break;
		case 15:
			holder = new ElementHolder("surface3DChart", new SurfaceChart());
			break;
		case 16:
			holder = new ElementHolder("bubbleChart", new BubbleChart());
			break;
		default:
			throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
		}

		// Unlike createLayout, repeat calls are allowed; each adds one more chart entry in output
		// order.
		chartElements.addItem(holder);
		return holder;
	}

	/**
	 * Gets the layout.
	 *
	 * @return The instance of the layout element.
	 */
	public final ManualLayoutElement getLayout() {
		return layout;
	}

	/**
	 * Gets the chart elements.
	 *
	 * @return The chart elements.
	 */
	public final ItemList<ElementHolder> getChartElements() {
		// Returns the live list that writeTo iterates, so items added through it must keep a
		// holder name matching the target class.
		return chartElements;
	}

	/**
	 * Gets the axis elements.
	 *
	 * @return The axis elements.
	 */
	public final ItemList<ElementHolder> getAxisElements() {
		return axisElements;
	}

	/**
	 * Gets the data table.
	 *
	 * @return The instance of the data table element.
	 */
	public final DataTableElement getDataTable() {
		return dataTable;
	}

	/**
	 * Gets the shape properties.
	 *
	 * @return The instance of the shape properties.
	 */
	public final ShapeProperties2 getShapeProperties() {
		return shapeProperties;
	}

	/**
	 * Gets the extension list.
	 *
	 * @return The extension list container.
	 */
	public final DrawingContainer getExtensionList() {
		// Returned as the DrawingContainer type that setExtensionList takes, so the value can be
		// passed back to it.
		return extensionList;
	}
}
