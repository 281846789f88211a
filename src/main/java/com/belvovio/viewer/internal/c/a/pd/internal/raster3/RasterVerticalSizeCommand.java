/*
 * Handles the *c#V escape by setting the vertical size of the composer's rectangle from a height
 * in decipoints. Unlike the horizontal size command, it leaves the rectangle's position unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

/**
 * Raster vertical size command (*cV)
 */
public class RasterVerticalSizeCommand extends TextCommand {

    public final static String NAME = "*cV";
    public final static String FORMAT = "*c#V";

    private float height;

    public RasterVerticalSizeCommand() {
        super();
    }

    @Override
    public int measureString(String command) {
        // A decimal part is allowed, so "*c360.5V" gives 360.5.
        height = Float.parseFloat(command.substring(2, command.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Heights of 0 or less, or of 32768 and more, leave the rectangle as it was.
        if (height > 0 && height < 32768) {
            composer.getRectangle().setVerticalSize(PCLCalculator.fromDecipoints(height));
        }
    }

    @Override
    public String toString() {
        // The number is written by the inherited formatFloat with fourDecimalFormat.
        String heightString = formatFloat(height, fourDecimalFormat);
        return TextCommand.ESCAPE_PREFIX + FORMAT.replace("#", heightString);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }
}
