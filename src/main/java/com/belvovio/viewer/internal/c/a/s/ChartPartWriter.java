/*
 * Translates between a chart's element tree (ChartSpace, Chart, PlotArea and their children) and
 * the ShapeNode4 chart model, and maps chart elements to integer chart-type codes. writeChart
 * pulls values from the element tree into the node. writeChartWithOwner runs the other way: it
 * creates elements from node values, embeds or links the worksheet and adds user-shape parts and
 * relationships. Both paths temporarily swap the context's relationship collection while the
 * graphic frame is handled, then put the previous collection back. resolveChartType and
 * normalizeChartType share one numeric code space with the lazily built, lock-guarded table from
 * getChartTypeTable.
 */
package com.belvovio.viewer.internal.c.a.s;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.ChartUserShapesPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.MacroEnabledSheetContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.MacroEnabledSheetPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OleObjectPartBase;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PartNumbering;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SheetPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.BarChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.BarChart2;
import com.belvovio.viewer.internal.c.a.s.c.elements.BarChart3;
import com.belvovio.viewer.internal.c.a.s.c.elements.BarChart4;
import com.belvovio.viewer.internal.c.a.s.c.elements.BubbleChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElement5;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartElementBase;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartLegend;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesGroup;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSpace;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColorScheme2;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataDisplayOptions16Extension;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataTableElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DoughnutChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;
import com.belvovio.viewer.internal.c.a.s.c.elements.IntValueElement8;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineChart2;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.PieChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.PieChart2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlotArea;
import com.belvovio.viewer.internal.c.a.s.c.elements.RadarChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ScatterChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shape3D;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.SurfaceChart;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.View3D;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileStream2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.LocalFile;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

/**
 * Holds only static helpers and keeps no per-chart state. Its only shared state is the name index
 * typeNames and the chart type table, which is built once on first use.
 */
class ChartPartWriter {

    /**
     * A name's position in this list is the case number switched on in resolveChartType. For
     * example, "barChart" sits at 10 and "ofPieChart" at 12, so inserting or reordering names
     * would send elements to the wrong case.
     */
    private static final StringIndexMap typeNames = new StringIndexMap("areaChart", "area3DChart", "lineChart", "line3DChart", "stockChart",
            "radarChart", "scatterChart", "pieChart", "pie3DChart", "doughnutChart", "barChart", "bar3DChart", "ofPieChart",
            "surfaceChart", "surface3DChart", "bubbleChart");

    /**
     * A null space returns at once and leaves the node untouched. Every later step reads its
     * settings from the same owner's options. The plot area is handled before the chart element
     * because writeChartElement inspects node.getSeriesSource(), which writePlotAreaSection has
     * just passed to ChartWriter2.writeChartSeries.
     */
    public static void writeChart(ShapeNode4 node, GraphicFrame frame, ChartSpace space, SourceContext context) {
        if (space == null) {
            return;
        }

        writeChartSpaceProperties(node, space, context.getOwner().getOptions());
        applyOleLinks(node, space, context.getOwner().getOptions());
        writeFrameWithRoot(node, frame, context.getOwner());
        writeChartSpaceSettings(node, space, context.getOwner());
        writePlotAreaSection(node, space.getChart().getPlotArea(), context);
        writeChartElement(node, space.getChart(), context.getOwner().getOptions());
    }

    /**
     * Installs the page root as the options' relationship collection only while the frame's shape
     * properties are written, then reinstates the saved collection. This is needed because later
     * steps, such as the user-shapes lookup in writeChartSpaceSettings, resolve relationship ids
     * against that collection. If the serializer throws, the restore line is not reached and the
     * page root stays installed.
     */
    static void writeFrameWithRoot(ShapeNode4 node, GraphicFrame frame, ObjectRegistry registry) {
        SlideRenderContext renderCtx = registry.getOptions();
        RelationshipCollection relationships = renderCtx.getRelationships();
        renderCtx.setRelationships(registry.getPageRoot());

        GraphicFrameSerializer.writeShapeProperties(node, frame, registry);

        renderCtx.setRelationships(relationships);
    }

    private static void writeChartSpaceSettings(ShapeNode4 node, ChartSpace space, ObjectRegistry registry) {
        // When there is no rounded-corners element the flag is false rather than left at the
        // node's previous value.
        node.setInvertNegatives(space.getRoundedCorners() == null ? false : space.getRoundedCorners().isEnabled());
        SlideRenderContext renderCtx = registry.getOptions();

        // fill chart style properties
        ChartStyleAccess.readStyle(node, space.getStyle());

        // fill shape properties
        ShapeWriter2.writeShapeProperties(node, space.getShapeProperties(), renderCtx);

        // fill text body properties
        TextBodyWriter.applyTextBody(node.getChartData(), space.getTextProperties(), renderCtx);

        DocumentHelper.initialize(node.getContext2(), renderCtx);
        // fill user shapes properties
        if (space.getUserShapes() != null) {
            // Hidden content is included only while user shapes are read. Afterwards the flag is
            // set to false whatever it held before this method ran.
            renderCtx.setIncludeHidden(true);
            // The user-shapes part is found by the relationship id stored on the chart space,
            // looked up in the current relationship collection, and is then resolved to its part
            // before the reader fills the node.
            new ChartUserShapesReader(renderCtx.getRelationships().getById(space.getUserShapes().getRelId()).resolvePart(), renderCtx).readUserShapes(node, registry);
            renderCtx.setIncludeHidden(false);
        }
    }

    /**
     * Steps run in a fixed order on one render context: data table, plot area into the error-bar
     * target, chart data, then series, then categories into the legend target.
     */
    private static void writePlotAreaSection(ShapeNode4 node, PlotArea plotArea, SourceContext context) {
        SlideRenderContext renderCtx = context.getOwner().getOptions();

        // read plotArea->dTable element
        TableDataWriter.applyTableData(node, plotArea.getDataTable(), renderCtx);

        PlotAreaLoader.applyPlotArea(node.getErrorBars(), plotArea, renderCtx);

        ChartDataPopulator.populateChartData(node, renderCtx, plotArea, null);

        ChartWriter2.writeChartSeries(node.getSeriesSource(), plotArea, context);

        CategorySetFactory.applyCategories(node.getLegend(), plotArea, context);
    }

