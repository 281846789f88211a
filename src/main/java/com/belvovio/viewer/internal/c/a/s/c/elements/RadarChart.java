/*
 * Models a radar chart plot element with a style, optional varyColors, a series list, optional
 * data labels, two axis ids and an optional extension list. The reading constructor fills these
 * from child elements. The no-argument constructor creates the style and two axis ids, because
 * writeTo uses both with no null check. The add and create methods build each single optional part
 * once, and the interface getters return the same fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class RadarChart extends ElementBase implements DataLabelsProvider, ElementSource3 {
    private IntValueElement10 radarStyle;
    private VaryColors varyColors;
    private ItemList<ChartSeries> series;
    private DataLabels2 dataLabels;
    /**
     * writeTo and the two sub-element getters read indexes 0 and 1, so the list needs at least two
     * entries; entries past the second are kept but not written.
     */
    private ItemList<ValueElement6> axisIds;
    private ExtensionList4 extensions;
    // child element names, matched by index
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("radarStyle", "varyColors", "ser", "dLbls", "axId", "extLst");

    public RadarChart(XmlReader reader) {
        // Only the lists are created before parsing; radarStyle stays null unless the input has a
        // radarStyle child.
        this.initCollections();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        radarStyle = new IntValueElement10(reader);
                        break;
                    }
                    case 1: {
                        varyColors = new VaryColors(reader);
                        break;
                    }
                    case 2: {
                        // Each ser child is appended, so series keep input order.
                        ChartSeries s = new ChartSeries(reader);
                        series.addItem(s);
                        break;
                    }
                    case 3: {
                        dataLabels = new DataLabels2(reader);
                        break;
                    }
                    case 4: {
                        ValueElement6 axisId = new ValueElement6(reader);
                        // Every axId child is appended, so the first two read become the first and
                        // second sub-elements.
                        axisIds.addItem(axisId);
                        break;
                    }
                    case 5: {
                        extensions = new ExtensionList4(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public RadarChart() {
        this.initCollections();
        this.radarStyle = new IntValueElement10();
        // Two blank axis ids fill indexes 0 and 1, read by getFirstSubElement and
        // getSecondSubElement.
        this.axisIds.addItem(new ValueElement6());
        this.axisIds.addItem(new ValueElement6());
    }

    private void initCollections() {
        this.series = new ItemList<ChartSeries>();
        this.axisIds = new ItemList<ValueElement6>();
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String nsUri) {
        writer.addRelationship(tag, nsUri, null);
        // Written with no null check, so radarStyle must be set, as the no-argument constructor
        // does.
        this.radarStyle.writeTo("c", writer, "radarStyle");
        if (this.varyColors != null) {
            this.varyColors.writeTo("c", writer, "varyColors");
        }
        Iterator<ChartSeries> iterator = this.series.iterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries series = iterator.next();
                series.writeTo("c", writer, "ser");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (this.dataLabels != null) {
            this.dataLabels.writeTo("c", writer, "dLbls");
        }
        // Only the first two axis ids are written, each as its own axId element.
        this.getFirstSubElement().writeTo("c", writer, "axId");
        this.getSecondSubElement().writeTo("c", writer, "axId");
        if (this.extensions != null) {
            this.extensions.writeTo("c", writer, "extLst");
        }
        writer.writeEndElement();
    }

    @Override
    public final VaryColors createElement() {
        // Single optional part: a second call throws InvalidStateException instead of replacing
        // the existing varyColors.
        if (this.varyColors != null) {
            throw new InvalidStateException("Only one <varyColors> element can be added.");
        }
        this.varyColors = new VaryColors();
        return this.varyColors;
    }

    @Override
    public ChartElementBase getItem2() {
        // Series, unlike the single optional parts, can be added any number of times; each call
        // appends a new empty series and returns it for filling.
        ChartSeries series = new ChartSeries();
        this.series.addItem(series);
        return series;
    }

    @Override
    public final DataLabels2 addDataLabels() {
        if (this.dataLabels != null) {
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        }
        this.dataLabels = new DataLabels2();
        return this.dataLabels;
    }

    @Override
    public void setContent(DrawingContainer value) {
        // The cast throws ClassCastException for a container that is not an ExtensionList4; null
        // is accepted and clears the extensions.
        this.extensions = (ExtensionList4) value;
    }

    @Override
    public IntValueElement10 getStyle5() {
        return radarStyle;
    }

    @Override
    public VaryColors getFormat() {
        return varyColors;
    }

    @Override
    public ChartElementBase[] getItemArray() {
        return this.series.toArray(new ChartSeries[0]);
    }

    @Override
    public DataLabels2 getOutline() {
        return dataLabels;
    }

    @Override
    public ValueElement6 getFirstSubElement() {
        return this.axisIds.get_Item(0);
    }

    @Override
    public ValueElement6 getSecondSubElement() {
        return this.axisIds.get_Item(1);
    }

    @Override
    public DrawingContainer getContent() {
        return this.extensions;
    }

}
