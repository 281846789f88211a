/*
 * Handles 16-bit short values: it reports short and short[] as its types and validates through one
 * shared RangeValidator. parseAndValidate checks and trims the text, parses it, range-checks the
 * result and stores it in the caller's slot only on success.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.xml3.GraphicsState;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class ShortTypeHandler extends IntegerFacetsHandler {
    private static final ClrType shortType = TypeUtil.typeOf(Short.TYPE);
    private static final ClrType shortArrayType = TypeUtil.typeOf(short[].class);

    /**
     * Built once and shared by getValidator and parseAndValidate, with bounds from Short.MIN_VALUE
     * (-32768) and Short.MAX_VALUE (32767).
     */
    private static final Validator shortRange = new RangeValidator(
            TypeUtil.toFacetValue(Short.MIN_VALUE, 7).toSpec(),
            TypeUtil.toFacetValue(Short.MAX_VALUE, 7).toSpec());

    @Override
    public Validator getValidator() {
        return shortRange;
    }

    @Override
    public int getTypeCode() {
        return 45;
    }

    @Override
    public int compare(Object a, Object b) {
        // The first argument is unboxed to a short, and ShortHelper.compareTo compares it with b.
        return ShortHelper.compareTo(TypeUtil.cast(a, Short.TYPE).shortValue(), b);
    }

    @Override
    public ClrType getPrimitiveType() {
        return shortType;
    }

    @Override
    public ClrType getArrayType() {
        return shortArrayType;
    }

    @Override
    public RuntimeException parseAndValidate(String text, KeywordSource namespaceResolver, GraphicsState state, Object[] nameFragments) {
        nameFragments[0] = null;
        String[] buffer = {text};
        RuntimeException br = shortRange.validateText(buffer, this);
        String trimmed = buffer[0];

        if ((br != null)) {
            return br;
        }

        // Preset to 0 before the parser writes into the slot. The result is used only when no
        // failure comes back.
        short[] tempArray = new short[]{0};
        br = ValueConverter.parseShortValue(trimmed, tempArray);
        short result = tempArray[0];
        if ((br != null)) {
            return br;
        }

        // The parsed short must also fall within the stored range bounds.
        if ((br = shortRange.validate(result, this)) != null) {
            return br;
        }

        // Autoboxed to Short when stored in the output slot.
        nameFragments[0] = result;
        return null;
    }
}
