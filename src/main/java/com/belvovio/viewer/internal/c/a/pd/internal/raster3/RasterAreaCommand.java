/*
 * Handles the *c#A escape by turning a size given in dots into the horizontal size of the
 * composer's rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

/**
 * Raster area command (*cA)
 */
public class RasterAreaCommand extends TextCommand {

    public final static String NAME = "*cA";
    public final static String FORMAT = "*c#A";

    private int area;

    public RasterAreaCommand() {
        super();
    }

    @Override
    public int measureString(String command) {
        // "*c300A" gives 300, and non-integer text throws NumberFormatException.
        area = Integer.parseInt(command.substring(2, command.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Only sizes 1 through 32767 are applied. The page resolution is cast to int, which drops
        // any fraction, before PCLCalculator.fromDots converts the dot count.
        if (area > 0 && area < 32768) {
            composer.getRectangle().setHorizontalSize(PCLCalculator.fromDots(area, (int) composer.getPageState().getResolution()));
        }
    }

    @Override
    public String toString() {
        return TextCommand.ESCAPE_PREFIX + FORMAT.replace("#", String.valueOf(area));
    }

    @Override
    public String getName() {
        return NAME;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int value) {
        area = value;
    }
}
