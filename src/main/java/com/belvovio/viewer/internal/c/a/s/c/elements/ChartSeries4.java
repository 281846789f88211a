/*
 * Holds one chart series element and converts it between XML and an object model. The reader
 * constructor walks the child elements, maps each local name through ELEMENT_NAMES to a case
 * number, and builds the matching part object. The no-arg constructor starts an empty series with
 * only idx and order set. The create-style accessors then add parts one at a time, and writeTo
 * emits every part back out under the c prefix in a fixed order. Repeatable children (dPt and
 * trendline) live in item lists, while every other part is a single nullable field.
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

public class ChartSeries4 extends ChartElementBase implements FormatProvider, ISeriesData {
    /**
     * index and order are written by writeTo without a null check, so both must be set before
     * writing. The no-arg constructor always creates them, but the reader constructor sets them
     * only when idx and order children are present.
     */
    private NumericValue3 index;
    private NumericValue3 order;
    private ChartSeriesText text;
    private ShapeProperties2 shapeProperties;
    private ChartSeriesMarker marker;
    /**
     * Holds the dPt points in the order they were parsed or added. initCollections creates this
     * list and the trendline list, so both constructors can append without null checks.
     */
    private ItemList<ChartSeries8> dataPoints;
    private DataLabels2 dataLabels;
    private ItemList<Trendline> trendlines;
    private ErrorBars errorBars;
    private AxisDataSourceElement categories;
    private ChartDataSource values;
    private VaryColors smooth;
    private ExtensionList4 extensionList; // <extLst>

    public ChartSeries4(XmlReader reader) {
        // The lists must exist before parsing starts, because the dPt and trendline cases append
        // to them.
        initCollections();
        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // The local name's position in ELEMENT_NAMES picks the case; for example, val
                // gives 10 and builds a ChartDataSource. If a single-valued part appears twice,
                // the later one replaces the earlier.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        index = new NumericValue3(reader);
                        break;
                    }
                    case 1: {
                        order = new NumericValue3(reader);
                        break;
                    }
                    case 2: {
                        text = new ChartSeriesText(reader);
                        break;
                    }
                    case 3: {
                        shapeProperties = new ShapeProperties2(reader);
                        break;
                    }
                    case 4: {
                        marker = new ChartSeriesMarker(reader);
                        break;
                    }
                    case 5: {
                        ChartSeries8 point = new ChartSeries8(reader);
                        // Repeated dPt children accumulate instead of replacing each other.
                        dataPoints.addItem(point);
                        break;
                    }
                    case 6: {
                        dataLabels = new DataLabels2(reader);
                        break;
                    }
                    case 7: {
                        Trendline trendline = new Trendline(reader);
                        trendlines.addItem(trendline);
                        break;
                    }
                    case 8: {
                        errorBars = new ErrorBars(reader);
                        break;
                    }
                    case 9: {
                        categories = new AxisDataSourceElement(reader);
                        break;
                    }
                    case 10: {
                        values = new ChartDataSource(reader);
                        break;
                    }
                    case 11: {
                        smooth = new VaryColors(reader);
                        break;
                    }
                    case 12: {
                        extensionList = new ExtensionList4(reader);
                        break;
                    }

                    default:
                        // A name with no matching case reports the child to parseChildren as not
                        // handled.
                        return false;
                }

                return true;
            }
        });
    }

    public ChartSeries4() {
        initCollections();

        // An empty series still needs idx and order, because writeTo writes both unconditionally.
        index = new NumericValue3();
        order = new NumericValue3();
    }

    private void initCollections() {
        dataPoints = new ItemList<ChartSeries8>();
        trendlines = new ItemList<Trendline>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String nodeName) {
        // Paired with the writeEndElement call at the end; every child is written between the two.
        writer.addRelationship(prefix, nodeName, null);
        // The order of these calls fixes the child order in the output, which follows the
        // ELEMENT_NAMES list from idx to extLst. Optional parts are skipped when they are null.
        index.writeTo("c", writer, "idx");
        order.writeTo("c", writer, "order");
        if (text != null) {
            text.writeTo("c", writer, "tx");
        }
        if (shapeProperties != null) {
            shapeProperties.writeTo("c", writer, "spPr");
        }
        if (marker != null) {
            marker.writeTo("c", writer, "marker");
        }
        Iterator iterator = dataPoints.iterator();
        try {
            while (iterator.hasNext()) {
                ((ChartSeries8) iterator.next()).writeTo("c", writer, "dPt");
            }
        } finally {
            // Disposes the iterator when it supports Disposable, even if writing a point throws.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (dataLabels != null) {
            dataLabels.writeTo("c", writer, "dLbls");
        }
        Iterator trendlineIterator = trendlines.iterator();
        try {
            while (trendlineIterator.hasNext()) {
                ((Trendline) trendlineIterator.next()).writeTo("c", writer, "trendline");
            }
        } finally {
            if (TypeUtil.isInstanceOf(trendlineIterator, Disposable.class)) {
                ((Disposable) trendlineIterator).dispose();
            }
        }
        if (errorBars != null) {
            errorBars.writeTo("c", writer, "errBars");
        }
        if (categories != null) {
            categories.writeTo("c", writer, "cat");
        }
        if (values != null) {
            values.writeTo("c", writer, "val");
        }
        if (smooth != null) {
            smooth.writeTo("c", writer, "smooth");
        }
        if (extensionList != null) {
            extensionList.writeTo("c", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * <tx>
     */
    @Override
    public ChartSeriesText getDataTableB() {
        // A single-valued part can be created only once; a second call throws instead of replacing
        // the existing part.
        if (text != null) {
            throw new InvalidStateException("Only one <tx> element can be added.");
        }
        text = new ChartSeriesText();
        return text;
    }

    /**
     * <spPr>
     */
    @Override
    public ShapeProperties2 getSecondaryAxisC() {
        if (shapeProperties != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }
        shapeProperties = new ShapeProperties2();
        return shapeProperties;
    }

    /**
     * <marker>
     */
    @Override
    public ChartSeriesMarker getShapeB() {
        if (marker != null) {
            throw new InvalidStateException("Only one <marker> element can be added.");
        }
        marker = new ChartSeriesMarker();
        return marker;
    }

    /**
     * <dPt>
     */
    @Override
    public ChartSeries8 getSeriesC() {
        // There is no limit here: each call appends a new empty point and returns it to be filled
        // in.
        ChartSeries8 point = new ChartSeries8();
        dataPoints.addItem(point);
        return point;
    }

    /**
     * <dLbls>
     */
    @Override
    public DataLabels2 getSeriesB() {
        if (dataLabels != null) {
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        }
        dataLabels = new DataLabels2();
        return dataLabels;
    }

    /**
     * <trendline>
     */
    @Override
    public Trendline getAxisC() {
        // Like dPt, each call appends another trendline.
        Trendline trendline = new Trendline();
        trendlines.addItem(trendline);
        return trendline;
    }

    /**
     * <errBars>
     */
    @Override
    public ErrorBars getMarkerB() {
        if (errorBars != null) {
            throw new InvalidStateException("Only one <errBars> element can be added.");
        }
        errorBars = new ErrorBars();
        return errorBars;
    }

    /**
     * <cat>
     */
    @Override
    public final AxisDataSourceElement createCategories() {
        if (categories != null) {
            throw new InvalidStateException("Only one <cat> element can be added.");
        }
        categories = new AxisDataSourceElement();
        return categories;
    }

    /**
     * <val>
     */
    @Override
    public final ChartDataSource createValues() {
        if (values != null) {
            throw new InvalidStateException("Only one <val> element can be added.");
        }
        values = new ChartDataSource();
        return values;
    }

    /**
     * <smooth>
     */
    @Override
    public final VaryColors getFormat() {
        if (smooth != null) {
            throw new InvalidStateException("Only one <smooth> element can be added.");
        }
        smooth = new VaryColors();
        return smooth;
    }

    /**
     * <extLst>
     */
    @Override
    public DrawingContainer getLegendArea() {
        if (extensionList != null) {
            throw new InvalidStateException("Only one <extLst> element can be added.");
        }
        extensionList = new ExtensionList4();
        return extensionList;
    }

    @Override
    public void setLegendArea(DrawingContainer legendArea) {
        // Because of the cast, only an ExtensionList4 or null is accepted, and any other
        // DrawingContainer throws ClassCastException. Unlike getLegendArea, this replaces the
        // current list without a check, and null makes writeTo skip extLst.
        extensionList = (ExtensionList4) legendArea;
    }

    /**
     * <idx>
     */
    @Override
    public NumericValue3 getPrimaryAxisA() {
        return index;
    }

    /**
     * <order>
     */
    @Override
    public NumericValue3 getPrimaryAxisB() {
        return order;
    }

    /**
     * <tx>
     */
    @Override
    public ChartSeriesText getDataTableA() {
        return text;
    }

    /**
     * <spPr>
     */
    @Override
    public ShapeProperties2 getPrimaryAxisC() {
        return shapeProperties;
    }

    /**
     * <marker>
     */
    @Override
    public ChartSeriesMarker getShapeA() {
        return marker;
    }

    /**
     * <dPt>
     */
    @Override
    public ChartSeries8[] getSeriesArray() {
        return dataPoints.toArray(new ChartSeries8[0]);
    }

    /**
     * <dLbls>
     */
    @Override
    public DataLabels2 getSeriesA() {
        return dataLabels;
    }

    /**
     * <trendline>
     */
    @Override
    public Trendline[] getAxisArray() {
        return trendlines.toArray(new Trendline[0]);
    }

    /**
     * <errBars>
     */
    @Override
    public ErrorBars getMarkerA() {
        return errorBars;
    }

    /**
     * <cat>
     */
    @Override
    public AxisDataSourceElement getLayoutA() {
        return categories;
    }

    /**
     * <val>
     */
    @Override
    public ChartDataSource getLayoutB() {
        return values;
    }

    /**
     * <smooth>
     */
    @Override
    public VaryColors getTextBodyA() {
        return smooth;
    }

    /**
     * <extLst>
     */
    @Override
    public DrawingContainer getPlotArea() {
        return extensionList;
    }

    /**
     * Each name's position is the case number the parser uses: idx is 0 and extLst is 12.
     * Inserting a name would shift every later case.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "idx", "order", "tx", "spPr", "marker", "dPt", "dLbls", "trendline",
            "errBars", "cat", "val", "smooth", "extLst");
}
