/*
 * Exposes position, alignment, width and size of a field as typed views over attribute keys 2600,
 * 2610, 2620 and 2630 of the wrapped AttributeSource. Nothing is cached: each call reads or writes
 * the attribute directly, and location is an alias for position.
 */
package com.belvovio.viewer.internal.layout7;

public final class FieldSettings implements PositionAccessor
{
    FieldSettings(AttributeSource field)
    {
        this.field = field;
    }

    public final int getPosition()
    {
        // The stored value is cast to Integer and unboxed, so a null attribute throws
        // NullPointerException and a non-Integer value throws ClassCastException; the other
        // getters behave the same.
        Object value = getProperty(2600);
        return (Integer) value;
    }

    public final void setPosition(int value)
    {
        setProperty(2600, value);
    }

    @Override
    public final int getSize()
    {
        Object value = getProperty(2630);
        return (Integer) value;
    }

    @Override
    public final void setSize(int value)
    {
        setProperty(2630, value);
    }

    @Override
    public final int getWidth()
    {
        Object value = getProperty(2620);
        return (Integer) value;
    }

    @Override
    public final void setWidth(int value)
    {
        setProperty(2620, value);
    }

    @Override
    public final int getAlignment()
    {
        Object value = getProperty(2610);
        return (Integer) value;
    }

    @Override
    public final void setAlignment(int value)
    {
        setProperty(2610, value);
    }

    private Object getProperty(int key)
    {
        return field.getAttribute(key);
    }

    private void setProperty(int key, Object value)
    {
        field.setAttribute(key, value);
    }

    private AttributeSource field;

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final int getLocation()
    {
        return getPosition();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public final void setLocation(int value)
    {
        setPosition(value);
    }
}
