/*
 * Holds a line chart group: an optional grouping, varyColors, data labels, drop lines and
 * extension list, plus a list of series and a list of axis ids. The reading constructor dispatches
 * each child element by local name into the matching field or list. The no-argument constructor
 * starts empty apart from two blank axis id entries. The add methods create each optional part at
 * most once, and writeTo emits the parts in a fixed order that ends with exactly two axId entries.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.components.core.openxml.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class LineChart2 extends ElementBase implements ChartGroup, DataLabelsProvider, ElementSource3 {
    private PresetValue grouping;
    private VaryColors varyColors;
    /**
     * Series keep document order, and each parsed or added ser is appended.
     */
    private ItemList<ChartSeries2> series;
    private DataLabels2 dLbls;
    private ChartShapeProperties dropLines;
    /**
     * writeTo reads entries 0 and 1 only, so this list must hold at least two items before
     * writing.
     */
    private ItemList<ValueElement6> axIds;
    private ExtensionList4 extLst;
    private final static StringIndexMap ATTR_NAMES = new StringIndexMap("grouping", "varyColors", "ser", "dLbls",
            "dropLines", "axId", "extLst");

    public LineChart2(final XmlReader reader) {
        this.initDefaults();

        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Dispatch is by position in ATTR_NAMES: "grouping" is 0, "ser" is 2 and "axId" is
                // 5. Unknown names return false so that parseChildren handles them.
                switch (LineChart2.ATTR_NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        return false;
                    }
                    case 0: {
                        LineChart2.this.grouping = new PresetValue(reader);
                        break;
                    }
                    case 1: {
                        LineChart2.this.varyColors = new VaryColors(reader);
                        break;
                    }
                    case 2: {
                        // Repeated ser elements each add a new series instead of replacing the
                        // previous one.
                        final ChartSeries2 item = new ChartSeries2(reader);
                        LineChart2.this.series.addItem(item);
                        break;
                    }
                    case 3: {
                        LineChart2.this.dLbls = new DataLabels2(reader);
                        break;
                    }
                    case 4: {
                        LineChart2.this.dropLines = new ChartShapeProperties(reader);
                        break;
                    }
                    case 5: {
                        final ValueElement6 item2 = new ValueElement6(reader);
                        LineChart2.this.axIds.addItem(item2);
                        break;
                    }
                    case 6: {
                        LineChart2.this.extLst = new ExtensionList4(reader);
                        break;
                    }
                }
                return true;
            }
        });
    }

    public LineChart2() {
        this.initDefaults();
        // Two empty axis id entries are added because writeTo always writes the first and second
        // entries.
        this.axIds.addItem(new ValueElement6());
        this.axIds.addItem(new ValueElement6());
    }

    /**
     * Creates only the two lists; the single-valued parts stay null until they are read or added.
     */
    private void initDefaults() {
        this.series = new ItemList<ChartSeries2>();
        this.axIds = new ItemList<ValueElement6>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        // Output order is grouping, varyColors, ser, dLbls, dropLines, axId, extLst, and optional
        // parts that are null are skipped.
        writer.addRelationship(prefix, elementName, null);
        if (this.grouping != null)
            this.grouping.writeTo("c", writer, "grouping");
        if (this.varyColors != null)
            this.varyColors.writeTo("c", writer, "varyColors");
        final Iterator iterator = this.series.createIterator();
        try {
            while (iterator.hasNext())
                ((ChartSeries2) iterator.next()).writeTo("c", writer, "ser");
        } finally {
            // The iterator is disposed in a finally block, so it is released even if writing a
            // series throws.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        if (this.dLbls != null)
            this.dLbls.writeTo("c", writer, "dLbls");
        if (this.dropLines != null)
            this.dropLines.writeTo("c", writer, "dropLines");
        // Only the first two axis id entries are written; any further parsed entries remain in the
        // list but are not emitted.
        this.getFirstSubElement().writeTo("c", writer, "axId");
        this.getSecondSubElement().writeTo("c", writer, "axId");
        if (this.extLst != null)
            this.extLst.writeTo("c", writer, "extLst");
        writer.writeEndElement();
    }

    public final PresetValue addGrouping() {
        // A second call throws InvalidStateException, and the same once-only rule holds for
        // createElement, addDataLabels and addDropLines.
        if (this.grouping != null)
            throw new InvalidStateException("Only one <grouping> element can be added.");
        this.grouping = new PresetValue();
        return this.grouping;
    }

    @Override
    public final VaryColors createElement() {
        if (this.varyColors != null)
            throw new InvalidStateException("Only one <varyColors> element can be added.");
        this.varyColors = new VaryColors();
        return this.varyColors;
    }

    @Override
    public ChartElementBase getItem2() {
        // Unlike the single-valued parts, series have no limit: each call appends a new, empty
        // ChartSeries2 and returns it.
        final ChartSeries2 item = new ChartSeries2();
        this.series.addItem(item);
        return item;
    }

    @Override
    public final DataLabels2 addDataLabels() {
        if (this.dLbls != null)
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        this.dLbls = new DataLabels2();
        return this.dLbls;
    }

    @Override
    public final ChartShapeProperties addDropLines() {
        if (this.dropLines != null)
            throw new InvalidStateException("Only one <dropLines> element can be added.");
        this.dropLines = new ChartShapeProperties();
        return this.dropLines;
    }

    @Override
    public void setContent(final DrawingContainer value) {
        // Replaces any existing extension list, and null clears it. A value that is not an
        // ExtensionList4 makes the cast throw ClassCastException.
        this.extLst = (ExtensionList4) value;
    }

    public final PresetValue getGrouping() {
        return this.grouping;
    }

    @Override
    public VaryColors getFormat() {
        return this.varyColors;
    }

    @Override
    public ChartElementBase[] getItemArray() {
        // Returns an array of the current series in list order.
        return this.series.toArray(new ChartSeries2[0]);
    }

    @Override
    public DataLabels2 getOutline() {
        return this.dLbls;
    }

    @Override
    public ChartShapeProperties getLeftBorder() {
        return this.dropLines;
    }

    @Override
    public ValueElement6 getFirstSubElement() {
        return this.axIds.get_Item(0);
    }

    @Override
    public ValueElement6 getSecondSubElement() {
        return this.axIds.get_Item(1);
    }

    @Override
    public DrawingContainer getContent() {
        return this.extLst;
    }
}
