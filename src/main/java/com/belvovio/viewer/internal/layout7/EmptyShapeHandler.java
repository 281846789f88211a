/*
 * Style rule whose applyStyle does nothing, so the token stays unchanged.
 */
package com.belvovio.viewer.internal.layout7;

final class EmptyShapeHandler extends StyleRule
{
    @Override
    protected final void applyStyle(TableStyleOptions tcl, StringToken l)
    {
    }
}
