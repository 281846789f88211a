package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.b.Cursor;

/**
 * Specifies the size of the page box.
 */
final class SizeProperty extends OperatorBase {

    /**
     * Creates a new instance of this class.
     */
    SizeProperty() {
        super("size", false, SizeValue.auto());
    }

    /**
     * Resets the parser state and returns no declaration.
     *
     * @param values
     *            The list of styles.
     * @param currentValueIndex
     *            Where in the values we are right now.
     * @param isFirstValue
     *            Indicating if this is the first value.
     * @param isLastValue
     *            Indicating if this is the last value.
     * @param c
     *            The state of the parser.
     * @return The style declaration.
     */
    @Override
    final CssDeclaration render(final CssValueList values, final int currentValueIndex,
            final boolean isFirstValue, final boolean isLastValue, final Cursor c) {
        // Always resets the cursor to 0 and yields no declaration.
        c.reset(0);
        return null;
    }

    /**
     * Returns the appropriate value.
     * 
     * @param values
     *            The list of values.
     * @param disallowInherit
     *            Whether inherit is disallowed.
     */
    @Override
    protected final CssValueContainer toOperand(CssValueList values,  boolean disallowInherit) {
        // Accepts one value (auto, a keyword of type 0 or a measure of type 4), or two values that
        // are both measures or both keywords. Anything else returns null, including an empty list,
        // a mixed pair or three or more values.
        SizeValue result = null;
        switch (values.size()) {
            case 1:
                if (values.get(0).hasValue(CssValue.AUTO)) {
                    result = SizeValue.auto();
                } else if (values.get(0).getType() == 0) {
                    result = SizeValue.fromKeyword((StyleKeyword) values.get(0));
                } else if (values.get(0).getType() == 4) {
                    result = SizeValue.fromMeasure((Measure) values.get(0));
                }
                break;
            case 2:
                if ((values.get(0).getType() == 4) &&
                        (values.get(1).getType() == 4)) {
                    result = SizeValue.fromMeasures((Measure) values.get(0), (Measure) values.get(1));
                } else if ((values.get(0).getType() == 0) &&
                        (values.get(1).getType() == 0)) {
                    result = SizeValue.fromKeywords((StyleKeyword) values.get(0),
                            (StyleKeyword) values.get(1));
                }
                break;
        }
        return result;
    }
}
