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
/// Represents the <c:doughnutChart> object.
/// Specifies that its contents should be displayed within the series as a doughnut chart.
/// </summary>
public class DoughnutChart extends ElementBase implements DataLabelsProvider, StyleSource, ElementSource3 {
    ///<summary>
    /// Specifies whether the chart has varying colors for the data points.
    /// This is an optional element.
    ///</summary>
    private VaryColors varyColors;
    /// <summary>
    /// Specifies the individual series that are the component elements of a Chart.
    /// This is an optional element.
    /// </summary>
    private ItemList<ChartSeries3> series;
    ///<summary>
    /// Specifies the default data label formatting for an entire chart group.
    /// This is an optional element
    /// </summary>
    private DataLabels2 dataLabels;
    /// <summary>
    /// Specifies an angle of 1st doughnut slice.
    /// This is an optional element.
    /// </summary>
    private IntegerValue firstSliceAngle;
    /// <summary>
    /// Specifies the diameter of the hole in the center of the doughnut chart.
    /// This is an optional element.
    /// </summary>
    private ValueElement16 holeSize;
    /// <summary>
    /// Specifies the extension list for this element.
    /// </summary>
    private ExtensionList4 extList;

    /**
     * Position in this map is the case number in the parse switch: varyColors is 0 and extLst is
     * 5. Keep the names and the case labels in step.
     */
    private static final StringIndexMap childNames = new StringIndexMap("varyColors", "ser", "dLbls", "firstSliceAng", "holeSize", "extLst");

    /**
     * The series list is created before parsing because each "ser" child appends to it. A child
     * name not in the map makes the handler return false, which leaves that child to
     * parseChildren.
     */
    public DoughnutChart(XmlReader reader) {
        initSeries();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (DoughnutChart.childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        varyColors = new VaryColors(reader);
                        break;
                    // Each "ser" is appended, so every series is kept in document order. A
                    // repeated single child such as dLbls replaces the earlier value, so the last
                    // one wins.
                    case 1: {
                        ChartSeries3 item = new ChartSeries3(reader);
                        series.addItem(item);
                    }
                    break;
                    case 2:
                        dataLabels = new DataLabels2(reader);
                        break;
                    case 3:
                        firstSliceAngle = new IntegerValue(reader);
                        break;
                    case 4:
                        holeSize = new ValueElement16(reader);
                        break;
                    case 5:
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
    /// Creates new instance of the DoughnutChart element.
    /// </summary>
    public DoughnutChart() {
        initSeries();
    }

    private void initSeries() {
        series = new ItemList<ChartSeries3>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // This call is paired with writeEndElement at the end of the method, and every child is
        // written between the two.
        writer.addRelationship(prefix, name, null);

        // Children go out in the same fixed order as childNames. Optional children that are null
        // are omitted.
        if (varyColors != null) {
            varyColors.writeTo("c", writer, "varyColors");
        }

        // An empty series list writes no "ser" elements.
        Iterator<ChartSeries3> iterator = series.itemIterator();
        try {
            while (iterator.hasNext()) {
                ChartSeries3 item = iterator.next();
                item.writeTo("c", writer, "ser");
            }
        } finally {
            // The iterator is disposed in finally, so it is released even if writing a series
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        if (dataLabels != null) {
            dataLabels.writeTo("c", writer, "dLbls");
        }

        if (firstSliceAngle != null) {
            firstSliceAngle.writeTo("c", writer, "firstSliceAng");
        }

        if (holeSize != null) {
            holeSize.writeTo("c", writer, "holeSize");
        }

        if (extList != null) {
            extList.writeTo("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /// <summary>
    /// Adds new element to the DoughnutChart element and returns it.
    /// </summary>
    @Override
    public final VaryColors createElement() {
        // Only one varyColors is allowed, whether it was parsed or created here. The new element
        // starts with the value true.
        if (varyColors != null) {
            throw new InvalidStateException("Only one <varyColors> element can be added.");
        }

        varyColors = new VaryColors();
        return varyColors;
    }

    /// <summary>
    /// Adds new series element to the DoughnutChart element and returns it.
    /// </summary>
    @Override
    public ChartElementBase getItem2() {
        // There is no limit on series. Each new one goes after the existing ones and is written in
        // that position.
        ChartSeries3 item = new ChartSeries3();
        series.addItem(item);

        return item;
    }

    /// <summary>
    /// Adds new DataLabels element to the DoughnutChart element and returns it.
    /// </summary>
    @Override
    public final DataLabels2 addDataLabels() {
        // This throws if dLbls came from parsing or from an earlier call.
        if (dataLabels != null) {
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        }

        dataLabels = new DataLabels2();
        return dataLabels;
    }

    /// <summary>
    /// Adds new IntegerValue element to the DoughnutChart element and returns it.
    /// </summary>
    @Override
    public final IntegerValue getStyle() {
        // This creates firstSliceAng. It throws if one already exists, because the element allows
        // at most one.
        if (firstSliceAngle != null) {
            throw new InvalidStateException("Only one <firstSliceAng> element can be added.");
        }

        firstSliceAngle = new IntegerValue();
        return firstSliceAngle;
    }

    /// <summary>
    /// Adds new holeSize element to the DoughnutChart element and returns it.
    /// </summary>
    public final ValueElement16 addHoleSize() {
        // This throws if holeSize was already parsed or added.
        if (holeSize != null) {
            throw new InvalidStateException("Only one <holeSize> element can be added.");
        }

        holeSize = new ValueElement16();
        return holeSize;
    }

    /// <summary>
    /// Sets extension list.
    /// </summary>
    /// <param name="content">Extension list.</param>
    @Override
    public void setContent(DrawingContainer content) {
        // Null clears the extension list. Any other type than ExtensionList4 throws
        // ClassCastException at the cast.
        this.extList = (ExtensionList4) content;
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
    /// Specifies the individual series that are the component elements of a Chart.
    /// This is an optional element.
    /// </summary>
    @Override
    public ChartElementBase[] getItemArray() {
        ChartSeries3[] array = new ChartSeries3[0];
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
    /// Specifies an angle of 1st doughnut slice.
    /// This is an optional element.
    /// </summary>
    @Override
    public IntegerValue getTopBorder() {
        return this.firstSliceAngle;
    }

    /// <summary>
    /// Specifies the diameter of the hole in the center of the doughnut chart.
    /// This is an optional element.
    /// </summary>
    @Override
    public ValueElement16 getBottomBorder() {
        return this.holeSize;
    }

    /// <summary>
    /// Specifies the extension list for this element.
    /// </summary>
    @Override
    public DrawingContainer getContent() {
        return this.extList;
    }
}
