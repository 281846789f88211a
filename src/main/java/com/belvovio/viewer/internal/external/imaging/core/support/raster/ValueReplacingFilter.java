/*
 * Rewrites in place every entry of the source array that equals match or 0 as replacement, then
 * hands the changed array to the wrapped ColorTransform.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ColorTransform;

public class ValueReplacingFilter implements ColorTransform
{
    private final int replacement;
    private final ColorTransform delegate;
    private final int match;

    public ValueReplacingFilter(int match, int replacement, ColorTransform filter)
    {
        this.match = match;
        this.replacement = replacement;
        this.delegate = filter;
    }

    @Override
    public void process(ColorModelSource colorModel, int[] srcData, Point2 srcPos, Point2 dstPos)
    {
        // With match 5 and replacement 9, [5, 0, 7] becomes [9, 9, 7] before the delegate sees it,
        // and the caller's array keeps that change.
        for (int i = 0; i < srcData.length; i++)
        {
            if (srcData[i] == match || srcData[i] == 0)
                srcData[i] = replacement;
        }

        delegate.process(colorModel.getColorModel(), srcData, srcPos.copy(), dstPos.copy());
    }
}
