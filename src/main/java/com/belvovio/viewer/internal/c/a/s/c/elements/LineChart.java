package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// Represents the <c:lineChart> object.
/// Specifies that the contents of this shall be displayed as a Line chart.
/// </summary>
public class LineChart extends ElementBase implements ChartGroup, DataLabelsProvider, ContentTreeProvider, ElementSource3 {
    ///<summary>
    /// Specifies how the series within this line chart is grouped.
    ///</summary>
    private PresetValue grouping;
    /// <summary>
    /// Specifies whether the chart has varying colors for the data points.
    /// This is an optional element.
    /// </summary>
    private VaryColors varyColors;
    /// <summary>
    /// Specifies the individual data series of the chart.
    /// This is an optional element
    /// </summary>
    private ItemList<ChartSeries4> series;
    /// <summary>
    /// Specifies the default data label formatting for an entire chart group.
    /// This is an optional element
    /// </summary>
    private DataLabels2 dataLabels;
    /// <summary>
    /// Specifies the formatting for the set of drop lines within a line chart.
    /// This is an optional element
    /// </summary>
    private ChartShapeProperties dropLines;
    /// <summary>
    /// Specifies the formatting for the set of high-low lines that shall be displayed within a line chart.
    /// This is an optional element
    /// </summary>
    private ChartShapeProperties hiLowLines;
    /// <summary>
    /// Specifies the properties of the up/down bars within the chart.
    /// This is an optional element
    /// </summary>
    private BarChartOptions upDownBars;
    /// <summary>
    /// Specifies whether there shall be markers for each point in all line series.
    /// This is an optional element.
    /// </summary>
    private VaryColors marker;
    /// <summary>
    /// Specifies whether a smoothed line shall be used to connect the values 
    /// for each series on the chart.
    /// This is an optional element.
    /// </summary>
    private VaryColors smooth;
    /// <summary>
    /// Specifies the axis ids.
    /// </summary>
    private ItemList<ValueElement6> axIds;
    /// <summary>
    /// Specifies the extension list for this element.
    /// </summary>
    private ExtensionList4 extList;

    /**
     * The position of each name is its case number, and this order matches the order in which
     * writeTo emits children.
     */
    private static final StringIndexMap childNames = new StringIndexMap("grouping", "varyColors", "ser", "dLbls",
            "dropLines", "hiLowLines", "upDownBars", "marker", "smooth", "axId", "extLst");

