/*
 * Parses a data type number from an image data command and, for type 8 only, hands the command's
 * bytes to PaletteFactory, which reads limits into the composer's graphics state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.escapecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PaletteFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * Image data command.
 */
public class ImageDataCommand extends TextCommand {
    /**
     * The command's code
     */
    public static final String CODE = "*iW";

    public static final String TEMPLATE = "*i#W";

    private int dataType = -1;

    @Override
    public int measureString(String text) {
        text = text.substring(2, text.length() - 1);
        dataType = Integer.parseInt(text);
        // Returns the parsed number instead of 0, as the font ID commands here also do.
        return dataType;
    }

    @Override
    public void compose(PclComposer composer) {
        // Any other type, including the unset -1, leaves the graphics state untouched.
        if (dataType == 8) {
            PaletteFactory.readLimits(getBytes(), composer.graphics());
        }
    }

    /**
     * Returns string representation.
     */
    @Override
    public String toString() {
        return escapeTag + TEMPLATE.replace("#", String.valueOf(dataType));
    }

    /**
     * Gets the command name.
     */
    @Override
    public String getName() {
        return CODE;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
