/*
 * Pushes or pops the composer's saved cursor position according to one integer parameter: 0
 * pushes, and any other value pops.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class CursorStack extends ParameterizedCommand {
    public final static String CODE = "&fS";
    public final static String CODE_PATTERN = "&f#S";
    private int value = 0;

    @Override
    public int parse(String pclText) {
        // Keeps the text between the two-character prefix and the final letter, so "&f1S" gives
        // "1"; an empty middle, as in "&fS", leaves value at 0 and so pushes.
        String data = pclText.substring(2, pclText.length() - 1);
        if (data.length() > 0) {
            value = Integer.parseInt(data);
        }
        return 0;
    }

    @Override
    public void compose(PclComposer pcl) {
        if (value == 0) {
            pcl.pushCursor();
        } else {
            try {
                pcl.popCursor();
            } catch (IndexOutOfBoundsException ignore) {
                // a pop without a matching push is ignored
            }
        }
    }

    public String toString() {
        return escapeTag + CODE_PATTERN.replace("#", String.valueOf(value));
    }

    @Override
    public String getCode() {
        return CODE;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
