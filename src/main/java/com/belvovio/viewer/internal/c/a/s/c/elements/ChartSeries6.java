/*
 * Models a chart series element with up to fourteen kinds of children: single-instance parts such
 * as idx, order, tx, spPr, xVal, yVal and bubbleSize, and repeatable dPt, trendline and errBars
 * lists. The parsing constructor fills fields from child elements by name, while the no-arg
 * constructor starts with only new idx and order values. The interface methods either return the
 * current child or create it, throwing InvalidStateException when a single-instance child already
 * exists; list children are appended without limit. writeTo emits the children in the fixed
 * sequence of the childNames array and skips absent single-instance children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ChartSeries6 extends ChartElementBase implements ElementSource, ChartDataProvider, ExtendedContainer {
    private NumericValue3 index;
    private NumericValue3 order;
    private ChartSeriesText text;
    private ShapeProperties2 shapeProperties;
    private VaryColors invertIfNegative;
    /**
     * Holds the dPt children in document or insertion order. initLists creates this list and the
     * other two in both constructors, so the parse cases and add methods never meet a null list.
     */
    private ItemList<ChartSeries8> dataPoints;
    private DataLabels2 dataLabels;
    private ItemList<Trendline> trendlines;
    private ItemList<ErrorBars> errorBars;
    private AxisDataSourceElement xValues;
    private ChartDataSource yValues;
    private ChartDataSource bubbleSizes;
    private VaryColors bubble3D;
    private ExtensionList4 extensionList;

    /**
     * The position in this array is the case label used in the parsing switch, so reordering the
     * names changes which field each child fills.
     */
    private static final StringIndexMap childNames = new StringIndexMap(new String[] {
        "idx", "order", "tx", "spPr", "invertIfNegative", "dPt", "dLbls", "trendline", "errBars", "xVal", "yVal", "bubbleSize", "bubble3D", "extLst" });
    
    public ChartSeries6(XmlReader reader) {
        initLists();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Single-instance cases overwrite their field, so a repeated idx or spPr keeps the
                // last one read. The dPt, trendline and errBars cases append instead. Unknown
                // names return false to parseChildren.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        index = new NumericValue3(reader);
                        break;
                    case 1:
                        order = new NumericValue3(reader);
                        break;
                    case 2:
                        text = new ChartSeriesText(reader);
                        break;
                    case 3:
                        shapeProperties = new ShapeProperties2(reader);
                        break;
                    case 4:
                        invertIfNegative = new VaryColors(reader);
                        break;
                    case 5:
                        ChartSeries8 item = new ChartSeries8(reader);
                        dataPoints.addItem(item);
                        break;
                    case 6:
                        dataLabels = new DataLabels2(reader);
                        break;
                    case 7:
                        Trendline item2 = new Trendline(reader);
                        trendlines.addItem(item2);
                        break;
                    case 8:
                        ErrorBars item3 = new ErrorBars(reader);
                        errorBars.addItem(item3);
                        break;
                    case 9:
                        xValues = new AxisDataSourceElement(reader);
                        break;
                    case 10:
                        yValues = new ChartDataSource(reader);
                        break;
                    case 11:
                        bubbleSizes = new ChartDataSource(reader);
                        break;
                    case 12:
                        bubble3D = new VaryColors(reader);
                        break;
                    case 13:
                        extensionList = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates idx and order up front. The parsing constructor sets them only when those children
     * were read.
     */
    public ChartSeries6() {
        initLists();
        index = new NumericValue3();
        order = new NumericValue3();
    }

    private void initLists() {
        dataPoints = new ItemList<ChartSeries8>();
        trendlines = new ItemList<Trendline>();
        errorBars = new ItemList<ErrorBars>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName,
            null);
        // idx and order are written with no null check, so they must be non-null by now. The
        // no-arg constructor guarantees this; after parsing it holds only if both children were
        // present.
        index.writeTo("c", writer, "idx");
        order.writeTo("c", writer, "order");
        if (text != null) text.writeTo("c", writer, "tx");
        if (shapeProperties != null) shapeProperties.writeTo("c", writer, "spPr");
        if (invertIfNegative != null) invertIfNegative.writeTo("c", writer, "invertIfNegative");
        // Each list is walked with its own iterator. The finally block disposes the iterator when
        // it implements Disposable, also when an item's writeTo throws.
        Iterator<ChartSeries8> dataPointIterator = dataPoints.getIterator();
        try {
            while (dataPointIterator.hasNext()) {
                ChartSeries8 item = dataPointIterator.next();

                item.writeTo("c", writer, "dPt");
            }
        } finally {
            if (TypeUtil.isAssignable(dataPointIterator, Disposable.class)) {
                ((Disposable) dataPointIterator).dispose();
            }
        }
        // dLbls goes between the dPt and trendline lists, matching the childNames order.
        if (dataLabels != null) dataLabels.writeTo("c", writer, "dLbls");
        Iterator<Trendline> trendlineIterator = trendlines.getIterator();
        try {
            while (trendlineIterator.hasNext()) {
                Trendline item2 = trendlineIterator.next();

                item2.writeTo("c", writer, "trendline");
            }
        } finally {
            if (TypeUtil.isAssignable(trendlineIterator, Disposable.class)) {
                ((Disposable) trendlineIterator).dispose();
            }
        }
        Iterator<ErrorBars> errorBarIterator = errorBars.getIterator();
        try {
            while (errorBarIterator.hasNext()) {
                ErrorBars item3 = errorBarIterator.next();

                item3.writeTo("c", writer, "errBars");
            }
        } finally {
            if (TypeUtil.isAssignable(errorBarIterator, Disposable.class)) {
                ((Disposable) errorBarIterator).dispose();
            }
        }
        // The data sources follow the three lists, then bubble3D and extLst close the sequence.
        if (xValues != null) xValues.writeTo("c", writer, "xVal");
        if (yValues != null) yValues.writeTo("c", writer, "yVal");
        if (bubbleSizes != null) bubbleSizes.writeTo("c", writer, "bubbleSize");
        if (bubble3D != null) bubble3D.writeTo("c", writer, "bubble3D");
        if (extensionList != null) extensionList.writeTo("c", writer, "extLst");
        writer.endElement();
    }

    /**
     * Despite its name, this creates the tx child rather than reading it; getDataTableA is the
     * reader. A second call finds text set and throws.
     */
    @Override
    public ChartSeriesText getDataTableB() {
        if (text != null)
            throw new InvalidStateException("Only one <tx> element can be added.");
        text = new ChartSeriesText();
        return text;
    }

    @Override
    public ShapeProperties2 getSecondaryAxisC() {
        if (shapeProperties != null)
            throw new InvalidStateException("Only one <spPr> element can be added.");
        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    /**
     * Creates the invertIfNegative child on the first call and throws on any later one; getTitleA
     * returns it.
     */
    @Override
    public final VaryColors getElement() {
        if (invertIfNegative != null)
            throw new InvalidStateException("Only one <invertIfNegative> element can be added.");
        invertIfNegative = new VaryColors();
        return invertIfNegative;
    }

    /**
     * dPt is repeatable: each call appends a new empty data point and returns it, so two calls
     * give two points.
     */
    @Override
    public ChartSeries8 getSeriesC() {
        ChartSeries8 item = new ChartSeries8();
        dataPoints.addItem(item);
        return item;
    }

    @Override
    public DataLabels2 getSeriesB() {
        if (dataLabels != null)
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        dataLabels = new DataLabels2();
        return dataLabels;
    }

    /**
     * Appends a new trendline and never throws. getMarkerB does the same for errBars.
     */
    @Override
    public Trendline getAxisC() {
        Trendline item = new Trendline();
        trendlines.addItem(item);
        return item;
    }

    @Override
    public ErrorBars getMarkerB() {
        ErrorBars item = new ErrorBars();
        errorBars.addItem(item);
        return item;
    }

    /**
     * Creates the xVal child; a second call throws because the field is already set. getLayoutC
     * returns it.
     */
    @Override
    public final AxisDataSourceElement getBuildContext() {
        if (xValues != null)
            throw new InvalidStateException("Only one <xVal> element can be added.");
        xValues = new AxisDataSourceElement();
        return xValues;
    }

    @Override
    public final ChartDataSource getDataSource() {
        if (yValues != null)
            throw new InvalidStateException("Only one <yVal> element can be added.");
        yValues = new ChartDataSource();
        return yValues;
    }

    public final ChartDataSource addBubbleSizes() {
        if (bubbleSizes != null)
            throw new InvalidStateException("Only one <bubbleSize> element can be added.");
        bubbleSizes = new ChartDataSource();
        return bubbleSizes;
    }

    /**
     * Creates bubble3D once; getUserShapesA returns it.
     */
    @Override
    public VaryColors getUserShapesB() {
        if (bubble3D != null)
            throw new InvalidStateException("Only one <bubble3D> element can be added.");
        bubble3D = new VaryColors();
        return bubble3D;
    }

    /**
     * Creates an ExtensionList4 as the extLst child; getPlotArea reads it back.
     */
    @Override
    public DrawingContainer getLegendArea() {
        if (extensionList != null)
            throw new InvalidStateException("Only one <extLst> element can be added.");
        extensionList = new ExtensionList4();
        return extensionList;
    }

    /**
     * Replaces extLst without the create-once check. The value must be an ExtensionList4 or null,
     * otherwise the cast throws ClassCastException.
     */
    @Override
    public void setLegendArea(DrawingContainer value) {
        extensionList = (ExtensionList4)value;
    }

    /**
     * These getters return null when a child was never parsed or created, except idx and order
     * after the no-arg constructor.
     */
    @Override
    public NumericValue3 getPrimaryAxisA() {
        return index;
    }

    @Override
    public NumericValue3 getPrimaryAxisB() {
        return order;
    }

    @Override
    public ChartSeriesText getDataTableA() {
        return text;
    }

    @Override
    public ShapeProperties2 getPrimaryAxisC() {
        return shapeProperties;
    }

    @Override
    public VaryColors getTitleA() {
        return invertIfNegative;
    }

    /**
     * Returns the dPt items as an array built by the list's toArray. New points are added through
     * getSeriesC.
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
    public ErrorBars[] getMarkerArray() {
        return errorBars.toArray(new ErrorBars[0]);
    }

    @Override
    public AxisDataSourceElement getLayoutC() {
        return xValues;
    }

    @Override
    public ChartDataSource getLayoutD() {
        return yValues;
    }

    @Override
    public ChartDataSource getLayoutE() {
        return bubbleSizes;
    }

    @Override
    public VaryColors getUserShapesA() {
        return bubble3D;
    }

    @Override
    public DrawingContainer getPlotArea() {
        return extensionList;
    }
}
