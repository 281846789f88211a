/*
 * Models a chart series element that is read from XML and written back out. The reading
 * constructor looks up each child's local name in a fixed name table and stores the child in one
 * field per kind, while repeated dPt children pile up in a list. The no-argument constructor
 * instead starts with empty idx and order values. writeTo emits the children in one fixed order
 * (idx, order, tx, spPr, marker, each dPt, dLbls, cat, val, extLst) and skips null optional ones.
 * The creator methods build a fresh child for an empty slot, and the plain getters return fields
 * as stored.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

import java.util.Iterator;

public class ChartSeries extends ChartElementBase implements ISeriesData
{
    private NumericValue3 index;
    private NumericValue3 order;
    private ChartSeriesText textProperties;
    private ShapeProperties2 shapeProperties;
    private ChartSeriesMarker marker;
    private ItemList<ChartSeries8> dataPoints;
    private DataLabels2 dataLabels;
    private AxisDataSourceElement categories;
    private ChartDataSource values;
    private ExtensionList4 extensions;

    /**
     * The positions 0 to 9 in this table are the case labels in the constructor's switch, so
     * reordering or inserting names changes which field a child lands in.
     */
    private static final StringIndexMap childNames = new StringIndexMap(
        "idx", "order", "tx", "spPr", "marker", "dPt", "dLbls", "cat", "val", "extLst");

    public ChartSeries(final XmlReader reader) {
        // The list must exist before parsing starts, because the dPt case adds to it straight
        // away.
        this.initCollections();

        // The handler returns true for each child it stores; any other name goes to the default
        // branch and is reported as not handled.
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (ChartSeries.childNames.indexOf(reader.getLocalName())) {
                    case 0: // "idx"
                        // For single-valued children a later element of the same name replaces the
                        // earlier one, so the last idx, order, tx and so on wins.
                        ChartSeries.this.index = new NumericValue3(reader);
                        break;
                    case 1: // "order"
                        ChartSeries.this.order = new NumericValue3(reader);
                        break;
                    case 2: // "tx"
                        ChartSeries.this.textProperties = new ChartSeriesText(reader);
                        break;
                    case 3: // "spPr"
                        ChartSeries.this.shapeProperties = new ShapeProperties2(reader);
                        break;
                    case 4: // "marker"
                        ChartSeries.this.marker = new ChartSeriesMarker(reader);
                        break;
                    case 5: {// "dPt"
                        // Every dPt is appended rather than replaced, so data points keep their
                        // document order, and writeTo later emits them in that order.
                        ChartSeries8 item = new ChartSeries8(reader);
                        ChartSeries.this.dataPoints.addItem(item);
                        break;
                    }
                    case 6: // "dLbls"
                        ChartSeries.this.dataLabels = new DataLabels2(reader);
                        break;
                    case 7: // "cat"
                        ChartSeries.this.categories = new AxisDataSourceElement(reader);
                        break;
                    case 8: // "val"
                        ChartSeries.this.values = new ChartDataSource(reader);
                        break;
                    case 9: // "extLst"
                        ChartSeries.this.extensions = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * idx and order are created up front because writeTo calls writeTo on both without a null
     * check, unlike the optional children.
     */
    public ChartSeries(){
        this.initCollections();

        this.index = new NumericValue3();
        this.order = new NumericValue3();
    }

    private void initCollections(){
        this.dataPoints = new ItemList<ChartSeries8>();
    }

    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String elementName) {
        // This opens the element that writeEndElement at the end closes, so every attribute and
        // child must be written between the two calls.
        writer.addRelationship(defaultPrefix, elementName, null);

        this.index.writeTo("c", writer, "idx");
        this.order.writeTo("c", writer, "order");

        if (this.textProperties != null) {
            this.textProperties.writeTo("c", writer, "tx");
        }

        if (this.shapeProperties != null) {
            this.shapeProperties.writeTo("c", writer, "spPr");
        }

        if (this.marker != null) {
            this.marker.writeTo("c", writer, "marker");
        }

        // The finally block disposes the iterator when it implements Disposable, even if a data
        // point's writeTo throws.
        Iterator iterator = this.dataPoints.getIterator();
        try {
            while (iterator.hasNext()) {
                ((ChartSeries8) iterator.next()).writeTo("c", writer, "dPt");
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (this.dataLabels != null) {
            this.dataLabels.writeTo("c", writer, "dLbls");
        }

        if (this.categories != null) {
            this.categories.writeTo("c", writer, "cat");
        }

        if (this.values != null) {
            this.values.writeTo("c", writer, "val");
        }

        if (this.extensions != null) {
            this.extensions.writeTo("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    @Override
    public ChartSeriesText getDataTableB() // textProperties
    {
        // Creation is allowed once: the first call fills the empty slot and returns it for the
        // caller to populate, and a second call throws instead of discarding the existing text.
        if (this.textProperties != null) {
            throw new InvalidStateException("Only one <tx> element can be added.");
        }
        this.textProperties = new ChartSeriesText();
        return this.textProperties;
    }

    @Override
    public ShapeProperties2 getSecondaryAxisC() // shapeProperties
    {
        if (this.shapeProperties != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }
        this.shapeProperties = new ShapeProperties2();
        return this.shapeProperties;
    }

    @Override
    public ChartSeriesMarker getShapeB() // marker
    {
        if (this.marker != null) {
            throw new InvalidStateException("Only one <marker> element can be added.");
        }
        this.marker = new ChartSeriesMarker();
        return this.marker;
    }

    @Override
    public ChartSeries8 getSeriesC() // adds a new data point
    {
        // Unlike the other creators, this one has no single-instance check; each call appends one
        // more data point and returns it.
        ChartSeries8 item = new ChartSeries8();
        this.dataPoints.addItem(item);
        return item;
    }

    @Override
    public DataLabels2 getSeriesB() // dataLabels
    {
        if (this.dataLabels != null) {
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        }
        this.dataLabels = new DataLabels2();
        return this.dataLabels;
    }

    @Override
    public final AxisDataSourceElement getCategories()
    {
        if (this.categories != null) {
            throw new InvalidStateException("Only one <cat> element can be added.");
        }
        this.categories = new AxisDataSourceElement();
        return this.categories;
    }

    @Override
    public final ChartDataSource getValues()
    {
        if (this.values != null) {
            throw new InvalidStateException("Only one <val> element can be added.");
        }
        this.values = new ChartDataSource();
        return this.values;
    }

    @Override
    public DrawingContainer getLegendArea() // extensions
    {
        if (this.extensions != null) {
            throw new InvalidStateException("Only one <extLst> element can be added.");
        }
        this.extensions = new ExtensionList4();
        return this.extensions;
    }

    @Override
    public void setLegendArea(DrawingContainer extensions) {
        // The argument is cast to ExtensionList4, so any other DrawingContainer type throws
        // ClassCastException here, and null clears the slot so writeTo skips extLst.
        this.extensions = (ExtensionList4)extensions;
    }

    @Override
    public NumericValue3 getPrimaryAxisA() {
        return this.index;
    }

    @Override
    public NumericValue3 getPrimaryAxisB() {
        return this.order;
    }

    @Override
    public ChartSeriesText getDataTableA() { // textProperties
        return this.textProperties;
    }

    @Override
    public ShapeProperties2 getPrimaryAxisC() { // shapeProperties
        return this.shapeProperties;
    }

    @Override
    public ChartSeriesMarker getShapeA() { // marker
        return this.marker;
    }

    @Override
    public ChartSeries8[] getSeriesArray() { // dataPoints
        // The array is sized and filled by ItemList.toArray from the zero-length template, in the
        // list's insertion order.
        return this.dataPoints.toArray(new ChartSeries8[0]);
    }

    @Override
    public DataLabels2 getSeriesA() { // dataLabels
        return this.dataLabels;
    }

    @Override
    public AxisDataSourceElement getLayoutA() { // categories
        return this.categories;
    }

    @Override
    public ChartDataSource getLayoutB() { // values
        return this.values;
    }

    @Override
    public DrawingContainer getPlotArea() { // extensions
        return this.extensions;
    }
}
