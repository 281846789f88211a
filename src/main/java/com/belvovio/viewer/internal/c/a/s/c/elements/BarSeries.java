/*
 * Models one bar-chart series element: it reads child elements from an XmlReader into typed
 * fields, lets callers build or inspect those children through the interface methods, and writes
 * them back out. The reading constructor looks up each child start tag's local name in
 * ELEMENT_NAMES and hands the reader to the matching child's constructor. Repeatable children
 * (dPt, trendline) are appended to lists, and every other child fills a single field. For the
 * single children, the creating methods throw InvalidStateException when the child already exists.
 * writeTo writes idx and order, then each present child in ELEMENT_NAMES order, then calls
 * writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.engine.format.spreadsheet.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class BarSeries extends ChartElementBase implements ElementSource, ISeriesData, IChartElement {
    /**
     * writeTo calls index and order with no null check, so both must be set before writing. The
     * no-arg constructor creates both. The reading constructor sets them only when idx and order
     * children are present.
     */
    private NumericValue8 index;
    private NumericValue8 order;
    private ChartSeriesText seriesText;
    private ShapeProperties2 shapeProperties;
    private VaryColors invertIfNegative;
    private ElementWrapper pictureOptions;
    /**
     * Holds every dPt child in the order it was read or added. getSeriesC appends to it and
     * writeTo writes it in that order.
     */
    private ItemList<ChartSeries8> dataPoints;
    private DataLabels2 dataLabels;
    private ItemList<Trendline> trendlines;
    private ErrorBars errorBars;
    private AxisDataSourceElement categories;
    private ChartDataSource values;
    private IntValueElement8 shape;
    private ExtensionList4 extensionList;

    /**
     * Each name's position is the case number in the reading switch. For example, "cat" is at
     * position 10, so case 10 builds categories. The same order is the order writeTo uses, so
     * inserting a name here shifts every later case number.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "idx", "order", "tx", "spPr", "invertIfNegative", "pictureOptions", "dPt", "dLbls", "trendline", "errBars",
            "cat", "val", "shape", "extLst"
    );

    /**
     * Expects the reader to be on the series start element. For an empty element nothing is read,
     * and the series keeps only its two empty lists.
     */
    public BarSeries(XmlReader reader) {
        initLists();

        if (!reader.isEmptyElement()) {
            // The series' own name is kept so that the loop stops only at the end tag with this
            // name, not at the end tag of some other element.
            String elementName = reader.getLocalName();
            // When true, the reader already rests on the next node to examine, so the loop must
            // not call read() again or it would pass over that node.
            boolean readNext = false;
            while (true) {
                // Either examines the node the reader was left on, or advances with read(). If
                // read() reports no more input, the else branch ends the loop without an end tag.
                if ((readNext && !reader.isEof()) || reader.read()) {
                    // node type 15 is an end element
                    if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), elementName)) {
                        break;
                    }
                    readNext = false;
                    // node type 1 is a start element
                    if (reader.getNodeType() == 1) {
                        switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                            case 0:
                                index = new NumericValue8(reader);
                                break;
                            case 1:
                                order = new NumericValue8(reader);
                                break;
                            case 2:
                                seriesText = new ChartSeriesText(reader);
                                break;
                            case 3:
                                shapeProperties = new ShapeProperties2(reader);
                                break;
                            case 4:
                                invertIfNegative = new VaryColors(reader);
                                break;
                            case 5:
                                // readNext is set here as in the default branch, so the node the
                                // reader is left on after this child is examined without another
                                // read.
                                pictureOptions = new ElementWrapper(reader);
                                readNext = true;
                                break;
                            case 6:
                                // dPt may appear many times, so each occurrence is added rather
                                // than replacing an earlier one.
                                dataPoints.addItem(new ChartSeries8(reader));
                                break;
                            case 7:
                                dataLabels = new DataLabels2(reader);
                                break;
                            case 8:
                                trendlines.addItem(new Trendline(reader));
                                break;
                            case 9:
                                errorBars = new ErrorBars(reader);
                                break;
                            case 10:
                                categories = new AxisDataSourceElement(reader);
                                break;
                            case 11:
                                values = new ChartDataSource(reader);
                                break;
                            case 12:
                                shape = new IntValueElement8(reader);
                                break;
                            case 13:
                                extensionList = new ExtensionList4(reader);
                                break;
                            default:
                                // An unrecognised child is skipped, and its content is not kept or
                                // written back.
                                reader.skip();
                                readNext = true;
                                break;
                        }
                    }
                } else
                    break;
            }
        }
    }

    /**
     * For building a series in code: idx and order start as defaults so writeTo can always write
     * them, and every other child stays null until its creating method is called.
     */
    public BarSeries() {
        initLists();
        index = new NumericValue8();
        order = new NumericValue8();
    }

    /**
     * Runs first in both constructors, because the reading loop adds dPt and trendline items while
     * parsing and needs the lists to exist.
     */
    private void initLists() {
        dataPoints = new ItemList<>();
        trendlines = new ItemList<>();
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String prefix) {
        // Children are written after this call and before writeEndElement. Optional single
        // children are written only when non-null, and an empty list writes nothing.
        writer.addRelationship(namespace, prefix, null);
        index.writeTo("c", writer, "idx");
        order.writeTo("c", writer, "order");
        if (seriesText != null)
            seriesText.writeTo("c", writer, "tx");
        if (shapeProperties != null)
            shapeProperties.writeTo("c", writer, "spPr");
        if (invertIfNegative != null)
            invertIfNegative.writeTo("c", writer, "invertIfNegative");
        if (pictureOptions != null)
            pictureOptions.writeTo("c", writer, "pictureOptions");
        // The finally block disposes the iterator when it is Disposable, even if a child's writeTo
        // throws partway through the list.
        Iterator<ChartSeries8> iterator = dataPoints.getIterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries8 chartSeries = iterator.next();
                chartSeries.writeTo("c", writer, "dPt");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        if (dataLabels != null)
            dataLabels.writeTo("c", writer, "dLbls");
        // Handled the same way as the dPt list: every trendline is written in insertion order, and
        // the iterator is disposed afterwards.
        Iterator<Trendline> trendline = trendlines.getIterator();
        try {
            while (trendline.hasNext()) {
                trendline.next().writeTo("c", writer, "trendline");
            }
        } finally {
            if (TypeUtil.isAssignable(trendline, Disposable.class))
                ((Disposable) trendline).dispose();
        }
        if (errorBars != null)
            errorBars.writeTo("c", writer, "errBars");
        if (categories != null)
            categories.writeTo("c", writer, "cat");
        if (values != null)
            values.writeTo("c", writer, "val");
        if (shape != null)
            shape.writeTo("c", writer, "shape");
        if (extensionList != null)
            extensionList.writeTo("c", writer, "extLst");
        writer.writeEndElement();
    }

    /**
     * Creates the tx child only once; a second call throws InvalidStateException. getDataTableA
     * returns the current one, or null if there is none.
     */
    @Override
    public ChartSeriesText getDataTableB() {
        if (seriesText != null)
            throw new InvalidStateException("Only one <tx> element can be added.");
        seriesText = new ChartSeriesText();
        return seriesText;
    }

    @Override
    public ShapeProperties2 getSecondaryAxisC() {
        if (shapeProperties != null)
            throw new InvalidStateException("Only one <spPr> element can be added.");
        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    @Override
    public final VaryColors getElement() {
        if (invertIfNegative != null)
            throw new InvalidStateException("Only one <invertIfNegative> element can be added.");
        invertIfNegative = new VaryColors();
        return invertIfNegative;
    }

    /**
     * No single-instance check here, so this replaces any existing value. The argument is cast, so
     * a ChartElement that is not an ElementWrapper throws ClassCastException. Passing null removes
     * pictureOptions from the output.
     */
    @Override
    public final void setPictureOptions(ChartElement pictureOptions) {
        this.pictureOptions = (ElementWrapper) pictureOptions;
    }

    /**
     * Unlike the single children, this never throws: each call appends one more dPt and returns it
     * for the caller to fill in.
     */
    @Override
    public ChartSeries8 getSeriesC() {
        ChartSeries8 chartSeries = new ChartSeries8();
        dataPoints.addItem(chartSeries);
        return chartSeries;
    }

    @Override
    public DataLabels2 getSeriesB() {
        if (dataLabels != null)
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        dataLabels = new DataLabels2();
        return dataLabels;
    }

    /**
     * Each call appends a new trendline, and writeTo writes them all in the order they were added.
     */
    @Override
    public Trendline getAxisC() {
        Trendline trendline = new Trendline();
        trendlines.addItem(trendline);
        return trendline;
    }

    @Override
    public ErrorBars getMarkerB() {
        if (errorBars != null)
            throw new InvalidStateException("Only one <errBars> element can be added.");
        errorBars = new ErrorBars();
        return errorBars;
    }

    @Override
    public final AxisDataSourceElement addCategories() {
        if (categories != null)
            throw new InvalidStateException("Only one <cat> element can be added.");
        categories = new AxisDataSourceElement();
        return categories;
    }

    @Override
    public final ChartDataSource addValues() {
        if (values != null)
            throw new InvalidStateException("Only one <val> element can be added.");
        values = new ChartDataSource();
        return values;
    }

    @Override
    public IntValueElement8 getExtensionB() {
        if (shape != null)
            throw new InvalidStateException("Only one <shape> element can be added.");
        shape = new IntValueElement8();
        return shape;
    }

    /**
     * Creates extLst only once; a second call throws. The result is returned as a
     * DrawingContainer.
     */
    @Override
    public DrawingContainer getLegendArea() {
        if (extensionList != null)
            throw new InvalidStateException("Only one <extLst> element can be added.");
        extensionList = new ExtensionList4();
        return extensionList;
    }

    /**
     * Replaces extLst with no single-instance check. The argument is cast to ExtensionList4, so
     * any other DrawingContainer throws ClassCastException.
     */
    @Override
    public void setLegendArea(DrawingContainer legendArea) {
        extensionList = (ExtensionList4) legendArea;
    }

    /**
     * Returns null when the series was read from XML that had no idx child.
     */
    @Override
    public NumericValue8 getPrimaryAxisA() {
        return index;
    }

    @Override
    public NumericValue8 getPrimaryAxisB() {
        return order;
    }

    @Override
    public ChartSeriesText getDataTableA() {
        return seriesText;
    }

    @Override
    public ShapeProperties2 getPrimaryAxisC() {
        return shapeProperties;
    }

    @Override
    public VaryColors getTitleA() {
        return invertIfNegative;
    }

    @Override
    public ElementWrapper getFormatting() {
        return pictureOptions;
    }

    /**
     * Gives the dPt children in insertion order.
     */
    @Override
    public ChartSeries8[] getSeriesArray() {
        return dataPoints.toArray(new ChartSeries8[0]);
    }

    @Override
    public DataLabels2 getSeriesA() {
        return dataLabels;
    }

    @Override
    public Trendline[] getAxisArray() {
        return trendlines.toArray(new Trendline[0]);
    }

    @Override
    public ErrorBars getMarkerA() {
        return errorBars;
    }

    @Override
    public AxisDataSourceElement getLayoutA() {
        return categories;
    }

    @Override
    public ChartDataSource getLayoutB() {
        return values;
    }

    @Override
    public IntValueElement8 getExtensionA() {
        return shape;
    }

    @Override
    public DrawingContainer getPlotArea() {
        return extensionList;
    }
}
