/*
 * Holds the parts of a bar chart element: bar direction, grouping, vary-colors flag, any number of
 * series, data labels, gap width, gap depth, shape, any number of axis ids and an extension list.
 * The reader constructor fills them from child elements. The no-argument constructor starts with
 * only a bar direction, and the create-style methods then add each part. writeTo emits them in one
 * fixed order under the "c" prefix and skips absent single parts. Single parts can be created
 * once, while series and axis ids can be added repeatedly.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class BarChart3 extends ElementBase implements OiProvider, ExtensionListOwner
    , NodeProvider, Provider2, ElementSource3 {
    private ColumnElement barDirection;
    private Grouping grouping;
    private VaryColors varyColors;
    /**
     * Series in the order read or added; writeTo emits them in that same order.
     */
    private ItemList<BarSeries> series;
    private DataLabels2 dataLabels;
    private GapWidthElement gapWidth;
    private GapWidthElement gapDepth;
    private IntValueElement8 shape;
    /**
     * Axis id elements, written after shape and before the extension list; like series, any number
     * may be held.
     */
    private ItemList<ValueElement6> axisIds;
    private ExtensionList4 extensionList;

    /**
     * A name's position in this list is its case number in the constructor's switch, so inserting
     * or reordering a name shifts every case below it.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("barDir", "grouping",
            "varyColors", "ser", "dLbls", "gapWidth", "gapDepth", "shape", "axId", "extLst");

    public BarChart3(final XmlReader reader) {
        // Both lists must exist before parsing, since series and axId children are appended to
        // them as they are read.
        initCollections();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A child whose name is not in ELEMENT_NAMES reaches default and returns false,
                // leaving it to parseChildren; a repeated single child, such as a second gapWidth,
                // replaces the earlier one.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        barDirection = new ColumnElement(reader);
                        break;
                    }
                    case 1: {
                        grouping = new Grouping(reader);
                        break;
                    }
                    case 2: {
                        varyColors = new VaryColors(reader);
                        break;
                    }
                    case 3: {
                        BarSeries barSeries = new BarSeries(reader);
                        series.addItem(barSeries);
                        break;
                    }
                    case 4: {
                        dataLabels = new DataLabels2(reader);
                        break;
                    }
                    case 5: {
                        gapWidth = new GapWidthElement(reader);
                        break;
                    }
                    case 6: {
                        gapDepth = new GapWidthElement(reader);
                        break;
                    }
                    case 7: {
                        shape = new IntValueElement8(reader);
                        break;
                    }
                    case 8: {
                        ValueElement6 axisId = new ValueElement6(reader);
                        axisIds.addItem(axisId);
                        break;
                    }
                    case 9: {
                        extensionList = new ExtensionList4(reader);
                        break;
                    }
                    default:
                        return false;
                }

                return true;
            }

        });

    }

    public BarChart3() {
        initCollections();
        // writeTo writes barDirection without a null check, so this constructor supplies one; the
        // reader constructor sets it only when a barDir child is read.
        barDirection = new ColumnElement();
    }

    private void initCollections() {
        series = new ItemList<BarSeries>();
        axisIds = new ItemList<ValueElement6>();
    }

    @Override
    public void writeTo(String namespacePrefix, CaseConverter.TransitionalUriWriter writer, String localName) {
        // Opens the element; every nested part is written before writeEndElement closes it, and
        // the order of the steps below is the order of the output.
        writer.addRelationship(namespacePrefix, localName, null);

        barDirection.writeTo("c", writer, "barDir");
        if (grouping != null) {
            grouping.writeTo("c", writer, "grouping");
        }
        if (varyColors != null) {
            varyColors.writeTo("c", writer, "varyColors");
        }

        {
            Iterator<BarSeries> barSeriesIterator = series.getEnumerator();
            try {
                while (barSeriesIterator.hasNext()) {
                    BarSeries barSeries = barSeriesIterator.next();
                    barSeries.writeTo("c", writer, "ser");
                }
            } finally {
                // Disposing in finally releases the iterator even if writing a series throws; an
                // iterator that is not Disposable is left alone.
                if (TypeUtil.isAssignable(barSeriesIterator, Disposable.class)) {
                    ((Disposable)barSeriesIterator).dispose();
                }
            }
        }

        if (dataLabels != null) {
            dataLabels.writeTo("c", writer, "dLbls");
        }
        if (gapWidth != null) {
            gapWidth.writeTo("c", writer, "gapWidth");
        }
        if (gapDepth != null) {
            gapDepth.writeTo("c", writer, "gapDepth");
        }
        if (shape != null) {
            shape.writeTo("c", writer, "shape");
        }

        {
            Iterator<ValueElement6> valueElement6Iterator = axisIds.getEnumerator();
            try {
                while (valueElement6Iterator.hasNext()) {
                    ValueElement6 axisId = valueElement6Iterator.next();
                    axisId.writeTo("c", writer, "axId");
                }
            } finally {
                if (TypeUtil.isAssignable(valueElement6Iterator, Disposable.class)) {
                    ((Disposable)valueElement6Iterator).dispose();
                }
            }
        }

        if (extensionList != null) {
            extensionList.writeTo("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * A second call throws InvalidStateException instead of replacing the first grouping; the
     * other single-part creators below follow the same rule.
     */
    public final Grouping createGrouping() {
        if (grouping != null) {
            throw new InvalidStateException("Only one <grouping> element can be added.");
        }
        grouping = new Grouping();
        return grouping;
    }

    @Override
    public final VaryColors createElement() {
        if (varyColors != null) {
            throw new InvalidStateException("Only one <varyColors> element can be added.");
        }
        varyColors = new VaryColors();
        return varyColors;
    }

    @Override
    public ChartElementBase getItem2() {
        // Unlike the single-part creators, each call appends a new empty series, so repeated calls
        // give several series.
        BarSeries barSeries = new BarSeries();
        series.addItem(barSeries);
        return barSeries;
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
    public final GapWidthElement getExtList() {
        if (gapWidth != null) {
            throw new InvalidStateException("Only one <gapWidth> element can be added.");
        }
        gapWidth = new GapWidthElement();
        return gapWidth;
    }

    @Override
    public final GapWidthElement getItem() {
        if (gapDepth != null) {
            throw new InvalidStateException("Only one <gapDepth> element can be added.");
        }
        gapDepth = new GapWidthElement();
        return gapDepth;
    }


    @Override
    public IntValueElement8 getRightMargin() {
        if (shape != null) {
            throw new InvalidStateException("Only one <shape> element can be added.");
        }
        shape = new IntValueElement8();
        return shape;
    }

    @Override
    public final ValueElement6 getNode() {
        // Each call appends another axis id, with no limit on how many.
        ValueElement6 valueElement = new ValueElement6();
        axisIds.addItem(valueElement);
        return valueElement;
    }

    @Override
    public void setContent(DrawingContainer content) {
        // The argument must be an ExtensionList4 or this cast throws ClassCastException; null
        // passes the cast and is stored.
        extensionList = (ExtensionList4) content;
    }

    @Override
    public ColumnElement getExtensionList() {
        return barDirection;
    }

    public final Grouping getGrouping() {
        return grouping;
    }

    @Override
    public VaryColors getFormat() {
        return varyColors;
    }

    @Override
    public ChartElementBase[] getItemArray() {
        // Returns the series as a BarSeries array in list order; an empty list gives a zero-length
        // array.
        return series.toArray(new BarSeries[0]);
    }

    @Override
    public DataLabels2 getOutline() {
        return dataLabels;
    }

    @Override
    public GapWidthElement getEffect() {
        return gapWidth;
    }

    @Override
    public GapWidthElement getLine() {
        return gapDepth;
    }

    @Override
    public IntValueElement8 getLeftMargin() {
        return shape;
    }

    @Override
    public ValueElement6[] getSubElements() {
        return axisIds.toArray(new ValueElement6[0]);
    }

    @Override
    public DrawingContainer getContent() {
        return extensionList;
    }
}
