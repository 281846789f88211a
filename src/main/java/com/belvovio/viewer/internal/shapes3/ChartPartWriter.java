/*
 * Moves chart data in both directions between a chart shape model and ChartExSpace elements.
 * writeSeries begins by copying the extension list and format overrides from the chart element
 * onto the shape's root node, then runs frame, properties, title, legend and series steps.
 * writeChartBody goes the other way: it copies those two values back onto the chart and records
 * the embedded or linked workbook relationship, then creates title, legend and shape-properties
 * elements on the chart. Both paths cast the shape to Chart, so a ShapeNode4 of any other type
 * fails with a ClassCastException. seriesTypeToCode is a separate lookup from a series layout id
 * to a numeric code.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.common.office.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.AbstractOfficePackagePart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.MacroEnabledSheetContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.MacroEnabledSheetPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SheetPart;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSpace;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartLayoutElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExternalRelationship;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicFrame;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlotAreaEx;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shape3D;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;

/**
 * Reads and writes chart parts.
 */
class ChartPartWriter {

    /**
     * A null chart returns at once and leaves the shape untouched. Otherwise writeHeader runs
     * first because it needs only the chart, and the remaining steps all take the owner from
     * context.
     */
    public static void writeSeries(ShapeNode4 shape, GraphicFrame frame, ChartExSpace chart, SourceContext context) {
        if (chart == null) {
            return;
        }

        writeHeader(shape, chart);
        GraphicFrameWriter.write(shape, frame, context.getOwner());
        writeLayout(shape, chart, context.getOwner());
        writeData(shape, chart, context);
        writeExtras(shape, chart, context);
    }

    private static void writeLayout(ShapeNode4 shape, ChartExSpace chart, ObjectRegistry context) {
        SlideRenderContext exportContext = context.getOptions();
        ShapeWriter2.writeShapeProperties(shape, chart.getShapeProperties(), exportContext);
        DocumentHelper.initialize(shape.getContext2(), exportContext);
    }

    private static void writeHeader(ShapeNode4 shape, ChartExSpace chart) {
        // Fails with a ClassCastException before any field is set if the shape is not a Chart.
        ShapeFormat3 root = ((Chart) shape).getRootNode();
        root.setHeadEnd(chart.getExtensionList());
        root.setReflection(chart.getFormatOverrides());
        ColorMappingSerializer.write((Chart) shape, chart.getColorMapOverride());
    }

    private static void writeData(ShapeNode4 shape, ChartExSpace chart, SourceContext context) {
        ChartLayoutElement chartSpace = chart.getChart();
        ChartTitleWriter.applyChartTitleSettings(shape.getPlotArea(), chartSpace.getTitle(), context.getOwner().getOptions());

        LegendConverter.applyLegendToView(shape, chartSpace.getLegend(), context.getOwner().getOptions());
    }

    private static void writeExtras(ShapeNode4 shape, ChartExSpace chart, SourceContext context) {
        PlotAreaEx plotArea = chart.getChart().getPlotArea();
        ChartLayoutSync.applySeriesFormat(shape.getErrorBars(), plotArea, context.getOwner().getOptions());
        ChartDataPopulator.populateChartData(shape, context.getOwner().getOptions(), null, chart);
        TableRenderer2.fillRowCells(shape.getSeriesSource(), chart, context);
        CategorySetFactory.populate(shape.getLegend(), plotArea, context);
    }

    /**
     * Unlike writeSeries there is no null guard here, so chart must be non-null. The workbook step
     * runs first and dereferences it immediately.
     */
    public static void writeChartBody(ShapeNode4 shape, ChartExSpace chart, GraphicFrame frame, ShapeIdCache context) {
        writeEmbeddedWorkbook(shape, chart, context.getOwner().getExportContext());
        GraphicFrameWriter.write(shape, frame, context.getOwner());
        writeShapeFill(shape, chart, context);
        writeTextProperties(shape, chart, context);
        writeLegend(shape, chart, context);
    }

