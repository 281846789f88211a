/*
 * Supplies shaped glyph states for a text run. It shapes the text with the stored opener, then
 * shifts each state when gldia has a skew whose tangent is not zero. The shift adds the tangent
 * times the scale to the state's offset.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ChainProvider;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;

final class TextShapingChainProvider implements ChainProvider
{
    private TableOpener opener;

    public TextShapingChainProvider(TableOpener opener)
    {
        this.opener = opener;
    }

    @Override
    public final DefaultState[] getChain(String text, ClipPath gldia, boolean rightToLeft) throws Exception
    {
        DefaultState[] shapings = TextShaperHelper.shapeText(text, gldia, rightToLeft, opener);

        adjustShapes(gldia, shapings);

        return shapings;
    }

    /**
     * Returns early, leaving the array as shaped, when there is no skew or its tangent counts as
     * zero for DoubleComparer. Example: a tangent of 0.5 and a scale of 2 raise each offset by
     * 1.0.
     */
    private static void adjustShapes(ClipPath gldia, DefaultState[] shapings)
    {
        if (!gldia.hasSkew())
        {
            return;
        }

        float angle;

        if (DoubleComparer.isZero(angle = MathUtil.tan(gldia.getSkew())))
        {
            return;
        }

        for (int i = 0; i < shapings.length; i++)
        {
            DefaultState shaping;
            float newYPos;

            shaping = shapings[i];
            newYPos = shaping.getOffset(gldia.getFont().getSize(), gldia.getScale()) + angle * gldia.getScale();

            // Entries are replaced in place, so getChain returns the same array with the adjusted
            // states.
            shapings[i] = ArchiveUtil.withOffset(gldia, shaping, newYPos);
        }
    }
}