    /**
     * Reads the chart element's title, walls, legend and three display flags into the node.
     * writeChartElementSlide writes the same values back in the opposite direction.
     */
    private static void writeChartElement(ShapeNode4 node, com.belvovio.viewer.internal.c.a.s.c.elements.Chart chart, SlideRenderContext renderCtx) {
        // read chartElement->title element
        TitleElementCopier.writeTitle(node.getPlotArea(), chart.getTitle(), renderCtx);

        // a title is shown when present, or when it is not deleted and the only series has a name
        if (chart.getTitle() != null) {
            node.setLegendVisible(true);
        } else {
            // str stays null when the series source has no footer entries. In that case the
            // single-series condition below is false anyway.
            String str = null;
            if (node.getSeriesSource().getFooter().size() > 0) {
                // For owner file format 2 the name comes from the first entry's axis group as
                // text. For any other format the first entry is cast to ChartSeries4 and its
                // category names text is used.
                str = (((SheetRange) node.getSeriesSource()).getOwner().getFileFormat() != 2)
                        ? ((ChartSeries4) node.getSeriesSource().getFooter().getAt(0)).getCategoryNamesText()
                        : node.getSeriesSource().getFooter().getAt(0).getAxisGroup().toString();
            }

            // For example: autoTitleDeleted is present and false, there is exactly one footer
            // entry, and str is non-empty; then the flag becomes true. The flag is only ever set
            // to true here, so a node that already had it set keeps it when these conditions fail.
            if (chart.getAutoTitleDeleted() != null && !chart.getAutoTitleDeleted().isEnabled()
                    && node.getSeriesSource().getFooter().size() == 1 && !StringUtil.isEmpty(str)) {
                node.setLegendVisible(true);
            }
        }

        // Floor goes to the tertiary axis target, the back wall to the primary and the side wall
        // to the secondary. writeChartElementSlide uses the same pairing, so the two must change
        // together.
        ChartPictureWriter.applyPictureFormat(node.getTertiaryAxis(), chart.getFloor(), renderCtx);
        ChartPictureWriter.applyPictureFormat(node.getPrimaryAxis(), chart.getBackWall(), renderCtx);
        ChartPictureWriter.applyPictureFormat(node.getSecondaryAxis(), chart.getSideWall(), renderCtx);
        LegendSerializer.writeLegend(node, chart.getLegend(), renderCtx);

        // This flag and the two values below are copied only when their element exists; otherwise
        // the node keeps its current value. On write-back they are always created.
        if (chart.getPlotVisOnly() != null) {
            node.setAutoScale(chart.getPlotVisOnly().isEnabled());
        }

        if (chart.getDispBlanksAs() != null) {
            node.setDimension(chart.getDispBlanksAs().getValue());
        }

        if (chart.getShowDLblsOverMax() != null) {
            node.setSecondaryAxisVisible(chart.getShowDLblsOverMax().isEnabled());
        }
    }

    /**
     * Casts the node to Chart to reach its root ShapeFormat3, so the node must be a Chart or the
     * cast throws. Stores the chart-space-level settings there for writeChartSpaceSlide to emit
     * again later.
     */
    private static void writeChartSpaceProperties(ShapeNode4 node, ChartSpace space, SlideRenderContext renderCtx) {
        ShapeFormat3 format = ((Chart) node).getRootNode();
        // A missing date1904 element counts as false.
        format.setSelected(space.getDate1904() != null && space.getDate1904().isEnabled());
        // A missing language stores null. writeChartSpaceSlide creates a language element only for
        // non-null text, so absence survives a round trip.
        format.setAltText(space.getLanguage() == null ? null : space.getLanguage().getValue());
        format.setPivotSource(space.getPivotSource());
        format.setProtection(space.getProtection());
        format.setPrintSettings(space.getPrintSettings());

        // chartElement
        com.belvovio.viewer.internal.c.a.s.c.elements.Chart chart = space.getChart();
        format.setPivotFmts(chart.getPivotFmts());
        format.setOutline(space.getExtensionList());
        format.setTailEnd(chart.getExtLst());

        // Wraps the chart's extension list. The locked flag is copied only when the extension
        // holds one.
        DataDisplayOptions16Extension extension = new DataDisplayOptions16Extension(chart.getExtLst());
        if (extension.getLocked() != null) {
            format.setLocked(extension.getLocked().isEnabled());
        }

        ColorMappingSerializer.applyColorMapping((Chart) node, space.getClrMapOverride());

        StyleMapper.applyStyle(node, chart.getView3D(), renderCtx);

        // The external data element is copied only when present; a null value never overwrites
        // what the format already holds.
        if (space.getExternalData() != null) {
            format.setExternalData(space.getExternalData());
        }
    }

    /**
     * Runs only when the chart space has external data. It looks up that link's relationship by
     * the id held in the format's effect and copies the target mode, target and source path into
     * the opacity, title and description fields. writeChartSpaceSlide later branches on
     * getOpacity() and uses getDescription() as the relationship type. Nothing is copied when the
     * id has no relationship.
     */
    private static void applyOleLinks(ShapeNode4 node, ChartSpace space, SlideRenderContext renderCtx) {
        ShapeFormat3 format = ((Chart) node).getRootNode();

        if (space.getExternalData() != null) {
            Relationship relationship = renderCtx.getRelationships().getById(format.getEffect().getRelId());
            if (relationship != null) {
                format.setOpacity(relationship.getTargetMode());
                format.setTitle(relationship.getTarget());
                format.setDescription(relationship.getSourcePath());
            }
        }
    }