    private static void writeTextProperties(ShapeNode4 shape, ChartExSpace chart, ShapeIdCache context) {
        ChartLayoutElement space = chart.getChart();
        // A title element is created on the chart only when isLegendVisible is true, and a legend
        // element only when isGridVisible is true. Otherwise nothing is added for either one.
        if (shape.isLegendVisible()) {
            ChartTitleWriter.applyChartTitleTextBody(shape.getPlotArea(), space.createTitle(), context.getOwner().getExportContext());
        }
        if (shape.isGridVisible()) {
            LegendConverter.extractLegendFromView(shape, space.createLegend(), context.getOwner().getExportContext());
        }
    }

    private static void writeShapeFill(ShapeNode4 shape, ChartExSpace chart, ShapeIdCache context) {
        SlideExportContext exportContext = context.getOwner().getExportContext();
        // The shape-properties element is created only if at least one of four things holds: a
        // style index other than -1, no effects, an invisible text body, or 3-D effects on the
        // geometry. When none holds, no fill, line, effect or 3-D children are written.
        if (shape.getTextStyle().getStyleIndex() != -1 || !shape.getEffects().hasEffects() || !shape.getTextBody().isVisible() || Shape3DApplier.hasShape3DEffects(shape.getGeometry(), true)) {
            final ShapeProperties2 shapeProperties = chart.createShapeProperties();
            // Each supplier's delegate id joins the identity hash of shapeProperties with a fixed
            // text tag, so ids differ both per properties object and per kind of child being
            // added.
            FillWriter.write(shape.getTextStyle(), new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProperties) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
                }

                @Override
                public ElementHolder create(String name) {
                    return shapeProperties.createFill(name);
                }
            }, exportContext);
            // The outline is created lazily, only if the mapper invokes the supplier.
            LineStyleMapper.applyLinePropertiesSupplier(shape.getEffects(), new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProperties) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
                }

                @Override
                public Object invoke() {
                    return getOutline();
                }

                public LineProperties getOutline() {
                    return shapeProperties.createOutline();
                }
            });
            EffectListWriter.applyEffectsFromElement(shape.getTextBody(), new ElementHolder.Factory() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProperties) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
                }

                @Override
                public ElementHolder create(String name) {
                    return shapeProperties.createEffects(name);
                }
            }, exportContext);
            // The scene and shape 3-D suppliers likewise create their elements only when invoked.
            // The third argument is passed as null.
            Shape3DApplier.applyShape3DDelegates(shape.getGeometry(), new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProperties) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
                }

                @Override
                public Object invoke() {
                    return getScene3d();
                }

                public CoverPageBackground getScene3d() {
                    return shapeProperties.createScene3d();
                }
            }, new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(shapeProperties) +
                            "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
                }

                @Override
                public Object invoke() {
                    return getShape3d();
                }

                public Shape3D getShape3d() {
                    return shapeProperties.createShape3d();
                }
            }, null);
        }
        // Runs whether or not the properties block above was entered.
        DocumentHelper.updateSelection(shape.getContext2(), exportContext.getRelationships(), exportContext);
    }

    /**
     * Despite its name, this step applies surface format, fills table cells and populates
     * categories from the chart's plot area.
     */
    private static void writeLegend(ShapeNode4 shape, ChartExSpace chart, ShapeIdCache context) {
        ChartLayoutSync.applySurfaceFormat(shape.getErrorBars(), chart, context);
        TableRenderer2.fillTableCells(shape, chart, context);
        CategorySetFactory.populate(shape, chart.getChart().getPlotArea(), context.getOwner().getExportContext());
    }

    private static void writeEmbeddedWorkbook(ShapeNode4 shape, ChartExSpace chart, SlideExportContext context) {
        ShapeFormat3 chartRoot = ((Chart) shape).getRootNode();
        chart.setExtensionList(chartRoot.getHeadEnd());
        chart.setFormatOverrides(chartRoot.getReflection());

        SheetRange numCache = (SheetRange) shape.getSeriesSource();
        Workbook workbook = null;
        // Only when the owner's file format is 2 is the workbook object fetched. In every other
        // case workbook stays null and the later checks fall back to the owner's sheet kind.
        boolean workbookChart = numCache.getOwner().getFileFormat() == 2;
        if (workbookChart) {
            workbook = (Workbook) numCache.getOwner().getWorkbook();
        }

        AbstractOfficePackagePart part;
        // Because && binds tighter than ||, kind 1 from either the workbook format or the sheet
        // kind picks MacroEnabledSheetPart, and kind 4 picks MacroEnabledSheetContentType. For
        // example, a null workbook with sheet kind 4 gives MacroEnabledSheetContentType, and any
        // other combination gives SheetPart.
        if (workbook != null && workbook.getFileFormat() == 1 ||
                numCache.getOwner().getSheetKind() == 1) {
            part = new MacroEnabledSheetPart();
        } else if (workbook != null && workbook.getFileFormat() == 4 ||
                numCache.getOwner().getSheetKind() == 4) {
            part = new MacroEnabledSheetContentType();
        } else {
            part = new SheetPart();
        }

        Relationship link;
        // An opacity other than 1 embeds the workbook bytes as a new package part. An opacity of
        // exactly 1 adds an external relationship built from the root's description and title
        // instead.
        if (chartRoot.getOpacity() != 1) {
            String ext = null;
            if (workbookChart) {
                ext = workbook.getFileExtension();
            } else {
                // The extension is taken from the sheet kind only when no workbook object was
                // fetched: 1 gives .xlsm, 4 gives .xlsb, and anything else gives .xlsx.
                switch (numCache.getOwner().getSheetKind()) {
                    case 1:
                        ext = ".xlsm";
                        break;
                    case 4:
                        ext = ".xlsb";
                        break;
                    default:
                        ext = ".xlsx";
                        break;
                }
            }

            // The part name is a fixed prefix, then the next id from the context, then the
            // extension. For example, an id of 3 with sheet kind 4 ends in "3.xlsb". Each call
            // consumes one id.
            RelationshipOwnerPart embedded = context.getSlideContext().createPart(StringUtil.concat("/ppt/embeddings/Microsoft_Excel_Worksheet", IntUtils.toStringInvariant(context.nextStyleId()), ext), null, part);

            if (workbookChart) {
                // The bytes come from the series source's node setting when the owner's format is
                // 2, and from the owner's workbook data otherwise.
                embedded.setBytes(((SheetRange) shape.getSeriesSource()).getNodeSetting().toArray());
            } else {
                embedded.setBytes(numCache.getOwner().getWorkbookData().toArray());
            }

            link = context.getRelationships().addPart(embedded);
        } else {
            link = context.getRelationships().addExternal(chartRoot.getDescription(), chartRoot.getTitle(), (byte) 1);
        }

        // The relationship id is wrapped in an ExternalRelationship and appended to the chart
        // data. Setting auto-update after the add still applies, because the list holds the same
        // object.
        ExternalRelationship data = new ExternalRelationship();
        data.setRelationshipId(link.getRelId());
        chart.getChartData().add(data);
        data.setAutoUpdate((byte) 0);
    }

    /**
     * Layout ids 1 to 8 map to codes 74 to 81 in a fixed permutation; for example, 3 gives 80 and
     * 7 gives 74. Any other id, including 0, throws InvalidStateException.
     */
    static int seriesTypeToCode(PlotAreaEx plotArea, ChartExSeries series) {
        switch (series.getLayoutId()) {
            case 1:
                return 78;
            case 2:
                return 76;
            case 3:
                return 80;
            case 4:
                return 77;
            case 5:
                return 81;
            case 6:
                return 75;
            case 7:
                return 74;
            case 8:
                return 79;
        }
        throw new InvalidStateException("Unknown series type");
    }
}
