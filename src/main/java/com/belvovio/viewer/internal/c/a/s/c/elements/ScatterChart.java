/*
 * Models a scatter chart plot: a scatter style, an optional vary-colors part, any number of
 * series, optional data labels, axis ids and an optional extension list. It is filled either from
 * the reader's child elements or through the interface methods, which add each single-valued part
 * at most once and append series. writeTo emits the parts in one fixed order with the c prefix.
 * Both constructors call initLists first, so the series and axis-id lists exist before anything is
 * added to them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.api.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ScatterChart extends ElementBase implements DataLabelsSource, ElementSource3
{
    /**
     * Adds the vary-colors part; a second call throws InvalidStateException instead of replacing
     * it.
     */
    @Override
    public final VaryColors createElement()
    {
        if (varyColors != null)
            throw new InvalidStateException("Only one <varyColors> element can be added.");
        varyColors = new VaryColors();
        return varyColors;
    }

    /**
     * Each call appends a new empty series to the end of the list and returns it, so series are
     * written in call order.
     */
    @Override
    public ChartElementBase getItem2()
    {
        ChartSeries7 series = new ChartSeries7();
        this.series.addItem(series);
        return series;
    }

    @Override
    public final DataLabels2 addDataLabels()
    {
        if (dataLabels != null)
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        dataLabels = new DataLabels2();
        return dataLabels;
    }

    @Override
    public void setContent(DrawingContainer content) { extensionList = (ExtensionList4) content; }

    /**
     * Returns the scatter style, not an extension list.
     */
    @Override
    public ValueElement19 getExtensions() {
        return this.scatterStyle;
    }

    @Override
    public VaryColors getFormat() {
        return this.varyColors;
    }

    @Override
    public ChartElementBase[] getItemArray() {
        return this.series.toArray(new ChartSeries7[0]);
    }

    @Override
    public DataLabels2 getOutline() {
        return this.dataLabels;
    }

    /**
     * The axis-id getters read positions 0 and 1 of axIds; the no-argument constructor adds both,
     * and writeTo relies on them.
     */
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
        return this.extensionList;
    }

    public ScatterChart(XmlReader reader)
    {
        initLists();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child)
            {
                // Series and axId children accumulate in the lists in document order; every other
                // known child replaces any earlier one of the same name.
                switch (scatterStyleNames.indexOf(reader.getLocalName()))
                {
                    case 0: scatterStyle = new ValueElement19(reader);
                        break;
                    case 1: varyColors = new VaryColors(reader);
                        break;
                    // The outer class is named because the local variable series shadows the field
                    // inside this case.
                    case 2: ChartSeries7 series = new ChartSeries7(reader);
                        ScatterChart.this.series.addItem(series);
                        break;
                    case 3: dataLabels = new DataLabels2(reader);
                        break;
                    case 4: ValueElement6 axId = new ValueElement6(reader);
                        axIds.addItem(axId);
                        break;
                    case 5: extensionList = new ExtensionList4(reader);
                        break;
                    default: return false;
                }
                return true;
            }
        });
    }

    /**
     * Builds a minimal chart with a default scatter style and two blank axis ids, the parts
     * writeTo writes without a null check.
     */
    public ScatterChart()
    {
        initLists();
        scatterStyle = new ValueElement19();
        axIds.addItem(new ValueElement6());
        axIds.addItem(new ValueElement6());
    }

    private void initLists()
    {
        series = new ItemList<ChartSeries7>();
        axIds = new ItemList<ValueElement6>();
    }

    @Override
    public void writeTo(final String prefix, TransitionalUriWriter writer, final String name)
    {
        writer.addRelationship(prefix, name, null);
        scatterStyle.writeTo("c", writer, "scatterStyle");
        if (varyColors != null) varyColors.writeTo("c", writer, "varyColors");
        Iterator<?> iterator = series.getEnumerator();
        try
        {
            while (iterator.hasNext())
                ((ChartSeries7) iterator.next()).writeTo("c", writer, "ser");
        }
        finally
        {
            // the enumerator may hold resources that must be released
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        if (dataLabels != null) dataLabels.writeTo("c", writer, "dLbls");
        // Exactly two axId elements are written, from the first two axis ids; any further ids read
        // into axIds are not written.
        getFirstSubElement().writeTo("c", writer, "axId");
        getSecondSubElement().writeTo("c", writer, "axId");
        if (extensionList != null) extensionList.writeTo("c", writer, "extLst");
        writer.endElement();
    }

    private ValueElement19 scatterStyle;
    private VaryColors varyColors;
    private ItemList<ChartSeries7> series;
    private DataLabels2 dataLabels;
    private ItemList<ValueElement6> axIds;
    private ExtensionList4 extensionList;
    private static final StringIndexMap scatterStyleNames = new StringIndexMap("scatterStyle", "varyColors", "ser", "dLbls", "axId", "extLst");
}
