/*
 * Models a group of chart series read from XML: an optional varyColors element, any number of ser
 * elements kept in document order, optional data labels and an optional extension list. The reader
 * constructor dispatches each child by name through childNameTable. The OiProvider and
 * ElementSource3 methods create or return the same four members. writeTo emits them in a fixed
 * order: varyColors, every series, dLbls, then extLst.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ChartSeriesGroup extends ElementBase
        implements OiProvider, ElementSource3 {
    private VaryColors varyColors;
    private ItemList<ChartSeries3> series;
    private DataLabels2 dataLabels;
    private ExtensionList4 extensionList;
    private static final StringIndexMap childNameTable = new StringIndexMap(new String[]{"varyColors", "ser", "dLbls", "extLst"});

    public ChartSeriesGroup(final XmlReader reader) {
        // The series list must exist before parsing starts, because the child handler appends each
        // ser element to it.
        initSeries();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Case numbers follow the order in childNameTable; a repeated varyColors, dLbls or
                // extLst replaces the earlier one, while each ser adds another series.
                switch (ChartSeriesGroup.childNameTable.indexOf(reader.getLocalName())) {
                    case 0:
                        ChartSeriesGroup.this.varyColors = new VaryColors(reader);
                        break;
                    case 1:
                        ChartSeries3 item = new ChartSeries3(reader);
                        ChartSeriesGroup.this.series.addItem(item);
                        break;
                    case 2:
                        ChartSeriesGroup.this.dataLabels = new DataLabels2(reader);
                        break;
                    case 3:
                        ChartSeriesGroup.this.extensionList = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ChartSeriesGroup() {
        initSeries();
    }

    private void initSeries() {
        series = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (varyColors != null)
            varyColors.writeTo("c", writer, "varyColors");
        // Series are written in insertion order; the finally block disposes the iterator when it
        // is Disposable, even if a series' writeTo throws.
        Iterator iterator = series.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ChartSeries3 item = (ChartSeries3) iterator.next();
                item.writeTo("c", writer, "ser");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        if (dataLabels != null)
            dataLabels.writeTo("c", writer, "dLbls");
        if (extensionList != null)
            extensionList.writeTo("c", writer, "extLst");
        writer.writeEndElement();
    }

    @Override
    public final VaryColors createElement() {
        // Allows only one varyColors: a second call throws instead of replacing the existing
        // element.
        if (varyColors != null) {
            throw new InvalidStateException("Only one <varyColors> element can be added.");
        }
        varyColors = new VaryColors();
        return varyColors;
    }

    @Override
    public ChartElementBase getItem2() {
        // Series have no limit, unlike the single-valued members; each call appends a fresh empty
        // series and returns it for the caller to fill.
        ChartSeries3 chartSeries = new ChartSeries3();
        series.addItem(chartSeries);
        return chartSeries;
    }

    @Override
    public final DataLabels2 getOi() {
        if (dataLabels != null) {
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        }
        dataLabels = new DataLabels2();
        return dataLabels;
    }

    @Override
    public void setContent(DrawingContainer value) {
        // The cast throws ClassCastException for any DrawingContainer that is not an
        // ExtensionList4; null passes the cast and clears the list, so writeTo then skips extLst.
        extensionList = ((ExtensionList4) value);
    }

    @Override
    public VaryColors getFormat() {
        return varyColors;
    }

    @Override
    public ChartElementBase[] getItemArray() {
        return series.toArray(new ChartSeries3[0]);
    }

    @Override
    public DataLabels2 getOutline() {
        return dataLabels;
    }

    @Override
    public DrawingContainer getContent() {
        return extensionList;
    }
}