    /**
     * Both lists are created before parsing, because "ser" and "axId" children append to them.
     */
    public LineChart(XmlReader reader) {
        initLists();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (LineChart.childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        grouping = new PresetValue(reader);
                        break;
                    case 1:
                        varyColors = new VaryColors(reader);
                        break;
                    case 2: {
                        ChartSeries4 item = new ChartSeries4(reader);
                        series.addItem(item);
                    }
                    break;
                    case 3:
                        dataLabels = new DataLabels2(reader);
                        break;
                    case 4:
                        dropLines = new ChartShapeProperties(reader);
                        break;
                    case 5:
                        hiLowLines = new ChartShapeProperties(reader);
                        break;
                    case 6:
                        upDownBars = new BarChartOptions(reader);
                        break;
                    case 7:
                        marker = new VaryColors(reader);
                        break;
                    case 8:
                        smooth = new VaryColors(reader);
                        break;
                    // Axis ids are appended in document order. getFirstSubElement and
                    // getSecondSubElement read positions 0 and 1.
                    case 9: {
                        ValueElement6 axId = new ValueElement6(reader);
                        axIds.addItem(axId);
                    }
                    break;
                    case 10:
                        extList = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /// <summary>
    /// Creates new instance of the LineChart element.
    /// </summary>
    public LineChart() {
        // grouping and two axis ids are created here because writeTo writes grouping and both axId
        // entries without a null check.
        initLists();

        this.grouping = new PresetValue();
        axIds.addItem(new ValueElement6());
        axIds.addItem(new ValueElement6());
    }

    private void initLists() {
        this.series = new ItemList<ChartSeries4>();
        this.axIds = new ItemList<ValueElement6>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // grouping is always written first and is not optional in writeTo.
        this.grouping.writeTo("c", writer, "grouping");

        if (this.varyColors != null) {
            this.varyColors.writeTo("c", writer, "varyColors");
        }

        Iterator<ChartSeries4> iterator = series.itemIterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries4 item = iterator.next();
                item.writeTo("c", writer, "ser");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        if (this.dataLabels != null) {
            this.dataLabels.writeTo("c", writer, "dLbls");
        }

        if (this.dropLines != null) {
            this.dropLines.writeTo("c", writer, "dropLines");
        }

        if (this.hiLowLines != null) {
            this.hiLowLines.writeTo("c", writer, "hiLowLines");
        }

        if (this.upDownBars != null) {
            this.upDownBars.writeTo("c", writer, "upDownBars");
        }

        if (this.marker != null) {
            this.marker.writeTo("c", writer, "marker");
        }

        if (this.smooth != null) {
            this.smooth.writeTo("c", writer, "smooth");
        }

        // Exactly two axId elements are written. Parsed entries past index 1 are kept but not
        // written.
        this.getFirstSubElement().writeTo("c", writer, "axId");
        this.getSecondSubElement().writeTo("c", writer, "axId");

        if (this.extList != null) {
            this.extList.writeTo("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Adds new element to the LineChart element and returns it.
    /// </summary>
    @Override
    public final VaryColors createElement() {
        // This throws if varyColors already exists. A new element starts with the value true.
        if (varyColors != null) {
            throw new InvalidStateException("Only one <varyColors> element can be added.");
        }

        varyColors = new VaryColors();
        return varyColors;
    }

    /// <summary>
    /// Adds new series element to the LineChart element and returns it.
    /// </summary>
    @Override
    public ChartElementBase getItem2() {
        ChartSeries4 item = new ChartSeries4();
        series.addItem(item);

        return item;
    }

    /// <summary>
    /// Adds new DataLabels element to the LineChart element and returns it.
    /// </summary>
    @Override
    public final DataLabels2 addDataLabels() {
        // Only one dLbls is allowed per line chart.
        if (dataLabels != null) {
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        }

        dataLabels = new DataLabels2();
        return dataLabels;
    }

    /// <summary>
    /// Adds new ChartShapeProperties element to the LineChart element and returns it.
    /// </summary>
    @Override
    public final ChartShapeProperties addDropLines() {
        // This throws if dropLines was already parsed or added.
        if (dropLines != null) {
            throw new InvalidStateException("Only one <dropLines> element can be added.");
        }

        dropLines = new ChartShapeProperties();
        return dropLines;
    }

    /// <summary>
    /// Adds new ChartShapeProperties element to the LineChart element and returns it.
    /// </summary>
    @Override
    public final ChartShapeProperties getContentTree() {
        // This creates hiLowLines and throws if one already exists.
        if (hiLowLines != null) {
            throw new InvalidStateException("Only one <hiLowLines> element can be added.");
        }

        hiLowLines = new ChartShapeProperties();
        return hiLowLines;
    }

    /// <summary>
    /// Adds new BarChartOptions element to the LineChart element and returns it.
    /// </summary>
    @Override
    public final BarChartOptions getMetadataTree() {
        // This creates upDownBars and throws if one already exists.
        if (upDownBars != null) {
            throw new InvalidStateException("Only one <upDownBars> element can be added.");
        }

        upDownBars = new BarChartOptions();
        return upDownBars;
    }

    /// <summary>
    /// Sets extension list.
    /// </summary>
    /// <param name="content">Extension list.</param>
    @Override
    public void setContent(DrawingContainer content) {
        // Null clears the extension list. Any type other than ExtensionList4 fails at the cast.
        this.extList = (ExtensionList4) content;
    }

    /// <summary>
    /// Specifies how the series within this line chart is grouped.
    /// </summary>
    public final PresetValue getGrouping() {
        return this.grouping;
    }

    /// <summary>
    /// Specifies whether the chart has varying colors for the data points.
    /// This is an optional element.
    /// </summary>
    @Override
    public VaryColors getFormat() {
        return this.varyColors;
    }

    /// <summary>
    /// Specifies the individual data series of the chart.
    /// This is an optional element
    /// </summary>
    @Override
    public ChartElementBase[] getItemArray() {
        ChartSeries4[] array = new ChartSeries4[0];
        return this.series.toArray(array);
    }

    /// <summary>
    /// Specifies the default data label formatting for an entire chart group.
    /// This is an optional element
    /// </summary>
    @Override
    public DataLabels2 getOutline() {
        return this.dataLabels;
    }

    /// <summary>
    /// Specifies the formatting for the set of drop lines within a line chart.
    /// This is an optional element
    /// </summary>
    @Override
    public ChartShapeProperties getLeftBorder() {
        return this.dropLines;
    }

    /// <summary>
    /// Specifies the formatting for the set of high-low lines that shall be displayed within a line chart.
    /// This is an optional element
    /// </summary>
    @Override
    public ChartShapeProperties getRightBorder() {
        return this.hiLowLines;
    }

    /// <summary>
    /// Specifies the properties of the up/down bars within the chart.
    /// This is an optional element
    /// </summary>
    @Override
    public BarChartOptions getFill() {
        return this.upDownBars;
    }

    /// <summary>
    /// Specifies whether there shall be markers for each point in all line series.
    /// This is an optional element.
    /// </summary>
    @Override
    public VaryColors getFooter() {
        return this.marker;
    }

    /// <summary>
    /// Specifies whether a smoothed line shall be used to connect the values 
    /// for each series on the chart.
    /// This is an optional element.
    /// </summary>
    @Override
    public VaryColors getHeader() {
        return this.smooth;
    }

    /// <summary>
    /// Specifies the first axis id.
    /// </summary>
    @Override
    public ValueElement6 getFirstSubElement() {
        // This expects at least one axis id. The default constructor supplies two.
        return this.axIds.get_Item(0);
    }

    /// <summary>
    /// Specifies the second axis id.
    /// </summary>
    @Override
    public ValueElement6 getSecondSubElement() {
        return this.axIds.get_Item(1);
    }

    /// <summary>
    /// Specifies the extension list for this element.
    /// </summary>
    @Override
    public DrawingContainer getContent() {
        return this.extList;
    }
}
