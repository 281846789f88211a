/*
 * Implements a formula function that turns its first argument into text, using an optional format
 * string and two integer arguments that default to 1. resolveValue evaluates child expressions
 * against the data, splits the format on semicolons, selects a section and then formats by kind.
 * Strings use TokenParser, dates try LabelTable and then TemplateTextRenderer, and doubles try
 * LookupTable and then FormatUtil; any other kind yields null. A weight taken from the format's
 * tokens can also steer the string or date path.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;

import java.util.Iterator;

/**
 * A function that formats any value to a {@link String}.
 */
class FormatFunction extends ValueToken {

    /**
     * A single parser is reused across calls to build a formatter from the chosen section on the
     * string path.
     */
    private final TokenParser formatter = new TokenParser();

    public FormatFunction() {
        super(StringDecoder.decode(new byte[] {}));
    }

    /**
     * An omitted argument returns the default; a present one is evaluated against data and
     * converted to the requested type.
     */
    private <T> T getArgument(Class<T> returnType, Object data, int argumentIndex, T defaultValue) {
        // An index past the child count means the argument was omitted; a call with two children
        // therefore gets 1 for both width and height.
        if (argumentIndex >= this.getChildren().size()) {
            return defaultValue;
        }

        return (T) ValueConverter.convertTo(
                new FormulaEvaluator(this.getChildren().getAt(argumentIndex).getExpression()).evaluate(data),
                TypeHelper.getTypeInfo(returnType));
    }

    private int getIntArgument(Object data, int argumentIndex, int defaultValue) {
        if (argumentIndex >= this.getChildren().size()) {
            return defaultValue;
        }

        return ValueConverter.toInt32(
                new FormulaEvaluator(this.getChildren().getAt(argumentIndex).getExpression()).evaluate(data));
    }

    @Override
    public FormulaValue copyValue() {
        return new FormatFunction();
    }

    @Override
    public Object resolveValue(Object data) {
        Object arg0 = this.getArgument(Object.class, data, 0, null);
        String formatString = this.getArgument(String.class, data, 1, null);
        // Width and height default to 1 when the third and fourth arguments are absent, and only
        // the date path uses them.
        int width = this.getIntArgument(data, 2, 1);
        int height = this.getIntArgument(data, 3, 1);

        if (!isValidWidth(width)) {
            throw new ArgumentException2(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        }

        if (!isValidHeight(width)) {
            throw new ArgumentException2(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        }

        // A null value gives null whatever the format; a value with no format falls back to its
        // toString.
        if (formatString == null && arg0 == null) {
            return (String) null;
        }

        if (arg0 == null) {
            return (String) null;
        }

        if (formatString == null) {
            return arg0.toString();
        }

        VersionedList<String> sections = SemicolonSplitter.splitBySemicolon(formatString);
        // The weight is the first nonzero token size found across the sections, or 0 when there is
        // none.
        int weight = findFirstWeight(sections);
        String section = NumberFormatSelector.formatSection(arg0, sections, weight);

        // A String value, or a weight of 1, goes to TokenParser using the value's text, even when
        // the value is a number.
        if (TypeHelper.isInstanceOf(arg0, String.class) || weight == 1) {
            return formatter.parse(section).format(arg0.toString());
        } else if (TypeHelper.isInstanceOf(arg0, DateValue.class) || weight == 2) {
            DateValue dateValue = TypeHelper.requireNonNull(arg0, DateValue.class).getDate();
            String result = LabelTable.lookupText(dateValue.getDate(), section);
            if (result == null) {
                result = TemplateTextRenderer.renderText(dateValue.getDate(), section,
                        IndexMapper.mapIndex(width),
                        OrientationMapper.map(height));
            }
            return result;
        } else {
            // Only a Double reaches numeric formatting; other kinds such as Integer return null.
            if (TypeHelper.isInstanceOf(arg0, Double.class)) {
                double value = TypeHelper.requireNonNull(arg0, double.class);
                // A lookup hit is returned as is; only a miss makes FormatUtil format the number.
                String result = LookupTable.resolve(value, section);

                if (result == null) {
                    result = FormatUtil.formatNumber(value, section);
                }
                return result;
            }
            else {
                // For types we don't know to work with--return null.
                return (String) null;
            }
        }
    }

    @Override
    protected int count() {
        // resolveValue reads up to four arguments: value, format, width and height.
        return 4;
    }

    @Override
    public int size37() {
        return 1;
    }

    private static boolean isValidWidth(int width) {
        return true;
    }

    private static boolean isValidHeight(int height) {
        return true;
    }

    private static int getFontWeight(String format) {
        int[] fontSize = { 0 };
        // Plain text fragments are ignored; the token callback records the size and returns false
        // to stop after the first token, so a format with no tokens gives 0.
        new TextSegmenter(fragment -> { }, token -> {
            fontSize[0] = token.getSize();
            return false;  // Report first found token and then stop evaluation.
        }).processText(format);
        return fontSize[0];
    }

    private static int findFirstWeight(ItemCollection<String> formats) {
        int weight = 0;
        Iterator formatEnumerator = formats.itemIterator();
        try {
            // Sections are checked in order, and the first nonzero weight stops the loop; weights
            // 0, 2, 1 give 2.
            while (formatEnumerator.hasNext()) {
                weight = getFontWeight((String) formatEnumerator.next());
                if (weight != 0) {
                    break;
                }
            }
        } finally {
            // Closes the enumerator when it is a CloseableIterator, even after an early break.
            if (TypeHelper.isSpecialIterator(formatEnumerator, CloseableIterator.class)) {
                ((CloseableIterator) formatEnumerator).close();
            }
        }
        return weight;
    }
}
