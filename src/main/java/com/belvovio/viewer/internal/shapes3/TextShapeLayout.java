/*
 * Abstract base for laying out, styling and drawing a chart data label's text box; text, font,
 * color, rotation, visibility and margins come from a ChartLabelLayout2 source. The text is
 * resolved lazily and cached: the label's built text when it is non-empty, otherwise the
 * subclass's computeDefaultText. applyTransform sizes the box: zero for empty text, a fraction of
 * the chart area when the data point has both width and height (trimming the text to fit),
 * otherwise the measured text size. applyStyle copies style, margins, fill, line and effects onto
 * the AutoShape. Only applyTransform sets truncated, so it affects applyStyle only when
 * applyTransform ran first.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import java.util.Iterator;

/**
 * Компонент который отвечает за прорисовку текста связанного с формой.
 */
abstract class TextShapeLayout extends TextBoxRenderer {
    /**
     * Word boundaries used when trimming text: space, hyphen, carriage return and line feed.
     */
    private char[] separators = {' ', '-', '\r', '\n'};
    /**
     * Cached label text; null means not yet resolved. applyTransform replaces it with the trimmed
     * text.
     */
    private String text;
    /**
     * Set once trimming removes any characters; nothing shown clears it. While true, applyStyle
     * does not copy the full label text into the shape.
     */
    private boolean truncated;
    private final ChartLabelLayout2 source;

    /**
     * Получить текст для текущей точки данных.
     */
    protected abstract String computeDefaultText();

    final public String getText9() {
        // Resolved only while null, so if computeDefaultText returns null the lookup is repeated
        // on the next call.
        if (this.text == null) {
            String labelText = this.source.buildLabelText().getText();
            if (!StringUtil.isEmpty(labelText)) {
                this.text = labelText;
            } else {
                this.text = this.computeDefaultText();
            }
        }

        return this.text;
    }

    final public void setText(String value) {
        this.text = value;
    }

    /**
     * Получить значение указывающее на то отображать ли данный компонент.
     */
    @Override
    public boolean isVisible5() {
        // Visibility follows the source label's shown flag.
        return this.source.isShown();
    }

    /**
     * Получить строковую высоту.
     */
    final public float getLineHeight() {
        return this.getInsets().lineHeight;
    }

    /**
     * Инициализировать новый <see cref="TextShapeLayout"/>.
     *
     * @param source  Диаграммный лейбл для отображения.
     */
    protected TextShapeLayout(ChartLabelLayout2 source) {
        this.source = source;
    }

    /**
     * Определение символа разделения.
     *
     * @param defaultValue Значение по умолчанию.
     * @return Символ разделения.
     */
    final protected String resolveSeparator(String defaultValue) {
        // The separator is looked up in order: the point's own format, then the data labels of the
        // point's parent series, then defaultValue. Example: point "", series "; " gives "; ".
        Cell2 target = this.source.getDataPoint();
        String separator = target.getFormat().getSeparator();

        if (StringUtil.isEmpty(separator)) {
            separator = target.getRowRef().getParent().getDataLabels().getSeparator();
        }

        return StringUtil.isEmpty(separator) ? defaultValue : separator;
    }

    @Override
    protected ArgbColor getColor() {
        return this.source.getFontColor();
    }

    @Override
    protected FontValue getFrame() {
        return this.source.getLabelFont();
    }

    final FontValue getFrameStyle() {
        return this.getFrame();
    }

    /**
     * Получить значение поворота в градусах.
     */
    @Override
    protected float getRotation() {
        return this.source.getTextRotation();
    }

