/*
 * Holds a token's fixed integer type, its text and its value, and provides static helpers that
 * turn arbitrary objects into dates, dimensions and doubles. withValue copies the token through
 * copyValue and then sets the value on the copy. The base copyValue returns this, so a plain Token
 * is changed in place, while subclasses such as StringValue return a new token. Each conversion
 * helper accepts already-typed values first, then parses text: first with the invariant culture,
 * then with the current culture, and, for dates, with a set of fallback cultures.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.core.calc.layout.base.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ValueConverter;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.calc.layout.exceptions.FormulaException;

class Token
{
    /**
     * Tried by tryResolve only after the invariant and current cultures both fail; locked cultures
     * are skipped.
     */
    private static final CultureData[] FALLBACK_CULTURES = CultureData.ofCount( 7 );
    private String text;
    private final int type;
    private Object value;

    public Token( int type )
    {
        this.type = type;
    }

    public Token( int type, String text )
    {
        this.type = type;
        setText( text );
    }

    public Token copyValue()
    {
        return this;
    }

    /**
     * On a base Token this changes and returns the same object. On a subclass whose copyValue
     * builds a new token, the original keeps its value.
     */
    public final Token withValue( Object value )
    {
        Token clone = copyValue();
        clone.setValue( value );
        return clone;
    }

    public final String getText()
    {
        return text;
    }

    public final void setText( String value )
    {
        text = value;
    }

    /**
     * Type-1 tokens resolve to their text; all other types resolve to the stored value, which may
     * be null.
     */
    public Object resolve()
    {
        return getType() == 1 ? getText() : value;
    }

    protected void setValue( Object value )
    {
        this.value = value;
    }

    public final int getType()
    {
        return type;
    }

    /**
     * Returns the date produced by tryResolve and throws FormulaException when that conversion
     * fails. d1 only fills the output slot before parsing.
     */
    protected static DateValue asReference( Object v )
    {
        DateValue d1 = new DateValue();
        DateValue[] output = new DateValue[] { d1 };
        boolean ok = tryResolve( v, output );
        if ( ok )
            return output[0];
        throw new FormulaException( StringHelper.concatObjects( new Object[] {} ) );
    }

    /**
     * Accepts a Dimension2 as is. A Double, Integer or EnumValue is converted through EnumValue
     * and wrapped by the context. A string is tried with PointMath.tryParse and then with
     * Dimension2.parse. A parse failure or any other type yields ctx.emptyDimension(), so the
     * FormulaException from parsing never reaches the caller.
     */
    protected static Dimension2 convertValue( Context ctx, Object value )
    {
        if ( TypeHelper.isInstanceOf( value, Dimension2.class ) )
            return TypeHelper.requireNonNull( value, Dimension2.class );
        if ( TypeHelper.isInstanceOf( value, Double.class ) )
            return ctx.wrap( EnumValue.fromDouble( TypeHelper.requireNonNull( value, double.class ) ).toDimension() );
        if ( TypeHelper.isInstanceOf( value, Integer.class ) )
            return ctx.wrap( EnumValue.fromInt( ( ( Integer ) ( value ) ) ).toDimension() );
        if ( TypeHelper.isInstanceOf( value, EnumValue.class ) )
            return ctx.wrap( TypeHelper.requireNonNull( value, EnumValue.class ).toDimension() );
        String text = TypeHelper.<String> coerce( value, String.class );
        if ( text != null )
        {
            EnumValue measure = new EnumValue();
            EnumValue[] parsed = new EnumValue[] { measure };
            boolean ok = PointMath.tryParse( text, parsed );
            if ( ok )
                return ctx.wrap( parsed[0].toDimension() );
            try
            {
                return Dimension2.parse( ctx, text );
            }
            catch ( FormulaException e )
            {
                return ctx.emptyDimension();
            }
        }
        return ctx.emptyDimension();
    }

    /**
     * A Double is returned directly. Anything else is turned into text with the invariant culture
     * and parsed with the invariant culture, then with the current culture. Text that neither
     * culture accepts returns 0, which the caller cannot tell apart from a parsed zero.
     */
    protected static double toDouble( Object value )
    {
        if ( TypeHelper.isInstanceOf( value, Double.class ) )
            return TypeHelper.requireNonNull( value, double.class );
        double result = 0;
        String str = ValueConverter.toStr( value, CultureData.invariantCulture() );
        double[] num = new double[] { 0 };
        // Try the invariant culture first, then the current one
        boolean ok = DoubleUtils.tryParseWithStyle( str, 383, CultureData.invariantCulture(), num );
        result = num[0];
        if ( ok )
            return num[0];
        num[0] = result;
        ok = DoubleUtils.tryParseWithStyle( str, 383, CultureData.currentCulture(), num );
        result = num[0];
        if ( ok )
            return num[0];
        num[0] = result;
        return 0;
    }

    @Override
    public String toString()
    {
        return getText();
    }

    /**
     * Fills output[0] and reports success. The slot must already hold a DateValue, because the
     * matches are copied into it. Null, empty text and one fixed marker string all map to
     * DateValue.ZERO. Text is parsed with the invariant culture, then the current culture, then
     * each unlocked fallback culture. The fallback parses write straight into output.
     */
    protected static boolean tryResolve( Object value, DateValue[] output )
    {
        DateValue d = TypeHelper.<DateValue> coerce( value, DateValue.class );
        if ( d != null )
        {
            d.copyTo( output[0] );
            return true;
        }
        String text = value != null ? ValueConverter.toStr( value ) : StringHelper.EMPTY;
        if ( StringHelper.isNullOrEmpty( text ) || StringHelper.areEqual( text, StringDecoder.decode( new byte[]
            { ( byte ) 0xbd, 6 } ) ) )
        {
            DateValue.ZERO.copyTo( output[0] );
            return true;
        }
        DateValue d2 = new DateValue();
        DateValue[] parsed = new DateValue[] { d2 };
        boolean ok = DateValue.tryParseWith( text, CultureData.invariantCulture(), 7, parsed );
        if ( ok )
        {
            parsed[0].copyTo( output[0] );
            return true;
        }
        ok = DateValue.tryParseWith( text, CultureData.currentCulture(), 7, parsed );
        if ( ok )
        {
            parsed[0].copyTo( output[0] );
            return true;
        }
        for ( CultureData locale : FALLBACK_CULTURES )
        {
            if ( !locale.isLocked() && DateValue.tryParseWith( text, locale, 7, output ) )
                return true;
        }
        // On failure the slot is replaced with a new DateValue instance, so the object the caller
        // put in the array is no longer there.
        output[0] = ( DateValue ) TypeHelper.createInstance( DateValue.class );
        return false;
    }
}
