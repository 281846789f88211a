/*
 * Parses a fill escape and, for parameter 6 only, copies a paint object from the composer into the
 * graphics state; other values parse but have no effect. value starts at -1, so compose before
 * measureString changes nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;

public class FillCommand extends EscapeCommand {
    public static final String CODE = "*cF";
    public static final String CODE_TEMPLATE = "*c#F";
    private int value = -1;

    @Override
    public int measureString(String text) {
        String param = text.substring(2, text.length() - 1);
        value = Integer.parseInt(param);
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // The brush is fetched by the composer's current paint index before the switch, even when
        // the value will not use it. For 6 it is stored under the graphics state's own paint
        // index, which can be a different slot.
        PaintObject brush = composer.getPaintObject(composer.getCurrentPaintIndex());
        switch (value) {
            case 6:
                composer.getGraphicsState().setPaintObject(composer.getGraphicsState().getPaintIndex(), brush);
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
