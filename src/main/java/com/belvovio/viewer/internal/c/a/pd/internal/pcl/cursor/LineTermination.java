/*
 * Reads an integer line-termination mode, passes it to the composer only when it lies between 0
 * and 3, and prints it back in the "&k#G" pattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.cursor;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class LineTermination extends TextCommand {
    public final static String CODE = "&kG";
    public final static String CODE_PATTERN = "&k#G";

    /**
     * -1 means not given, and compose skips it.
     */
    private int value = -1;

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
        // The last argument is the text length minus three, which is 1 for "&k2G", the size of the
        // digit run between the prefix and the final letter.
        String stringvalue = StringHelper.substring(pclText, 2,
            pclText.length() - 1 - 2);
        value = IntParser.parse(stringvalue);
        return 0;
    }

    @Override
    public void compose(PclComposer pcl) {
        if (value > -1 && value < 4)
            pcl.setLineTermination(value);
    }

    public String toString() {
        return StringHelper.concat(new String[]{escapeTag, StringHelper.replace(CODE_PATTERN, "#", IntParser.format(value))});
    }
}
