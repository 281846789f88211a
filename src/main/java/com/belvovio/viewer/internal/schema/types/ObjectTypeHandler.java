/*
 * Atomic type handler for TimeSpan2 values. It uses the inherited default validator for text and
 * range checks and builds value converters through ConditionalOperand. parseAndValidate runs fixed
 * steps in order: reject empty text, have the validator check and trim it, parse it with
 * ValueConverter, then range-check the parsed value. It returns the first failure, and writes the
 * value to the caller's array only when every step passes.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.errors.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.errors.ValidationFailure;
import com.belvovio.viewer.internal.xml3.GraphicsState;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class ObjectTypeHandler extends AtomicType {
    private static final ClrType objectType = TypeUtil.typeOf(TimeSpan2.class);
    private static final ClrType objectArrayType = TypeUtil.typeOf(TimeSpan2[].class);

    @Override
    public ValueConverter3 getValueConverter(TypeContent content) {
        return ConditionalOperand.createConverter(content);
    }

    @Override
    public Validator getValidator() {
        return defaultValidator;
    }

    @Override
    public int getTypeCode() {
        return 17;
    }

    @Override
    public ClrType getPrimitiveType() {
        return objectType;
    }

    @Override
    public ClrType getArrayType() {
        return objectArrayType;
    }

    @Override
    public int getWhitespaceFacet() {
        return 2;
    }

    @Override
    public int getValidRestrictionFlags() {
        return 1016;
    }

    @Override
    public int compare(Object value1, Object value2) {
        return compareValues(TypeUtil.cast(value1, TimeSpan2.class), TypeUtil.cast(value2, TimeSpan2.class));
    }

    public int compareValues(TimeSpan2 value1, TimeSpan2 value2) {
        // The ordering comes from TimeSpan2.compareTo, and both arguments must cast to TimeSpan2.
        return value1.compareTo(value2);
    }

    @Override
    public RuntimeException parseAndValidate(String text, KeywordSource contextProvider, GraphicsState state, Object[] nameFragments) {
        // Cleared first so every failure path leaves null in the output slot.
        nameFragments[0] = null;

        // Both null and empty text are rejected before any trimming or parsing.
        if (text == null || text.length() == 0) {
            return new ValidationFailure("The attribute value cannot be empty.", StringUtil.DEFAULT_FONT);
        }

        // The one-element array lets validateText return the trimmed text alongside its failure
        // result. The trimmed text is what gets parsed.
        String[] buffer = {text};
        RuntimeException failure = defaultValidator.validateText(buffer, this);
        String trimmed = buffer[0];

        if ((failure != null)) {
            return failure;
        }

        TimeSpan2 tempVar = new TimeSpan2();
        TimeSpan2[] tempArray = new TimeSpan2[]{tempVar};
        // Parsing writes into the holder, and a non-null result means the text did not parse.
        failure = ValueConverter.parse(trimmed, tempArray);
        // copy the parsed value back out of the holder array
        tempArray[0].assign(tempVar);

        if ((failure != null)) {
            return failure;
        } else {
            // Text that parses can still fail the validator's range facets.
            InvalidStateException rangeFailure = defaultValidator.validate(tempVar.getValue(), this);
            if (rangeFailure != null) {
                return rangeFailure;
            } else {
                nameFragments[0] = tempVar;
                return null;
            }
        }
    }
}
