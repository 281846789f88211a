/*
 * Parses, applies and prints the macro control escape &f#X, whose number selects one action on the
 * document composer's macros. measureString stores the action code, compose maps it to a composer
 * or macro manager call, and toString puts the code back into FORMAT. Actions 4, 8, 9 and 10 act
 * on the macro manager's current id, so a macro id command must be composed first for them to
 * reach the intended macro.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.macro;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclDocumentComposer;

/**
 * Macro control command (&fX)
 */
public class MacroControlCommand extends TextCommand {

    public final static String NAME = "&fX";
    public final static String FORMAT = "&f#X";

    /**
     * Action code, which is 0 until it is parsed or set.
     */
    private int action;

    @Override
    public String getName() {
        return NAME;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int value) {
        action = value;
    }

    @Override
    public int measureString(String command) {

        // A three-character command such as "&fX" carries no number and is taken as action 0.
        if (command.length() == 3) {
            action = 0;
        } else {
            // The arguments are 2 and the length minus 3, so for "&f12X" (length 5) both are 2.
            action = IntParser.parse(StringHelper.substring(command, 2, command.length() - 1 - 2));
        }

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        // Any composer other than PclDocumentComposer leaves the command without effect.
        if (!(composer instanceof PclDocumentComposer)) {
            return;
        }
        PclDocumentComposer pclComposer = (PclDocumentComposer) composer;

        switch (action) {
            case 0:
                pclComposer.startMacroDefinition();
                break;
            case 1:
                pclComposer.stopMacroDefinition();
                break;
            case 2:
                pclComposer.runMacro(true);
                break;
            case 3:
                pclComposer.runMacro(false);
                break;
            case 4:
                pclComposer.getMacroManager().enableOverlay(pclComposer.getMacroManager().getMacroId());
                break;
            case 5:
                pclComposer.getMacroManager().disableOverlay();
                break;
            case 6:
                pclComposer.getMacroManager().deleteAllMacros();
                break;
            case 7:
                pclComposer.getMacroManager().deleteTemporaryMacros();
                break;
            case 8:
                pclComposer.getMacroManager().deleteMacro(pclComposer.getMacroManager().getMacroId());
                break;
            case 9:
                pclComposer.getMacroManager().setTemporary(pclComposer.getMacroManager().getMacroId(), true);
                break;
            case 10:
                pclComposer.getMacroManager().setTemporary(pclComposer.getMacroManager().getMacroId(), false);
                break;
            default:
                // A parsed code outside 0..10, such as 11, fails here at compose time with
                // NotSupportedException and not while it is parsed.
                throw new NotSupportedException();
        }
    }

    @Override
    public String toString() {
        String actionString = IntParser.format(action);

        // The "#" in FORMAT is replaced by the code, so action 3 prints as "&f3X" after the escape
        // prefix.
        String command = StringHelper.replace(FORMAT, "#", actionString);
        return StringHelper.concat(new String[]{TextCommand.ESCAPE_PREFIX, command});
    }
}
