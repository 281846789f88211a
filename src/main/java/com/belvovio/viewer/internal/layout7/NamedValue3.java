/*
 * Named attribute holding a string value fixed at construction and returned unchanged by getValue.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedValue3 extends NamedAttribute
{
    private String value;

    NamedValue3(String name, String value)
    {
        super(name);
        this.value = value;
    }
    
    @Override
    final String getValue()
    {
        return this.value;
    }
}
