package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclPercentPattern;

public class ShadingPattern extends RasterPattern
{
    
    private int shadeSteps = 100;

    /**
     * Initializes a new instance of the <see cref="ShadingPattern"/> class.
     */
    public ShadingPattern()
    {
        super(FillPattern2.SHADING);
    }

    /**
     * Initializes a new instance of the <see cref="ShadingPattern"/> class.
     *            The # of shading steps
     */
    public ShadingPattern(int shadeSteps)
    {
        super(FillPattern2.SHADING);
        
        this.shadeSteps = shadeSteps;
    }

    /**
     * Initializes a new instance of the <see cref="ShadingPattern"/> class.
     *            The # of shading steps
     *            The number of bits per pixel
     */
    public ShadingPattern(int shadeSteps, int colorDepth)
    {
        super(FillPattern2.SHADING, colorDepth);
        
        this.shadeSteps = shadeSteps;
    }

    
    public int getShadeSteps()
    {
        return shadeSteps;
    }

    
    public void setShadeSteps(int shadeSteps)
    {
        this.shadeSteps = shadeSteps;
    }

    @Override
    public Color2 toPattern()
    {
        Color2 pclPattern = new Color2();
        pclPattern.setColorSpace(ColorSpaceType.Pattern);

        // An inverted shading takes the pattern of a new SolidBrush2
        if (inverted)
        {
            return new SolidBrush2().toPattern();
        }
        else if (pixelData == null)
        {
            return null;
        }

        // Wrapper class for the pattern
        PclPercentPattern shadePattern = new PclPercentPattern(shadeSteps, width, height, pixelData);

        // Configure the pattern.
        shadePattern.setOriginX(origin.x);
        shadePattern.setOriginY(origin.y);
        shadePattern.setAngle(angle);
        shadePattern.setPclObject(pclObject);
        shadePattern.setClipped(clipped);

        // Set the pattern
        pclPattern.setPattern(shadePattern);

        return pclPattern;
    }
}
