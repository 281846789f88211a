/*
 * Converts chart axis data between an AxisElement and an axis view in both directions:
 * applyAxisProperties reads an element into a HistogramOptions view, and applyAxisData writes the
 * view back into an element. The view must also be a SeriesSettings, whose SrgbColor cache carries
 * values the view has no field for (crosses and the tick-mark and units extension lists) from the
 * read pass to the write pass. The four scale values travel as a flag plus a value: the read
 * clears the flag when the element exists, and the write emits the value only while the flag is
 * false. Tick marks go through mapElementValue on read and mapTickMarkType on write, which are
 * inverses, and a count of 2 stands for an absent element in both directions. applyTextProperties
 * and applyShapeProperties do the same round trip for the axis line shapes, recording presence in
 * the line format's visibility state.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxisElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.AxisScale;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartText;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.GapWidthElement2;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.NumberFormatCodeElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedExtensibleElement;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.UnsupportedValueException;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

class AxisConverter
{
    /**
     * Reads axis into axisView; a null axis leaves the view untouched. The context must supply an
     * owner whose render context is handed to the shape, text and title readers.
     */
    public static void applyAxisProperties(HistogramOptions axisView, AxisElement axis, SourceContext context)
{
    if (axis == null)
        return;

    // Throws ClassCastException unless axisView is also a SeriesSettings; the cache keeps values
    // that only applyAxisData reads back.
    SrgbColor cache = ((SeriesSettings) axisView).getCache();

    cache.setCrosses(axis.getCrosses());
    SlideRenderContext meta = context.getOwner().getRenderContext();

    // A deleted axis becomes an invisible view, and applyAxisData writes deleted as the negation
    // of visible.
    axisView.setVisible(!axis.isDeleted());

    // Only scale-type axis content carries max, min and the units, so other content skips this
    // whole block.
    if (TypeUtil.isInstance(axis.getAxisContent().getElement(), AxisScale.class))
    {
        AxisScale axisScale = TypeUtil.tryCast(axis.getAxisContent().getElement(), AxisScale.class);

        if (axisScale.getMax() != null)
        {
            // Clearing this flag marks max as present, and applyAxisData writes max back only
            // while the flag is false.
            axisView.setShowMarkers(false);

            double result = 0d;
            // The one-element array acts as an out parameter: tryParse stores the number in slot
            // 0, and it is applied only when parsing succeeds, so a max of "abc" leaves the view's
            // stored value unchanged.
            double[] tempVar = new double[] { result };
            boolean boolVar = DoubleHelper.tryParse(axisScale.getMax(), tempVar);
            result = tempVar[0];
            if (boolVar)
                axisView.setOpacity(result); // Max
        }

        if (axisScale.getMin() != null)
        {
            // Same present-flag scheme for min, whose value is stored through setGapWidth.
            axisView.setReversed(false);

            double result = 0d;
            double[] tempVar2 = new double[] { result };
            boolean boolVar2 = DoubleHelper.tryParse(axisScale.getMin(), tempVar2);
            result = tempVar2[0];
            if (boolVar2)
                axisView.setGapWidth(result); // Min
        }

        if (axisScale.getMajorUnit() != null)
        {
            // The flag is cleared whenever the element exists, even if its text fails to parse.
            axisView.setShadow(false);

            double result = 0d;
            double[] tempVar3 = new double[] { result };
            boolean boolVar3 = DoubleHelper.tryParse(axisScale.getMajorUnit(), tempVar3);
            result = tempVar3[0];
            if (boolVar3)
                axisView.setBorderWidth(result); // MajorUnit
        }

        if (axisScale.getMinorUnit() != null)
        {
            // Same present-flag scheme for the minor unit, whose value is stored through
            // setRotation.
            axisView.setSmooth(false);

            double result = 0d;
            double[] tempVar4 = new double[] { result };
            boolean boolVar4 = DoubleHelper.tryParse(axisScale.getMinorUnit(), tempVar4);
            result = tempVar4[0];
            if (boolVar4)
                axisView.setRotation(result); // MinorUnit
        }
    }

    // Each call sets the line view's visibility state to -1 when the lines element exists and to 0
    // when it is null; applyAxisData uses that state to emit the lines again.
    applyTextProperties(axisView.getSecondaryAxis(), axis.getSecondaryLines(), context);
    applyTextProperties(axisView.getPrimaryAxis(), axis.getPrimaryLines(), context);

    if (axis.getMajorTickMark() != null)
    {
        // The major tick type becomes the column count through mapElementValue, so type 2 gives 3,
        // and an unknown type throws UnsupportedValueException. Its extension list is cached for
        // the write pass.
        axisView.setColumnCount(mapElementValue(axis.getMajorTickMark()));
        cache.setMajorTickExtLst(axis.getMajorTickMark().getExtLst());
    }
    else
    {
        // A count of 2 marks an absent major tick mark, and applyAxisData emits no tick element
        // for a count of 2.
        axisView.setColumnCount(2);
    }

    if (axis.getMinorTickMark() != null)
    {
        // The minor tick mark uses the same mapping, stored in the row count.
        axisView.setRowCount(mapElementValue(axis.getMinorTickMark()));
        cache.setMinorTickExtLst(axis.getMinorTickMark().getExtLst());
    }
    else
    {
        axisView.setRowCount(2);
    }

    ShapePropertiesParser.write(axisView.getLegendView(), axis.getShapeProperties(), meta);
    TextBodyWriter.applyTextBody(axisView.getTitleArea(), axis.getTextProperties(), meta);

    if (axis.getNumberFormat() != null)
    {
        // Any nonzero sourceLinked value locks the format.
        axisView.setLocked(axis.getNumberFormat().getSourceLinked() != 0);
        axisView.setText(SeriesElementWriter.normalizeFormatCode(axis.getNumberFormat().getFormatCode()));
    }

    if (axis.getUnitsElement() != null)
    {
        cache.setUnitsExtLst(axis.getUnitsElement().getExtLst());
    }

        // The title writer runs even when the title is null; hidden then records whether a title
        // exists, and applyAxisData writes a title back only when it is true.
        AxisTitleSerializer.writeTitle(axisView.getPlotArea(), axis.getTitle(), meta);
        axisView.setHidden(axis.getTitle() != null);

    if (axis.getAxisUnits() != null)
    {
        // The units label goes into the data range of the SeriesSettings view, so the same cast as
        // for the cache is required.
        if (axis.getAxisUnits().getUnitsLabel() != null)
            AxisUnitsLabelSerializer.writeAxisUnitsLabel(((SeriesSettings) axisView).getDataRange(), axis.getAxisUnits().getUnitsLabel(), meta);

        // Unit values 0 to 9 copy straight into the marker size. Value 10 leaves the marker size
        // as it is and replaces the format text set above with "0%"; any other value changes
        // nothing.
        switch (axis.getAxisUnits().getUnitValue())
        {
            case 0:
                axisView.setMarkerSize(0);
                break;
            case 1:
                axisView.setMarkerSize(1);
                break;
            case 2:
                axisView.setMarkerSize(2);
                break;
            case 3:
                axisView.setMarkerSize(3);
                break;
            case 4:
                axisView.setMarkerSize(4);
                break;
            case 5:
                axisView.setMarkerSize(5);
                break;
            case 6:
                axisView.setMarkerSize(6);
                break;
            case 7:
                axisView.setMarkerSize(7);
                break;
            case 8:
                axisView.setMarkerSize(8);
                break;
            case 9:
                axisView.setMarkerSize(9);
                break;
            case 10:
                axisView.setText("0%");
                break;
        }
    }
}

    /**
     * Maps a tick element's type to the view's count: 1 gives 1, 2 gives 3, 3 gives 0 and 4 gives
     * 2, and any other type throws UnsupportedValueException.
     */
    private static int mapElementValue(TypedExtensibleElement element)
    {
        switch (element.getType())
        {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 0;
            case 4:
                return 2;
        }

        throw new UnsupportedValueException("Not supported element value");
    }

    /**
     * Inverse of mapElementValue for writing: count 0 gives type 3, 1 gives 1, 2 gives 4 and 3
     * gives 2, so a major type 2 read as count 3 writes back as type 2. Other counts throw.
     */
    private static int mapTickMarkType(int value)
    {
        switch (value)
        {
            case 0:
                return 3;
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 2;
        }

        throw new UnsupportedValueException("TickMarkType value");
    }

    /**
     * Reads one axis line shape into view. The visibility state is set before the null checks, so
     * a missing shape (0) and a present one (-1) are told apart even when the shape has no shape
     * properties. The view must also be a ChartDataContext, which holds the extension list.
     */
    private static void applyTextProperties(PageContent view, ChartShape chartShape, SourceContext context)
{
    view.getLineFormat().getVisibilityState().setState(chartShape == null ? (byte) 0 : (byte) -1);

    if (chartShape == null)
        return;

    ShapeProperties2 shapeProps = chartShape.getShapeProperties();

    if (shapeProps == null)
        return;

    LineStyleMapper.applyLineProperties(view.getLineFormat(), shapeProps.getOutline());
    EffectListWriter.applyEffects(view.getEffectFormat(), shapeProps.getEffects(), context.getOwner().getRenderContext());
    ((ChartDataContext) view).getSettings().setExtensionList(shapeProps.getExtensionList());
}

