/*
 * Moves trendline settings between a series object and parsed chart element data, in both
 * directions. copyTrendline reads the element data into the series and copies optional values only
 * when they are present. copyTrendlineWithDelegate writes the series into element data and adds
 * child elements through delegates that create them when invoked. Label formatting and the
 * extension list pass through the series' SeriesOptions attributes in both directions.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.shapes3.core.delegates.FuncDelegate;
import com.belvovio.viewer.internal.shapes3.core.xmlparser.ShapePropertiesElementData;
import com.belvovio.viewer.internal.shapes3.core.xmlparser.TextElementData;
import com.belvovio.viewer.internal.shapes3.core.xmlparser.TextPropertiesElementData;
import com.belvovio.viewer.internal.shapes3.core.xmlparser.TrendlineElementData;

class TrendlineSerializer {
    /**
     * Returns without change when the element data is null; any absent optional value leaves the
     * matching series value as it was.
     */
    public static void copyTrendline(ISeries sourceSeries, TrendlineElementData destSeries, SlideRenderContext slideContext) {
        if (destSeries == null) {
            return;
        }

        // The series must also be a SeriesOptions; any other ISeries fails here with a
        // ClassCastException.
        ShapeFormatting format = ((SeriesOptions)sourceSeries).getAttributes();

        // Name, line properties and trendline type are always copied, and the type value is stored
        // as the series index.
        sourceSeries.setName(destSeries.getName());
        ShapeWriter.writeShapeProperties(sourceSeries.getLineFormat(), destSeries.getShapeProperties(), slideContext);

        sourceSeries.setIndex(destSeries.getTrendlineType().getValue());
        if (destSeries.getOrder() != null) {
            sourceSeries.setOrder(destSeries.getOrder().getValue());
        }

        if (destSeries.getPeriod() != null) {
            sourceSeries.setTickDigits(destSeries.getPeriod().getValue());
        }

        if (destSeries.getForward() != null) {
            sourceSeries.setUpperBound(destSeries.getForward().getValue());
        }

        if (destSeries.getBackward() != null) {
            sourceSeries.setLowerBound(destSeries.getBackward().getValue());
        }

        if (destSeries.getIntercept() != null) {
            sourceSeries.setStepSize(destSeries.getIntercept().getValue());
        }

        if (destSeries.getDispRSqr() != null) {
            sourceSeries.setInverted(destSeries.getDispRSqr().getValue());
        }

        if (destSeries.getDispEq() != null) {
            sourceSeries.setAutoScale(destSeries.getDispEq().getValue());
        }

        // The label's text is applied to the series, and its fill, effect, line and glow go into
        // the formatting attributes.
        if (destSeries.getTrendlineLabel() != null) {
            ShapeTextWriter.applyTextElement(sourceSeries, destSeries.getTrendlineLabel().getText(), destSeries.getTrendlineLabel().getTextProperties()
                , slideContext);

            format.setFill(destSeries.getTrendlineLabel().getFill());
            format.setEffect(destSeries.getTrendlineLabel().getEffect());
            format.setLine(destSeries.getTrendlineLabel().getLine());
            format.setGlow(destSeries.getTrendlineLabel().getGlow());
        }

        // Copied even when absent, so a null extension list replaces the one held in the
        // attributes.
        format.setOutline(destSeries.getExtLst());
    }

    public static void copyTrendlineWithDelegate(ISeries sourceSeries, final TrendlineElementData destSeries,
           final SlideExportContext slideContext) {

        // Returns without change when the series is null.
        if (sourceSeries == null) {
            return;
        }
        ShapeFormatting format = ((SeriesOptions)sourceSeries).getAttributes();

        destSeries.setName(sourceSeries.getName());

        // The delegate adds a shape properties element only when invoked; its id joins the
        // identity hash of the target element with a fixed text, which makes the id specific to
        // that element.
        ShapeWriter.writeShapeFormat(sourceSeries.getLineFormat(), new FuncDelegate() {

            @Override
            public String getDelegateId() {
                return System.identityHashCode(destSeries)
                    + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TrendlineElementData.AddSpPr()";
            }

            public ShapePropertiesElementData shapeProperties() {
                return destSeries.addShapeProperties();
            }

            @Override
            public Object invoke() {
                {
                    return shapeProperties();
                }
            }

        }, slideContext, null, false);

        destSeries.getTrendlineType().setValue(sourceSeries.getIndex());

        // Order is written only for index 4 and period only for index 3; any other index writes
        // neither.
        if (sourceSeries.getIndex() == 4) {
            destSeries.addOrder().setValue(sourceSeries.getOrder());
        }

        if (sourceSeries.getIndex() == 3) {
            destSeries.addPeriod().setValue(sourceSeries.getTickDigits());
        }

        // NaN marks an unset bound or intercept: an upper bound of 2.5 adds a forward element
        // holding 2.5, while NaN adds none.
        if (!DoubleHelper.isNaN(sourceSeries.getUpperBound())) {
            destSeries.addForward().setValue(sourceSeries.getUpperBound());
        }

        if (!DoubleHelper.isNaN(sourceSeries.getLowerBound())) {
            destSeries.addBackward().setValue(sourceSeries.getLowerBound());
        }

        if (!DoubleHelper.isNaN(sourceSeries.getStepSize())) {
            destSeries.addIntercept().setValue(sourceSeries.getStepSize());
        }

        // These two flags are written on every call, from isInverted and isAutoScale.
        destSeries.addDispRSqr().setValue(sourceSeries.isInverted());
        destSeries.addDispEq().setValue(sourceSeries.isAutoScale());

        // A label element is added when there are marker options with items, when the label
        // options have content, or when any of fill, line, effect or glow is set; otherwise no
        // label or label formatting is written.
        if ((sourceSeries.getMarkerOptions() != null && sourceSeries.getMarkerOptions()
            .getItems().getCount() != 0) || TextBodyWriter.hasContent(sourceSeries.getLabelOptions()) ||
                format.getFill() != null || format.getLine() != null ||
                format.getEffect() != null || format.getGlow() != null) {

            destSeries.addTrendlineLabel();

            // The label's text and text properties elements are each created through their own
            // delegate, only when requested.
            ShapeTextWriter.applyTextContent(sourceSeries, new FuncDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(destSeries.getTrendlineLabel())
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TrendlineLblElementData.AddTx()";
                }

                public TextElementData textElement() {
                    return destSeries.getTrendlineLabel().addText();
                }

                @Override
                public Object invoke() {
                    {
                        return textElement();
                    }
                }

            }, new FuncDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(destSeries.getTrendlineLabel())
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_TrendlineLblElementData.AddTxPr()";
                }

                public TextPropertiesElementData textProperties() {
                    return destSeries.getTrendlineLabel().addTextProperties();
                }

                @Override
                public Object invoke() {
                    {
                        return textProperties();
                    }
                }

            }, slideContext);

            // The formatting comes back from the attributes that copyTrendline fills from the
            // label.
            destSeries.getTrendlineLabel().setFill(format.getFill());
            destSeries.getTrendlineLabel().setLine(format.getLine());
            destSeries.getTrendlineLabel().setEffect(format.getEffect());
            destSeries.getTrendlineLabel().setGlow(format.getGlow());
        }

        destSeries.setExtLst(format.getOutline());
    }
}
