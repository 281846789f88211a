/*
 * A type-31 token whose copies keep only its text and whose resolve always returns -1.0.
 */
package com.belvovio.viewer.internal.layout6;

final class StringValue extends Token
{
    public StringValue( String text )
    {
        super( 31, text );
    }

    @Override
    public Token copyValue()
    {
        // The copy carries the text but not the value; withValue sets the value on the new
        // instance.
        return new StringValue( getText() );
    }

    @Override
    public Object resolve()
    {
        return Double.valueOf( -1 );
    }

    @Override
    protected final void setValue( Object value )
    {
        super.setValue( value );
    }
}
