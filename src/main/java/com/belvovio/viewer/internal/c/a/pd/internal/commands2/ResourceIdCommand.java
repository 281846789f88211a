/*
 * Parses and returns a numeric id from a "&n#W" escape. compose makes no call on the composer, so
 * the value only reaches toString, getValue and the measureString result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands2;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class ResourceIdCommand extends EscapeCommand {
    public static final String CODE = "&nW";
    public static final String CODE_TEMPLATE = "&n#W";
    private int value = 0;

    @Override
    public int measureString(String text) {
        // "&n5W" stores and returns 5; an empty parameter throws NumberFormatException.
        value = Integer.parseInt(text.substring(2, text.length() - 1));
        return value;
    }

    @Override
    public void compose(PclComposer composer) {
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
