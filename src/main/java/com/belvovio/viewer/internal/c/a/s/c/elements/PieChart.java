/*
 * Holds the children of a chart-group element that begins with ofPieType: single optional parts,
 * an ordered list of series and an ordered list of series-line shape properties. The reader
 * constructor dispatches each child by local name through childNames. writeTo emits the children
 * in the same order as childNames, skipping the single parts that are null. The add-style methods
 * create a single part only once and throw InvalidStateException on a second call. The list
 * methods append a new item each time. The interface getters return the stored fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.engine.core.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class PieChart extends ElementBase implements OiProvider, ShapeHolder, ExtensionListOwner, ElementSource3
{
    /**
     * The no-arg constructor creates this part. The reader constructor sets it only if an
     * ofPieType child is present. writeTo dereferences it without a null check, so it must be set
     * before writing.
     */
    private ChartTypeElement ofPieType;
    private VaryColors varyColors;
    private ItemList<ChartSeries3> series;
    private DataLabels2 dLbls;
    private GapWidthElement gapWidth;
    private IntValue splitType;
    private DoubleValueElement2 splitPos;
    private SecondPieChart custSplit;
    private ValueElement11 secondPieSize;
    private ExtensionList4 extLst;
    private ItemList<ChartShapeProperties> serLines;
    private static final StringIndexMap childNames;

    public PieChart(final XmlReader reader)
    {
        this.initCollections();
        this.parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(final XmlReader childReader)
            {
                // Case numbers match the positions in childNames, from 0 for ofPieType to 10 for
                // extLst. Names that are not listed return false to the parsing loop.
                switch (PieChart.childNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        PieChart.this.ofPieType = new ChartTypeElement(reader);
                        break;
                    case 1:
                        PieChart.this.varyColors = new VaryColors(reader);
                        break;
                    case 2:
                        // Each ser child is appended, so series keep their document order when
                        // written back. The serLines entries at case 9 are handled the same way.
                        ChartSeries3 element = new ChartSeries3(reader);
                        PieChart.this.series.addItem(element);
                        break;
                    case 3:
                        PieChart.this.dLbls = new DataLabels2(reader);
                        break;
                    case 4:
                        PieChart.this.gapWidth = new GapWidthElement(reader);
                        break;
                    case 5:
                        PieChart.this.splitType = new IntValue(reader);
                        break;
                    case 6:
                        PieChart.this.splitPos = new DoubleValueElement2(reader);
                        break;
                    case 7:
                        PieChart.this.custSplit = new SecondPieChart(reader);
                        break;
                    case 8:
                        PieChart.this.secondPieSize = new ValueElement11(reader);
                        break;
                    case 9:
                        ChartShapeProperties m = new ChartShapeProperties(reader);
                        PieChart.this.serLines.addItem(m);
                        break;
                    case 10:
                        PieChart.this.extLst = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PieChart()
    {
        this.initCollections();
        this.ofPieType = new ChartTypeElement();
    }

    private void initCollections()
    {
        this.series = new ItemList<ChartSeries3>();
        this.serLines = new ItemList<ChartShapeProperties>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
    {
        writer.addRelationship(prefix, localName, null);
        this.ofPieType.writeTo("c", writer, "ofPieType");
        if (this.varyColors != null)
        {
            this.varyColors.writeTo("c", writer, "varyColors");
        }
        // The finally block disposes the iterator if it implements Disposable, even when writing a
        // series throws.
        final Iterator<ChartSeries3> iterator = this.series.getIterator();
        try
        {
            while (iterator.hasNext())
            {
                final ChartSeries3 chartSeries = iterator.next();
                chartSeries.writeTo("c", writer, "ser");
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
            {
                ((Disposable)(iterator)).dispose();
            }
        }
        if (this.dLbls != null)
        {
            this.dLbls.writeTo("c", writer, "dLbls");
        }
        if (this.gapWidth != null)
        {
            this.gapWidth.writeTo("c", writer, "gapWidth");
        }
        if (this.splitType != null)
        {
            this.splitType.writeTo("c", writer, "splitType");
        }
        if (this.splitPos != null)
        {
            this.splitPos.writeTo("c", writer, "splitPos");
        }
        if (this.custSplit != null)
        {
            this.custSplit.writeTo("c", writer, "custSplit");
        }
        if (this.secondPieSize != null)
        {
            this.secondPieSize.writeTo("c", writer, "secondPieSize");
        }
        final Iterator<ChartShapeProperties> iterator2 = this.serLines.getIterator();
        try
        {
            while (iterator2.hasNext())
            {
                final ChartShapeProperties chartShapeProperties = iterator2.next();
                chartShapeProperties.writeTo("c", writer, "serLines");
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(iterator2, Disposable.class))
            {
                ((Disposable)(iterator2)).dispose();
            }
        }
        if (this.extLst != null)
        {
            this.extLst.writeTo("c", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Creates varyColors once. A second call throws InvalidStateException, so callers must check
     * getFormat first to avoid it.
     */
    @Override
    public final VaryColors createElement() {
        if (this.varyColors != null)
            throw new InvalidStateException("Only one <varyColors> element can be added.");
        return this.varyColors = new VaryColors();
    }

    /**
     * Appends a new empty series at the end of the list and returns it for the caller to fill in.
     */
    @Override
    public ChartElementBase getItem2()
    {
        final ChartSeries3 chartSeries = new ChartSeries3();
        this.series.addItem(chartSeries);
        return chartSeries;
    }

    @Override
    public final DataLabels2 getOi() {
        if (this.dLbls != null)
            throw new InvalidStateException("Only one <dLbls> element can be added.");
        return this.dLbls = new DataLabels2();
    }

    @Override
    public final GapWidthElement getExtList() {
        if (this.gapWidth != null)
            throw new InvalidStateException("Only one <gapWidth> element can be added.");
        return this.gapWidth = new GapWidthElement();
    }

    public final IntValue addSplitType() {
        if (this.splitType != null)
            throw new InvalidStateException("Only one <splitType> element can be added.");
        return this.splitType = new IntValue();
    }

    public final DoubleValueElement2 addSplitPos() {
        if (this.splitPos != null)
            throw new InvalidStateException("Only one <splitPos> element can be added.");
        return this.splitPos = new DoubleValueElement2();
    }

    @Override
    public SecondPieChart getSubtitle() {
        if (this.custSplit != null) {
            throw new InvalidStateException("Only one <custSplit> element can be added.");
        }
        return this.custSplit = new SecondPieChart();
    }

    public final ValueElement11 addSecondPieSize() {
        if (this.secondPieSize != null)
            throw new InvalidStateException("Only one <secondPieSize> element can be added.");
        return this.secondPieSize = new ValueElement11();
    }

    /**
     * Appends a new serLines entry on every call, with no limit, unlike the single-part methods.
     */
    @Override
    public final ChartShapeProperties getShape()
    {
        final ChartShapeProperties m = new ChartShapeProperties();
        this.serLines.addItem(m);
        return m;
    }

    /**
     * Replaces any existing extLst without the once-only check used by the other single parts.
     * Passing a container that is not an ExtensionList4 fails the cast with ClassCastException.
     */
    @Override
    public void setContent(final DrawingContainer content)
    {
        this.extLst = (ExtensionList4)content;
    }

    @Override
    public ChartTypeElement getTextBody()
    {
        return this.ofPieType;
    }

    @Override
    public VaryColors getFormat()
    {
        return this.varyColors;
    }

    /**
     * Builds an array of the current series in list order. The ChartSeries3[] is returned through
     * the wider ChartElementBase[] type.
     */
    @Override
    public ChartElementBase[] getItemArray()
    {
        return this.series.toArray(new ChartSeries3[0]);
    }

    @Override
    public DataLabels2 getOutline()
    {
        return this.dLbls;
    }

    @Override
    public GapWidthElement getEffect()
    {
        return this.gapWidth;
    }

    @Override
    public IntValue getTexture()
    {
        return this.splitType;
    }

    @Override
    public DoubleValueElement2 getPattern()
    {
        return this.splitPos;
    }

    @Override
    public SecondPieChart getTitle()
    {
        return this.custSplit;
    }

    @Override
    public ValueElement11 getLabel()
    {
        return this.secondPieSize;
    }

    @Override
    public ChartShapeProperties[] getLabels()
    {
        return this.serLines.toArray(new ChartShapeProperties[0]);
    }

    @Override
    public DrawingContainer getContent()
    {
        return this.extLst;
    }

    static
    {
        // Positions 0 to 10 are the case numbers used in the reader constructor's switch.
        childNames = new StringIndexMap("ofPieType", "varyColors", "ser", "dLbls", "gapWidth", "splitType", "splitPos", "custSplit", "secondPieSize", "serLines", "extLst");
    }
}
