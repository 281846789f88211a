/*
 * Computes a length property and handles relative steps specially. Values of type 71 or 132 walk
 * up past FIRST_RELATIVE_SIZE and SECOND_RELATIVE_SIZE identifiers to a concrete ancestor size.
 * That size is snapped to the nearest step of a geometric series from 12000, and the step is then
 * multiplied or divided by 1.2. convert attaches the declared value as the source of each result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styleresolve;

import com.belvovio.viewer.internal.c.a.pd.internal.converters2.LengthConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.linebreak.ConverterPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class FontSizeResolver extends LengthConverter {

    /**
     * Start of the step series searched by nearestFontSize.
     */
    private static final int DEFAULT_SIZE = 12000;
    private static final double SCALE_FACTOR = 1.2;

    public FontSizeResolver(int propertyId) {
        super(propertyId);
    }

    @Override
    public ComputedValue convert(StyleNode style, CSSValue declared, ConverterPolicy policy) {
        ComputedValue parent = super.convert(style, declared, policy);
        // The superclass result is changed in place before being returned.
        parent.setSource(declared);
        return parent;
    }

    @Override
    protected ComputedValue convertComputed(ComputedValue parent, StyleNode style) {
        if (parent.getValueType() != 71 && parent.getValueType() != 132) {
            return super.convertComputed(parent, style);
        } else {
            StyleNode context = style;
            ComputedValue parentValue;

            // While the inherited value is still a relative-size identifier, context moves to its
            // parent and the value is read again, stopping at the first concrete ancestor value.
            for (parentValue = context.resolveFromAncestors(this.propertyKey); CSSValue.op_Equality(parentValue.getIdentifier(), CSSKeywords.CssIdentifiers.FIRST_RELATIVE_SIZE) || CSSValue.op_Equality(parentValue.getIdentifier(), CSSKeywords.CssIdentifiers.SECOND_RELATIVE_SIZE); parentValue = context.resolveFromAncestors(this.propertyKey)) {
                context = context.getParent();
            }

            int fontSize = this.nearestFontSize(parentValue.getValueObject().getIntValue());
            // Type 71 scales up and type 132 scales down. Example: a snapped size of 12000 gives
            // 14400 for type 71 and 10000 for type 132.
            return parent.getValueType() == 71 ? LengthFactory.of(MathHelper.round((double) fontSize * 1.2D)) : LengthFactory.of(MathHelper.round((double) fontSize / 1.2D));
        }
    }

    // Steps from the default size by the scale factor until the given size is passed, then returns the closer step.
    private int nearestFontSize(int parentSize) {
        double scale = SCALE_FACTOR;
        int size = DEFAULT_SIZE;
        // Below the start size the series shrinks by 1/1.2, and at or above it grows by 1.2. A
        // parentSize of exactly 12000 ends on 12000, because the first step, 14400, is already
        // past it.
        if (parentSize < size) {
            scale = 1.0D / SCALE_FACTOR;
        }

        int newSize = TypeHelper.roundToDigits(MathHelper.round((double) size * scale), 14);

        // The loop stops once the step passes parentSize in the current direction, or when
        // rounding no longer changes the step, which keeps it finite.
        while ((scale < 1.0D && newSize > parentSize || scale > 1.0D && newSize < parentSize) && newSize != size) {
            size = newSize;
            newSize = TypeHelper.roundToDigits(MathHelper.round((double) size * scale), 14);
        }

        // Ties go to the earlier step. Example: with size 14400 and newSize 17280 around 15000,
        // the differences 600 and 2280 select 14400.
        return MathHelper.abs(size - parentSize) <= MathHelper.abs(parentSize - newSize) ? size : newSize;
    }
}