    /**
     * Collapses variant chart-type codes onto a base code. Codes with no case throw
     * InvalidStateException. The element argument is consulted only for 68 and 69.
     */
    static int normalizeChartType(int chartType, ChartElementBase element) {
        switch (chartType) {
            // Each group of four equals one direction group in getChartTypeTable. For example, 3,
            // 7, 11 and 15 all have kind 2 and direction 2, and they differ only in variant, so
            // all fold to 3.
            case 3:
            case 7:
            case 11:
            case 15:
                return 3;
            case 4:
            case 8:
            case 12:
            case 16:
                return 4;
            case 5:
            case 9:
            case 13:
            case 17:
                return 5;
            case 6:
            case 10:
            case 14:
            case 18:
                return 6;

            // These codes, and several groups below, are already base codes and pass through
            // unchanged.
            case 0:
            case 1:
            case 2:
                return chartType;

            case 50:
            case 51:
            case 52:
                return chartType;

            case 32:
            case 34:
            case 35:
                return chartType;

            // 29 and 30 fold to 26 and 27, the codes resolveChartType returns for the same pie
            // elements when no item has a titleB.
            case 26:
            case 29:
                return 26;
            case 27:
            case 30:
                return 27;
            case 28:
            case 31:
                return chartType;

            // 67 is the doughnut code chosen when the first item has a titleB; it folds back to
            // 66.
            case 66:
            case 67:
                return 66;

            // 71 folds to 70 and 72 is kept. For example, a radar with style 2 resolves to 71 and
            // normalizes to 70.
            case 70:
            case 71:
            case 72:
                return chartType == 72 ? chartType : 70;

            // Pairs three apart fold together: 22 to 19, 23 to 20 and 24 to 21. These match the
            // line-chart codes chosen with and without unfilled items.
            case 19:
            case 22:
            case 20:
            case 23:
            case 21:
            case 24:
                switch (chartType) {
                    case 19:
                    case 22:
                        return 19;
                    case 20:
                    case 23:
                        return 20;
                    case 21:
                    case 24:
                        return 21;
                    default:
                        throw new InvalidStateException();
                }
            case 25:
                return chartType;

            // The result is recomputed from the element rather than taken from the input: 69 when
            // its userShapesA flag is enabled, 68 when it is disabled. When the element has no
            // userShapesA, the code passes through unchanged.
            case 68:
            case 69:
                return element.getUserShapesA() != null ? (element.getUserShapesA().isEnabled() ? 69 : 68) : chartType;

            case 47:
            case 48:
            case 49:
                return chartType;

            // Same idea as the kind-2 groups: these four kind-1 table keys share direction 2, so
            // they all fold to 33. The two groups below fold to 36 and 37.
            case 33:
            case 38:
            case 41:
            case 44:
                return (int) 33;
            case 36:
            case 39:
            case 42:
            case 45:
                return (int) 36;
            case 37:
            case 40:
            case 43:
            case 46:
                return (int) 37;

            // All five scatter codes from resolveChartType fold to 57.
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return 57;

            case 58:
            case 59:
            case 60:
            case 61:
                return chartType;

            case 62:
            case 63:
                return chartType;

            case 64:
            case 65:
                return chartType;

            default:
                throw new InvalidStateException();
        }
    }

