/*
 * An AlignmentRule whose applyStyle does nothing, leaving the style unchanged.
 */
package com.belvovio.viewer.internal.layout7;

final class EmptyStyleHandler extends AlignmentRule
{
    @Override
    protected final void applyStyle(final TableStyleOptions tableStyleOptions, final ItemList8 list) {
    }
}
