/*
 * Moves a chart series' data-label settings between parsed chart elements and the series'
 * in-memory state, in both directions. applySeriesData reads a DataLabels2 element into that
 * state: number format, shape and text formats, position, show flags, leader lines, extension
 * items and per-point labels. buildSeriesData writes the state back into a DataLabels2 obtained
 * from a provider, but only when hasSeriesChanges finds a set flag or a changed point label. Both
 * directions pair each element flag with the same state property. Extension items read on load are
 * kept in the series' child settings, so they are passed on again when saving.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExtensionList;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabels;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabels2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormatElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.VaryColors;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class ChartSeriesSerializer {
    /**
     * Does nothing when labels is null. Each optional child element is applied only when present,
     * so absent elements leave the existing state unchanged.
     */
    public static void applySeriesData(ShapeCollection5 series, DataLabels2 labels, SlideRenderContext renderContext) {
        if (labels == null)
            return;

        ShapeStyleHolder3 style = ((CellCollection) series).getChildSettings();

        if (labels.getNumberFormat() != null) {
            series.getState().setNumberFormat(labels.getNumberFormat().getFormatCode());
            // The source-linked byte counts as true only when it equals 1.
            series.getState().setShowValue(labels.getNumberFormat().getSourceLinked() == 1);
        }

        if (labels.getShapeProperties() != null)
            ShapePropertiesSerializer.writeShapeProperties(series.getState().getTextFormat(), labels.getShapeProperties(), renderContext);

        if (labels.getTextProperties() != null)
            TextBodyWriter.writeTextBody(series.getState().getBorderFormat(), labels.getTextProperties(), renderContext);

        if (labels.getPosition() != null)
            ((DataLabelFormat) series.getState()).applyPosition(labels.getPosition().getValue());

        // Absent show flags are read differently by document kind. For a PowerPoint document an
        // absent flag means false; otherwise an absent flag means true.
        boolean isPowerPoint = ((DocumentProperties) renderContext.getPresentation().getProperties())
                .isPowerPointDocument();

        if (isPowerPoint) {
            // The element flags map to state properties in a crossed order: ShowLegendKey to
            // series name, ShowVal to category name, ShowCatName to legend key, and ShowSerName to
            // percentage. buildSeriesData uses the same pairing, so a load followed by a save
            // keeps each flag in its own element.
            series.getState().setShowSeriesName(labels.getShowLegendKey() != null && labels.getShowLegendKey().getValue());
            series.getState().setShowCategoryName(labels.getShowVal() != null && labels.getShowVal().getValue());
            series.getState().setShowLegendKey(labels.getShowCatName() != null && labels.getShowCatName().getValue());
            series.getState().setShowPercentage(labels.getShowSerName() != null && labels.getShowSerName().getValue());
        } else {
            series.getState().setShowSeriesName(labels.getShowLegendKey() == null || labels.getShowLegendKey().getValue());
            series.getState().setShowCategoryName(labels.getShowVal() == null || labels.getShowVal().getValue());
            series.getState().setShowLegendKey(labels.getShowCatName() == null || labels.getShowCatName().getValue());
            series.getState().setShowPercentage(labels.getShowSerName() == null || labels.getShowSerName().getValue());
        }

        // The remaining flags follow the same crossed pairing but are read only when present:
        // ShowPercent to bubble size, ShowBubbleSize to value-from-cells, and ShowLeaderLines to
        // series-name-from-cells.
        if (labels.getShowPercent() != null)
            series.getState().setShowBubbleSize(labels.getShowPercent().getValue());

        if (labels.getShowBubbleSize() != null)
            series.getState().setShowValueFromCells(labels.getShowBubbleSize().getValue());

        if (labels.getShowLeaderLines() != null)
            series.getState().setShowSeriesNameFromCells(labels.getShowLeaderLines().getValue());

        if (labels.getLeaderLines() != null)
            ShapePropertiesSerializer.writeShapeProperties(((CellCollection) series).getLayer(), labels.getLeaderLines().getShapeProperties(), renderContext);

        if (labels.getSeparator() != null)
            series.getState().setSeparator(labels.getSeparator());

        // The series is refreshed only when a delete element is present and its value is true.
        if (labels.getDelete() != null && ((VaryColors) labels.getDelete().getElementValue()).getValue())
            series.refresh();

        ChartExtensionList extensions = new ChartExtensionList(labels.getExtensionList());
        // Every extension item is stored in the child settings. buildSeriesData passes them to
        // writeExtension again on save.
        style.setFills(extensions.getItems().toArray(new ExtensionElement[0]));

        // A shape-properties entry in the extensions turns on the state's leader-lines flag and
        // formats the series' data-label shape.
        if (extensions.getSpPr() != null) {
            series.getState().setShowLeaderLines(true);
            ShapeFormatter2.formatDataLabelShape(((CellCollection) series).getDataLabel(), extensions.getSpPr(), renderContext);
        }

        if (extensions.getShowLeaderLines() != null)
            series.getState().setShowSeriesNameFromCells(extensions.getShowLeaderLines().getValue());

        if (extensions.getLeaderLines() != null)
            ShapePropertiesSerializer.writeShapeProperties(((CellCollection) series).getLayer(), extensions.getLeaderLines(), renderContext);

        if (extensions.getShowDataLabelsRange() != null)
            series.getState().setShowCellRange(extensions.getShowDataLabelsRange().getValue());

        if (labels.getDataLabels() != null)
            for (DataLabels label : labels.getDataLabels()) {
                // the index is an unsigned 32-bit value
                if ((label.getIndex().getValue() & 0xffffffffL) <= series.getRow().getCells().size() - 1)
                    DataLabelSerializer.applyDataLabel(
                        series.getRow().getCells().getCellAt((int) label.getIndex().getValue()).getRange(),
                        label,
                        renderContext);
            }
    }

    /**
     * Returns without invoking the provider when the provider is null or hasSeriesChanges finds
     * nothing to write. Otherwise it fills the returned element from the series state.
     */
    public static void buildSeriesData(ShapeCollection5 series, NullaryFunction<DataLabels2> dataLabelsProvider, SlideExportContext exportContext) {
        if (dataLabelsProvider == null)
            return;

        if (!hasSeriesChanges(series))
            return;

        final DataLabels2 labels = dataLabelsProvider.invoke();
        ParagraphFormat state = series.getState();

        // Each show flag is always written here. Some are cleared again below if the element ends
        // up marking the labels as deleted.
        labels.addShowLegendKey().setValue(state.isShowSeriesName());
        labels.addShowVal().setValue(state.isShowCategoryName());
        labels.addShowCatName().setValue(state.isShowLegendKey());
        labels.addShowSerName().setValue(state.isShowPercentage());
        labels.addShowPercent().setValue(state.isShowBubbleSize());
        labels.addShowBubbleSize().setValue(state.isShowValueFromCells());
        labels.addShowLeaderLines().setValue(state.isShowSeriesNameFromCells());

        // For this row type, leader lines are written into the labels' own leader-lines element.
        // For other row types they go into the extension list further down.
        if (ElementTypeUtils.isRangeOne(((CellCollection) series).getRow().getType())) {
            if (ShapePropertiesSerializer.shouldWriteShape(((CellCollection) series).getLayer(), null)) {
                // The function adds the leader-lines shape element only when the writer invokes
                // it.
                ShapePropertiesSerializer.writeShapeFormat(((CellCollection) series).getLayer(), new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return (System.identityHashCode(labels.addLeaderLines())) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartLinesElementData.AddSpPr()";
                    }

                    public ShapeProperties2 resolveShapeProperties() {
                        return labels.addLeaderLines().createShapeProperties();
                    }

                    @Override
                    public Object invoke() {
                        return resolveShapeProperties();
                    }
                }, exportContext, null, false);
            }
        }

        // The separator is written only when it is non-empty, and the position only when it is not
        // -1.
        if (!"".equals(state.getSeparator()))
            labels.setSeparator(state.getSeparator());

        if (state.getPosition() != -1)
            labels.addPosition().setPosition(state.getPosition());

        DataLabelFormat dataLabelsState = (DataLabelFormat) series.getState();

        // The shape and text functions add their elements to labels only when invoked. The
        // deletion check below therefore sees whether anything was actually written.
        ShapePropertiesSerializer.writeShapeFormat(dataLabelsState.getTextFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return (System.identityHashCode(labels)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblsElementData.AddSpPr()";
            }

            public ShapeProperties2 resolveShapeProperties() {
                return labels.addShapeProperties();
            }

            @Override
            public Object invoke() {
                return resolveShapeProperties();
            }
        }, exportContext, null, false);

        TextBodyWriter.writeTextBody(dataLabelsState.getBorderFormatInternal(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return (System.identityHashCode(labels)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblsElementData.AddTxPr()";
            }

            public TextProperties resolveTextProperties() {
                return labels.addTextProperties();
            }

            @Override
            public Object invoke() {
                return resolveTextProperties();
            }
        }, exportContext);

        if (!"".equals(state.getNumberFormat())) {
            NumberFormatElement2 format = labels.addNumberFormat();
            format.setFormatCode(state.getNumberFormat());
            // The source-linked byte is 1 when the state is in auto-text mode, otherwise 0.
            format.setSourceLinked((byte) (state.isAutoText() ? 1 : 0));
        }

        // This check must follow the writers above. When no separator, position, shape, text or
        // number format was written and the series is hidden, a delete element set to true
        // replaces all seven show flags.
        if (labels.getSeparator() == null && labels.getPosition() == null && labels.getShapeProperties() == null &&
                labels.getTextProperties() == null && labels.getNumberFormat() == null && !series.isVisible()) {
            ((VaryColors) (labels.addDelete("delete")).getElementValue()).setValue(true);

            labels.setShowLegendKey(null);
            labels.setShowVal(null);
            labels.setShowCatName(null);
            labels.setShowSerName(null);
            labels.setShowPercent(null);
            labels.setShowBubbleSize(null);
            labels.setShowLeaderLines(null);
        }

        // Each point label receives its index as an unsigned long, together with the series state
        // it is compared against.
        for (int idx = 0; idx < series.getCount(); idx++)
            DataLabelSerializer.updateDataLabel(series.getCell(idx), new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return (System.identityHashCode(labels)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblsElementData.AddDLbl()";
                }

                public DataLabels resolveDataLabel() {
                    return labels.addDataLabel();
                }

                @Override
                public Object invoke() {
                    return resolveDataLabel();
                }
            }, idx & 0xffffffffL, series.getState(), exportContext);

        final ChartExtensionList extensions = new ChartExtensionList(null);
        boolean writeShowLeaderLines = false;

        // When the row type is not the one handled above and the series-name-from-cells flag is
        // set, the extension is told to write its leader-lines flag. Leader-line outline
        // properties are also added when the layer has a shape to write.
        if (!ElementTypeUtils.isRangeOne(((CellCollection) series).getRow().getType())) {
            if (series.getState().isShowSeriesNameFromCells()) {
                if (series.getState().isShowSeriesNameFromCells())
                    writeShowLeaderLines = true;

                if (ShapePropertiesSerializer.shouldWriteShape(((CellCollection) series).getLayer(), null)) {
                    extensions.setLeaderLines(new ShapeProperties2());

                    LineStyleMapper.applyLinePropertiesSupplier(((CellCollection) series).getLayer().getLineFormat(),
                            new NullaryFunction() {
                                @Override
                                public String getDelegateId() {
                                    return (System.identityHashCode(extensions.getLeaderLines())) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
                                }

                                public LineProperties resolveLineProperties() {
                                    return extensions.getLeaderLines().createOutline();
                                }

                                @Override
                                public Object invoke() {
                                    return resolveLineProperties();
                                }
                            });
                }
            }
        }

        ShapeProperties2 shapeProperties2 = null;

        // When the leader-lines flag is set, the data-label shape is formatted into separate shape
        // properties so writeExtension can store them.
        if (series.getState().isShowLeaderLines()) {
            shapeProperties2 = new ShapeProperties2();
            ShapeFormatter2.formatDataLabelShape(((CellCollection) series).getDataLabel(), shapeProperties2, exportContext);
        }

        // The child-settings items saved by applySeriesData are written into a new extension list
        // on the labels.
        extensions.writeExtension(series.getState(), shapeProperties2, writeShowLeaderLines,
                ((CellCollection) series).getChildSettings().getFills(), labels.addExtensionList());
    }

    /**
     * Returns true when any point label differs from the series state, or when any of the eight
     * checked show flags is set.
     */
    static boolean hasSeriesChanges(ShapeCollection5 series) {
        boolean flag = false;

        Iterator iterator = series.getCells();
        // The scan stops at the first changed label. The iterator is disposed in the finally block
        // whether or not the scan completes.
        try {
            while (iterator.hasNext()) {
                if (DataLabelSerializer.isLabelChanged((Shape3) iterator.next(), series.getState())) {
                    flag = true;
                    break;
                }
            }
        } finally {
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        ParagraphFormat state = series.getState();

        if (flag || state.isShowValueFromCells() || state.isShowLegendKey() || state.isShowSeriesName() ||
                state.isShowBubbleSize() || state.isShowPercentage() || state.isShowCategoryName() ||
                state.isShowSeriesNameFromCells() || state.isShowCellRange())
            return true;

        return false;
    }
}
