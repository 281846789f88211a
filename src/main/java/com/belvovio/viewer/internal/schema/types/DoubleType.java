/*
 * Describes the double atomic type: it supplies its converter, facet checker, runtime type and
 * array type, and parses text into a double. Parsing runs in three stages: normalization, numeric
 * parsing and facet checking. It stops at the first stage that reports an error and returns that
 * error instead of throwing it.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.core.platform.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.PaintFill;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.xml.NamespaceResolver;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.xml.ValueConverter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class DoubleType extends AtomicType {
    @Override
    public ValueConverter3 createConverter(TypeContent q) {
        return DoubleConverter.create(q);
    }

    @Override
    public Validator getValidator() {
        return doubleFacetsChecker;
    }

    @Override
    public int getSize() {
        return 16;
    }

    @Override
    public PaintFill getType() {
        return doubleType;
    }

    @Override
    public PaintFill getArrayType() {
        return doubleArrayType;
    }

    @Override
    public int getScale() {
        return 2;
    }

    @Override
    public int getFacetMask() {
        // The mask sets the bits from 8 through 512, giving 1016; bits 1, 2 and 4 stay clear.
        return 8 | 16 | 32 | 64 | 128 | 256 | 512;
    }

    @Override
    public int compareValues(Object x, Object y) {
        // The left operand is unboxed to a primitive double, while the right one is handed to the
        // helper as an object.
        return DoubleHelper.compareTo(TypeUtil.unbox(x, double.class), y);
    }

    @Override
    public RuntimeException parseValue(String value, KeywordSource keywordSource, NamespaceResolver namespaceResolver, Object[] typedvalue) {
        // Cleared first, so that every error return leaves no typed value behind.
        typedvalue[0] = null;

        // The checker may replace the value through the holder
        String[] normalizedHolder = {value};
        RuntimeException ex = doubleFacetsChecker.normalizeValue(normalizedHolder, this);
        String normalizedValue = normalizedHolder[0];

        if (ex != null)
            return ex;

        // Parse string to double
        double numericValue = 0;
        double[] numericValueHolder = {0};
        // A parse failure comes back as a returned exception rather than a thrown one, and the
        // parsed number arrives in the one-slot holder.
        InvalidStateException exception = ValueConverter.tryParseDouble(normalizedValue, numericValueHolder);
        numericValue = numericValueHolder[0];

        if (exception != null)
            return exception;

        ex = doubleFacetsChecker.checkDoubleValue(numericValue, this);
        if (ex != null)
            return ex;

        typedvalue[0] = numericValue;
        return null;
    }

    private static final PaintFill doubleType = TypeUtil.typeOf(double.class);
    private static final PaintFill doubleArrayType = TypeUtil.typeOf(double[].class);
}
