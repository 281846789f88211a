/*
 * Moves a chart data point between a RowNode model and a ChartSeries8 element in both directions.
 * applyDataPoint reads the element into the node: bubble3D becomes the locked flag, explosion
 * becomes the level, shape properties and marker go to the column and row formats, and
 * invertIfNegative, picture options and extension list go to the visible flag and format holder.
 * serializeDataPoint goes the other way, but only when needsSerialization finds state to write,
 * and it creates the spPr and marker children through NullaryFunction callbacks whose delegate ids
 * combine the parent's identity hash with a fixed method-name string. Both directions cast the
 * node to CellStyleHolder, so any node passed in must implement it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeries8;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartSeriesMarker;
import com.belvovio.viewer.internal.c.a.s.c.elements.CoverPageBackground;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.Shape3D;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;

/**
 * Reads and writes chart data point elements.
 */
class DataPointElementHandler {

    public static void applyDataPoint(RowNode DataPoint, ChartSeries8 dptElement, SlideRenderContext context) {
        // A null element leaves the node untouched, and an absent bubble3D or explosion child
        // likewise leaves the matching node field as it was.
        if (dptElement == null) {
            return;
        }
        if (dptElement.getBubble3D() != null) {
            DataPoint.setLocked(dptElement.getBubble3D().getValue());
        }
        if (dptElement.getExplosion() != null) {
            DataPoint.setLevel((int) dptElement.getExplosion().getValue());
        }
        // spPr and marker are handed on without a null check here.
        ShapeWriter.writeShapeProperties(DataPoint.getColumnFormat(), dptElement.getSpPr(), context);
        MarkerSerializer.applyMarker(DataPoint.getRowFormat(), dptElement.getMarker(), context);
        applyVisibility(DataPoint, dptElement, context);
    }

    /**
     * The cast throws ClassCastException unless sourcePoint is a CellStyleHolder.
     */
    private static void applyVisibility(RowNode sourcePoint, ChartSeries8 dptElement, SlideRenderContext context) {
        FormatHolder2 formatWrapper = ((CellStyleHolder) sourcePoint).getFormatHolder();
        // Without an explicit invertIfNegative, visibility is derived from the context: false when
        // SeriesElementWriter reports a narrow number format, true otherwise.
        if (dptElement.getInvertIfNegative() == null) {
            sourcePoint.setVisible(!SeriesElementWriter.isNarrowNumberFormat(context));
        } else {
            sourcePoint.setVisible(dptElement.getInvertIfNegative().getValue());
        }
        // Both values are stored even when null, so a missing child clears whatever the holder
        // held before.
        formatWrapper.setFillFormat(dptElement.getPictureOptions());
        formatWrapper.setTextFormat(dptElement.getExtLst());
    }

