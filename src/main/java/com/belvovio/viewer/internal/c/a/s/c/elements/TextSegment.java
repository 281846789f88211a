/*
 * Models a chart group element whose children are a grouping value, a vary-colors flag, any number
 * of series, data labels, drop lines, a gap depth, any number of axis ids and an extension list.
 * It can be built by reading XML, where each child is routed by its index in childNames, or built
 * through the add methods. writeTo serialises the children under the c prefix in that fixed order.
 * Each single-valued child can be added once through its add method, whereas series and axis ids
 * are collected in lists.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.formats.document.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TextSegment extends ElementBase
        implements ChartGroup, OiProvider, NodeProvider, Provider2, ElementSource3 {
    /**
     * Single-valued children stay null until they are read or added, and writeTo skips any that
     * are null.
     */
    private PresetValue grouping;
    private VaryColors varyColors;
    /**
     * series and axIds are created by initFields in both constructors, so they are never null.
     */
    private ItemList<ChartSeries2> series;
    private DataLabels2 dataLabels;
    private ChartShapeProperties dropLines;
    private GapWidthElement gapDepth;
    private ItemList<ValueElement6> axIds;
    private ExtensionList4 extList;

    public TextSegment(final XmlReader reader) {
        this.initFields();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Case numbers follow childNames, for example ser is 2 and axId is 6; those two
                // cases append to their lists, while every other case assigns a single field.
                switch (TextSegment.childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        // Reading does not check for duplicates: a second grouping child replaces
                        // the first one, unlike addGrouping, which throws.
                        TextSegment.this.grouping = new PresetValue(reader);
                        return true;
                    }
                    case 1: {
                        TextSegment.this.varyColors = new VaryColors(reader);
                        return true;
                    }
                    case 2: {
                        final ChartSeries2 seriesElement = new ChartSeries2(reader);
                        TextSegment.this.series.addItem(seriesElement);
                        return true;
                    }
                    case 3: {
                        TextSegment.this.dataLabels = new DataLabels2(reader);
                        return true;
                    }
                    case 4: {
                        TextSegment.this.dropLines = new ChartShapeProperties(reader);
                        return true;
                    }
                    case 5: {
                        TextSegment.this.gapDepth = new GapWidthElement(reader);
                        return true;
                    }
                    case 6: {
                        final ValueElement6 axId = new ValueElement6(reader);
                        TextSegment.this.axIds.addItem(axId);
                        return true;
                    }
                    case 7: {
                        TextSegment.this.extList = new ExtensionList4(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public TextSegment() {
        this.initFields();
    }

    private void initFields() {
        this.series = new ItemList<ChartSeries2>();
        this.axIds = new ItemList<ValueElement6>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        // Starts the element that endElement finishes; the children are written inside it in the
        // fixed order below, whatever order they were read or added in.
        writer.addRelationship(prefix, localName, null);
        if (this.grouping != null) {
            this.grouping.writeTo("c", writer, "grouping");
        }
        if (this.varyColors != null) {
            this.varyColors.writeTo("c", writer, "varyColors");
        }
        final Iterator seriesIterator = this.series.getEnumerator();
        try {
            while (seriesIterator.hasNext()) {
                ((ChartSeries2) seriesIterator.next()).writeTo("c", writer, "ser");
            }
        } finally {
            // Each list iterator is disposed in a finally block when it is Disposable, even if a
            // child's writeTo throws.
            if (TypeUtil.isAssignable(seriesIterator, Disposable.class)) {
                ((Disposable) seriesIterator).dispose();
            }
        }
        if (this.dataLabels != null) {
            this.dataLabels.writeTo("c", writer, "dLbls");
        }
        if (this.dropLines != null) {
            this.dropLines.writeTo("c", writer, "dropLines");
        }
        if (this.gapDepth != null) {
            this.gapDepth.writeTo("c", writer, "gapDepth");
        }
        final Iterator axIdIterator = this.axIds.getEnumerator();
        try {
            while (axIdIterator.hasNext()) {
                ((ValueElement6) axIdIterator.next()).writeTo("c", writer, "axId");
            }
        } finally {
            if (TypeUtil.isAssignable(axIdIterator, Disposable.class)) {
                ((Disposable) axIdIterator).dispose();
            }
        }
        if (this.extList != null) {
            this.extList.writeTo("c", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * Each add method for a single-valued child throws InvalidStateException when that child
     * already exists, and otherwise stores and returns a new empty element for the caller to fill.
     */
    public final PresetValue addGrouping() {
        if (this.grouping != null) {
            throw new InvalidStateException("Only one <grouping> element can be added.");
        }
        return this.grouping = new PresetValue();
    }

    @Override
    public final VaryColors addVaryColors() {
        if (this.varyColors != null) {
            throw new InvalidStateException("Only one <varyColors> element can be added.");
        }
        return this.varyColors = new VaryColors();
    }

    /**
     * Series have no limit; each call appends a new ChartSeries2 at the end, so series are written
     * in call order.
     */
    @Override
    public ChartElementBase addSeries() {
        final ChartSeries2 seriesElement = new ChartSeries2();
        this.series.addItem(seriesElement);
        return seriesElement;
    }

    @Override
    public final DataLabels2 addDataLabels() {
        if (this.dataLabels != null) {
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        }
        return this.dataLabels = new DataLabels2();
    }

    @Override
    public final ChartShapeProperties addDropLines() {
        if (this.dropLines != null) {
            throw new InvalidStateException("Only one <dropLines> element can be added.");
        }
        return this.dropLines = new ChartShapeProperties();
    }

    @Override
    public final GapWidthElement addGapDepth() {
        if (this.gapDepth != null) {
            throw new InvalidStateException("Only one <gapDepth> element can be added.");
        }
        return this.gapDepth = new GapWidthElement();
    }

    @Override
    public final ValueElement6 addAxId() {
        // Like addSeries, this appends without limit; calling it twice gives two axId elements, in
        // that order.
        final ValueElement6 axId = new ValueElement6();
        this.axIds.addItem(axId);
        return axId;
    }

    @Override
    public void setContent(final DrawingContainer extension) {
        // Replaces any existing extension list without a check; the argument must be an
        // ExtensionList4, or the cast throws ClassCastException.
        this.extList = (ExtensionList4) extension;
    }

    public final PresetValue getGrouping() {
        return this.grouping;
    }

    @Override
    public VaryColors getVaryColors() {
        return this.varyColors;
    }

    @Override
    public ChartElementBase[] getSeries() {
        // The array is typed ChartSeries2[] because toArray is given an empty ChartSeries2
        // template.
        return this.series.toArray(new ChartSeries2[0]);
    }

    @Override
    public DataLabels2 getDataLabels() {
        return this.dataLabels;
    }

    @Override
    public ChartShapeProperties getDropLines() {
        return this.dropLines;
    }

    @Override
    public GapWidthElement getGapDepth() {
        return this.gapDepth;
    }

    @Override
    public ValueElement6[] getAxIds() {
        return this.axIds.toArray(new ValueElement6[0]);
    }

    @Override
    public DrawingContainer getExtList() {
        return this.extList;
    }

    /**
     * Child local names in the order that the case numbers in the reading switch rely on.
     */
    private static final StringIndexMap childNames = new StringIndexMap("grouping", "varyColors", "ser", "dLbls", "dropLines", "gapDepth", "axId", "extLst");
}
