/*
 * Parses a clip-mode escape whose numeric parameter picks one action on the composer's graphics
 * state, and compose replays that action. measureString must run before compose: value starts at
 * -1, which matches no case, so an unparsed instance does nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class ClipModeCommand extends EscapeCommand {
    public static final String CODE = "*cS";
    public static final String CODE_TEMPLATE = "*c#S";
    private int value = -1;

    @Override
    public int measureString(String text) {
        // Strips the two-character prefix and the final letter, so "*c5S" gives "5". "*cS" gives
        // an empty string, which is read as 0 rather than passed to parseInt.
        String param = text.substring(2, text.length() - 1);
        if (param.length() == 0) {
            value = 0;
        } else {
            value = Integer.parseInt(param);
        }
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Value 3, negatives and any number other than 0, 1, 2, 4 and 5 fall to default and leave
        // the graphics state unchanged.
        switch (value) {
            case 0:
                composer.getGraphicsState().reset();
                break;
            case 1:
                composer.getGraphicsState().setFillEnabled(false);
                break;
            case 2:
                composer.getGraphicsState().useDefaults();
                break;
            case 4:
                composer.getGraphicsState().setTransparent(false);
                break;
            case 5:
                composer.getGraphicsState().setTransparent(true);
                break;
            default:
        }
    }

    @Override
    public String toString() {
        return TextCommand.escapeTag
                + CODE_TEMPLATE.replace("#", String.valueOf(value));
    }

    @Override
    public String getName() {
        return CODE;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
