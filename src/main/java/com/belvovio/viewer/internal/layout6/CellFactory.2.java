/*
 * Factory that ignores its context and returns a new Cell5 built with a null argument.
 */
package com.belvovio.viewer.internal.layout6;

class CellFactory implements ValueHelpers.Factory
{
    public final Cell5 createCell(Context parent)
    {
        return new Cell5(null);
    }

    @Override
    public Object create(Context context) {
        return createCell(context);
    }
}
