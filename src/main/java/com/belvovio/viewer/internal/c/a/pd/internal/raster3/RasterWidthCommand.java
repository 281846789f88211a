/*
 * Handles the *c#B escape, where the dot count kept in width is stored as the vertical size of the
 * composer's rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

/**
 * Raster width command (*cB)
 */
public class RasterWidthCommand extends TextCommand {

    public final static String NAME = "*cB";
    public final static String FORMAT = "*c#B";

    private int width;

    public RasterWidthCommand() {
        super();
    }

    @Override
    public int measureString(String command) {
        // Only a whole number is accepted, so "*c300B" gives 300 while "*c300.5B" throws
        // NumberFormatException.
        width = Integer.parseInt(command.substring(2, command.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Values 1 through 32767 are converted by PCLCalculator.fromDots at the page resolution,
        // which is cast to int first, and other values are ignored.
        if (width > 0 && width < 32768) {
            composer.getRectangle().setVerticalSize(PCLCalculator.fromDots(width, (int) composer.getPageState().getResolution()));
        }
    }

    @Override
    public String toString() {
        return TextCommand.ESCAPE_PREFIX + FORMAT.replace("#", String.valueOf(width));
    }

    @Override
    public String getName() {
        return NAME;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }
}
