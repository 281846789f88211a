/*
 * Models a chart series element with these parts: index and order, optional text, shape
 * properties, marker, data labels, x and y value sources, a smoothing element and an extension
 * list. Data points, trendlines and error bars can repeat, so they are kept in ItemLists. The
 * reader constructor routes each child by local name into these fields, while the no-arg
 * constructor prepares empty lists and default index and order for building in code. writeTo
 * writes children in one fixed sequence under the "c" prefix. Single-valued children have a
 * creating accessor that throws InvalidStateException once the child exists, plus a plain reader;
 * repeatable children have an appending factory and an array view.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ChartSeries7 extends ChartElementBase implements FormatProvider, ChartDataProvider, ExtendedContainer {
    private PictureProperties index;
    private PictureProperties order;
    private ChartSeriesText text;
    private ShapeProperties2 shapeProperties;
    private ChartSeriesMarker marker;
    private ItemList<ChartSeries8> dataPoints;
    private DataLabels2 dataLabels;
    private ItemList<Trendline> trendlines;
    private ItemList<ErrorBars> errorBars;
    private AxisDataSourceElement xValues;
    private ChartDataSource yValues;
    private VaryColors smooth;
    private ExtensionList4 extList;

    /**
     * Positions in this table are the case numbers in the parse switch, e.g. "dPt" is 5 and
     * "extLst" is 12, so reordering entries would send children to the wrong fields.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("idx", "order", "tx", "spPr", "marker", "dPt", "dLbls", "trendline", "errBars", "xVal", "yVal", "smooth", "extLst");

    public ChartSeries7(final XmlReader reader) {
        // The lists must exist before parsing, because dPt, trendline and errBars children are
        // appended to them as they arrive.
        this.initLists();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Matching uses the local name only. A repeated single child such as a second "tx"
                // replaces the earlier one, while repeated dPt, trendline and errBars children
                // accumulate. Returning false hands unknown children back to the base parser.
                switch (ChartSeries7.CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        index = new PictureProperties(reader);
                        break;
                    case 1:
                        order = new PictureProperties(reader);
                        break;
                    case 2:
                        text = new ChartSeriesText(reader);
                        break;
                    case 3:
                        shapeProperties = new ShapeProperties2(reader);
                        break;
                    case 4:
                        marker = new ChartSeriesMarker(reader);
                        break;
                    case 5: {
                        ChartSeries8 item = new ChartSeries8(reader);
                        dataPoints.addItem(item);
                        break;
                    }
                    case 6:
                        dataLabels = new DataLabels2(reader);
                        break;
                    case 7: {
                        Trendline item = new Trendline(reader);
                        trendlines.addItem(item);
                        break;
                    }
                    case 8: {
                        ErrorBars item = new ErrorBars(reader);
                        errorBars.addItem(item);
                        break;
                    }
                    case 9:
                        xValues = new AxisDataSourceElement(reader);
                        break;
                    case 10:
                        yValues = new ChartDataSource(reader);
                        break;
                    case 11:
                        smooth = new VaryColors(reader);
                        break;
                    case 12:
                        extList = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ChartSeries7() {
        this.initLists();
        // writeTo calls index and order without a null check, so a series built in code starts
        // with both present.
        this.index = new PictureProperties();
        this.order = new PictureProperties();
    }

    private void initLists() {
        this.dataPoints = new ItemList<>();
        this.trendlines = new ItemList<>();
        this.errorBars = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {

        // Children follow a fixed sequence: idx, order, tx, spPr, marker, each dPt, dLbls, each
        // trendline, each errBars, xVal, yVal, smooth, extLst. Changing this code changes the
        // element order in the output.
        writer.addRelationship(prefix, elementName, null);

        this.index.writeTo("c", writer, "idx");
        this.order.writeTo("c", writer, "order");

        if (this.text != null) {
            this.text.writeTo("c", writer, "tx");
        }

        if (this.shapeProperties != null) {
            this.shapeProperties.writeTo("c", writer, "spPr");
        }

        if (this.marker != null) {
            this.marker.writeTo("c", writer, "marker");
        }

        // The iterator is raw, so each item is cast to ChartSeries8 as it comes out.
        Iterator dataPointIterator = this.dataPoints.createIterator();

        try {
            while (dataPointIterator.hasNext()) {
                ChartSeries8 instance = (ChartSeries8) dataPointIterator.next();
                instance.writeTo("c", writer, "dPt");
            }
        } finally {
            // The finally block disposes the iterator if it implements Disposable, even when
            // writing a data point throws.
            if (TypeUtil.isAssignable(dataPointIterator, Disposable.class)) {
                ((Disposable) dataPointIterator).dispose();
            }

        }

        if (this.dataLabels != null) {
            this.dataLabels.writeTo("c", writer, "dLbls");
        }

        // Trendlines are written after dLbls and before error bars, with the same
        // dispose-in-finally pattern.
        Iterator trendlineIterator = this.trendlines.createIterator();

        try {
            while (trendlineIterator.hasNext()) {
                Trendline instance = (Trendline) trendlineIterator.next();
                instance.writeTo("c", writer, "trendline");
            }
        } finally {
            if (TypeUtil.isAssignable(trendlineIterator, Disposable.class)) {
                ((Disposable) trendlineIterator).dispose();
            }

        }

        Iterator errorBarsIterator = this.errorBars.createIterator();

        try {
            while (errorBarsIterator.hasNext()) {
                ErrorBars instance = (ErrorBars) errorBarsIterator.next();
                instance.writeTo("c", writer, "errBars");
            }
        } finally {
            if (TypeUtil.isAssignable(errorBarsIterator, Disposable.class)) {
                ((Disposable) errorBarsIterator).dispose();
            }

        }

        if (this.xValues != null) {
            this.xValues.writeTo("c", writer, "xVal");
        }

        if (this.yValues != null) {
            this.yValues.writeTo("c", writer, "yVal");
        }

        if (this.smooth != null) {
            this.smooth.writeTo("c", writer, "smooth");
        }

        if (this.extList != null) {
            this.extList.writeTo("c", writer, "extLst");
        }

        // Closes the series element opened by addRelationship.
        writer.endElement();
    }

    /**
     * Creates the tx child at most once. A second call, or any call after parsing has read a tx,
     * throws InvalidStateException instead of replacing it. The caller fills the returned
     * instance.
     */
    @Override
    public ChartSeriesText getDataTableB() {
        if (this.text != null) {
            throw new InvalidStateException("Only one <tx> element can be added.");
        } else {
            this.text = new ChartSeriesText();
            return this.text;
        }
    }

    @Override
    public ShapeProperties2 getSecondaryAxisC() {
        if (this.shapeProperties != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        } else {
            this.shapeProperties = new ShapeProperties2();
            return this.shapeProperties;
        }
    }

    @Override
    public ChartSeriesMarker getShapeB() {
        if (this.marker != null) {
            throw new InvalidStateException("Only one <marker> element can be added.");
        } else {
            this.marker = new ChartSeriesMarker();
            return this.marker;
        }
    }

    /**
     * Unlike the single-valued children, data points accumulate: each call appends a fresh
     * ChartSeries8 and returns it, so two calls yield two dPt elements in writeTo.
     */
    @Override
    public ChartSeries8 getSeriesC() {
        ChartSeries8 item = new ChartSeries8();
        this.dataPoints.addItem(item);
        return item;
    }

    @Override
    public DataLabels2 getSeriesB() {
        if (this.dataLabels != null) {
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        } else {
            this.dataLabels = new DataLabels2();
            return this.dataLabels;
        }
    }

    /**
     * Appends a new Trendline on each call; there is no limit, and each one is written as its own
     * trendline element.
     */
    @Override
    public Trendline getAxisC() {
        Trendline item = new Trendline();
        this.trendlines.addItem(item);
        return item;
    }

    /**
     * Appends a new ErrorBars on each call, written as one errBars element per item.
     */
    @Override
    public ErrorBars getMarkerB() {
        ErrorBars item = new ErrorBars();
        this.errorBars.addItem(item);
        return item;
    }

    @Override
    public final AxisDataSourceElement getBuildContext() {
        if (this.xValues != null) {
            throw new InvalidStateException("Only one <xVal> element can be added.");
        } else {
            this.xValues = new AxisDataSourceElement();
            return this.xValues;
        }
    }

    @Override
    public final ChartDataSource getDataSource() {
        if (this.yValues != null) {
            throw new InvalidStateException("Only one <yVal> element can be added.");
        } else {
            this.yValues = new ChartDataSource();
            return this.yValues;
        }
    }

    @Override
    public final VaryColors getFormat() {
        if (this.smooth != null) {
            throw new InvalidStateException("Only one <smooth> element can be added.");
        } else {
            this.smooth = new VaryColors();
            return this.smooth;
        }
    }

    /**
     * Creates the extension list once, like the other single-valued children; after setLegendArea
     * has stored a value, this throws as well.
     */
    @Override
    public DrawingContainer getLegendArea() {
        if (this.extList != null) {
            throw new InvalidStateException("Only one <extLst> element can be added.");
        } else {
            this.extList = new ExtensionList4();
            return this.extList;
        }
    }

    /**
     * Replaces the extension list without the once-only check of getLegendArea. A DrawingContainer
     * that is not an ExtensionList4 fails the cast with ClassCastException, and null makes writeTo
     * omit extLst.
     */
    @Override
    public void setLegendArea(DrawingContainer value) {
        this.extList = (ExtensionList4) value;
    }

    /**
     * Returns index as stored; for a series read from XML without an idx child it is null.
     */
    @Override
    public PictureProperties getPrimaryAxisA() {
        return this.index;
    }

    @Override
    public PictureProperties getPrimaryAxisB() {
        return this.order;
    }

    @Override
    public ChartSeriesText getDataTableA() {
        return this.text;
    }

    @Override
    public ShapeProperties2 getPrimaryAxisC() {
        return this.shapeProperties;
    }

    @Override
    public ChartSeriesMarker getShapeA() {
        return this.marker;
    }

    /**
     * Array form of the data points, built by ItemList.toArray from a zero-length template of the
     * right element type.
     */
    @Override
    public ChartSeries8[] getSeriesArray() {
        ChartSeries8[] emptyArray = new ChartSeries8[0];
        return this.dataPoints.toArray(emptyArray);
    }

    @Override
    public DataLabels2 getSeriesA() {
        return this.dataLabels;
    }

    @Override
    public Trendline[] getAxisArray() {
        Trendline[] emptyArray = new Trendline[0];
        return this.trendlines.toArray(emptyArray);
    }

    @Override
    public ErrorBars[] getMarkerArray() {
        ErrorBars[] emptyArray = new ErrorBars[0];
        return this.errorBars.toArray(emptyArray);
    }

    @Override
    public AxisDataSourceElement getLayoutC() {
        return this.xValues;
    }

    @Override
    public ChartDataSource getLayoutD() {
        return this.yValues;
    }

    @Override
    public VaryColors getTextBodyA() {
        return this.smooth;
    }

    @Override
    public DrawingContainer getPlotArea() {
        return this.extList;
    }
}
