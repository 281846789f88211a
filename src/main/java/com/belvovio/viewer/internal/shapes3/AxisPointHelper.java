/*
 * Moves chart legend data between a ChartLegend element and a chart's settings, in both
 * directions. writeLegend reads a parsed legend into the chart: its visibility, frame layout,
 * overlay flag, position, shape and text properties, and then each entry's hidden state, text and
 * extensions on the matching point. writeLegendLazy goes the other way. It builds a legend through
 * the supplied creator only when the chart's legend is visible, and it creates child elements
 * through callbacks so that each is added only if the writer asks for it. Both directions pass the
 * layout frame and its extension list through ShapeBoundsMapper and LayoutFrame.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.exceptions.ParseFailureException;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartLegend;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LegendEntry;
import com.belvovio.viewer.internal.c.a.s.c.elements.ManualLayoutElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.VaryColors;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class AxisPointHelper {
    /**
     * Names of legend entry content elements. indexOf gives 0 for "delete" and 1 for "txPr", which
     * selects the switch branch below.
     */
    private static final StringIndexMap ENTRY_TYPES = new StringIndexMap("delete", "txPr");

    public static void writeLegend(ChartShape chart, ChartLegend legend, final SlideRenderContext ctx) {
        // A missing legend element means there is no legend, so the visibility flag is cleared and
        // nothing else is read.
        if (legend == null) {
            chart.setGridVisible(false);
            return;
        }
        chart.setGridVisible(true);
        final ChartSettings formatter = chart.getFillFormat3();
        writeFrame(formatter, legend);
        if (legend.getOverlay() != null) {
            formatter.setOverlay(legend.getOverlay().getValue());
        } else {
            // When no overlay is given explicitly, the default depends on the presentation. The
            // cast yields null when the chart isn't on a Slide3; overlay then stays false and the
            // setting becomes true.
            final Slide3 slide = TypeUtil.cast(chart.getPresentationRef(), Slide3.class);
            boolean overlay = false;
            if (slide != null) {
                final String slideLayout = ((DocumentProperties) slide.getPresentation().getProperties()).getDocumentSecurity();
                if (slideLayout != null && !StringUtil.equals(slideLayout, StringUtil.DEFAULT_FONT)) {
                    // Only the part before the first dot is parsed. For "12.0" that part is 12,
                    // which makes overlay true and the stored setting false; for "16.0" the stored
                    // setting is true.
                    final String[] parts = StringUtil.split(slideLayout, '.');
                    if (parts.length > 0) {
                        try {
                            overlay = IntUtils.parseDefault(parts[0]) <= 12;
                        } catch (ParseFailureException e) {
                            // not a number: keep the default
                        }
                    }
                }
            }
            // The value is stored inverted: a leading number of 12 or less stores false, and
            // anything else, including no value at all, stores true.
            formatter.setOverlay(!overlay);
        }
        if (legend.getLegendPos() != null) {
            formatter.setPosition(legend.getLegendPos().getValue());
        }
        ShapeWriter.writeShapeProperties(formatter.getFillFormat(), legend.getShapeProps(), ctx);
        TextBodyWriter.writeTextBody(formatter.getEffectsList(), legend.getTextProps(), ctx);
        for (LegendEntry entry : legend.getLegendEntries()) {
            // Masking treats the index as an unsigned 32-bit value, so a negative value becomes
            // large and fails the bounds check instead of reaching getItem. Entries past the point
            // count are skipped.
            if ((entry.getIndex().getValue() & 0xFFFFFFFFL) < formatter.getPoints().getCount()) {
                final ChartPoint point = formatter.getPoints().getItem((int) entry.getIndex().getValue());
                final ElementHolder deleteOrContent = entry.getDeleteOrContent();
                if (deleteOrContent != null) {
                    switch (ENTRY_TYPES.indexOf(deleteOrContent.getName())) {
                        case 0:
                            point.setHidden(((VaryColors) deleteOrContent.getElement()).getValue());
                            break;
                        case 1:
                            final TextProperties textProperties = (TextProperties) deleteOrContent.getElement();
                            TextBodyWriter.writeTextBody(point.getEffectsList(), textProperties, ctx);
                            break;
                        default:
                            // Any content name other than the two mapped ones raises an exception
                            // instead of being ignored.
                            throw new InvalidStateException(StringUtil.concat("Unknown element: ", deleteOrContent.getName()));
                    }
                }
                ((ShapeBase6) point).getBodyText().setExtensions(entry.getExtensionList());
            }
        }
    }

    private static void writeFrame(ChartSettings formatter, ChartLegend legend) {
        final LayoutFrame frame = ((Shape4) formatter).getFrame();
        ShapeBoundsMapper.applyLayout(frame, legend.getLayout());
        frame.setFillRef(legend.getExtensionList());
    }

    /**
     * Nothing is written while the legend is hidden, and legendCreator isn't invoked, so no legend
     * element is created.
     */
    public static void writeLegendLazy(final ChartShape chart, NullaryFunction<ChartLegend> legendCreator, final SlideExportContext ctx) {
        if (!chart.isGridVisible()) {
            return;
        }
        final ChartSettings formatter = chart.getFillFormat3();
        final ChartLegend legend = legendCreator.invoke();
        // Overlay and position are always written. Shape and text properties, in contrast, go
        // through the factory callbacks below.
        legend.addOverlay().setValue(formatter.isSelected());
        legend.addLegendPos().setValue(formatter.getPosition());
        ShapeWriter.writeShapeFormat(formatter.getFillFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                // The id joins the legend's identity hash to a fixed string, so each legend
                // instance gets a different id. The writer calls invoke to add the element only
                // when it needs it.
                return System.identityHashCode(legend) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendElementData.AddSpPr()";
            }

            public ShapeProperties2 getShapeProperties() {
                return legend.addShapeProps();
            }

            @Override
            public Object invoke() {
                return getShapeProperties();
            }
        }, ctx, null, false);
        TextBodyWriter.writeTextBodyLazy(formatter.getEffectsList(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(legend) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendElementData.AddTxPr()";
            }

            public TextProperties getTextProperties() {
                return legend.addTextProps();
            }

            @Override
            public Object invoke() {
                return getTextProperties();
            }
        }, ctx);
        final ItemList<ShapeBase6> points = new ItemList<>();
        // A single series takes that series' points directly when the chart passes
        // isPlainPrimitive or the series type is in range one or six. Otherwise points are
        // gathered group by group and cell by cell.
        if (chart.getSeriesSource().getSeries().size() == 1
                && (GridDataSource.isPlainPrimitive((ChartModel) chart) || ElementTypeUtils.isRangeOne(chart.getSeriesSource().getSeries().getAt(0).getType()) || ElementTypeUtils.isRangeSix(chart.getSeriesSource().getSeries().getAt(0).getType()))) {

            Iterator iterator = chart.getSeriesSource().getSeries().getAt(0).getPoints().entryView();
            try {
                while (iterator.hasNext()) {
                    points.addItem((ShapeBase6) ((RowNode) iterator.next()).getContent());
                }
            } finally {
                if (TypeUtil.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        } else {
            // Sub-item contents are kept in a separate list and appended after all main contents,
            // so main entries are numbered first. For example, 2 cells with 1 sub-item each give
            // main indexes 0 and 1 and sub-item indexes 2 and 3.
            final ItemList<ShapeBase6> subPoints = new ItemList<>();
            Iterator groupIterator = chart.getSeriesSource().getSeriesGroups().entryView();
            try {
                while (groupIterator.hasNext()) {
                    Iterator cellIterator = ((TableCell2) groupIterator.next()).getCells().entryView();
                    try {
                        while (cellIterator.hasNext()) {
                            final TableRow seriesEntry = (TableRow) cellIterator.next();
                            points.addItem((ShapeBase6) seriesEntry.getContent());
                            if (seriesEntry.getSubItems() != null) {
                                Iterator subItemIterator = seriesEntry.getSubItems().entryView();
                                try {
                                    while (subItemIterator.hasNext()) {
                                        subPoints.addItem((ShapeBase6) ((ISeries) subItemIterator.next()).getContent());
                                    }
                                } finally {
                                    if (TypeUtil.is(subItemIterator, Disposable.class)) {
                                        ((Disposable) subItemIterator).dispose();
                                    }
                                }
                            }
                        }
                    } finally {
                        if (TypeUtil.is(cellIterator, Disposable.class)) {
                            ((Disposable) cellIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeUtil.is(groupIterator, Disposable.class)) {
                    ((Disposable) groupIterator).dispose();
                }
            }
            points.addAll(subPoints);
        }
        Iterator pointIterator = points.getEnumerator();
        try {
            while (pointIterator.hasNext()) {
                final ShapeBase6 point2 = (ShapeBase6) pointIterator.next();
                // A legend entry is written only for a point that is hidden, has text, or has
                // extensions.
                if (point2.isHidden() || TextBodyWriter.hasTextContent(point2.getEffectsList()) || point2.getBodyText().getExtensionList() != null) {
                    final LegendEntry entry = legend.addLegendEntry();
                    // indexOf returns the first equal element, so the stored index is the point's
                    // position in the combined list built above, masked to unsigned.
                    entry.getIndex().setValue(points.indexOf(point2) & 0xFFFFFFFFL);
                    // A hidden point gets a delete element and its text is skipped. Any other
                    // point has its text written through a factory that adds content under the
                    // name "txPr".
                    if (point2.isHidden()) {
                        entry.addDeleteOrContent("delete");
                    } else {
                        TextBodyWriter.writeTextBodyWithFactory(point2.getEffectsList(), new ElementHolder.Factory() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(entry) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendEntryElementData.AddDeleteOrContent(System.String)";
                            }

                            @Override
                            public ElementHolder create(String elementName) {
                                return entry.addDeleteOrContent(elementName);
                            }
                        }, "txPr", ctx);
                    }
                    entry.setExtensionList(point2.getBodyText().getExtensionList());
                }
            }
        } finally {
            if (TypeUtil.is(pointIterator, Disposable.class)) {
                ((Disposable) pointIterator).dispose();
            }
        }
        // The layout is written last, after all entries.
        writeLayout(formatter, legend);
    }

    private static void writeLayout(ChartSettings formatter, final ChartLegend legend) {
        final LayoutFrame frame = ((Shape4) formatter).getFrame();
        ShapeBoundsMapper.applyLayoutSupplier(frame, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(legend) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_LegendElementData.AddLayout()";
            }

            public ManualLayoutElement getLayoutElement() {
                return legend.addLayout();
            }

            @Override
            public Object invoke() {
                return getLayoutElement();
            }
        });
        // The legend's extension list is taken from the frame's fill reference, mirroring
        // writeFrame, which stores it there when reading.
        legend.setExtensionList(frame.getFillRef());
    }

}
