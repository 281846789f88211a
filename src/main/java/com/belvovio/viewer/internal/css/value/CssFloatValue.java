/*
 * Wraps a style token as a value that also keeps an int: the constructor views the token as a
 * LengthValue, reads its float length and converts it through TypeHelper.castToInt.
 */
package com.belvovio.viewer.internal.css.value;

import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class CssFloatValue extends CssValue
{
    private final int value;

    private CssFloatValue( final Token token )
    {
        super(token);
        // asStyleNode casts the stored token, so a token that is not a LengthValue throws
        // ClassCastException here.
        final LengthValue lengthValue = this.asStyleNode();
        final float value = lengthValue.getLength( (short)1 );
        this.value = TypeHelper.castToInt(Float.valueOf(value), 13);
    }

    public static CssFloatValue create( final Token token )
    {
        return new CssFloatValue( token );
    }
}
