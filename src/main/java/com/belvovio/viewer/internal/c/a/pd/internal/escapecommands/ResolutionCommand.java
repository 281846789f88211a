/*
 * Parses an index from a command and uses it to pick a HalftoneType for the composer's graphics
 * state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.HalftoneType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Resolution command.
 */
public class ResolutionCommand extends TextCommand {
    /**
     * The command's code
     */
    public static final String CODE = "*tJ";
    public static final String TEMPLATE = "*t#J";
    /**
     * -1 means nothing has been parsed; the lower bound in compose rejects it.
     */
    private int resolutionIndex = -1;

    @Override
    public int measureString(String text) {
        // Drops the two leading characters and the final letter before parsing the rest as an int.
        text = text.substring(2, text.length() - 1);
        resolutionIndex = Integer.parseInt(text);

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Takes the array from HalftoneType.copyValues() on each compose, and its length bounds
        // the index: if it held four entries, 3 would pick the last one and 4 would be ignored.
        HalftoneType[] halftones = HalftoneType.copyValues();
        if (resolutionIndex > -1 && resolutionIndex < halftones.length) {
            composer.graphics().setHalftone(halftones[resolutionIndex]);
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        return escapeTag + TEMPLATE.replace("#", String.valueOf(resolutionIndex));
    }

    @Override
    public String getName() {
        return CODE;
    }

    public int getResolutionIndex() {
        return resolutionIndex;
    }

    public void setResolutionIndex(int resolutionIndex) {
        this.resolutionIndex = resolutionIndex;
    }
}
