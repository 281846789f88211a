/*
 * Copies data between a PartInfo2 model and an InkSourceElement in both directions. copyFromDto
 * fills its src model from its dst element and delegates layout, fill and text frame to
 * ListMapper, DataLabelCopier and MarginsSerializer. It then maps each channel property by name
 * onto an AxisTextProperties item found in the layout it has just built. copyToDto does the
 * reverse, writing only non-zero values and emitting one ChartChannel per non-zero item field.
 * CHANNEL_NAMES ties the channel names to the switch positions, and both methods throw
 * NotSupportedException2 when child entries are present.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.util.Operators;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartChannel;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtentNode;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkChannelList;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkSourceElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.InkTrace2;
import com.belvovio.viewer.internal.c.a.s.c.elements.StringValueElement3;
import com.belvovio.viewer.internal.c.a.s.c.elements.UniformValueSetting;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;

import java.util.Iterator;

class FilterSettingsMapper {
    /**
     * Position in this list is the case number in copyFromDto's switch, e.g. "accuracy" is 4, so
     * reordering it changes which field each name sets; copyToDto writes the same names as
     * literals.
     */
    private static final StringIndexMap CHANNEL_NAMES = new StringIndexMap(
            "threshold",
            "resolution",
            "quantization",
            "noise",
            "accuracy",
            "crossCoupling",
            "skew",
            "minBandwidth",
            "peakRate",
            "distortion"
    );

    public static void copyFromDto(OperationContainer handler, PartInfo2 src, InkSourceElement dst) {
        // A null element leaves the model untouched.
        if (dst == null)
            return;

        // Data flows from the parameter named dst into the one named src.
        src.setPartName(dst.getPartName());
        src.setRelationshipId(dst.getRelationshipId());
        src.setContentType(dst.getContentType());
        src.setUri(dst.getUri());
        src.setTarget(dst.getTarget());
        src.setTargetMode(dst.getTargetMode());

        // The layout must be built before the channel loop, because each channel looks up its
        // target item in src's layout.
        if (dst.getLayout() != null) {
            TraceFormatData traceFormat = new TraceFormatData();
            ListMapper.fillViewLists(handler, traceFormat, dst.getLayout());
            src.setLayout(traceFormat);
        }

        if (dst.getFillFormat() != null) {
            ScaleSettings scaleFactors = new ScaleSettings();
            DataLabelCopier.writeDataLabel(handler, scaleFactors, dst.getFillFormat());
            src.setFillFormat(scaleFactors);
        }
        if (dst.getRotation() != null) {
            // Parsed with the invariant culture, matching the invariant formatting in copyToDto,
            // so the decimal separator does not depend on locale.
            src.setRotation(DoubleHelper.parseWithProvider(dst.getRotation().getValue(), CultureInfo2.getInvariant()));
        }
        if (dst.getTextFrame() != null) {
            LabelInfo commonInfo = new LabelInfo();
            MarginsSerializer.readMargins(handler, commonInfo, dst.getTextFrame());
            src.setTextFrame(commonInfo);
        }
        // An empty children array passes; any entry stops the copy with an exception, after the
        // fields above have already been set.
        if (dst.getChildren() != null && dst.getChildren().length > 0) {
            throw new NotSupportedException2("SourcePropertyList");
        }
        if (dst.getChannelList() != null && dst.getChannelList().getChannelProperties().length > 0) {
            for (ChartChannel channelProperty : dst.getChannelList().getChannelProperties()) {
                AxisTextProperties axisTextProperties = null;
                // Without a layout, or when no item matches the channel key, the property is
                // skipped silently, so an unknown name only reaches the throwing default when a
                // matching item exists.
                if (src.getLayout() != null) {
                    axisTextProperties = src.getLayout().findItem(channelProperty.getChannel());
                }
                if (axisTextProperties != null) {
                    // For example a channel named "accuracy" with value 2.5 lands in case 4,
                    // setting OffsetY to 2.5 and NumberFormat from its units.
                    switch (CHANNEL_NAMES.indexOf(channelProperty.getName()))
                    {
                        case 0:
                            axisTextProperties.setRightMargin(ValueConverter.parseDouble(channelProperty.getValue()));
                            axisTextProperties.setLineStyle(channelProperty.getUnits());
                            break;
                        case 1:
                            axisTextProperties.setBottomMargin(ValueConverter.parseDouble(channelProperty.getValue()));
                            axisTextProperties.setLineColor(channelProperty.getUnits());
                            break;
                        case 2:
                            // Quantization and minBandwidth are whole numbers, parsed with
                            // IntUtils.parseDefault rather than as doubles.
                            axisTextProperties.setLineWidth(IntUtils.parseDefault(channelProperty.getValue()));
                            break;
                        case 3:
                            axisTextProperties.setOffsetX(ValueConverter.parseDouble(channelProperty.getValue()));
                            break;
                        case 4:
                            axisTextProperties.setOffsetY(ValueConverter.parseDouble(channelProperty.getValue()));
                            axisTextProperties.setNumberFormat(channelProperty.getUnits());
                            break;
                        case 5:
                            axisTextProperties.setWidthRatio(ValueConverter.parseDouble(channelProperty.getValue()));
                            break;
                        case 6:
                            axisTextProperties.setHeightRatio(ValueConverter.parseDouble(channelProperty.getValue()));
                            break;
                        case 7:
                            axisTextProperties.setTickSpacing(IntUtils.parseDefault(channelProperty.getValue()));
                            break;
                        case 8:
                            axisTextProperties.setMinValue(ValueConverter.parseDouble(channelProperty.getValue()));
                            break;
                        case 9:
                            axisTextProperties.setMaxValue(ValueConverter.parseDouble(channelProperty.getValue()));
                            axisTextProperties.setLabel(channelProperty.getUnits());
                            break;
                        default:
                            throw new NotSupportedException2();
                    }
                }
            }
        }
    }

    /**
     * Fields are set on dst in the same order copyFromDto reads them, with zero values and empty
     * parts left out.
     */
    public static void copyToDto(PartInfo2 src, InkSourceElement dst) {
        dst.setPartName(src.getPartName());
        dst.setRelationshipId(src.getRelationshipId());
        dst.setContentType(src.getContentType());
        dst.setUri(src.getUri());
        dst.setTarget(src.getTarget());
        dst.setTargetMode(src.getTargetMode());

        if (src.getLayout() != null) {
            InkTrace2 traceFormatData = new InkTrace2();
            ListMapper.readViewLists(src.getLayout(), traceFormatData);
            dst.setLayout(traceFormatData);
        }
        // A fill whose scale is 0 is not written at all.
        if (src.getFillFormat() != null && src.getFillFormat().getScale() != 0) {
            UniformValueSetting value = new UniformValueSetting();
            DataLabelCopier.readDataLabel(src.getFillFormat(), value);
            dst.setFillFormat(value);
        }
        // A rotation of exactly 0 is omitted, so the element gets no rotation node.
        if (src.getRotation() != 0)
        {
            StringValueElement3 rotationElement = new StringValueElement3();
            rotationElement.setValue(DoubleHelper.toStringWithProvider(src.getRotation(), CultureInfo2.getInvariant()));
            dst.setRotation(rotationElement);
        }
        if (src.getTextFrame() != null)
        {
            ExtentNode textFrame = new ExtentNode();
            MarginsSerializer.writeMargins(src.getTextFrame(), textFrame);
            dst.setTextFrame(textFrame);
        }
        // Non-empty children throw here; only layout-derived channels are written below.
        if (src.getChildren() != null && src.getChildren().size() > 0)
        {
            throw new NotSupportedException2("WriteSourcePropertyList");
        }

        // Always built, but attached to dst only if at least one channel was added.
        InkChannelList channelList = new InkChannelList();
        if (src.getLayout() != null && src.getLayout().getItems().size() > 0)
        {
            Iterator iterator = src.getLayout().getItems().getEnumerator();
            try
            {
                while (iterator.hasNext())
                {
                    AxisTextProperties axisTextProperties = (AxisTextProperties) iterator.next();
                    // This first instance is used only for resolution; each later field gets a
                    // fresh channel, so no two list entries share an object.
                    ChartChannel channel = new ChartChannel();

                    // Each field is written only when non-zero, so a value of exactly 0 is absent
                    // from the output, and reading it back leaves that item field as it was.
                    if (axisTextProperties.getBottomMargin() != 0)
                    {
                        // The item's font style becomes the channel key, which copyFromDto later
                        // passes to findItem to locate the item.
                        channel.setChannel(axisTextProperties.getFontStyle());
                        channel.setName("resolution");
                        channel.setValue(ValueConverter.formatDouble(axisTextProperties.getBottomMargin()));
                        channel.setUnits(axisTextProperties.getLineColor());
                        channelList.addChannelProperty(channel);
                    }
                    if (axisTextProperties.getRightMargin() != 0)
                    {
                        channel = new ChartChannel();
                        channel.setChannel(axisTextProperties.getFontStyle());
                        channel.setName("threshold");
                        channel.setValue(ValueConverter.formatDouble(axisTextProperties.getRightMargin()));
                        channel.setUnits(axisTextProperties.getLineStyle());
                        channelList.addChannelProperty(channel);
                    }
                    if (axisTextProperties.getLineWidth() != 0)
                    {
                        channel = new ChartChannel();
                        channel.setChannel(axisTextProperties.getFontStyle());
                        channel.setName("quantization");
                        // Integer fields are formatted with the invariant culture to match the
                        // integer parsing on read.
                        channel.setValue(IntUtils.toStringWith(axisTextProperties.getLineWidth(), CultureInfo2.getInvariant()));
                        channelList.addChannelProperty(channel);
                    }
                    if (axisTextProperties.getOffsetX() != 0)
                    {
                        channel = new ChartChannel();
                        channel.setChannel(axisTextProperties.getFontStyle());
                        channel.setName("noise");
                        channel.setValue(ValueConverter.formatDouble(axisTextProperties.getOffsetX()));
                        channelList.addChannelProperty(channel);
                    }
                    if (axisTextProperties.getOffsetY() != 0)
                    {
                        channel = new ChartChannel();
                        channel.setChannel(axisTextProperties.getFontStyle());
                        channel.setName("accuracy");
                        channel.setValue(ValueConverter.formatDouble(axisTextProperties.getOffsetY()));
                        channel.setUnits(axisTextProperties.getNumberFormat());
                        channelList.addChannelProperty(channel);
                    }
                    if (axisTextProperties.getWidthRatio() != 0)
                    {
                        channel = new ChartChannel();
                        channel.setChannel(axisTextProperties.getFontStyle());
                        channel.setName("crossCoupling");
                        channel.setValue(ValueConverter.formatDouble(axisTextProperties.getWidthRatio()));
                        channelList.addChannelProperty(channel);
                    }
                    if (axisTextProperties.getHeightRatio() != 0)
                    {
                        channel = new ChartChannel();
                        channel.setChannel(axisTextProperties.getFontStyle());
                        channel.setName("skew");
                        channel.setValue(ValueConverter.formatDouble(axisTextProperties.getHeightRatio()));
                        channelList.addChannelProperty(channel);
                    }
                    if (axisTextProperties.getTickSpacing() != 0)
                    {
                        channel = new ChartChannel();
                        channel.setChannel(axisTextProperties.getFontStyle());
                        channel.setName("minBandwidth");
                        channel.setValue(IntUtils.toStringWith(axisTextProperties.getTickSpacing(), CultureInfo2.getInvariant()));
                        channelList.addChannelProperty(channel);
                    }
                    if (axisTextProperties.getMinValue() != 0)
                    {
                        channel = new ChartChannel();
                        channel.setChannel(axisTextProperties.getFontStyle());
                        channel.setName("peakRate");
                        channel.setValue(ValueConverter.formatDouble(axisTextProperties.getMinValue()));
                        channelList.addChannelProperty(channel);
                    }
                    if (axisTextProperties.getMaxValue() != 0)
                    {
                        channel = new ChartChannel();
                        channel.setChannel(axisTextProperties.getFontStyle());
                        channel.setName("distortion");
                        channel.setValue(ValueConverter.formatDouble(axisTextProperties.getMaxValue()));
                        channel.setUnits(axisTextProperties.getLabel());
                        channelList.addChannelProperty(channel);
                    }
                }
            }
            finally
            {
                // Release the iterator if it holds resources.
                if (Operators.is(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Leaves dst without a channel list when every value was zero or there was no layout.
        if (channelList.getChannelProperties().length > 0)
        {
            dst.setChannelList(channelList);
        }
    }
}