/**
 * True only for a non-null view whose line format or effect format differs from its default.
 */
private static boolean needsTextProperties(PageContent view)
{
    if (view != null && (!view.getLineFormat().isDefault() || !view.getEffectFormat().isDefault()))
        return true;

    return false;
}

/**
 * Writes a line view into the given shape and does nothing when both formats are default. The
 * outline and effects are built through delegates, so they are created on the shape properties
 * only when the writers invoke them.
 */
public static void applyShapeProperties(PageContent view, ChartShape axis, SlideExportContext context)
{
    if (!needsTextProperties(view))
        return;

    // The shape properties are added here, before either delegate runs, so the element exists
    // whether or not the delegates are invoked.
    final ShapeProperties2 shapeProps = axis.addShapeProperties();
    LineStyleMapper.applyLinePropertiesSupplier(view.getLineFormat(), new NullaryFunction()
    {
        @Override
        public String getDelegateId()
        {
            // The id joins the identity hash of this shapeProps instance with a fixed tag, tying
            // the delegate to that one target object.
            return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddLn()";
        }

        public LineProperties createOutline()
        {
            return shapeProps.createOutline();
        }

        /**
         * Invokes the delegate.
         *
         * @return Return value
         */
        @Override
        public Object invoke()
        {
            return createOutline();
        }
    });
    EffectListWriter.addEffectOverlays(view.getEffectFormat(), new ElementHolder.Factory()
    {
        @Override
        public String getDelegateId()
        {
            return System.identityHashCode(shapeProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_ShapePropertiesElementData.AddEffectProperties(System.String)";
        }

        @Override
        public ElementHolder create(String localName)
        {
            return shapeProps.createEffects(localName);
        }
    }, context);
    shapeProps.setExtensionList(((ChartDataContext) view).getSettings().getExtensionList());
}

/**
 * Writes axisView into axis with the given id; a null view returns without touching axis, while
 * axis itself must be non-null. Axis units must be added before the units label delegate runs,
 * because it reaches them through axis.getAxisUnits().
 */
public static void applyAxisData(HistogramOptions axisView, AxisElement axis, SlideExportContext context, long index)
{
    if (axisView == null)
        return;

    axis.setId(index);

    SrgbColor cache = ((SeriesSettings) axisView).getCache();

    axis.setCrosses(cache.getCrosses());

    axis.setDeleted(!axisView.isVisible());

    // The number format is emitted only when the normalized view text is non-empty, with
    // sourceLinked written as 1 or 0 from the locked flag.
    if (!"".equals(StringUtil.normalize(axisView.getText())))
    {
        final NumberFormatCodeElement numberFormat = axis.addNumberFormat();
        numberFormat.setSourceLinked(axisView.isLocked() ? (byte) 1 : 0);
        numberFormat.setFormatCode(axisView.getText());
    }

        if (axisView.isHidden())
            AxisTitleSerializer.writeTitleWithStyles(axisView.getPlotArea(), axis.addTitle(), context);

        // Shape properties and text properties are added to axis only when the writers invoke
        // these delegates.
        ShapePropertiesParser.read(axisView.getLegendView(), new NullaryFunction()
        {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(axis) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisElementData.AddSpPr()";
            }

            public ShapeProperties2 createShapeProperties() {
                return axis.addShapeProperties();
            }

            /**
             * Invokes the delegate.
             *
             * @return Return value
             */
            @Override
            public Object invoke() {
                return createShapeProperties();
            }
        }, context);

        TextBodyWriter.writeTextBody(axisView.getTitleArea(), new NullaryFunction() {

            @Override
            public String getDelegateId() {
                return System.identityHashCode(axis) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisElementData.AddTxPr()";
            }

            @Override
            public Object invoke() {
                return createTextProperties();
            }

            public TextProperties createTextProperties() {
                return axis.addTextProperties();
            }
        }, context);

    // Lines are written when their formats differ from default or the read pass marked them
    // present with state -1. The lines element is added before applyShapeProperties runs, so
    // present lines with default formats are still emitted, just without shape properties.
    if (needsTextProperties(axisView.getSecondaryAxis()) ||  (axisView.getSecondaryAxis()).getLineFormat().getVisibilityState().getState() == ((byte)-1))
    {
        applyShapeProperties(axisView.getSecondaryAxis(), axis.addSecondaryLines(), context);
    }

    if (needsTextProperties(axisView.getPrimaryAxis()) || (axisView.getPrimaryAxis()).getLineFormat().getVisibilityState().getState() == ((byte)-1))
    {
        applyShapeProperties(axisView.getPrimaryAxis(), axis.addPrimaryLines(), context);
    }

    // A count of 2 means no tick mark; any other count maps back through mapTickMarkType together
    // with the extension list cached on read.
    if (axisView.getColumnCount() != 2)
    {
        TypedExtensibleElement axisUnit = new TypedExtensibleElement();
        axisUnit.setType(mapTickMarkType(axisView.getColumnCount()));
        axisUnit.setExtLst(cache.getMajorTickExtLst());
        axis.addTickMark(axisUnit);
    }

    if (axisView.getRowCount() != 2)
    {
        TypedExtensibleElement minorTickMark = new TypedExtensibleElement();
        minorTickMark.setType(mapTickMarkType(axisView.getRowCount()));
        minorTickMark.setExtLst(cache.getMinorTickExtLst());
        axis.addTickMark(minorTickMark);
    }

    // Any level other than 3 emits the units element, restoring the extension list cached on read
    // when there is one.
    if (axisView.getLevel() != 3)
    {
        axis.addUnitsElement();

        if (cache.getUnitsExtLst() != null)
        {
            axis.getUnitsElement().setExtLst(cache.getUnitsExtLst());
        }
    }

    if (TypeUtil.isInstance(axis.getAxisContent().getElement(), AxisScale.class))
    {
        // Marker size 0 means no axis units. Sizes 1 to 9 copy back into the unit value, and any
        // other nonzero size adds the units element without setting its value.
        if (axisView.getMarkerSize() != 0)
        {
            axis.addAxisUnits();

            AxisUnitsLabelSerializer.writeAxisUnitsLabelLazy(((SeriesSettings) axisView).getDataRange(), new NullaryFunction()
            {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(axis.getAxisUnits()) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cx_CT_AxisUnitsElementData.AddUnitsLabel()";
                }

                public ChartText createUnitsLabel() {
                    return axis.getAxisUnits().addUnitsLabel();
                }

                /**
                 * Invokes the delegate.
                 *
                 * @return Return value
                 */
                @Override
                public Object invoke() {
                    return createUnitsLabel();
                }
            }, context);

            switch (axisView.getMarkerSize())
            {
                case 1:
                    axis.getAxisUnits().setUnitValue(1);
                    break;
                case 2:
                    axis.getAxisUnits().setUnitValue(2);
                    break;
                case 3:
                    axis.getAxisUnits().setUnitValue(3);
                    break;
                case 4:
                    axis.getAxisUnits().setUnitValue(4);
                    break;
                case 5:
                    axis.getAxisUnits().setUnitValue(5);
                    break;
                case 6:
                    axis.getAxisUnits().setUnitValue(6);
                    break;
                case 7:
                    axis.getAxisUnits().setUnitValue(7);
                    break;
                case 8:
                    axis.getAxisUnits().setUnitValue(8);
                    break;
                case 9:
                    axis.getAxisUnits().setUnitValue(9);
                    break;
            }
        }

        AxisScale axisScale = TypeUtil.tryCast(axis.getAxisContent().getElement(), AxisScale.class);

        // Each scale value is written only while its flag is false, which is the state
        // applyAxisProperties leaves when the element was present.
        if (!axisView.isShowMarkers())
            axisScale.setMax(ValueConverter.toXmlString(axisView.getOpacity())); // Max

        if (!axisView.isReversed())
            axisScale.setMin(ValueConverter.toXmlString(axisView.getGapWidth())); // Min

        if (!axisView.isShadow())
            axisScale.setMajorUnit(ValueConverter.toXmlString(axisView.getBorderWidth())); // MajorUnit

        if (!axisView.isSmooth())
            axisScale.setMinorUnit(ValueConverter.toXmlString(axisView.getRotation())); // MinorUnit
    }

    // For gap-width content the value comes from the first series group divided by 100, so a gap
    // width of 150 is formatted from 1.5. Nothing is written when there are no series groups.
    if (TypeUtil.isInstance(axis.getAxisContent().getElement(), GapWidthElement2.class))
    {
        GapWidthElement2 gapWidth = TypeUtil.tryCast(axis.getAxisContent().getElement(), GapWidthElement2.class);

        if (axisView.getChart().getPlotData().getSeriesGroups().size() > 0)
        {
            gapWidth.setGapWidth(FloatUtil.format(axisView.getChart().getPlotData().getSeriesGroups().get(0).getGapWidth() / (float) 100));
        }
    }
}
}
