/*
 * Parses a raster mode number from a command and, for modes -3, 1 and 3, replaces the composer's
 * palette with one that PaletteFactory builds for that mode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Raster mode command. Sets the composer's palette for the given mode.
 */
public class RasterCommand extends TextCommand {

    /**
     * The command's code
     */
    public static final String CODE = "*rU";
    public static final String TEMPLATE = "*r#U";

    private int mode = -1;

    @Override
    public int measureString(String text) {
        // Removes the two leading characters and the trailing letter, so "*r-3U" leaves "-3",
        // which parses as a negative int.
        text = text.substring(2, text.length() - 1);
        mode = Integer.parseInt(text);

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Each accepted mode goes through the same factory call with the mode itself; any other
        // value, including the unset -1, keeps the current palette.
        if (mode == -3) {
            composer.setPalette(PaletteFactory.createPalette(mode));
        } else if (mode == 1) {
            composer.setPalette(PaletteFactory.createPalette(mode));
        } else if (mode == 3) {
            composer.setPalette(PaletteFactory.createPalette(mode));
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        return TextCommand.escapeTag + TEMPLATE.replace("#", String.valueOf(mode));
    }

    @Override
    public String getName() {
        return CODE;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
