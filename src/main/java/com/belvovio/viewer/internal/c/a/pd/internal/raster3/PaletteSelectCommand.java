/*
 * Handles the *c#P escape, which picks one of the FillType values for the composer by its index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.FillType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Palette select command (*cP)
 */
public class PaletteSelectCommand extends TextCommand {

    public final static String NAME = "*cP";
    public final static String FORMAT = "*c#P";

    private int index;

    public PaletteSelectCommand() {
        super();
    }

    @Override
    public int measureString(String command) {
        // The number sits between the "*c" prefix and the final letter, so "*c2P" gives 2.
        index = Integer.parseInt(command.substring(2, command.length() - 1));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Only indexes 0 through 5 are applied, so "*c2P" selects the third FillType value. Any
        // other index leaves the fill type unchanged.
        if (index >= 0 && index < 6) {
            composer.setFillType(FillType.getValues()[index]);
        }
    }

    @Override
    public String toString() {
        return TextCommand.ESCAPE_PREFIX + FORMAT.replace("#", String.valueOf(index));
    }

    @Override
    public String getName() {
        return NAME;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }
}
