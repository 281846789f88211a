/*
 * Atomic type handler for StyleGuid values: it reports StyleGuid and StyleGuid[] as its types,
 * accepts no restriction facets and turns text into values through ValueConverter. parse signals
 * bad input by throwing. parseAndValidate instead returns the failure and passes the parsed value
 * back in the first slot of the caller's array.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.shapes3.errors.InvalidStateException;
import com.belvovio.viewer.internal.shapes3.errors.ValidationFailure;
import com.belvovio.viewer.internal.xml3.GraphicsState;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.xml3.TextField;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class EnumTypeHandler extends AtomicType {
    private static final ClrType elementType = TypeUtil.typeOf(StyleGuid.class);
    private static final ClrType elementArrayType = TypeUtil.typeOf(StyleGuid[].class);

    @Override
    public ClrType getPrimitiveType() {
        return elementType;
    }

    @Override
    public ClrType getArrayType() {
        return elementArrayType;
    }

    @Override
    public int getValidRestrictionFlags() {
        // Zero means no restriction flag bit is accepted for this type.
        return 0;
    }

    @Override
    public int compare(Object a, Object b) {
        // Only equality is tested: an equal pair gives 0 and anything else gives -1, so this
        // defines no ordering.
        return TypeUtil.cast(a, StyleGuid.class).equals(b) ? 0 : -1;
    }

    @Override
    public Object parse(String value, KeywordSource contextProvider, GraphicsState state) {
        try {
            // A ValidationFailure passes through unchanged; any other runtime error is wrapped in
            // one that quotes the rejected text.
            return ValueConverter.parseValue(value);
        } catch (ValidationFailure e) {
            throw e;
        } catch (RuntimeException e) {
            throw new ValidationFailure(TextField.format("The value '{0}' is invalid according to its data type.", value), e);
        }
    }

    @Override
    public RuntimeException parseAndValidate(String text, KeywordSource contextProvider, GraphicsState state, Object[] nameFragments) {
        // Cleared first so callers see null in the slot whenever a failure is returned.
        nameFragments[0] = null;
        final StyleGuid tempVar = new StyleGuid();
        StyleGuid[] tempArray = new StyleGuid[]{(StyleGuid) ((tempVar instanceof StyleGuid) ? tempVar : null)};
        // The parser writes into the one-element holder and returns a non-null
        // InvalidStateException on failure.
        InvalidStateException failure = ValueConverter.parse(text, tempArray);
        // copy the parsed value back out of the holder array
        tempArray[0].assign(tempVar);

        if ((failure != null)) {
            return failure;
        } else {
            nameFragments[0] = tempVar;
            return null;
        }
    }
}
