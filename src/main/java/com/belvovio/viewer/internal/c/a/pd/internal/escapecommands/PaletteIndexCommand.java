/*
 * Parses a palette index from a command and selects it on the composer's graphics state when the
 * current palette has a color at that index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class PaletteIndexCommand extends TextCommand {
    /**
     * The command's code
     */
    public static final String CODE = "*vI";
    public static final String TEMPLATE = "*v#I";

    private int paletteIndex = -1;

    @Override
    public int measureString(String text) {
        text = text.substring(2, text.length() - 1);
        paletteIndex = Integer.parseInt(text);

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // The bound is read from the palette in effect at compose time, so with an 8-color palette
        // only 0 to 7 are accepted; the unset -1 is skipped.
        if (paletteIndex > -1 && paletteIndex < composer.graphics().getPalette().getColors().length) {
            composer.graphics().setPaletteIndex(paletteIndex);
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        // The integer index is widened to float and written with the four-decimal format.
        String editedVal = formatFloat(paletteIndex, fourDecimalFormat);
        return escapeTag + TEMPLATE.replace("#", editedVal);
    }

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public int getPaletteIndex() {
        return paletteIndex;
    }

    public void setPaletteIndex(int paletteIndex) {
        this.paletteIndex = paletteIndex;
    }
}
