package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Represents a chart group element with grouping, series, data labels, drop
 * lines, gap depth and three axis ids.
 */
public class DataLabel extends ElementBase implements ChartGroup, OiProvider, Provider2,
        ElementSource3 {
    private PresetValue grouping;
    private VaryColors varyColors;
    private ItemList<ChartSeries4> series;
    private DataLabels2 dataLabels;
    private ChartShapeProperties dropLines; // c:dropLines
    private GapWidthElement gapDepth;
    private ItemList<ValueElement6> axIds;
    private ExtensionList4 extensionList;

    /**
     * Index order is relied on: each position here selects a case in the reading constructor's
     * switch, so inserting a name shifts every later case.
     */
    private static final StringIndexMap childNames = new StringIndexMap("grouping",
            "varyColors", "ser", "dLbls", "dropLines", "gapDepth", "axId", "extLst");

    /**
     * Initializes a new instance of the {@link DataLabel} class using a
     * {@link XmlReader}.
     *
     * @param reader the xml reader.
     */
    public DataLabel(final XmlReader reader) {
        // The series and axis-id lists must exist before children are parsed, because ser and axId
        // children are appended as they are read.
        initFields();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        grouping = new PresetValue(reader);
                        break;

                    case 1:
                        varyColors = new VaryColors(reader);
                        break;

                    // Every ser child is kept, in document order. Single-valued children such as
                    // grouping are replaced instead, so the last occurrence wins.
                    case 2: {
                        ChartSeries4 item = new ChartSeries4(reader);

                        series.addItem(item);
                        break;
                    }

                    case 3:
                        dataLabels = new DataLabels2(reader);
                        break;

                    case 4:
                        dropLines = new ChartShapeProperties(reader);
                        break;

                    case 5:
                        gapDepth = new GapWidthElement(reader);
                        break;

                    case 6: {
                        ValueElement6 item = new ValueElement6(reader);

                        axIds.addItem(item);
                        break;
                    }

                    case 7:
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
     * Initializes a new instance of the {@link DataLabel} class.
     */
    public DataLabel() {
        initFields();
        // A new group starts with a grouping and three axis ids, because writeTo uses grouping and
        // axis slots 0 to 2 without null checks.
        this.grouping = new PresetValue();
        this.axIds.addItem(new ValueElement6());
        this.axIds.addItem(new ValueElement6());
        this.axIds.addItem(new ValueElement6());
    }

    private void initFields() {
        series = new ItemList<ChartSeries4>();
        axIds = new ItemList<ValueElement6>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Children are written in the fixed order grouping, varyColors, ser, dLbls, dropLines,
        // gapDepth, axId, extLst. Changing the statement order changes the element order in the
        // output.
        writer.addRelationship(prefix, name, null);
        // The grouping is written without a null check, so it must be set before writing.
        grouping.writeTo("c", writer, "grouping");
        if (varyColors != null) {
            varyColors.writeTo("c", writer, "varyColors");
        }
        Iterator<ChartSeries4> iterator = series.getIterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("c", writer, "ser");
            }
        } finally {
            // The iterator is disposed even if writing a series throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (dataLabels != null) {
            dataLabels.writeTo("c", writer, "dLbls");
        }
        if (dropLines != null) {
            dropLines.writeTo("c", writer, "dropLines");
        }
        if (gapDepth != null) {
            gapDepth.writeTo("c", writer, "gapDepth");
        }
        // Only the first three axis ids are written, and at least three must be present.
        getFirstSubElement().writeTo("c", writer, "axId");
        getSecondSubElement().writeTo("c", writer, "axId");
        getThirdSubElement().writeTo("c", writer, "axId");
        if (extensionList != null) {
            extensionList.writeTo("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates a &lt;varyColors&gt; element.
     *
     * @return Created element
     */
    @Override
    public final VaryColors createElement() {
        // There is a single-occurrence rule: a second call throws rather than replacing the
        // existing element.
        if (this.varyColors != null) {
            throw new InvalidStateException(
                    "Only one <varyColors> element can be added.");
        }

        this.varyColors = new VaryColors();
        return this.varyColors;
    }

    /**
     * Creates and adds a &lt;ser&gt; element.
     *
     * @return Created element
     */
    @Override
    public ChartElementBase getItem2()
    {
        // Series may repeat, so there is no guard here. Each call appends a new series.
        ChartSeries4 item = new ChartSeries4();

        this.series.addItem(item);
        return item;
    }

    /**
     * Creates a &lt;dLbls&gt; element.
     *
     * @return Created element
     */
    @Override
    public final DataLabels2 getOi() {
        if (this.dataLabels != null) {
            throw new InvalidStateException(
                    "Only one <dLbls> element can be added.");
        }

        this.dataLabels = new DataLabels2();
        return this.dataLabels;
    }

    /**
     * Creates a &lt;dropLines&gt; element.
     *
     * @return Created element
     */
    @Override
    public final ChartShapeProperties createDropLines() // c:dropLines
    {
        if (this.dropLines != null) {
            throw new InvalidStateException(
                    "Only one <dropLines> element can be added.");
        }

        this.dropLines = new ChartShapeProperties();
        return this.dropLines;
    }

    /**
     * Create the &lt;gapDepth&gt; element.
     *
     * @return Created element
     */
    @Override
    public final GapWidthElement getItem() {
        if (this.gapDepth != null) {
            throw new InvalidStateException(
                    "Only one <gapDepth> element can be added.");
        }

        this.gapDepth = new GapWidthElement();
        return this.gapDepth;
    }

    /**
     * Set the &lt;extLst&gt; element.
     *
     * @param item New value
     */
    @Override
    public void setContent(DrawingContainer item) {
        // Passing null clears the element. Any non-null container that is not an ExtensionList4
        // makes the cast throw ClassCastException.
        this.extensionList = (ExtensionList4) item;
    }

    /**
     * Gets the &lt;grouping&gt; element.
     *
     * @return Existing element or null
     */
    public final PresetValue getGrouping() {
        return this.grouping;
    }

    /**
     * Gets the &lt;varyColors&gt; element.
     *
     * @return Existing element or null
     */
    @Override
    public VaryColors getFormat() {
        return this.varyColors;
    }

    /**
     * Gets all of the &lt;ser&gt; elements.
     *
     * @return Existing elements
     */
    @Override
    public ChartElementBase[] getItemArray() {
        return this.series.toArray(new ChartSeries4[0]);
    }

    /**
     * Gets the &lt;dLbls&gt; element.
     *
     * @return Existing element or null
     */
    @Override
    public DataLabels2 getOutline() {
        return this.dataLabels;
    }

    /**
     * Gets the &lt;dropLines&gt; element.
     *
     * @return Existing element or null
     */
    @Override
    public ChartShapeProperties getLeftBorder() // c:dropLines
    {
        return this.dropLines;
    }

    /**
     * Gets the &lt;gapDepth&gt; element.
     *
     * @return Existing element or null
     */
    @Override
    public GapWidthElement getLine() {
        return this.gapDepth;
    }

    /**
     * Gets the first &lt;axId&gt; element.
     *
     * @return Existing element
     */
    @Override
    public ValueElement6 getFirstSubElement() {
        return this.axIds.get_Item(0);
    }

    /**
     * Gets the second &lt;axId&gt; element.
     *
     * @return Existing element
     */
    @Override
    public ValueElement6 getSecondSubElement() {
        return this.axIds.get_Item(1);
    }

    /**
     * Gets the third &lt;axId&gt; element.
     *
     * @return Existing element
     */
    @Override
    public ValueElement6 getThirdSubElement() {
        return this.axIds.get_Item(2);
    }

    /**
     * Gets the &lt;extLst&gt; element.
     *
     * @return Existing element or null
     */
    @Override
    public DrawingContainer getContent() {
        return this.extensionList;
    }
}