    /**
     * Returns the chart-type code for the plot-area chart element at index. The caller must pass
     * an array of length at least one. aroundType[0] is reset to 0 and then receives the grouping
     * value for the element kinds that carry one; all other kinds leave 0.
     */
    static int resolveChartType(PlotArea plotArea, int index, int[] aroundType) {
        aroundType[0] = (int) 0;
        ElementHolder element = (ElementHolder) plotArea.getChartElements().get_Item(index);
        // Dispatches on the element name's position in typeNames. Names whose position has no case
        // reach the default branch, which throws with the name in the message.
        switch (typeNames.indexOf(element.getName())) {
            case 0: {
                LineChart2 lineChart2 = (LineChart2) element.getElement();
                // Grouping 3 gives 48, grouping 1 gives 49, and any other grouping, or none, gives
                // 47.
                int chartType = (lineChart2.getGrouping() != null) && lineChart2.getGrouping().getValue() == 3 ? (int) 48 :
                        (lineChart2.getGrouping() != null) && lineChart2.getGrouping().getValue() == 1 ? (int) 49 :
                                (int) 47;
                if (lineChart2.getGrouping() != null) {
                    aroundType[0] = lineChart2.getGrouping().getValue();
                }
                return chartType;
            }

            case 1: {
                BarChart barChart = (BarChart) element.getElement();
                // Same scheme as above with 51, 52 and 50.
                int chartType = barChart.getGrouping() != null && barChart.getGrouping().getValue() == 3 ? (int) 51 :
                        barChart.getGrouping() != null && barChart.getGrouping().getValue() == 1 ? (int) 52 :
                                (int) 50;
                if (barChart.getGrouping() != null) {
                    aroundType[0] = barChart.getGrouping().getValue();
                }
                return chartType;
            }

            case 2: {
                LineChart lineChart = (LineChart) element.getElement();
                // True as soon as an item has no shapeA, or has a geometry whose preset type is
                // not 4. An item with shapeA but no geometry does not set it, and an empty item
                // array leaves it false.
                boolean hasUnfilledElements = false;
                for (ChartElementBase qn : lineChart.getItemArray()) {
                    if (qn.getShapeA() == null) {
                        hasUnfilledElements = true;
                        break;
                    }
                    if (qn.getShapeA() != null && qn.getShapeA().getGeometry() != null && qn.getShapeA().getGeometry().getPresetType() != 4) {
                        hasUnfilledElements = true;
                        break;
                    }
                }

                // Grouping 2 gives 22 when the flag or varyColors is set, else 19. Grouping 3
                // gives 23 or 20 and grouping 1 gives 24 or 21, depending on the flag. Any other
                // grouping, or none, gives 19.
                int chartType;
                if (lineChart.getGrouping() != null) {
                    if (lineChart.getGrouping().getValue() == 2) {
                        if ((hasUnfilledElements || (lineChart.getVaryColors() != null && lineChart.getVaryColors().isEnabled()))) {
                            chartType = (int) 22;
                        } else {
                            chartType = (int) 19;
                        }
                    } else if (lineChart.getGrouping().getValue() == 3) {
                        if (hasUnfilledElements) {
                            chartType = (int) 23;
                        } else {
                            chartType = (int) 20;
                        }
                    } else if (lineChart.getGrouping().getValue() == 1) {
                        if (hasUnfilledElements) {
                            chartType = (int) 24;
                        } else {
                            chartType = (int) 21;
                        }
                    } else {
                        chartType = (int) 19;
                    }
                } else {
                    chartType = (int) 19;
                }

                if (lineChart.getGrouping() != null) {
                    aroundType[0] = lineChart.getGrouping().getValue();
                }
                return chartType;
            }

            case 3: {
                BarChart4 treeMapChart = (BarChart4) element.getElement();
                // Any grouping other than 2 throws NotSupportedException2. When it is 2 the result
                // is always 25 and aroundType[0] becomes 2.
                if (treeMapChart.getGrouping().getValue() != 2) {
                    throw new NotSupportedException2();
                }

                int chartType = (int) 25;
                if (treeMapChart.getGrouping() != null) {
                    aroundType[0] = treeMapChart.getGrouping().getValue();
                }
                return chartType;
            }

            case 4: {
                // Position 4, "stockChart", always yields 58 without inspecting the element.
                return 58;
            }

            case 5: {
                RadarChart radarChart = (RadarChart) element.getElement();
                // Radar style 3 gives 72, style 2 gives 71, and any other value gives 70.
                if (radarChart.getStyle5().getRadarStyle() == 3) {
                    return (int) 72;
                } else if (radarChart.getStyle5().getRadarStyle() == 2) {
                    return (int) 71;
                } else {
                    return (int) 70;
                }
            }

            case 6: {
                ScatterChart scatter = (ScatterChart) element.getElement();
                // Only the first item is inspected. Outside scatter styles 2, 3 and 4, a first
                // item with preset type 4 gives 55, otherwise 54. For those styles: preset type 4
                // gives 57; an outline fill named "noFill" gives 53; anything else gives 56. An
                // empty item array gives 54 or 56.
                if (scatter.getExtensions().getScatterStyle() != 3 && scatter.getExtensions().getScatterStyle() != 2 && scatter.getExtensions().getScatterStyle() != 4) {
                    if (scatter.getItemArray().length > 0 && scatter.getItemArray()[0].getShapeA() != null
                            && scatter.getItemArray()[0].getShapeA().getGeometry() != null
                            && scatter.getItemArray()[0].getShapeA().getGeometry().getPresetType() == 4) {
                        return (int) 55;
                    }
                    return (int) 54;
                }

                if (scatter.getItemArray().length > 0 && scatter.getItemArray()[0].getShapeA() != null
                        && scatter.getItemArray()[0].getShapeA().getGeometry() != null
                        && scatter.getItemArray()[0].getShapeA().getGeometry().getPresetType() == 4) {
                    return (int) 57;
                }

                if (scatter.getItemArray().length > 0 && scatter.getItemArray()[0].getPrimaryAxisC() != null
                        && scatter.getItemArray()[0].getPrimaryAxisC().getOutline() != null
                        && scatter.getItemArray()[0].getPrimaryAxisC().getOutline().getFillProperties() != null
                        && "noFill".equals(scatter.getItemArray()[0].getPrimaryAxisC().getOutline().getFillProperties().getName())) {
                    return (int) 53;
                }
                return (int) 56;
            }

            case 9: {
                DoughnutChart doughnutChart = (DoughnutChart) element.getElement();
                // Only the first item's titleB decides between 67 and 66.
                if (doughnutChart.getItemArray().length > 0 && doughnutChart.getItemArray()[0].getTitleB() != null) {
                    return (int) 67;
                }
                return (int) 66;
            }

            case 7: {
                // Returns 29 at the first item that has a titleB. If no item has one, or the array
                // is empty, the result is 26.
                PieChart2 pieChart2 = (PieChart2) element.getElement();
                int chartType = 26;
                ChartElementBase[] qns = pieChart2.getItemArray();
                for (ChartElementBase qn : qns) {
                    if (qn.getTitleB() != null) {
                        return (int) 29;
                    }
                }

                return chartType;
            }

            case 8: {
                // Same scan as the pie case above, giving 30 or 27.
                ChartSeriesGroup chartSeriesGroup = (ChartSeriesGroup) element.getElement();
                int chartType = 27;
                ChartElementBase[] qns = chartSeriesGroup.getItemArray();
                for (ChartElementBase qn : qns) {
                    if (qn.getTitleB() != null) {
                        return (int) 30;
                    }
                }
                return chartType;
            }

            case 12: {
                PieChart pieChart = (PieChart) element.getElement();
                // Pie option value 1 gives 28; every other value gives 31.
                int chartType = pieChart.getPieOptions().getValue() == 1 ? (int) 28 : (int) 31;
                return chartType;
            }

            case 10: {
                // Starts at 34. Extension value 1 maps grouping 2, 4 and 1 to 34, 35 and 32.
                // Extension value 2 maps them to 0, 1 and 2. For example, extension 2 with
                // grouping 3 matches nothing and keeps 34.
                BarChart2 barChart2 = (BarChart2) element.getElement();
                int chartType = (int) 34;
                if (barChart2.getExtensionList().getValue() == 1) {
                    if (barChart2.getGrouping() != null && barChart2.getGrouping().getValue() == 2) {
                        chartType = (int) 34;
                    } else if (barChart2.getGrouping() != null && barChart2.getGrouping().getValue() == 4) {
                        chartType = (int) 35;
                    } else if (barChart2.getGrouping() != null && barChart2.getGrouping().getValue() == 1) {
                        chartType = (int) 32;
                    }
                }

                if (barChart2.getExtensionList().getValue() == 2) {
                    if (barChart2.getGrouping() != null && barChart2.getGrouping().getValue() == 2) {
                        chartType = (int) 0;
                    } else if (barChart2.getGrouping() != null && barChart2.getGrouping().getValue() == 4) {
                        chartType = (int) 1;
                    } else if (barChart2.getGrouping() != null && barChart2.getGrouping().getValue() == 1) {
                        chartType = (int) 2;
                    }
                }
                if (barChart2.getGrouping() != null) {
                    aroundType[0] = barChart2.getGrouping().getValue();
                }
                return chartType;
            }

            case 11: {
                BarChart3 barChart3 = (BarChart3) element.getElement();
                // Starts at 3, or at 33 when the extension value is 1. A missing grouping counts
                // as direction 3 for the lookup, but aroundType[0] then stays 0.
                int chartType = 3;

                if (barChart3.getExtensionList().getValue() == 1) {
                    chartType = 33;
                }
                int orientation = barChart3.getGrouping() == null ? 3 : barChart3.getGrouping().getValue();

                // look up the chart type whose kind, direction and variant match this element
                Iterator iterator = getChartTypeTable().entryIterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                        int pv = barChart3.getLeftMargin() != null ? barChart3.getLeftMargin().getValue() : IntValueElement8.DEFAULT_VALUE;
                        if (barChart3.getExtensionList().getValue() == ((ChartTypeSpec) entry.getValue()).getKind()
                                && orientation == ((ChartTypeSpec) entry.getValue()).getDirection()
                                && pv == ((ChartTypeSpec) entry.getValue()).getVariant()) {
                            chartType = (Integer) entry.getKey();
                            break;
                        }
                    }
                } finally {
                    // Because disposal sits in finally, the iterator is released after the break,
                    // after a full scan and when a cast throws.
                    if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }

                if (barChart3.getGrouping() != null) {
                    aroundType[0] = barChart3.getGrouping().getValue();
                }
                return chartType;
            }

