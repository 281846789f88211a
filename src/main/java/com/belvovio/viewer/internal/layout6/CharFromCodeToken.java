/*
 * Evaluates its single child formula and turns the result into a one-character string. A code from
 * 0 up to but not including 256 becomes the character TypeHelper.toChar produces, and any other
 * number gives null. The result must be a Double, since it is cast before the range check.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.base.core.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class CharFromCodeToken extends ValueToken
{
    public CharFromCodeToken() {
        super(StringDecoder.decode(new byte[] {}));
    }
    
    @Override
    public FormulaValue copyValue() {
        return new CharFromCodeToken();
    }
    
    @Override
    public Object resolveValue(final Object data) {
        final Double code = (Double)new FormulaEvaluator(this.getChildren().getChildAt(0).getToken()).<Object>evaluate(data);
        if (code >= 0.0d && code < 256.0d) {
            return StringHelper.fromChars(new char[] { TypeHelper.<Double>toChar(code, 14) });
        }
        return null;
    }
    
    @Override
    protected int count() {
        return 1;
    }
}