    public static void serializeDataPoint(RowNode DataPoint, final NullaryFunction<ChartSeries8> AddDPt, long dataPointIndex, long parentIndex, SlideExportContext exportContext) {
        CellStyleHolder wrapBase = (CellStyleHolder) DataPoint;
        // Returns without invoking the factory when it is null or the point carries nothing to
        // write; otherwise the factory runs exactly once below.
        if (AddDPt == null || !needsSerialization(wrapBase)) {
            return;
        }
        final ChartSeries8 dptElement = AddDPt.invoke();
        // The index goes into the idx child of the freshly created element before any other child
        // is added.
        dptElement.getIdx().setValue(dataPointIndex);
        if (DataPoint.isLocked()) {
            dptElement.addBubble3D();
        }
        if (DataPoint.getLevel() != -1) {
            // The mask keeps the low 32 bits as an unsigned value: level 25 is written as 25,
            // while a level of -2 would be written as 4294967294. A level of -1 means no explosion
            // and is skipped above.
            dptElement.addExplosion().setValue((long) DataPoint.getLevel() & 4294967295L);
        }
        // Range-styled points merge the column and range formats in applyShapeProperties; other
        // points write only the column format through ShapeWriter.
        if (wrapBase.isRangeStyled()) {
            // addSpPr runs only inside invoke, so the spPr child exists only if the callee invokes
            // the callback.
            applyShapeProperties(wrapBase, new NullaryFunction<ShapeProperties2>() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(dptElement)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DPtElementData.AddSpPr()";
                }

                public ShapeProperties2 getShapeProperties() {
                    return dptElement.addSpPr();
                }

                @Override
                public ShapeProperties2 invoke() {
                    return getShapeProperties();
                }
            }, exportContext);
        } else {
            ShapeWriter.writeShapeFormat(DataPoint.getColumnFormat(), new NullaryFunction<ShapeProperties2>() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(dptElement)
                            + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DPtElementData.AddSpPr()";
                }

                public ShapeProperties2 getShapeProperties() {
                    return dptElement.addSpPr();
                }

                @Override
                public ShapeProperties2 invoke() {
                    return getShapeProperties();
                }
            }, exportContext, null, false);
        }
        // The marker callback is always passed, but addMarker runs only if MarkerSerializer
        // invokes it.
        MarkerSerializer.applyMarkerWithDelegate(DataPoint.getRowFormat(), new NullaryFunction<ChartSeriesMarker>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dptElement)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DPtElementData.AddMarker()";
            }

            public ChartSeriesMarker getMarker() {
                return dptElement.addMarker();
            }

            @Override
            public ChartSeriesMarker invoke() {
                return getMarker();
            }
        }, exportContext);
        // Runs last, after the index, flags, shape and marker children have been written.
        applyPointDefaults(DataPoint, dptElement);
    }

    // Writes the effective shape properties, falling back to the range format where the column format has none.
    private static void applyShapeProperties(CellStyleHolder cacheCategory, NullaryFunction<ShapeProperties2> addSpPr, SlideExportContext exportContext) {
        // rowFormat holds the range format and colorItem the column format; each aspect below
        // picks one of the two separately.
        ElementStyle2 rowFormat = cacheCategory.getRangeFormat();
        ElementStyle2 colorItem = cacheCategory.getColumnFormat();
        // A column fill type of -1 selects the range fill; any other fill type keeps the column
        // fill.
        ChartAxis effectiveFill = colorItem.getFillFormat().getFillType() == -1 ? rowFormat.getFillFormat() : colorItem.getFillFormat();
        ILineFormat effectiveLine = colorItem.getLineFormat().isDefined() ? rowFormat.getLineFormat() : colorItem.getLineFormat();
        Effects effectiveEffects = colorItem.getEffectFormat().hasEffects() ? rowFormat.getEffectFormat() : colorItem.getEffectFormat();
        // The column text format is used only when Shape3DApplier finds 3D effects on it;
        // otherwise the range text format is used.
        IParagraphFormatSource effectiveShapeTextFormat = Shape3DApplier.hasShape3DEffects(colorItem.getTextFormat(), true) ? colorItem.getTextFormat() : rowFormat.getTextFormat();
        // Unlike in serializeDataPoint, spPr is created here unconditionally, before any of the
        // writers run, because every writer below builds into it.
        final ShapeProperties2 spPr = addSpPr.invoke();
        FillWriter.writeFill(effectiveFill, new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(spPr)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddFillProperties(System.String)";
            }

            @Override
            public ElementHolder create(java.lang.String element) {
                return spPr.createFill(element);
            }
        }, exportContext);
        LineStyleMapper.applyLinePropertiesSupplier(effectiveLine, new NullaryFunction<LineProperties>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(spPr)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
            }

            public LineProperties getLineProperties() {
                return spPr.createOutline();
            }

            @Override
            public LineProperties invoke() {
                return getLineProperties();
            }
        });
        EffectListWriter.applyEffectsFromElement(effectiveEffects, new ElementHolder.Factory() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(spPr)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
            }

            @Override
            public ElementHolder create(java.lang.String containerUri) {
                return spPr.createEffects(containerUri);
            }
        }, exportContext);
        Shape3DApplier.applyShape3DDelegates(effectiveShapeTextFormat, new NullaryFunction<CoverPageBackground>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(spPr)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddScene3d()";
            }

            public CoverPageBackground getScene3d() {
                return spPr.createScene3d();
            }

            @Override
            public CoverPageBackground invoke() {
                return getScene3d();
            }
        }, new NullaryFunction<Shape3D>() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(spPr)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddSp3d()";
            }

            public Shape3D getShape3d() {
                return spPr.createShape3d();
            }

            @Override
            public Shape3D invoke() {
                return getShape3d();
            }
        }, null);
        // The extension list always comes from the column format's shadow format, whatever the
        // range format holds; the cast requires the column format to be a ShapeFormat2.
        spPr.setExtensionList(((ShapeFormat2) cacheCategory.getColumnFormat()).getShadowFormat().getExtensionList());
    }

    /**
     * Mirrors applyVisibility: invertIfNegative is always added and set from the visible flag, and
     * the format holder's fill and text formats become the picture options and extension list.
     */
    private static void applyPointDefaults(RowNode pointElement, ChartSeries8 dptElement) {
        FormatHolder2 formatWrapper = ((CellStyleHolder) pointElement).getFormatHolder();
        dptElement.addInvertIfNegative();
        dptElement.getInvertIfNegative().setValue(pointElement.isVisible());
        dptElement.setPictureOptions(formatWrapper.getFillFormat());
        dptElement.setExtLst(formatWrapper.getTextFormat());
    }

    private static boolean needsSerialization(CellStyleHolder companyWrapper) {
        // The series data is fetched before any check, so the row context must be present even for
        // points that would pass on the first test.
        FormatHolder2 formatWrapper = companyWrapper.getFormatHolder();
        ChartSeriesData data = companyWrapper.getRowContext().getSeriesData();
        // True as soon as one of these holds: the point is locked; its level is not -1; it has a
        // style format with shape content; it is range-styled; it has a marker format with marker
        // data; its visibility differs from the series' legend visibility; or the holder has a
        // non-null fill or text format.
        return companyWrapper.isLocked() || companyWrapper.getLevel() != -1 ||
                (companyWrapper.getStyleFormat() != null && ShapeWriter.shouldWriteShape(companyWrapper.getColumnFormat(), null)) ||
                companyWrapper.isRangeStyled() ||
                (companyWrapper.getMarkerFormat() != null && MarkerSerializer.hasMarkerData(companyWrapper.getRowFormat())) ||
                companyWrapper.isVisible() != data.isVisibleInLegend() ||
                formatWrapper.getFillFormat() != null ||
                formatWrapper.getTextFormat() != null;
    }
}
