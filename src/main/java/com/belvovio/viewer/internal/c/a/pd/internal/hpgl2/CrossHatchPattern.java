package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclRadialFill;

public class CrossHatchPattern extends HatchBrush2
{

    /**
     * Initializes a new instance of the <see cref="CrossHatchPattern"/> class.
     */
    public CrossHatchPattern()
    {
        super(FillPattern2.CROSS_HATCH);
    }

    /**
     * Initializes a new instance of the <see cref="CrossHatchPattern"/> class.
     *            The spacing between lines
     *            The distance from the origin to the first line
     */
    public CrossHatchPattern(float spacing, float offset)
    {
        super(FillPattern2.CROSS_HATCH);
        
        this.spacing = spacing;
        this.offset = offset;
    }

    /**
     * Initializes a new instance of the <see cref="CrossHatchPattern"/> class.
     *            The spacing between lines
     *            The distance from the origin to the first line
     *            The scale factor
     */
    public CrossHatchPattern(float spacing, float offset, float scaleFactor)
    {
        super(FillPattern2.CROSS_HATCH);
        
        this.spacing = spacing;
        this.offset = offset;
        this.scaleFactor = scaleFactor;
    }

    @Override
    public Color2 toPattern()
    {
        Color2 pclPattern = new Color2();
        pclPattern.setColorSpace(ColorSpaceType.Pattern);

        PclRadialFill pclFill = new PclRadialFill(spacing, offset, scaleFactor);

        // Initialize the rest of the pattern
        pclFill.setOriginX(origin.x);
        pclFill.setOriginY(origin.y);
        pclFill.setScaleFactor(scaleFactor);
        pclFill.setPclObject(pclObject);

        pclPattern.setPattern(pclFill);

        return pclPattern;
    }
}
