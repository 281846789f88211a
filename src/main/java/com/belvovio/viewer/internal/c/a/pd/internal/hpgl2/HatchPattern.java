package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PclHatchPattern;

/**
 * Represents HPGL2 hatch pattern.
 */
public class HatchPattern extends RasterPattern {

    /**
     * Initializes a new instance of the HatchPattern class
     */
    public HatchPattern() {
        // Every constructor passes PCL_CROSS_HATCH_PATTERN as the fill kind. The hatch style is
        // carried only by patternId.
        super(FillPattern2.PCL_CROSS_HATCH_PATTERN);
    }

    /**
     * Initializes a new instance of the HatchPattern class
     */
    public HatchPattern(int patternId) {
        super(FillPattern2.PCL_CROSS_HATCH_PATTERN, patternId);
    }

    /**
     * Initializes a new instance of the HatchPattern class
     */
    public HatchPattern(int colorDepth, int width, int height) {
        super(FillPattern2.PCL_CROSS_HATCH_PATTERN, colorDepth, width, height);
    }

    /**
     * Initializes a new instance of the HatchPattern class
     */
    public HatchPattern(int colorDepth, int width, int height, byte[] pixelData) {
        super(FillPattern2.PCL_CROSS_HATCH_PATTERN, colorDepth, width, height, pixelData);
    }

    /**
     * Converts HatchPattern to Color.
     */
    @Override
    public Color2 toPattern() {
        // Each call builds a new Color2 in the Pattern color space. It wraps a PclHatchPattern
        // that carries this pattern's pixel data, origin, angle, PCL object and clipped flag.
        Color2 color = new Color2();
        color.setColorSpaceType(ColorSpaceType.Pattern);
        PclHatchPattern hatchPattern = new PclHatchPattern(colorDepth, width, height, pixelData);
        hatchPattern.setX(origin.x);
        hatchPattern.setY(origin.y);
        hatchPattern.setAngle(angle);
        hatchPattern.setPclObject(pclObject);
        hatchPattern.setClipped(clipped);
        color.setPattern(hatchPattern);

        return color;
    }
}
