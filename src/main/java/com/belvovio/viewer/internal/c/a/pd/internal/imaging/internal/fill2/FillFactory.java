/*
 * Builds a fill settings object from the painter's kind: the color, gradient and pattern kinds
 * each yield a new default instance, and any other kind throws ArgumentException2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.StrokePainter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerInfoResource;

public final class FillFactory 
{
    private FillFactory()
    {
    }

    public static FillSettings createFill(StrokePainter entity, LayerInfoResource layer)
    {
        // Every call builds a fresh object, and the painter's kind is the only thing read from it.
        switch (entity.getKind())
        {
            case FillType.COLOR:
                return ColorFill.create();
            case FillType.GRADIENT:
            	return new GradientFillSettings();
            case FillType.PATTERN:
                return PatternFill.create();
        }
        throw new ArgumentException2("Unsupported Fill Entity");
    }
}
