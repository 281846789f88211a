/*
 * A single shared instance that holds an Encoding2, starting at the default encoding; setModel
 * replaces it for every caller that goes through INSTANCE.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.Encoding2;

class ValueHolder extends ModelAccessor
{
    public static final ValueHolder INSTANCE = new ValueHolder();

    private Encoding2 value = Encoding2.getDefaultEncoding();

    private ValueHolder()
    {
    }

    @Override
    Encoding2 getModel()
    {
        return value;
    }

    @Override
    void setModel(Encoding2 value)
    {
        this.value = value;
    }
}