    /**
     * Применить цвет заливки к стилю текста.
     */
    @Override
    protected void applyStyle(AutoShape autoShape) {
        this.applyBaseStyle(this.source.getDataPoint().getStyle());

        // Если у метки задан текст, перенести его в форму и сбросить направление текста.
        if (!StringUtil.isEmpty(this.source.buildLabelText().getText())) {
            // With a non-empty label text, the text is copied only when not truncated, but the
            // vertical type is reset to -1 either way.
            if (!this.truncated) {
                autoShape.getOrCreateTextFrame().setTextFrom((LabelText) this.source.buildLabelText());
            }

            autoShape.getTextFrame().getTextFrameFormat().setTextVerticalType((byte) -1);
        }

        Bounds insets = this.getInsets().copy();
        TextFrameFormat textFormat = (TextFrameFormat) autoShape.getOrCreateTextFrame().getTextFrameFormat();
        // The insets from getInsets are merged into a copy of the frame's effective margins.
        EffectiveMarginsData effects = textFormat.getEffectiveData().merge(insets.toMarginsData().copy()).copy();

        // При заданных ширине и высоте метки часть отступов обнуляется.
        boolean isFixedWidthHeight = !FloatUtil.isNaN(this.source.getDataPoint().getWidth())
                && !FloatUtil.isNaN(this.source.getDataPoint().getHeight());
        // When the data point has both width and height, fields y and w are zeroed while x and z
        // keep the inset values.
        if (isFixedWidthHeight)
        {
            effects.y = 0f;
            effects.w = 0f;
        }

        textFormat.setEffectiveData(effects.copy());
        textFormat.setAnchor((byte) 1);

        ((FillFormat3) autoShape.getFillFormat()).copyFrom(
                this.source.getDataFormat());

        ((DefaultBlock) autoShape.getLineFormat()).assignFormat(
                this.source.getLabelFormat());

        ((EffectFormatImpl) autoShape.getEffectFormat()).copyFrom(
                this.source.getShapeFormat());

        // Walks the paragraphs of the base class's textShape, not the autoShape argument. Each run
        // gets the data point's portion effect format, but only when that format is not default.
        Iterator paragraphIterator = this.textShape.getTextFrame().getParagraphs().iterator();
        try {
            while (paragraphIterator.hasNext()) {
                ParagraphItem paragraph = (ParagraphItem) paragraphIterator.next();

                Iterator runIterator = paragraph.getRun().iterator();
                try {
                    while (runIterator.hasNext()) {
                        ShapeText textItem = (ShapeText) runIterator.next();
                        if (!this.source.getDataPoint().getStyle().getPortionFormat().getEffectFormat().isDefault()) {
                            ((EffectFormatImpl) textItem.getFormat().getEffectFormat()).copyFrom(
                                    this.source.getDataPoint().getStyle().getPortionFormat().getEffectFormat());
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(runIterator, Disposable.class)) {
                        ((Disposable) (runIterator)).dispose();
                    }
                }
            }
        } finally {
            // Both the run and paragraph iterators are disposed only when they implement
            // Disposable.
            if (TypeUtil.isAssignable(paragraphIterator, Disposable.class)) {
                ((Disposable) (paragraphIterator)).dispose();
            }
        }



        // Fallback styling applies only to auto-formatted points whose shape fill and line fill
        // types are both -1. Both get fill type 1, with a named color for the fill and opaque RGB
        // 191,191,191 for the line.
        if (this.source.getDataPoint().getFormat().isAutoFormat()
                && autoShape.getFillFormat().getFillType() == -1
                && autoShape.getLineFormat().getFillFormat().getFillType() == -1) {
            autoShape.getFillFormat().setFillType((byte) 1);

            ((ColorFormat) autoShape.getFillFormat().getSolidFillColor()).setColorValue(
                    ArgbColor.namedColor164().duplicate());

            autoShape.getLineFormat().getFillFormat().setFillType((byte) 1);

            ((ColorFormat) autoShape.getLineFormat().getFillFormat().getSolidFillColor()).setColorValue(
                    ArgbColor.fromArgb(255, 191, 191, 191).duplicate());
        }
    }

    @Override
    protected void applyTransform(FloatSize size) {
        // Empty text collapses the box to zero width and height.
        if (StringUtil.isEmpty(this.getText9())) {
            this.setWidth(0.0F);
            this.setHeight(0.0F);
        } else {
            boolean isFixedWidthHeight = !FloatUtil.isNaN(this.source.getDataPoint().getWidth())
                    && !FloatUtil.isNaN(this.source.getDataPoint().getHeight());
            if (isFixedWidthHeight) {
                // The data point's width and height act as fractions of the chart area; an area
                // 400 wide with width 0.25 gives a label 100 wide.
                ShapeNode4 element = this.getGroupAncestor().getLayoutRoot().getChartArea();
                float labelWidth = element.getWidth() * this.source.getDataPoint().getWidth();
                float labelHeight = element.getHeight() * this.source.getDataPoint().getHeight();

                // Текст обрезается, пока не поместится в заданную высоту.
                String formattedText = this.getText9();
                // The text is laid out with a height of 1000 so its natural height at the fixed
                // width can be compared with labelHeight.
                PointF2 labelSize = (StringUtil.isEmpty(formattedText) ? PointF2.Zero : this.layoutText(formattedText, labelWidth, 1000.0F, true)).copy();

                // Trimming runs only when the text is taller than the label and has more than one
                // character.
                if (labelSize.Y > labelHeight && formattedText.length() > 1)
                {
                    formattedText = this.trimToFit(labelSize.copy(), labelHeight, formattedText, labelWidth);
                }
                // Final layout at the fixed label size. The trimmed text is stored and the box
                // takes the fixed size, not the measured one.
                this.layoutText(formattedText, labelWidth, labelHeight, false);

                this.setText(formattedText);
                this.copySizeTo(new PointF2(labelWidth, labelHeight));
            } else {
                // Without a fixed size, the box takes the text size measured within the size
                // passed in.
                this.copySizeTo((StringUtil.isEmpty(this.getText9()) ?
                        PointF2.Zero :
                        this.measureText(this.getText9(), size.getWidth(), size.getHeight())).copy());
            }
        }
    }

    /**
     * Shortens the text until its measured height fits. When it splits into several tokens, the
     * text is cut at the last separator; otherwise one character is dropped. Example: "Total sales
     * value" is cut at the space before "value", giving "Total sales". A trailing separator is
     * removed alone, since the scan stops at the last character.
     */
    private String trimToFit(PointF2 labelSize, float labelHeight, String formattedText, float labelWidth)
    {
        while (labelSize.Y > labelHeight && formattedText.length() > 1)
        {
            String[] tokens = StringUtil.split(formattedText, this.separators);
            if (tokens.length > 1)
            {
                int currentIndex = formattedText.length() - 1;
                // The scan stops at index 0 when no earlier separator exists, and the substring to
                // 0 then empties the text, which ends the loop.
                while ((currentIndex > 0) && (SystemArray.indexOf(SystemArray.boxChars(this.separators), formattedText.charAt(currentIndex)) < 0))
                {
                    currentIndex--;
                }

                formattedText = StringUtil.substring(formattedText, 0, currentIndex);
            }
            else
            {
                formattedText = StringUtil.substring(formattedText, 0, formattedText.length() - 1);
            }
            this.truncated = true;

            // Remeasured with height 1000 into labelSize, which updates the loop condition.
            this.measureText(formattedText, labelWidth, 1000).copyTo(labelSize);
        }
        return formattedText;
    }

    /**
     * Получить подходящие отступы для фигуры.
     *
     * @return Отступы Between the text and the label.
     */
    private Bounds getInsets() {
        // NaN margins fall back to 3 for left and top and to 1.5 for right and bottom.
        ITextFrameFormat textFormat = this.source.getDataPoint().getStyle().getTextFormat();

        float left = DoubleHelper.isNaN(textFormat.getMarginLeft()) ?
                3.0f :
                (float) textFormat.getMarginLeft();

        float top = DoubleHelper.isNaN(textFormat.getMarginTop()) ?
                3.0f :
                (float) textFormat.getMarginTop();

        float right = DoubleHelper.isNaN(textFormat.getMarginRight()) ?
                3.0f / 2.0f :
                (float) textFormat.getMarginRight();

        float bottom = DoubleHelper.isNaN(textFormat.getMarginBottom()) ?
                3.0f / 2.0f :
                (float) textFormat.getMarginBottom();

        // Arguments are passed in the order left, right, top, bottom.
        return new Bounds(left, right, top, bottom);
    }
}
