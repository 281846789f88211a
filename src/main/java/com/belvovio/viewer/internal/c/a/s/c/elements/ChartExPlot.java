/*
 * Holds a chart-ex plot element: at most one plot surface when built through createPlotSurface, an
 * ordered list of series and an optional extension list, read from an XmlReader or assembled by
 * hand. Parsing dispatches each child by local name into the matching field, and writeTo emits the
 * same children back in a fixed order (plotSurface, series, extLst) under the "cx" prefix.
 * resetDefaults creates the series list before any parsing starts, so both constructors leave it
 * non-null and the parse handler can append to it directly.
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

public class ChartExPlot extends XmlElementBase {
    private ChartExSeries2 plotSurface;
    private ItemList<ChartExSeries> seriesList;
    private ExtensionListElement extLst;
    /**
     * Positions in this table are the case labels used by the child handler: 0 for plotSurface, 1
     * for series, 2 for extLst.
     */
    private static final StringIndexMap attributeKeys = new StringIndexMap(new String[]{"plotSurface", "series", "extLst"});

    public ChartExPlot(XmlReader reader) {
        this.resetDefaults();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                ChartExSeries series;
                // A repeated plotSurface or extLst child replaces the earlier one, while each
                // series child is appended, so series keep document order; returning false hands
                // names outside the table back to parseChildren.
                switch(ChartExPlot.attributeKeys.indexOf(reader.getLocalName())) {
                    case 0:
                        ChartExPlot.this.plotSurface = new ChartExSeries2(reader);
                        break;
                    case 1:
                        series = new ChartExSeries(reader);
                        ChartExPlot.this.seriesList.addItem(series);
                        break;
                    case 2:
                        ChartExPlot.this.extLst = new ExtensionListElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ChartExPlot() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.seriesList = new ItemList<>();
    }

    @Override
    public void writeTo(String nsPrefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(nsPrefix, name, null);
        if(this.plotSurface != null) {
            this.plotSurface.writeTo("cx", writer, "plotSurface");
        }

        // The finally block disposes the iterator when it implements Disposable, so a series that
        // throws while writing still lets the iterator be released.
        Iterator iterator = this.seriesList.iterator();

        try {
            while(iterator.hasNext()) {
                ChartExSeries series = (ChartExSeries)iterator.next();
                series.writeTo("cx", writer, "series");
            }
        } finally {
            if(TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        if(this.extLst != null) {
            this.extLst.writeTo("cx", writer, "extLst");
        }

        writer.endElement();
    }

    public final ChartExSeries2 createPlotSurface() {
        if(this.plotSurface != null) {
            // Parsing silently replaces a surface, but building by hand allows only one; a second
            // call throws instead of discarding the first.
            throw new InvalidStateException("Only one <plotSurface> element can be added.");
        } else {
            this.plotSurface = new ChartExSeries2();
            return this.plotSurface;
        }
    }

    public final ChartExSeries addSeries() {
        ChartExSeries series = new ChartExSeries();
        this.seriesList.addItem(series);
        return series;
    }

    public final void setExtLst(ExtensionListElement value) {
        this.extLst = value;
    }

    public final ChartExSeries2 getPlotSurface() {
        return this.plotSurface;
    }

    public final ChartExSeries[] getSeries() {
        return this.seriesList.toArray(new ChartExSeries[0]);
    }

    public final ExtensionListElement getExtLst() {
        return this.extLst;
    }
}
