/*
 * Reads an integer paper-source value between the two-character prefix and the final letter and
 * keeps it for getValue and for toString, which prints it in the "&l#S" pattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pcl.positioning;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

public class PaperSource extends TextCommand {
    public final static String CODE = "&lS";
    public final static String CODE_PATTERN = "&l#S";
    private int value;

    @Override
    public int parse(String pclText) {
        // A decimal or empty value makes Integer.parseInt throw NumberFormatException, which
        // leaves parse.
        value = Integer.parseInt(pclText.substring(2, pclText.length() - 1));
        if (value > 0) {}
        return 0;
    }

    @Override
    public void compose(PclComposer pcl) {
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
