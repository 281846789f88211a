/*
 * Reads an integer print-direction value and passes it to the composer only when it is 0, 1 or 2;
 * toString prints it back in the "&a#G" pattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.positioning;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class PrintDirection extends TextCommand {
    public final static String CODE = "&aG";
    public final static String CODE_PATTERN = "&a#G";
    private int value;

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

    @Override
    public int parse(String pclText) {
        // The last argument is the text length minus three, which is 1 for "&a2G", the size of the
        // digits between the prefix and the final letter.
        value = IntParser.parse(StringHelper.substring(pclText, 2,
            pclText.length() - 1 - 2));
        if (value > 0) {}
        return 0;
    }

    @Override
    public void compose(PclComposer pcl) {
        // Any other value, negatives included, is not passed on to the composer.
        if (value > -1 && value < 3)
            pcl.setPrintDirection(value);
    }

    public String toString() {
        return StringHelper.concat(new String[]{escapeTag, StringHelper.replace(CODE_PATTERN, "#", IntParser.format(value))});
    }
}
