/*
 * Builds length values from style tokens on top of the numeric value and unit kept by Spacing,
 * adding two keyword states, auto and none. parse checks tokens whose key is 23 against the
 * predefined auto, infinite and none tokens by identity. Any other token goes to fromReader, which
 * maps the primitive type code to a unit and reads the float. toString prints the keyword when one
 * of the two flags is set and otherwise defers to Spacing.
 */
package com.belvovio.viewer.internal.css.value;

import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.core.html.layout.css.values2.PrimitiveValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.CssUnit;
import com.belvovio.viewer.internal.markup.Spacing;

public class CssLength extends Spacing
{
    /**
     * Set only by createAuto; while true, toString prints auto in place of the number.
     */
    private boolean auto;
    /**
     * Set only by createNone; toString tests auto first, so auto wins if both flags were ever set.
     */
    private boolean none;

    public CssLength( final float value, final CssUnit unit) {
        super(value, unit);
    }

    @Override
    public String toString()
    {
        if( this.auto )
            return "auto";

        if( this.none )
            return "none";

        return super.toString();
    }

    /**
     * Yields value 0 in the default unit with the auto flag raised; code reading only the number
     * sees 0, so the flag must be checked to tell auto from a real zero.
     */
    static CssLength createAuto()
    {
        final CssLength result = new CssLength( 0, CssUnit.DEFAULT_UNIT );
        result.auto = true;
        return result;
    }

    /**
     * Same shape as createAuto: value 0 in the default unit, told apart only by the none flag.
     */
    static CssLength createNone()
    {
        final CssLength result = new CssLength( 0, CssUnit.DEFAULT_UNIT );
        result.none = true;
        return result;
    }

    /**
     * Picks the unit from the primitive type code. For codes 2 through 10 the same code is passed
     * to getFloatValue, so type 5 reads getFloatValue(5) and pairs it with CssUnit.VALUE_5. Codes
     * 11 to 17 and 28 to 30 each get their own unit but read the float with code 10. Any other
     * code, such as 0, 1 or 18 to 27, lands in the default branch and reads with code 1 in the
     * default unit.
     */
    static CssLength fromReader( final PrimitiveValue source )
    {
        switch( source.getPrimitiveType() )
        {
            case 2:
                return new CssLength( source.getFloatValue( (short)2 ), CssUnit.VALUE_2 );
            case 3:
                return new CssLength( source.getFloatValue( (short)3 ), CssUnit.VALUE_3 );
            case 4:
                return new CssLength( source.getFloatValue( (short)4 ), CssUnit.VALUE_4 );
            case 5:
                return new CssLength( source.getFloatValue( (short)5 ), CssUnit.VALUE_5 );
            case 6:
                return new CssLength( source.getFloatValue( (short)6 ), CssUnit.VALUE_6 );
            case 7:
                return new CssLength( source.getFloatValue( (short)7 ), CssUnit.VALUE_7 );
            case 8:
                return new CssLength( source.getFloatValue( (short)8 ), CssUnit.VALUE_8 );
            case 9:
                return new CssLength( source.getFloatValue( (short)9 ), CssUnit.VALUE_9 );
            case 10:
                return new CssLength( source.getFloatValue( (short)10 ), CssUnit.VALUE_10 );
            case 11:
                return new CssLength( source.getFloatValue( (short)10 ), CssUnit.VALUE_11 );
            case 12:
                return new CssLength( source.getFloatValue( (short)10 ), CssUnit.VALUE_12 );
            case 13:
                return new CssLength( source.getFloatValue( (short)10 ), CssUnit.VALUE_13 );
            case 14:
                return new CssLength( source.getFloatValue( (short)10 ), CssUnit.VALUE_14 );
            case 15:
                return new CssLength( source.getFloatValue( (short)10 ), CssUnit.VALUE_15 );
            case 16:
                return new CssLength( source.getFloatValue( (short)10 ), CssUnit.VALUE_16 );
            case 17:
                return new CssLength( source.getFloatValue( (short)10 ), CssUnit.VALUE_17 );
            case 28:
                return new CssLength( source.getFloatValue( (short)10 ), CssUnit.VALUE_28 );
            case 29:
                return new CssLength( source.getFloatValue( (short)10 ), CssUnit.VALUE_29 );
            case 30:
                return new CssLength( source.getFloatValue( (short)10 ), CssUnit.VALUE_30 );

            default:
                return new CssLength( source.getFloatValue( (short)1 ), CssUnit.DEFAULT_UNIT);
        }
    }

    /**
     * The token is cast to ValueToken first and, on the fallback path, to PrimitiveValue, so a
     * token that is neither throws ClassCastException. Key 23 tokens are compared by reference
     * with the predefined singletons, so a separate but equal token object is not matched and
     * falls through to fromReader.
     */
    public static CssLength parse( final Token token )
    {
        final ValueToken valueToken = (ValueToken) token;
        switch( valueToken.getKey() )
        {
            case 23:
                if( CssValues.Predefined.auto == valueToken )
                {
                    return CssLength.createAuto();
                }
                else if( CssValues.Predefined.infinite == valueToken )
                {
                    // infinite maps to a real number, positive infinity in the default unit,
                    // rather than to a flag, so arithmetic on it follows float infinity rules.
                    return new CssLength( Float.POSITIVE_INFINITY, CssUnit.DEFAULT_UNIT );
                }
                else if( CssValues.Predefined.none == valueToken )
                {
                    return CssLength.createNone();
                }
                // A key 23 token that matches none of the three predefined tokens leaves the
                // switch and is read as a primitive value.
                break;
        }
        return CssLength.fromReader( (PrimitiveValue) token );
    }
}
