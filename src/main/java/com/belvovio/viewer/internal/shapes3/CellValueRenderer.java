/*
 * Measures and supplies the text of a single chart label value for a text box renderer, taking
 * font, color, width, number format and paragraph settings from the owning layout node's context.
 * getText is the hub: on a date axis not marked restricted it builds a date string, otherwise it
 * formats non-string values with the context's number format code and returns strings unchanged.
 * beforeUpdate turns that text into a size, and takes the tick-label path through
 * getFormattedValue when the node is an AxisTickLayout. measureSize keeps its first non-empty
 * result, and toDateValue converts serial day numbers for the date path.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.DelegateFilter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class CellValueRenderer extends TextBoxRenderer {

    private Object value;
    private Object valueFormat;
    private boolean restricted;
    /**
     * NaN means no fixed width was set, so getDefaultWidth falls back to the context's default
     * width.
     */
    private float fixedWidth = Float.NaN;
    private int level;
    private BaseLayoutNode node;
    /**
     * Sole entry consulted by isKnownFormat; a date format code equal to this string is treated as
     * not known and is replaced by the culture's default pattern.
     */
    private String[] dateFormats = new String[]{"m/d/yyyy"};

    /**
     * Holds the first non-empty result of measureSize, which is then returned on every later call;
     * nothing in this class resets it, so later changes to the value or the size do not alter it.
     */
    private com.belvovio.viewer.internal.drawing8.SizeF2 cachedSize = new com.belvovio.viewer.internal.drawing8.SizeF2();

    /**
     * Both the value and the format start as the same object; getFormattedValue passes the format
     * object to AxisLabelLayout for nodes that are not tick layouts.
     */
    CellValueRenderer(Object value, BaseLayoutNode node) {
        super();
        this.node = node;
        setValue(value);
        setFormat(value);
    }

    @Override
    protected void beforeUpdate(FloatSize size) {
        PointF2 result = new PointF2();

        // With no text and a zero box, the width is 0 and the height keeps the current text box
        // height, or 0 when there is no text box yet.
        if (StringUtil.isEmpty(getText()) && size.getWidth() == 0 && size.getHeight() == 0) {
            result = new PointF2(0, textBox != null ? textBox.getHeight() : 0);
        } else {
            if (TypeUtil.isInstance(node, AxisTickLayout.class)) {
                measureFormatted(size).copyTo(result);
            } else {
                measureValue(size).copyTo(result);
            }
        }

        // A copy of the result is handed over so the stored size does not share the local point
        // object.
        copySizeTo(result.copy());
    }

    @Override
    protected void applyTransform(FloatSize size) {
    }

    @Override
    public int getDepthPriority() {
        return 5;
    }

    final Object getValue() {
        return value;
    }

    final void setValue(Object value) {
        this.value = value;
    }

    final Object getFormat() {
        return valueFormat;
    }

    final void setFormat(Object aFormat) {
        valueFormat = aFormat;
    }

    final boolean isRestricted() {
        return restricted;
    }

    final void setRestricted(boolean value) {
        restricted = value;
    }

    final PointF2 measureValue(FloatSize size) {
        String text = getText();

        if (text == null) {
            return PointF2.Zero;
        }

        return measureText(text, size.getWidth(), size.getHeight());
    }

    final com.belvovio.viewer.internal.drawing8.SizeF2 measureSize(FloatSize size) {
        if (!cachedSize.isEmpty()) {
            return cachedSize;
        }

        String text = getText();

        if (text == null) {
            cachedSize = new com.belvovio.viewer.internal.drawing8.SizeF2(0, 0);
            return cachedSize;
        }

        // On an initialized axis whose context negative style is 1, a space is inserted after the
        // minus sign, so "-5" becomes "- 5" and the split below measures the sign and the digits
        // as separate pieces.
        if (TypeUtil.isInstance(node, AxisLayoutNode.class) && ((AxisLayoutNode) node).isInitialized() && node.getContext().getNegativeStyle() == 1) {
            text = StringUtil.replace(text, "-", "- ");
        }

        // The size takes the largest width and the largest height over all space-separated pieces
        // independently, so pieces measuring 20x10 and 30x12 give 30x12.
        String[] lines = StringUtil.split(text, new char[]{' '}, (short) 1);

        float width = 0;
        float height = 0;
        for (int i = 0; i < lines.length; i++) {
            PointF2 size1 = measureText(lines[i], size.getWidth(), size.getHeight()).copy();

            if (size1.X > width) {
                width = size1.X;
            }

            if (size1.Y > height) {
                height = size1.Y;
            }
        }

        cachedSize = new com.belvovio.viewer.internal.drawing8.SizeF2(width, height);

        return cachedSize;
    }

    final String getText() {
        // An unrestricted date-axis node gets date text; any other non-string value is
        // number-formatted, and a String value is returned as stored.
        if (TypeUtil.isInstance(node, DateAxis.class) && !isRestricted()) {
            return getDateText();
        }

        if (!TypeUtil.isInstance(getValue(), String.class)) {
            final String formatCode = node.getContext().getNumberFormat().getFormatCode();
            return NumberFormatter.formatValue(getValue(), formatCode, false);
        }

        return (String) getValue();
    }

    private String getDateText() {
        String formatCode = node.getContext().getNumberFormat().getFormatCode();

        // An empty or General code borrows the other axis's layout text as the format, choosing
        // the first or second categories entry by whether the first section's slide uses
        // categories; the borrowed text is used only if it is itself non-empty and not General.
        if ("".equals(formatCode) || "General".equals(formatCode)) {
            ValuesAxis otherAxis = node.sections.get_Item(0).getSlide().usesCategories() ?
                    (ValuesAxis) node.getContext().getChart().getChartData().getCategories().getFirst() :
                    (ValuesAxis) node.getContext().getChart().getChartData().getCategories().getSecond();

            if (!"".equals(otherAxis.getLayoutData().getText()) && !"General".equals(otherAxis.getLayoutData().getText())) {
                formatCode = otherAxis.getLayoutData().getText();
            }
        }

        String format = "";
        // The value is read as a double and converted as a 1900-system serial number, since false
        // is passed for the 1904 flag.
        DateTimeValue dateValue = toDateValue(ObjectConverter.objectToDouble(getValue()), false).getDateTime();
        if (!"".equals(formatCode)) {
            // isKnownFormat returns false only for codes listed in dateFormats, so a code of
            // "m/d/yyyy" is swapped for the current culture's default date pattern here.
            if (!isKnownFormat((formatCode))) {
                formatCode = CultureInfo2.getCurrent().getDateTimeInfo().getDefaultPattern();
            }

            // If the date value rejects the pattern, the code falls back by the context date
            // style: 1 gives "m/d/yyyy", 2 gives "MMM-yy", anything else "yyyy".
            try {
                dateValue.setDatePattern(formatCode);
            } catch (RuntimeException e) {
                CommonUtil.ignoreException(e);

                if (node.getContext().getNumberFormat().getDateStyle() == 1) {
                    formatCode = "m/d/yyyy";
                } else if (node.getContext().getNumberFormat().getDateStyle() == 2) {
                    formatCode = "MMM-yy";
                } else {
                    formatCode = "yyyy";
                }
            }
        } else if (node.getContext().getNumberFormat().getDateStyle() == 1) {
            formatCode = "M/d/yyyy";
        } else if (node.getContext().getNumberFormat().getDateStyle() == 2) {
            formatCode = "MMM-yy";
        } else {
            formatCode = "yyyy";
        }

        // A code still equal to General after the steps above yields the raw value's string,
        // bypassing date formatting.
        if ("General".equals(formatCode)) {
            return getValue().toString();
        }

        return NumberFormatter.formatValue(dateValue.getDateTime(), formatCode, false);
    }

    // Converts a spreadsheet serial day number; values below 60 are shifted by one day,
    // and the 1904 date system adds its offset first.
    static DateTimeValue toDateValue(double value, boolean isInDay1904) {
        // The cap is compared against the value as passed in, before the 1904 offset is added.
        if (value > 2.95846599E06) {
            return DateTimeValue.MAX_DATE;
        }

        if (isInDay1904) {
            value += 1462;
        }

        // Example: 59 becomes 60 and 10 becomes 11, while 60 and above pass through unchanged; in
        // the 1904 system 0 becomes 1462 and so is already past this check.
        if (value < 60) {
            ++value;
        }

        return DateTimeValue.fromDouble(value);
    }

    final PointF2 measureFormatted(FloatSize size) {
        String text = getFormattedValue();
        return measureText(text, size.getWidth(), size.getHeight());
    }

    final String getFormattedValue() {
        if (TypeUtil.isInstance(node, AxisTickLayout.class)) {
            // Tick labels scale the numeric value before formatting; a value of 2.5 with a scale
            // factor of 1000 is formatted as 2500.
            return AxisLabelLayout.formatValue(Double.valueOf(TypeUtil.cast(getValue(), double.class).doubleValue() * node.getContext().getScaleFactor()), node);
        } else {
            return AxisLabelLayout.formatValueFor(getFormat(), node.getContext());
        }
    }

    @Override
    protected FontValue getFont() {
        return node.getContext().getFont();
    }

    @Override
    protected ArgbColor getTextColor() {
        Object value1 = getValue();
        String format = node.getContext().getNumberFormat().getFormatCode();
        ArgbColor defaultColor = node.getContext().getDefaultColor();
        // The label color is chosen by LabelTextBuilder from the value and the format code, and it
        // receives a duplicate so the context's default color object is not the one passed.
        return LabelTextBuilder.build(value1, format, defaultColor.duplicate());
    }

    final float getFixedWidth() {
        return fixedWidth;
    }

    final void setFixedWidth(float value) {
        fixedWidth = value;
    }

    @Override
    protected float getDefaultWidth() {
        if (!FloatUtil.isNaN(getFixedWidth())) {
            return getFixedWidth();
        }

        return node.getContext().getDefaultWidth();
    }

    @Override
    protected void applyParagraphs(AutoShape shape) {
        // A spacing or alignment of -1 means unset: spacing is copied to the body properties, and
        // alignment to every paragraph, only when it differs from -1.
        applyRunProperties(node.getContext().getNumberFormat().getTextStyle());

        if (node.getContext().getNumberFormat().getTextStyle().getParagraphIndent().getSpacing() != -1) {
            shape.getTextBody().getBodyProperties().setSpacing(node.getContext().getNumberFormat().getTextStyle().getParagraphIndent().getSpacing());
        }

        Iterator paragraphEnum = shape.getTextBody().getParagraphs().getEnumerator();
        try {
            while (paragraphEnum.hasNext()) {
                ParagraphItem paragraph = (ParagraphItem) paragraphEnum.next();
                ParagraphFormat2 format = paragraph.getParagraphFormat();

                if (node.getContext().getNumberFormat().getTextStyle().getAlignmentInfo().getAlignment() != -1) {
                    format.setAlignment(node.getContext().getNumberFormat().getTextStyle().getAlignmentInfo().getAlignment());
                }
            }
        } finally {
            // The paragraph iterator is disposed in finally when it implements Disposable, even if
            // applying alignment throws.
            if (TypeUtil.isAssignable(paragraphEnum, Disposable.class)) {
                ((Disposable) paragraphEnum).dispose();
            }
        }
    }

    @Override
    protected void onUpdate(FloatSize size) {
    }

    @Override
    protected void prepareRender() {
        // Render preparation is skipped entirely for a label that is not visible.
        if (isVisible5()) {
            super.prepareRender();
        }
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }

    private boolean isKnownFormat(final String formatString) {
        // Returns true when the code matches no entry of dateFormats; with the one entry
        // "m/d/yyyy", "yyyy" yields true and "m/d/yyyy" yields false.
        return !SystemArray.exists(dateFormats, new DelegateFilter() {public boolean matchesFormat(String f) {return StringUtil.equals(f, formatString);} @Override public boolean invoke(Object obj) {return matchesFormat((String) obj);}});
    }
}
