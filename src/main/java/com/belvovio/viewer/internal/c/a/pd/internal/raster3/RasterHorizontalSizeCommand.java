/*
 * Handles the *c#H escape: it sets a width in decipoints on the composer's rectangle and also
 * places the rectangle at the current cursor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

/**
 * Raster horizontal width command (*cH)
 */
public class RasterHorizontalSizeCommand extends TextCommand {

    public final static String NAME = "*cH";
    public final static String FORMAT = "*c#H";

    private float width;

    public RasterHorizontalSizeCommand() {
        super();
    }

    @Override
    public int measureString(String command) {
        // The value can have a decimal part, so "*c720.5H" gives 720.5.
        width = Float.parseFloat(command.substring(2, command.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Only widths above 0 and below 32768 are converted by PCLCalculator.fromDecipoints and
        // applied.
        if (width > 0 && width < 32768) {
            composer.getRectangle().setHorizontalSize(PCLCalculator.fromDecipoints(width));
        }

        // The rectangle moves to the cursor position even when the width is out of range and was
        // skipped.
        composer.getRectangle().setX(composer.getPageState().getCursorPosition().x);
        composer.getRectangle().setY(composer.getPageState().getCursorPosition().y);
    }

    @Override
    public String toString() {
        // The number is written by the inherited formatFloat with fourDecimalFormat.
        String widthString = formatFloat(width, fourDecimalFormat);
        return TextCommand.ESCAPE_PREFIX + FORMAT.replace("#", widthString);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }
}