            case 13: {
                ChartElement5 volumeChart = (ChartElement5) element.getElement();
                // Position 13, "surfaceChart": an enabled foreground gives 65, otherwise 64.
                // Position 14 below follows the same rule with 63 and 62.
                if (volumeChart.getForeground() != null && volumeChart.getForeground().isEnabled()) {
                    return (int) 65;
                }
                return (int) 64;
            }

            case 14: {
                SurfaceChart surfaceChart = (SurfaceChart) element.getElement();
                if (surfaceChart.getForeground() != null && surfaceChart.getForeground().isEnabled()) {
                    return (int) 63;
                }
                return (int) 62;
            }

            case 15: {
                BubbleChart bubbleChart = (BubbleChart) element.getElement();
                // A bubble3D element decides first: enabled gives 69, present but disabled gives
                // 68. Without it, the first item's userShapesA decides the same way, and with
                // neither the result is 68.
                if (bubbleChart.getBubble3D() != null) {
                    if (bubbleChart.getBubble3D().isEnabled()) {
                        return (int) 69;
                    }
                    return (int) 68;
                }

                if (bubbleChart.getItemArray().length > 0 && bubbleChart.getItemArray()[0].getUserShapesA() != null) {
                    if (bubbleChart.getItemArray()[0].getUserShapesA().isEnabled()) {
                        return (int) 69;
                    }
                    return (int) 68;
                }

                return (int) 68;
            }
            default:
                throw new InvalidStateException(StringUtil.concat("Unknown element \"", element.getName(), "\""));
        }
    }

    /**
     * Writes the node back into the element tree. The chart space's own settings, worksheet
     * embedding and external data come first, then the frame, the chart-space children, the plot
     * area and finally the chart element. Every step takes its export context from ids.getOwner().
     */
    public static void writeChartWithOwner(ShapeNode4 node, ChartSpace space, GraphicFrame frame, ShapeIdCache ids) {
        writeChartSpaceSlide(node, space, ids.getOwner().getViewport());
        writeGraphicFrame(node, frame, ids.getOwner());
        writeChartSpaceOwner(node, space, ids);
        writePlotAreaOwner(node, space.getChart().getPlotArea(), ids);
        writeChartElementSlide(node, space.getChart(), ids.getOwner().getViewport());
    }

    /**
     * Same save, swap and restore pattern as writeFrameWithRoot, here applied to the viewport's
     * relationships with the page info installed while the frame is written.
     */
    public static void writeGraphicFrame(ShapeNode4 node, GraphicFrame frame, RenderContext3 renderCtx) {
        SlideExportContext slideCtx = renderCtx.getViewport();
        RelationshipCollection relationships = slideCtx.getRelationships();
        slideCtx.setRelationships(renderCtx.getPageInfo());

        GraphicFrameSerializer.writeGraphicFrame(node, frame, renderCtx.getViewport());

        slideCtx.setRelationships(relationships);
    }

    /**
     * Writes rounded corners, style, shape, text and user-shape settings from the node onto the
     * chart space, creating child elements as needed.
     */
    private static void writeChartSpaceOwner(ShapeNode4 node, final ChartSpace space, ShapeIdCache ids) {
        final SlideExportContext exportCtx = ids.getOwner().getViewport();

        // Rounded corners are always created, so a chart read without them is written with an
        // explicit false value.
        space.createRoundedCorners().setValue(node.isInvertNegatives());

        // fill chart style properties
        ChartStyleAccess.applyStyle(node, space.createStyle());

        // fill shape properties
        if (node.getFillTarget().getKind() != -1 || !node.getLineTarget().isEnabled() || !node.getEffectTarget().isDefault() || Shape3DApplier.hasShape3DEffects(node.getShape3dTarget(), true)) {
            final ShapeProperties2 shapeProps = space.createShapeProperties();
            FillWriter.writeFill(node.getFillTarget(),
                    new ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(shapeProps)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
                        }

                        @Override
                        public ElementHolder create(String tag) {
                            return shapeProps.createFill(tag);
                        }
                    }, exportCtx);
            LineStyleMapper.applyLinePropertiesSupplier(node.getLineTarget(),
                    new NullaryFunction() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(shapeProps)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
                        }

                        public LineProperties createLineProperties() {
                            return shapeProps.createOutline();
                        }

                        @Override
                        public Object invoke() {
                            return createLineProperties();
                        }
                    });
            EffectListWriter.applyEffects(node.getEffectTarget(),
                    new ElementHolder.Factory() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(shapeProps)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
                        }

                        @Override
                        public ElementHolder create(String tag) {
                            return shapeProps.createEffects(tag);
                        }
                    }, exportCtx);

            Shape3DApplier.applyShape3DDelegates(node.getShape3dTarget(),
                    new NullaryFunction() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(shapeProps)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
                        }

                        public CoverPageBackground createScene3d() {
                            return shapeProps.createScene3d();
                        }

                        @Override
                        public Object invoke() {
                            return createScene3d();
                        }
                    },
                    new NullaryFunction() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(shapeProps)
                                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
                        }

                        public Shape3D createShape3d() {
                            return shapeProps.createShape3d();
                        }

                        @Override
                        public Object invoke() {
                            return createShape3d();
                        }
                    },
                    null);
        }

        // fill text body properties
        TextBodyWriter.applyTextBody(node.getChartData(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(space)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.ChartSpaceElementData.AddTxPr()";
                    }

                    public TextProperties createTextProperties() {
                        return space.createTextProperties();
                    }

                    @Override
                    public Object invoke() {
                        return createTextProperties();
                    }
                },
                exportCtx);

        // Runs after writeGraphicFrame has reinstated the viewport's own relationships, so
        // selections are recorded against that collection rather than the page info.
        DocumentHelper.updateSelection(node.getContext2(), exportCtx.getRelationships(), exportCtx);

        // fill user shapes properties
        if (node.getDataLabels() != null && node.getDataLabels().getItems().size() > 0) {
            RelationshipOwnerPart part = exportCtx.getSlideContext().createPart("/ppt/drawings/drawing{0}.xml", new PartNumbering.SizedPart() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(exportCtx)
                            + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextDrawingFileNumber()";
                }

                @Override
                public int getSize() {
                    return exportCtx.nextThemeId();
                }
            }, new ChartUserShapesPart());
            new ChartUserShapesReader(part, exportCtx).writeUserShapes(node, ids);
            space.createUserShapes().setRelationshipId(exportCtx.getRelationships().getOrCreateByPart(part).getRelId());
        }
    }

    /**
     * Mirrors writeChartElement. When the node's flag is set, a title is created and
     * autoTitleDeleted is false; otherwise no title is written and autoTitleDeleted is true.
     */
    private static void writeChartElementSlide(ShapeNode4 node, final com.belvovio.viewer.internal.c.a.s.c.elements.Chart chartEl, SlideExportContext slideCtx) {
        // chartEl->title element
        if (node.isLegendVisible()) {
            TitleElementCopier.readTitle(node.getPlotArea(), chartEl.createTitle(), slideCtx);
            // chartEl->autoTitleDeleted element
            chartEl.createAutoTitleDeleted().setValue(false);
        } else {
            chartEl.createAutoTitleDeleted().setValue(true);
        }

        // chartEl->floor element
        ChartPictureWriter.writePicture(node.getTertiaryAxis(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(chartEl)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartElementData.AddFloor()";
                    }

                    public ChartPart createChartPart() {
                        return chartEl.createFloor();
                    }

                    @Override
                    public Object invoke() {
                        return createChartPart();
                    }
                },
                slideCtx);

        // chartEl->backWall element
        ChartPictureWriter.writePicture(node.getPrimaryAxis(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(chartEl)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartElementData.AddBackWall()";
                    }

                    public ChartPart createChartPart() {
                        return chartEl.createBackWall();
                    }

                    @Override
                    public Object invoke() {
                        return createChartPart();
                    }
                },
                slideCtx);

        // chartEl->sideWall element
        ChartPictureWriter.writePicture(node.getSecondaryAxis(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(chartEl)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartElementData.AddSideWall()";
                    }

                    public ChartPart createChartPart() {
                        return chartEl.createSideWall();
                    }

                    @Override
                    public Object invoke() {
                        return createChartPart();
                    }
                },
                slideCtx);

        // chartEl->legend element
        LegendSerializer.writeLegendLazy(node,
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(chartEl)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartElementData.AddLegend()";
                    }

                    public ChartLegend createChartLegend() {
                        return chartEl.createLegend();
                    }

                    @Override
                    public Object invoke() {
                        return createChartLegend();
                    }
                },
                slideCtx);

        // chartEl->plotVisOnly element
        chartEl.createPlotVisOnly().setValue(node.isAutoScale());

        // chartEl->dispBlanksAs element
        chartEl.createDispBlanksAs().setValue(node.getDimension());

        // chartEl->showDLblsOverMax element
        chartEl.createShowDLblsOverMax().setValue(node.isSecondaryAxisVisible());
    }

    /**
     * Writes the data table, plot-area settings, categories and series formatting from the node.
     * Only the data table goes through a lazy delegate, so it is created only if the writer
     * invokes it.
     */
    private static void writePlotAreaOwner(ShapeNode4 node, final PlotArea plotArea, ShapeIdCache ids) {
        SlideExportContext slideCtx = ids.getOwner().getViewport();

        // plotArea->dTable element
        TableDataWriter.applyTableDataDeferred(node,
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(plotArea)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_PlotAreaElementData.AddDTable()";
                    }

                    public DataTableElement createDataTable() {
                        return plotArea.createDataTable();
                    }

                    @Override
                    public Object invoke() {
                        return createDataTable();
                    }
                },
                slideCtx);

        PlotAreaLoader.applyPlotAreaWithDelegates(node.getErrorBars(), plotArea, slideCtx);

        CategorySetFactory.applyCategories(node, plotArea, slideCtx);

        ChartWriter2.applySeriesFormatting(node, plotArea, ids);
    }

    /**
     * Writes chart-space settings back from the root format, then stores the worksheet. The
     * worksheet is either embedded as a new part or referenced as an external file, and the chart
     * space's external data element is bound to the resulting relationship.
     */
    private static void writeChartSpaceSlide(ShapeNode4 node, final ChartSpace space, SlideExportContext slideCtx) {
        ShapeFormat3 format = ((Chart) node).getRootNode();

        // chartSpace.date1904Element
        space.createDate1904().setValue(format.isSelected());
        // chartSpace.langOverride
        if (format.getAltText() != null) {
            space.createLanguage().setValue(format.getAltText());
        }

        // chartSpace.pivotSourceElement
        space.setPivotSource(format.getFill());

        // chartSpace.protectionElement
        space.setProtection(format.getLine());

        // chartSpace.printSettingsElement
        space.setPrintSettings(format.getShadow());

        final com.belvovio.viewer.internal.c.a.s.c.elements.Chart chart = space.getChart();

        // chartElement.pivotFmts
        chart.setPivotFmts(format.getGlow());

        // extension lists
        space.setExtensionList(format.getOutline());
        chart.setExtLst(format.getTailEnd());

        // chartSpace.clrMapOverrideElement element
        ColorMappingSerializer.applyColorMapping((Chart) node,
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(space)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.ChartSpaceElementData.AddClrMapOvr()";
                    }

                    public ColorScheme2 createColorScheme() {
                        return space.createClrMapOverride();
                    }

                    @Override
                    public Object invoke() {
                        return createColorScheme();
                    }
                });

        // chartElement.view3D
        StyleMapper.applyStyleFromSource(node.getDataTable(),
                new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(chart)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_ChartElementData.AddView3D()";
                    }

                    public View3D createView3D() {
                        return chart.createView3D();
                    }

                    @Override
                    public Object invoke() {
                        return createView3D();
                    }
                });

        // write worksheet
        SheetRange sheet = (SheetRange) node.getSeriesSource();
        // Owner file format 2 selects the workbook's own extension and package bytes. Any other
        // format uses an extension chosen by sheet type and the workbook bytes.
        boolean alternateContentNeeded = sheet.getOwner().getFileFormat() == 2;

        OpenXmlPart part = null;
        // Sheet type 1 and 4 select the two special part kinds; every other type uses SheetPart.
        // The extension switch below uses the same three-way split.
        switch (sheet.getOwner().getSheetType()) {
            case 1:
                part = new MacroEnabledSheetPart();
                break;
            case 4:
                part = new MacroEnabledSheetContentType();
                break;
            default:
                part = new SheetPart();
                break;
        }

        // write external data relations
        space.setExternalData(format.getEffect());
        if (space.getExternalData() == null) {
            space.createExternalData();
        }

        Relationship relationship = null;
        // An opacity other than 1 embeds a copy of the workbook. Opacity 1, which applyOleLinks
        // sets from a relationship with target mode 1, writes a link to the workbook file instead.
        if (format.getOpacity() != 1) {

            // write embedding
            String embeddingExt;
            if (alternateContentNeeded) {
                embeddingExt = ((Workbook) sheet.getHeader()).getFileExtension();
            } else {
                switch (sheet.getOwner().getSheetType()) {
                    case 1:
                        embeddingExt = ".xlsm";
                        break;
                    case 4:
                        embeddingExt = ".xlsb";
                        break;
                    default:
                        embeddingExt = ".xlsx";
                        break;
                }
            }

            // For example, a free index of 3 with ".xlsx" gives a part under the embeddings prefix
            // ending in 3 and .xlsx.
            int fileCount = findFreeEmbeddingIndex(embeddingExt, slideCtx);

            RelationshipOwnerPart ownerPart = slideCtx.getSlideContext().createPart(
                    StringUtil.concat("/ppt/embeddings/Microsoft_Excel_Worksheet", IntUtils.toStringInvariant(fileCount), embeddingExt), null, part);
            if (alternateContentNeeded) {
                ownerPart.setData(sheet.getOwner().getPackageBytes().toArray());
            } else {
                ownerPart.setData(sheet.getOwner().getWorkbookBytes().toArray());
            }

            relationship = slideCtx.getRelationships().getOrCreateByPart(ownerPart);
        } else {
            // reference embedding
            if (format.getDescription() == null) {
                format.setDescription(OleObjectPartBase.relationshipType.getContentType());
            }

            String targetPath = UriUtils.normalizeUri(sheet.getOwner().getFilePath());
            relationship = slideCtx.getRelationships().findOrCreate(format.getDescription(),
                    StringUtil.startsWith(targetPath, "file:///") ? StringUtil.replace(targetPath, " ", "%20") : targetPath,
                    (byte) 1);
            if (alternateContentNeeded && StringUtil.startsWith(targetPath, "file:///")) {
                LocalFile f = new LocalFile(StringUtil.replace(targetPath, "file:///", StringUtil.DEFAULT_FONT));
                if (f.exists()) {
                    byte[] dataBytes = ((SheetRange) node.getSeriesSource()).getNodeSetting().toArray();
                    f.close();

                    FileStream2 stream = new FileStream2(f.open(), 1);
                    try {
                        stream.write(dataBytes, 0, dataBytes.length);
                    } finally {
                        if (stream != null) {
                            stream.dispose();
                        }
                    }
                }
            }
        }

        // Binds the external data element to the embedded or linked relationship chosen above.
        if (space.getExternalData() != null) {
            space.getExternalData().setRelationshipId(relationship.getRelId());
        }

        // Auto-update is handled only for relationships whose target mode is 1. It copies the
        // enabled state of the effect's autoUpdate, creating the element when missing, and is
        // false when the effect or its autoUpdate is absent.
        if (relationship.getTargetMode() == 1) {
            if (format.getEffect() != null) {
                boolean autoUpdate = format.getEffect().getAutoUpdate() != null && format.getEffect().getAutoUpdate().isEnabled();
                if (space.getExternalData().getAutoUpdate() == null) {
                    space.getExternalData().createAutoUpdate();
                }
                space.getExternalData().getAutoUpdate().setValue(autoUpdate);
            } else {
                if (space.getExternalData().getAutoUpdate() == null) {
                    space.getExternalData().createAutoUpdate();
                }
                space.getExternalData().getAutoUpdate().setValue(false);
            }
        }
    }

    /**
     * Draws the next number from slideCtx.nextStyleId() and returns it when no media entry already
     * has that part name. Otherwise it recurses to draw another number. For example, if an entry
     * ending in 1.xlsx exists and the draws are 1 then 2, the result is 2. Each collision adds one
     * level of recursion.
     */
    private static int findFreeEmbeddingIndex(String embeddingExt, SlideExportContext slideCtx) {
        int fileCount = slideCtx.nextStyleId();
        // Held in a one-element final array so the anonymous filter can read the candidate name.
        final String[] predicateInput = new String[]{
                StringUtil.concat("/ppt/embeddings/Microsoft_Excel_Worksheet", IntUtils.toStringInvariant(fileCount), embeddingExt)};
        if (SystemArray.findIndex(slideCtx.getSlideContext().getMediaEntries(),
                new DelegateFilter() {
                    public boolean matches(RelationshipOwnerPart q) {
                        return StringUtil.equals(q.getPartName(), predicateInput[0]);
                    }

                    @Override
                    public boolean invoke(Object t) {
                        return matches((RelationshipOwnerPart) t);
                    }
                }) == -1) {
            return fileCount;
        }
        return findFreeEmbeddingIndex(embeddingExt, slideCtx);
    }

    /**
     * Built on first call and not reassigned afterwards in this class. The lock object guards both
     * the null check and the filling.
     */
    private static Dictionary2<Integer, ChartTypeSpec> typeTable;
    private static final Object typeTableLock = new Object();

    /**
     * Maps chart-type keys to (kind, direction, variant) triples. Keys 3 to 18 have kind 2 and
     * keys 33 to 46 kind 1. Within each block of four the directions cycle 2, 4, 1, 3, and
     * variants run 0, 3, 1, 4 block by block. Kind 1 has only directions 2, 4 and 1. The keys
     * sharing a direction are exactly the groups that normalizeChartType folds to one code.
     */
    static Dictionary2<Integer, ChartTypeSpec> getChartTypeTable() {
        synchronized (typeTableLock) {
            if (typeTable == null) {
                typeTable = new Dictionary2<Integer, ChartTypeSpec>();

                typeTable.addItem((int) 3, new ChartTypeSpec(2, 2, 0));
                typeTable.addItem((int) 4, new ChartTypeSpec(2, 4, 0));
                typeTable.addItem((int) 5, new ChartTypeSpec(2, 1, 0));
                typeTable.addItem((int) 6, new ChartTypeSpec(2, 3, 0));

                typeTable.addItem((int) 7, new ChartTypeSpec(2, 2, 3));
                typeTable.addItem((int) 8, new ChartTypeSpec(2, 4, 3));
                typeTable.addItem((int) 9, new ChartTypeSpec(2, 1, 3));
                typeTable.addItem((int) 10, new ChartTypeSpec(2, 3, 3));

                typeTable.addItem((int) 11, new ChartTypeSpec(2, 2, 1));
                typeTable.addItem((int) 12, new ChartTypeSpec(2, 4, 1));
                typeTable.addItem((int) 13, new ChartTypeSpec(2, 1, 1));
                typeTable.addItem((int) 14, new ChartTypeSpec(2, 3, 1));

                typeTable.addItem((int) 15, new ChartTypeSpec(2, 2, 4));
                typeTable.addItem((int) 16, new ChartTypeSpec(2, 4, 4));
                typeTable.addItem((int) 17, new ChartTypeSpec(2, 1, 4));
                typeTable.addItem((int) 18, new ChartTypeSpec(2, 3, 4));

                typeTable.addItem((int) 33, new ChartTypeSpec(1, 2, 0));
                typeTable.addItem((int) 36, new ChartTypeSpec(1, 4, 0));
                typeTable.addItem((int) 37, new ChartTypeSpec(1, 1, 0));

                typeTable.addItem((int) 38, new ChartTypeSpec(1, 2, 3));
                typeTable.addItem((int) 39, new ChartTypeSpec(1, 4, 3));
                typeTable.addItem((int) 40, new ChartTypeSpec(1, 1, 3));

                typeTable.addItem((int) 41, new ChartTypeSpec(1, 2, 1));
                typeTable.addItem((int) 42, new ChartTypeSpec(1, 4, 1));

                typeTable.addItem((int) 44, new ChartTypeSpec(1, 2, 4));
                typeTable.addItem((int) 45, new ChartTypeSpec(1, 4, 4));
                typeTable.addItem((int) 46, new ChartTypeSpec(1, 1, 4));

                // Every triple in the table is distinct, so at most one entry can match a lookup
                // and entry order cannot change the result.
                typeTable.addItem((int) 43, new ChartTypeSpec(1, 1, 1));
            }
        }
        return typeTable;
    }

    /**
     * An immutable triple that resolveChartType compares with a chart element's extension value,
     * its grouping (3 when absent) and its left-margin value.
     */
    static class ChartTypeSpec {
        private final int kind;
        private final int direction;
        private final int variant;

        public ChartTypeSpec(int kind, int direction, int variant) {
            this.kind = kind;
            this.direction = direction;
            this.variant = variant;
        }

        public final int getKind() {
            return kind;
        }

        public final int getDirection() {
            return direction;
        }

        public final int getVariant() {
            return variant;
        }
    }
}
