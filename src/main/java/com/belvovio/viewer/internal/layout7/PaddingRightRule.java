/*
 * Handles the padding-right property. Each handler advances the value container, parses the
 * current value into a Measure that starts at 0.0, and applies the result only when assignValue
 * reports success: to a field as right padding, or to a format as right indent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.units.Measure;

final class PaddingRightRule extends AbstractNumericFunction
{
    PaddingRightRule()
    {
        super("padding-right");
    }
    
    @Override
    final void onBlock(final CssValueContainer p, final FieldBegin field) throws Exception
    {
        // Moves past the property to its value before reading it.
        p.advance();
        final CssValue co = p.getCurrentValue();
        final Measure measure = new Measure(0.0);
        final boolean assigned = this.assignValue(co, measure);
        final double value = measure.getValue();
        // When the value cannot be assigned, the field keeps its previous right padding rather
        // than being set to 0.
        if (assigned)
        {
            field.setRightPadding(value);
        }
    }
    
    @Override
    final void onUnit(final CssValueContainer p, final ChartFormat format)
    {
        p.advance();
        final CssValue co = p.getCurrentValue();
        final Measure measure = new Measure(0.0);
        final boolean assigned = this.assignValue(co, measure);
        final double value = measure.getValue();
        // The same success check protects the format's existing right indent from a value that
        // cannot be parsed.
        if (assigned)
        {
            format.setRightIndent(value);
        }
    }
}
