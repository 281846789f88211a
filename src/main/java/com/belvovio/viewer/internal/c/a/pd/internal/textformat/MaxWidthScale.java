/*
 * Scaler that takes its value from the largest line height among the context's text runs, and
 * multiplies both that measurement and each transform component by one factor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Distance;
import com.belvovio.viewer.internal.c.a.pd.internal.layout13.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout13.Transform;

public class MaxWidthScale implements Scaler
{
    private Distance factor = Distance.fromUnits(1);

    @Override
    public double measure(TextRenderContext context)
    {
        // Starts at 0, so an empty run list, or runs whose line heights are all zero or negative,
        // give 0. Example: line heights of 12 and 18 with a factor of 1.5 return 27.
        double maxWidth = 0;
        for (TextRun textRun : context.getItems())
        {
            if (maxWidth < textRun.getProperties().getLineHeight().getRadians())
            {
                maxWidth = textRun.getProperties().getLineHeight().getRadians();
            }
        }
        return maxWidth * getFactor().toDouble();
    }

    @Override
    public Transform transform(Transform source)
    {
        // All three components are scaled alike, so Z is not pinned to the measured value as it is
        // in FixedScale.
        Spacing dest = new Spacing();
        dest.setX(source.getX() * getFactor().toDouble());
        dest.setY(source.getY() * getFactor().toDouble());
        dest.setZ(source.getZ() * getFactor().toDouble());

        return dest;
    }

    public Distance getFactor()
    {
        return factor;
    }

    public void setFactor(Distance value)
    {
        factor = value;
    }
}
