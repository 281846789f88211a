/*
 * Hands ValueHelpers.Factory a new ItemRecord on every create call; the context argument is
 * ignored.
 */
package com.belvovio.viewer.internal.layout6;

class DefaultItemFactory implements ValueHelpers.Factory
{
    public final ItemRecord createRecord(Context context)
    {
        return new ItemRecord();
    }

    @Override
    public Object create(Context context)
    {
        return createRecord(context);
    }
}
