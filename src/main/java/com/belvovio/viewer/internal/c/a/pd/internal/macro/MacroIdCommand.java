/*
 * Parses, applies and prints the &f#Y escape that chooses the current macro id. compose writes the
 * id into a PclDocumentComposer's macro manager, where the macro control actions that follow read
 * it, and other composers ignore it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.macro;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclDocumentComposer;

/**
 * Macro ID command (&fY)
 */
public class MacroIdCommand extends TextCommand {

    public final static String NAME = "&fY";
    public final static String FORMAT = "&f#Y";

    private int macroId;

    @Override
    public String getName() {
        return NAME;
    }

    public int getMacroId() {
        return macroId;
    }

    public void setMacroId(int value) {
        macroId = value;
    }

    @Override
    public int measureString(String command) {
        // The arguments are 2 and the length minus 3, so for "&f7Y" they are 2 and 1.
        macroId = IntParser.parse(StringHelper.substring(command, 2, command.length() - 1 - 2));
        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        if (!(composer instanceof PclDocumentComposer)) {
            return;
        }
        PclDocumentComposer pclComposer = (PclDocumentComposer) composer;

        // No range check is made here, unlike the combined &f command, so any parsed value becomes
        // the current id.
        pclComposer.getMacroManager().setMacroId(macroId);
    }

    @Override
    public String toString() {
        String macroIdString = IntParser.format(macroId);

        // An id of 7 prints as "&f7Y" after the escape prefix.
        String command = StringHelper.replace(FORMAT, "#", macroIdString);
        return StringHelper.concat(new String[]{TextCommand.ESCAPE_PREFIX, command});
    }
}
