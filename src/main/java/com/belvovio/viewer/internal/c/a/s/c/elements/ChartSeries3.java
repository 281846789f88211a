/*
 * Models one chart series as a set of child-element slots. The reader constructor fills each slot
 * from the matching child element. The no-argument constructor starts with only index and order
 * created, and writeTo emits the slots back in the fixed order of childOrder. Seven single
 * children (tx, spPr, explosion, dLbls, cat, val, extLst) are created through create-once factory
 * methods that throw InvalidStateException if the slot is already filled. dPt entries accumulate
 * in a list with no limit. The getters return the stored objects themselves, so changes made
 * through them show up in the next writeTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.lib.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class ChartSeries3 extends ChartElementBase implements ISeriesData {
    /**
     * Slots for the single-valued children; each stays null until read from its element or created
     * by its factory method, except index and order, which the no-argument constructor fills at
     * once.
     */
    private PictureProperties index;
    private PictureProperties order;
    private ChartSeriesText tx;
    private ShapeProperties2 spPr;
    private PictureProperties explosion;
    /**
     * Repeatable dPt children, kept in the order they were read or added; writeTo emits them in
     * that order.
     */
    private ItemList<ChartSeries8> dataPoints;
    private DataLabels2 dLbls;
    private AxisDataSourceElement cat;
    private ChartDataSource val;
    private ExtensionList4 extLst;

    /**
     * Child names in the order writeTo emits them; indexOf gives a name's position, which is the
     * case number in the switch below, so reordering this list changes which branch each name
     * reaches.
     */
    private static final StringIndexMap childOrder = new StringIndexMap("idx", "order", "tx", "spPr", "explosion", "dPt", "dLbls", "cat", "val", "extLst");

    public ChartSeries3(final XmlReader reader) {
        initDataPoints();
        // For each child the handler is given, it builds the matching object from reader; a
        // repeated single child, such as a second tx, replaces the earlier object in its slot.
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (childOrder.indexOf(reader.getLocalName())) {
                    case 0: //idx
                        index = new PictureProperties(reader);
                        break;
                    case 1: //order
                        order = new PictureProperties(reader);
                        break;
                    case 2: //tx
                        tx = new ChartSeriesText(reader);
                        break;
                    case 3: //spPr
                        spPr = new ShapeProperties2(reader);
                        break;
                    case 4: //explosion
                        explosion = new PictureProperties(reader);
                        break;
                    case 5: //dPt
                        // dPt is the only child that appends instead of replacing, so three dPt
                        // elements give three list entries.
                        ChartSeries8 dataPoint = new ChartSeries8(reader);
                        dataPoints.addItem(dataPoint);
                        break;
                    case 6: //dLbls
                        dLbls = new DataLabels2(reader);
                        break;
                    case 7: //cat
                        cat = new AxisDataSourceElement(reader);
                        break;
                    case 8: //val
                        val = new ChartDataSource(reader);
                        break;
                    case 9: //extLst
                        extLst = new ExtensionList4(reader);
                        break;
                    // Names outside the list are reported as not handled by returning false.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Unlike the reader constructor, this one creates index and order, so a series built in code
     * already holds both when writeTo uses them.
     */
    public ChartSeries3() {
        initDataPoints();
        this.index = new PictureProperties();
        this.order = new PictureProperties();
    }

    private void initDataPoints() {
        this.dataPoints = new ItemList<ChartSeries8>();
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String localName) {
        // Opens the element; every later write in this method lands inside it until
        // writeEndElement closes it.
        writer.addRelationship(tagPrefix, localName, null);
        // idx and order are written without a null test, while each remaining single child is
        // skipped when its slot is null.
        this.index.writeTo("c", writer, "idx");
        this.order.writeTo("c", writer, "order");
        if (this.tx != null)
            this.tx.writeTo("c", writer, "tx");
        if (this.spPr != null)
            this.spPr.writeTo("c", writer, "spPr");
        if (this.explosion != null)
            this.explosion.writeTo("c", writer, "explosion");
        {
            // The dPt entries go after explosion and before dLbls, matching their place in
            // childOrder.
            Iterator<ChartSeries8> iterator = this.dataPoints.getIterator();
            try {
                while (iterator.hasNext()) {
                    ChartSeries8 item = iterator.next();
                    item.writeTo("c", writer, "dPt");
                }
            } finally {
                // Runs even if a data point's writeTo throws, and releases the iterator when it
                // implements Disposable.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        if (this.dLbls != null)
            this.dLbls.writeTo("c", writer, "dLbls");
        if (this.cat != null)
            this.cat.writeTo("c", writer, "cat");
        if (this.val != null)
            this.val.writeTo("c", writer, "val");
        if (this.extLst != null)
            this.extLst.writeTo("c", writer, "extLst");
        writer.writeEndElement();
    }

    @Override
    public ChartSeriesText getDataTableB() {
        // Create-once factory: a second call throws instead of discarding the first object, which
        // the caller may still hold.
        if (this.tx != null )
            throw new InvalidStateException("Only one <tx> element can be added.");
        this.tx = new ChartSeriesText();
        return this.tx;
    }

    @Override
    public ShapeProperties2 getSecondaryAxisC() {
        if (this.spPr != null )
            throw new InvalidStateException("Only one <spPr> element can be added.");
        this.spPr = new ShapeProperties2();
        return this.spPr;
    }

    @Override
    public PictureProperties getTitleC() {
        if (this.explosion != null )
            throw new InvalidStateException("Only one <explosion> element can be added.");
        this.explosion = new PictureProperties();
        return this.explosion;
    }

    @Override
    public ChartSeries8 getSeriesC() {
        // No limit or duplicate check here: each call appends a fresh data point and returns it
        // for the caller to fill.
        ChartSeries8 dataPoint = new ChartSeries8();
        this.dataPoints.addItem(dataPoint);
        return dataPoint;
    }

    @Override
    public DataLabels2 getSeriesB() {
        if (this.dLbls != null )
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        this.dLbls = new DataLabels2();
        return this.dLbls;
    }

    @Override
    public final AxisDataSourceElement newCategories() {
        if (this.cat != null )
            throw new InvalidStateException("Only one <cat> element can be added.");
        this.cat = new AxisDataSourceElement();
        return this.cat;
    }

    @Override
    public final ChartDataSource newValues() {
        if (this.val != null )
            throw new InvalidStateException("Only one <val> element can be added.");
        this.val = new ChartDataSource();
        return this.val;
    }

    @Override
    public DrawingContainer getLegendArea() {
        if (this.extLst != null )
            throw new InvalidStateException("Only one <extLst> element can be added.");
        this.extLst = new ExtensionList4();
        return this.extLst;
    }

    @Override
    public void setLegendArea(DrawingContainer value) {
        // The cast makes this throw ClassCastException for a DrawingContainer that is not an
        // ExtensionList4; null empties the slot, so writeTo then skips extLst.
        this.extLst = (ExtensionList4) value;
    }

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
        return this.tx;
    }

    @Override
    public ShapeProperties2 getPrimaryAxisC() {
        return this.spPr;
    }

    @Override
    public PictureProperties getTitleB() {
        return this.explosion;
    }

    @Override
    public ChartSeries8[] getSeriesArray() {
        // Gives the data points as an array, in list order.
        return this.dataPoints.toArray(new ChartSeries8[0]);
    }

    @Override
    public DataLabels2 getSeriesA() {
        return this.dLbls;
    }

    @Override
    public AxisDataSourceElement getLayoutA() {
        return this.cat;
    }

    @Override
    public ChartDataSource getLayoutB() {
        return this.val;
    }

    @Override
    public DrawingContainer getPlotArea() {
        return this.extLst;
    }
}
