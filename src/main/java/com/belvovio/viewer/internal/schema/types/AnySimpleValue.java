/*
 * Parses text into a SystemDecimal and checks it against the type's RangeValidator, in two styles:
 * parse throws on bad input, while parseAndValidate returns the error and passes the value out
 * through a one-element array.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.SystemDecimal;
import com.belvovio.viewer.internal.core.base.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.core.base.system.exceptions.RenderState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.xml3.GraphicsState;
import com.belvovio.viewer.internal.xml3.KeywordSource;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.xml3.TextField;
import com.belvovio.viewer.internal.core.base.system.framework.arrays2.xml3.ValueConverter;

public class AnySimpleValue extends ValueComparator {

    @Override
    public Object parse(String s, KeywordSource vc, GraphicsState nsResolver) {
        try {
            // Any RuntimeException raised in this block that is not a RenderState, including one
            // from the cast, the parser or the range check, is rewrapped below with the input
            // quoted.
            RangeValidator range = TypeUtil.<RangeValidator>cast(getValidator(), RangeValidator.class);
            SystemDecimal value = ValueConverter.parseDecimal(s).copy();
            // The same 18, 4, true, true arguments are passed in parseAndValidate, so both entry
            // points accept the same values.
            InvalidStateException ex = range.validate(value.copy(), 18, 4, true, true);
            if (ex != null) {
                throw ex;
            }
            return value;
        } catch (RenderState ex2) {
            throw ex2;
        } catch (RuntimeException e) {
            throw new RenderState(TextField.format("The value '{0}' is invalid according to its data type.", s), e);
        }
    }

    @Override 
    public RuntimeException parseAndValidate(String s, KeywordSource vc, GraphicsState nsResolver, Object[] typedValue) {
        InvalidStateException ex;
        // Cleared first so a caller never sees a stale value when an error is returned.
        typedValue[0] = null;
        SystemDecimal[] _decimal = {new SystemDecimal()};
        // parseInto reports failure by return value rather than throwing, and the array carries
        // the parsed decimal out.
        ex = ValueConverter.parseInto(s, _decimal);
        SystemDecimal decimal = _decimal[0];
        if (ex != null) {
            return ex;
        }
        RangeValidator range = TypeUtil.<RangeValidator>cast(getValidator(), RangeValidator.class);
        ex = range.validate(decimal.copy(), 18, 4, true, true);
        if (ex != null) {
            return ex;
        } else {
            typedValue[0] = decimal;
            return null;
        }
    }

}
