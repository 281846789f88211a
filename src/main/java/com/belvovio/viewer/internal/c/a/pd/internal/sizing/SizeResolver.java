/*
 * Fills in a box's width and height when either is unset. It tries, in order, the intrinsic size,
 * then the intrinsic ratio applied to the other dimension, and finally a default of 300 by 150
 * pixels converted to points at the device resolution. When isDelegate is true, each method gets
 * the other dimension by calling its partner with isDelegate true; otherwise it reads the
 * context's current width or height.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sizing;

import com.belvovio.viewer.internal.c.a.pd.internal.boxmodel.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.values.LengthFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.render5.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.resolvers.Resolver;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.ComputedStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UnitConverter;

// Value type 9 marks a length that is not set.
public class SizeResolver extends Resolver {

    @Override
    public Border resolveHeightValue(RenderContext2 context, Border width, Border height, boolean isDelegate) {
        // The context settings must be a ComputedStyle, or the cast throws.
        ComputedStyle computedStyle = (ComputedStyle) context.getSettings();
        // With both sides unset, a known intrinsic height wins before the ratio is tried.
        if (height.getType() == 9 && width.getType() == 9 && computedStyle.getIntrinsicHeight().getType() != 9) {
            return computedStyle.getIntrinsicHeight();
        }

        if (height.getType() == 9 && computedStyle.getIntrinsicRatio().getType() != 9) {
            // Height is width divided by the ratio: a width of 200pt with ratio 2 gives 100pt.
            return LengthFactory.create((isDelegate ?
                    resolveWidthValue(context, width, height, true).toPoints(context.getUnitContext()) :
                    context.getWidth().toPoints(context.getUnitContext()))
                    / computedStyle.getIntrinsicRatio().toNumber(context.getUnitContext()));
        }

        if (height.getType() == 9 && computedStyle.getIntrinsicHeight().getType() != 9) {
            return computedStyle.getIntrinsicHeight();
        }

        if (height.getType() == 9)
            return LengthFactory.create(UnitConverter.pixelsToPoints2(150.0, context.getSettings().getDevice().getResolution()), "pt");

        return height;
    }

    @Override
    public Border resolveWidthValue(RenderContext2 context, Border width, Border height, boolean isDelegate) {
        ComputedStyle computedStyle = (ComputedStyle) context.getSettings();

        if (width.getType() == 9 && height.getType() == 9 && computedStyle.getIntrinsicWidth().getType() != 9) {
            return computedStyle.getIntrinsicWidth();
        }

        // Example: both sides are unset, there is no intrinsic width, the intrinsic height is
        // 100pt and the ratio is 2. The delegated height call returns the 100pt at its first
        // check, so the width is 200pt.
        if (width.getType() == 9 && height.getType() == 9 && computedStyle.getIntrinsicWidth().getType() == 9 &&
                computedStyle.getIntrinsicHeight().getType() != 9 && computedStyle.getIntrinsicRatio().getType() != 9 || width.getType() == 9 &&
                height.getType() != 9 && computedStyle.getIntrinsicRatio().getType() != 9) {
            return LengthFactory.create((isDelegate ?
                    resolveHeightValue(context, width, height, true).toPoints(context.getUnitContext()) :
                    context.getHeight().toPoints(context.getUnitContext()))
                    * computedStyle.getIntrinsicRatio().toNumber(context.getUnitContext()));
        }

        if (width.getType() == 9 && height.getType() == 9 &&
                computedStyle.getIntrinsicRatio().getType() != 9 &&
                computedStyle.getIntrinsicHeight().getType() == 9 &&
                computedStyle.getIntrinsicWidth().getType() == 9) {
            // Only a ratio is known, so the box takes the available width, wrapped as points.
            return LengthFactory.create(context.getAvailableWidth(), "pt");
        }

        if (width.getType() == 9 && computedStyle.getIntrinsicWidth().getType() != 9)
            return computedStyle.getIntrinsicWidth();

        if (width.getType() == 9)
            return LengthFactory.create(UnitConverter.pixelsToPoints2(300.0, context.getSettings().getDevice().getResolution()), "pt");

        return width;
    }
}
