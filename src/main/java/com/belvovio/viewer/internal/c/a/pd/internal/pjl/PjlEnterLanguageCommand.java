/*
 * Holds the language named in a PJL ENTER LANGUAGE line, which is parsed and printed back but has
 * no effect when composing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pjl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

/**
 * PJL command - ENTER LANGUAGE
 */
public class PjlEnterLanguageCommand extends TextCommand {

    public final static String NAME = "ENTER";
    public final static String FORMAT = "@PJL ENTER LANGUAGE=#";

    private String language;

    @Override
    public int measureString(String command) {
        int equivalentIndex = command.indexOf('=');
        // Keeps the trimmed text after the first '=', so "@PJL ENTER LANGUAGE = PCL" gives "PCL".
        // With no '=', indexOf returns -1 and the whole trimmed line is kept.
        language = command.substring(equivalentIndex + 1).trim();
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Nothing is needed in compose.
    }

    @Override
    public String toString() {
        // language must be set by measureString or setLanguage first, because String.replace
        // throws NullPointerException when the replacement is null.
        return FORMAT.replace("#", language);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        language = value;
    }
}
