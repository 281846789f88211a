/*
 * Maps chart data-label settings between a parsed DataLabels element and a label shape, in both
 * directions. applyDataLabel reads the element into the shape: applyLabelBody first sets bounds,
 * text, leader lines and cell-range display from the element and its extension list, then number
 * format, geometry, linking, position and the six show flags follow. updateDataLabel writes the
 * shape back, but only when isLabelChanged finds it differs from the supplied paragraph format.
 * Elements are created lazily through NullaryFunction callbacks, whose ids join the element's
 * identity hash with a fixed text.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExtensionList;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartTextElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLabels;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ManualLayoutElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.VaryColors;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class DataLabelSerializer {
    /**
     * Every setting after the body is copied only when its element is present, so absent elements
     * leave the shape's current values in place.
     */
    public static void applyDataLabel(Shape3 shape3, DataLabels dataLabels, SlideRenderContext context) {
        if (dataLabels == null) return;
        applyLabelBody(shape3, dataLabels, context);

        // The delete element's value node is read as a VaryColors; a true value makes the shape
        // refresh, while a missing element or a false value changes nothing.
        if (dataLabels.getDelete() != null && ((VaryColors) dataLabels.getDelete().getValueNode()).getValue()) {
            shape3.refresh();
        }
        // The format code is copied as is; show-value becomes true only when the stored format
        // type equals 1, e.g. type 0 turns it off.
        if (dataLabels.getNumFormat() != null) {
            shape3.getFormat().setNumberFormat(dataLabels.getNumFormat().getFormatCode());
            shape3.getFormat().setShowValue(dataLabels.getNumFormat().getFormatType() == 1);
        }
        if (dataLabels.getShapeProperties() != null) {

            if (dataLabels.getShapeProperties().getTransform() != null) {
                PointD pointD = new PointD();
                PointD pointD2 = new PointD();
                TextSpacingState textSpacingState = new TextSpacingState();
                // GeometryConverter returns its three results through one-element arrays; the
                // converted values are then copied back into the local position, size and spacing
                // objects.
                PointD[] arr = new PointD[1];
                arr[0] = pointD;
                PointD[] arr2 = new PointD[1];
                arr2[0] = pointD2;
                TextSpacingState[] arr3 = new TextSpacingState[1];
                arr3[0] = textSpacingState;
                GeometryConverter.convert(dataLabels.getShapeProperties().getTransform(), arr, arr2, arr3);
                arr[0].copyTo(pointD);
                arr2[0].copyTo(pointD2);
                arr3[0].copyTo(textSpacingState);
                // The first point feeds x and y and the second feeds width and height; if any of
                // the four values is NaN, the whole transform is ignored.
                if (!DoubleHelper.isNaN(pointD.x) && !DoubleHelper.isNaN(pointD.y)
                    && !DoubleHelper.isNaN(pointD2.x) && !DoubleHelper.isNaN(pointD2.y)) {

                    // only fill in coordinates that are not set yet
                    if (FloatUtil.isNaN(shape3.getX())) {
                        shape3.setX((float) pointD.x);
                    }
                    if (FloatUtil.isNaN(shape3.getY())) {
                        shape3.setY((float) pointD.y);
                    }
                    if (FloatUtil.isNaN(shape3.getWidth())) {
                        shape3.setWidth((float) pointD2.x);
                    }
                    if (FloatUtil.isNaN(shape3.getHeight())) {
                        shape3.setHeight((float) pointD2.y);
                    }
                }
            }

            // The shape properties go into the label's text format whether or not a transform was
            // present.
            ShapePropertiesSerializer.writeShapeProperties(shape3.getFormat().getTextFormat(), dataLabels.getShapeProperties(), context);
            // When the properties carry no fill, outline, effects, 3-D scene or extension list,
            // the label format is marked as linked; updateDataLabel later uses this flag to emit
            // an empty properties element.
            if (dataLabels.getShapeProperties().getFill() == null && dataLabels.getShapeProperties().getOutline() == null
                && dataLabels.getShapeProperties().getEffects() == null && dataLabels.getShapeProperties().getScene3d() == null
                && dataLabels.getShapeProperties().getExtensionList() == null) {

                ((DataLabelFormat) shape3.getFormat()).setLinked(true);
            }
        }
        if (dataLabels.getLabelPosition() != null) {
            ((DataLabelFormat) shape3.getFormat()).applyPosition(dataLabels.getLabelPosition().getPositionValue());
        }
        // updateDataLabel pairs each element flag with the same format flag as this method, so a
        // change on one side needs the same change on the other.
        if (dataLabels.getShowLegendKey() != null) {
            shape3.getFormat().setShowSeriesName(dataLabels.getShowLegendKey().getValue());
        }
        if (dataLabels.getShowVal() != null) {
            shape3.getFormat().setShowCategoryName(dataLabels.getShowVal().getValue());
        }
        if (dataLabels.getShowCatName() != null) {
            shape3.getFormat().setShowLegendKey(dataLabels.getShowCatName().getValue());
        }
        if (dataLabels.getShowSerName() != null) {
            shape3.getFormat().setShowPercentage(dataLabels.getShowSerName().getValue());
        }
        if (dataLabels.getShowPercent() != null) {
            shape3.getFormat().setShowBubbleSize(dataLabels.getShowPercent().getValue());
        }
        if (dataLabels.getShowBubbleSize() != null) {
            shape3.getFormat().setShowValueFromCells(dataLabels.getShowBubbleSize().getValue());
        }
        if (dataLabels.getSeparator() != null) {
            shape3.getFormat().setSeparator(dataLabels.getSeparator());
        }
    }

    /**
     * Reads the element's extension list once and uses it for bounds, gradient stops, leader
     * lines, field table and cell-range display; the bounds object obtained from the cell is
     * changed in place.
     */
    private static void applyLabelBody(Shape3 shape3, DataLabels dataLabels, SlideRenderContext context) {
        ShapeStyle rect = ((Cell2) shape3).getBounds40();
        ChartExtensionList extensionList = new ChartExtensionList(dataLabels.getExtLst());
        // With an element layout, the extension layout is applied first and the element layout
        // second. Whenever the extension layout exists it is applied once more further down, even
        // without an element layout, so these calls run in a fixed order.
        if (dataLabels.getLayout() != null) {
            ShapeBoundsMapper.applyBounds(rect, extensionList.getLayout());
            ShapeBoundsMapper.applyBounds(rect, dataLabels.getLayout());
        }


        ShapeTextWriter.applyTextElement(shape3, dataLabels.getText(), dataLabels.getTextProperties(), context);

        // The extension items are stored as the bounds' gradient stops, and updateDataLabel reads
        // them back from there when it writes the extension list.
        rect.setGradientStops(extensionList.getItems().toArray(new ExtensionElement[0]));

        // Leader lines end up off when there is no extension node or it is empty, on and formatted
        // when the node has shape properties, and unchanged when it has content but no shape
        // properties.
        if (extensionList.getExtNode() != null) {
            if (extensionList.isEmptyExt(extensionList.getExtNode())) {
                shape3.getFormat().setShowLeaderLines(false);
            } else {
                if (extensionList.getSpPr() != null) {
                    shape3.getFormat().setShowLeaderLines(true);
                    LeaderLineFormatter.writeFormatTo(((Cell2) shape3).getDataLabelRef(), extensionList.getSpPr(), context);
                }
            }
        } else {
            shape3.getFormat().setShowLeaderLines(false);
        }
        if (extensionList.getLayout() != null) {
            ShapeBoundsMapper.applyBounds(rect, extensionList.getLayout());
        }
        if (extensionList.getDlblFieldTable() != null) {
            rect.setLine(extensionList.getDlblFieldTable());
        }

        // Cell-range display is true only when the range element exists and holds true; every
        // other case sets it to false, replacing any earlier value.
        if (extensionList.getShowDataLabelsRange() != null && extensionList.getShowDataLabelsRange().getValue()) {
            final boolean isShowDataLabelsRangePresent = true;
            shape3.getFormat().setShowCellRange(isShowDataLabelsRangePresent);
        } else {
            shape3.getFormat().setShowCellRange(false);
        }
    }

    /**
     * Writes the label shape into a DataLabels element produced by the supplied factory, using n
     * as the element's index and paragraphFormat as the reference that decides whether anything is
     * written at all.
     */
    public static void updateDataLabel(Shape3 shape3, NullaryFunction<DataLabels> nullaryFunction,
                                       long n, ParagraphFormat paragraphFormat, SlideExportContext slideExportContext) {
        // An unchanged label returns before the factory is invoked, so no element is created for
        // it.
        if (!isLabelChanged(shape3, paragraphFormat)) return;

        final DataLabels dataLabels = nullaryFunction.invoke();
        ShapeStyle shapeStyle = ((Cell2) shape3).getBounds40();

        dataLabels.getIndex().setIndex(n);
        // The row's shape supplies the text style and leader-line setting that the label is
        // compared against below.
        ShapeCollection5 shapeCollection5 = TypeUtil.cast(shape3, Cell2.class).getRowRef().getRow();

        // The number format is always created; its type becomes 1 when the format is auto text and
        // 0 otherwise.
        dataLabels.createNumFormat().setFormatCode(shape3.getFormat().getNumberFormat());
        dataLabels.getNumFormat().setFormatType(shape3.getFormat().isAutoText() ? (byte) 1 : (byte) 0);

        // Only a label with neither its own text style nor text content takes the row shape's
        // style; the callback creates text properties only if the writer invokes it.
        if (!TextBodyWriter.hasTextStyle(shape3.getStyle()) && !TextBodyWriter.hasTextContent(shape3)) {
            TextBodyWriter.applyTextStyle(shapeCollection5.getShape().getStyle(), new NullaryFunction() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(dataLabels) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddTxPr()";
                }

                public TextProperties getTextProperties() {
                    return dataLabels.createTextProperties();
                }

                @Override
                public Object invoke() {
                    return getTextProperties();
                }
            }, slideExportContext);
        }

        ShapePropertiesSerializer.writeShapeFormat(shape3.getFormat().getTextFormat(), new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dataLabels) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddSpPr()";
            }

            public ShapeProperties2 getShapeProperties() {
                return dataLabels.createShapeProperties();
            }

            @Override
            public Object invoke() {
                return getShapeProperties();
            }
        }, slideExportContext, shape3, false);

        // A linked label for which no shape properties were written still gets an empty element,
        // the counterpart of the linking rule in applyDataLabel.
        if (dataLabels.getShapeProperties() == null && ((DataLabelFormat) shape3.getFormat()).isLinked()) {
            dataLabels.createShapeProperties();
        }

        // Position -1 means unset and is not written.
        if (shape3.getFormat().getPosition() != -1) {
            dataLabels.createLabelPosition().setPosition(shape3.getFormat().getPosition());
        }

        // All six show flags are written whatever their values; the deletion branch below can set
        // them back to null.
        dataLabels.createShowLegendKey().setValue(shape3.getFormat().isShowSeriesName());
        dataLabels.createShowVal().setValue(shape3.getFormat().isShowCategoryName());
        dataLabels.createShowCatName().setValue(shape3.getFormat().isShowLegendKey());
        dataLabels.createShowSerName().setValue(shape3.getFormat().isShowPercentage());
        dataLabels.createShowPercent().setValue(shape3.getFormat().isShowBubbleSize());
        dataLabels.createShowBubbleSize().setValue(shape3.getFormat().isShowValueFromCells());

        if (!"".equals(shape3.getFormat().getSeparator())) {
            dataLabels.setSeparator(shape3.getFormat().getSeparator());
        }
        // Bounds go through a lazy layout factory, so the layout element exists only if
        // writeBounds asks for it.
        ShapeBoundsMapper.writeBounds(shapeStyle, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dataLabels) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddLayout()";
            }

            public ManualLayoutElement getLayout() {
                return dataLabels.createLayout();
            }

            @Override
            public Object invoke() {
                return getLayout();
            }
        });


        // When the cell has a format field, shading is enabled on every paragraph of the second
        // format; the finally block disposes the iterator when it implements Disposable, even if a
        // cast inside the loop throws.
        if (((Cell2) shape3).getFormatField() != null) {
            Iterator<ParagraphItem> iterator = shape3.getFormat2().getParagraphs().iterator();
            try {
                while (iterator.hasNext()) {
                    ParagraphItem paragraphItem = iterator.next();
                    ParagraphFormat3 paragraphFormat3 = (ParagraphFormat3) paragraphItem.getParagraphFormat();
                    paragraphFormat3.getShadingFormat().setEnabled(true);
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Text content is written through two lazy factories, one for the text element and one for
        // the text properties, both bound to the same element.
        ShapeTextWriter.applyTextContent(shape3, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dataLabels) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddTx()";
            }

            public ChartTextElement getText() {
                return dataLabels.createText();
            }

            @Override
            public Object invoke() {
                return getText();
            }
        }, new NullaryFunction() {
            @Override
            public String getDelegateId() {
                return System.identityHashCode(dataLabels) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddTxPr()";
            }

            public TextProperties getTextProperties() {
                return dataLabels.createTextProperties();
            }

            @Override
            public Object invoke() {
                return getTextProperties();
            }
        }, slideExportContext);


        // an invisible label without own settings is written as deleted
        if (dataLabels.getNumFormat() == null && dataLabels.getShapeProperties() == null && dataLabels.getLabelPosition() == null
            && dataLabels.getSeparator() == null && dataLabels.getLayout() == null && dataLabels.getText() == null && !shape3.isVisible()) {
            dataLabels.createDelete("delete");
            // The show flags written above are set back to null, so the deleted label does not
            // carry them.
            dataLabels.setShowLegendKey(null);
            dataLabels.setShowVal(null);
            dataLabels.setShowCatName(null);
            dataLabels.setShowSerName(null);
            dataLabels.setShowPercent(null);
            dataLabels.setShowBubbleSize(null);
        }
        // An extension list exists from here on, before writeExtension writes into it.
        if (dataLabels.getExtLst() == null) {
            dataLabels.createExtLst();
        }

        final boolean hasCellRange;
        // True only when both width and height are numbers; e.g. a NaN height makes it false.
        hasCellRange = !FloatUtil.isNaN(shape3.getWidth()) && !FloatUtil.isNaN(shape3.getHeight());

        ShapeProperties2 shapeProperties2 = null;
        // Leader-line data is prepared only when the label's setting differs from the row shape's.
        // Turning them on builds shape properties for the extension, turning them off leaves them
        // null, and in both cases the row's text style is written if the label has no text
        // properties yet.
        if (shapeCollection5.getShape().isShowLeaderLines() != shape3.getFormat().isShowLeaderLines()) {
            if (shape3.getFormat().isShowLeaderLines()) {
                shapeProperties2 = new ShapeProperties2();
                LeaderLineFormatter.writeFormatTo(((Cell2) shape3).getDataLabelRef(), shapeProperties2, slideExportContext);
            }

            if (dataLabels.getTextProperties() == null) {
                TextBodyWriter.writeTextStyle(shapeCollection5.getShape().getStyle(), new NullaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(dataLabels) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.cht_CT_DLblElementData.AddTxPr()";
                    }

                    public TextProperties getTextProperties() {
                        return dataLabels.createTextProperties();
                    }

                    @Override
                    public Object invoke() {
                        return getTextProperties();
                    }
                }, slideExportContext);
            }
        }

        // A list with no source node serves only as the writer; it receives the shape, the
        // leader-line properties, the cell-range flag and the gradient stops stored by
        // applyLabelBody, and writes into the element's extension list.
        ChartExtensionList extensionList = new ChartExtensionList(null);

        extensionList.writeExtension(shape3, shapeProperties2, hasCellRange, TypeUtil.cast(shape3, Cell2.class).getBounds40().getGradientStops(), dataLabels.getExtLst());
    }

    // true when the label's format differs from the given one or it carries its own layout, style or text
    static boolean isLabelChanged(Shape3 shape3, ParagraphFormat paragraphFormat) {
        // n becomes 1 when any of the sixteen compared properties differs; when the format node
        // holds no value, the comparison is skipped and n stays 0.
        int n = 0;
        Cell2 cell2 = (Cell2) shape3;
        ShapeStyle rect = cell2.getBoundsIfSet();
        DataLabelFormat dataLabelFormat = (DataLabelFormat) shape3.getFormat();
        if (TypeUtil.cast(shape3.getFormat(), FormatNode.class).hasValue()) {
            n += dataLabelFormat.getTextFormat().getFontFamily().equals(paragraphFormat.getTextFormat().getFontFamily())
                && dataLabelFormat.getTextFormat().getLanguage().equals(paragraphFormat.getTextFormat().getLanguage())
                && dataLabelFormat.getTextFormat().getFontWeight().equals(paragraphFormat.getTextFormat().getFontWeight())
                && dataLabelFormat.getTextFormat().getColor().matches(paragraphFormat.getTextFormat().getColor())
                && dataLabelFormat.isAutoText() == paragraphFormat.isAutoText()
                && StringUtil.equals(dataLabelFormat.getNumberFormat(), paragraphFormat.getNumberFormat())
                && dataLabelFormat.getPosition() == paragraphFormat.getPosition()
                && StringUtil.equals(dataLabelFormat.getSeparator(), paragraphFormat.getSeparator())
                && dataLabelFormat.isShowValueFromCells() == paragraphFormat.isShowValueFromCells()
                && dataLabelFormat.isShowLegendKey() == paragraphFormat.isShowLegendKey()
                && dataLabelFormat.isShowSeriesName() == paragraphFormat.isShowSeriesName()
                && dataLabelFormat.isShowBubbleSize() == paragraphFormat.isShowBubbleSize()
                && dataLabelFormat.isShowPercentage() == paragraphFormat.isShowPercentage()
                && dataLabelFormat.isShowCategoryName() == paragraphFormat.isShowCategoryName()
                && dataLabelFormat.isShowLeaderLines() == paragraphFormat.isShowLeaderLines()
                && dataLabelFormat.isShowCellRange() == paragraphFormat.isShowCellRange() ? 0 : 1;
        }

        // Apart from a format difference, bounds accepted by hasBounds, a text style on the border
        // format, or text in the format field each make the label count as changed; e.g. identical
        // formats with such bounds still return true.
        return n != 0 || rect != null && ShapeBoundsMapper.hasBounds(rect)
            || dataLabelFormat.getBorderFormatInternal() != null && TextBodyWriter.hasTextStyle(dataLabelFormat.getBorderFormatInternal())
            || cell2.getFormatField() != null && ShapeTextWriter.hasText(cell2.getFormatField());
    }
}
