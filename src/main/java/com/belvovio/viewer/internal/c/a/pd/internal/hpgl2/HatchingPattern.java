package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclLinearFill;

public class HatchingPattern extends HatchBrush2
{

    /**
     * Initializes a new instance of the <see cref="HatchingPattern"/> class.
     */
    public HatchingPattern()
    {
        super(FillPattern2.HATCHING);
    }

    /**
     * Initializes a new instance of the <see cref="HatchingPattern"/> class.
     *            The spacing between lines
     *            The distance from the origin to the first line
     */
    public HatchingPattern(float spacing, float offset)
    {
        super(FillPattern2.HATCHING);
        
        this.spacing = spacing;
        this.offset = offset;
    }

    /**
     * Initializes a new instance of the <see cref="HatchingPattern"/> class.
     *            The spacing between lines
     *            The distance from the origin to the first line
     *            The scale factor
     */
    public HatchingPattern(float spacing, float offset, float scaleFactor)
    {
        super(FillPattern2.HATCHING);
        
        this.spacing = spacing;
        this.offset = offset;
        this.scaleFactor = scaleFactor;
    }

    @Override
    public Color2 toPattern()
    {
        Color2 pclPattern = new Color2();
        pclPattern.setColorSpace(ColorSpaceType.Pattern);

        PclLinearFill pclFill = new PclLinearFill(spacing, offset, scaleFactor);

        // Initialize the rest of the pattern
        pclFill.setOriginX(origin.x);
        pclFill.setOriginY(origin.y);
        pclFill.setPclObject(pclObject);

        pclPattern.setPattern(pclFill);

        return pclPattern;
    }
}
