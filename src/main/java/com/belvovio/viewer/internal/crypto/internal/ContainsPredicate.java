/*
 * An expression node that evaluates a collection expression and a value expression, then reports
 * as a boolean whether any element of the resulting iterable equals the value, using
 * ArchiveUtil.areEqual for the comparison. It is never constant and has no default or minimum.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.Iterator;

final class ContainsPredicate implements ExpressionNode
{
    private LineFormat collection;
    private LineFormat value;

    static ExpressionNode of(LineFormat collection, LineFormat value)
    {
        Iterable.class.isAssignableFrom(collection.getReturnType());
        return new ContainsPredicate(collection, value);
    }

    private ContainsPredicate(LineFormat collection, LineFormat value)
    {
        this.collection = collection;
        this.value = value;
    }

    @Override
    public final Object evaluate() throws Exception
    {
        // The value is evaluated before the collection, so any side effects happen in that order.
        // The collection result must be an Iterable, or the cast throws ClassCastException.
        Object valueVal = value.evaluate();
        Iterable collectionVal = (Iterable)collection.evaluate();
        Iterator itemIterator = collectionVal.iterator();

        // The linear scan stops at the first equal element, and an empty collection yields false.
        while (itemIterator.hasNext())
        {
            Object item = itemIterator.next();
            if (ArchiveUtil.areEqual(item, valueVal))
            {
                return boolean.class.isPrimitive() ? (Object)true : (boolean)true;
            }
        }

        return boolean.class.isPrimitive() ? (Object)false : (boolean)false;
    }

    @Override
    public final Class getReturnType()
    {
        return boolean.class;
    }

    @Override
    public final Class getParamType()
    {
        return boolean.class;
    }

    @Override
    public final Object getDefault()
    {
        return null;
    }

    @Override
    public final Object getMinimum()
    {
        return null;
    }

    @Override
    public final boolean isConstant()
    {
        return false;
    }
}
