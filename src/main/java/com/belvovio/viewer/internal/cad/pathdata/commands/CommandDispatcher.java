/*
 * Picks the next path command by taking one command letter from the front of the path data and
 * installing the matching command object as the parser's current step. The parser's loop then runs
 * that command, and each drawing command finishes by installing a fresh CommandDispatcher, so
 * parsing alternates between dispatch and drawing until EndCommand is installed.
 */
package com.belvovio.viewer.internal.cad.pathdata.commands;

import com.belvovio.viewer.internal.exceptions2.d_2;

public class CommandDispatcher implements com.belvovio.viewer.internal.c.a.cd.g.fD.b {
    /**
     * The case comments below pair each case number with the letter at that position in this list;
     * uppercase letters choose absolute commands and lowercase letters choose relative ones.
     */
    private static final com.belvovio.viewer.internal.c.a.cd.g.dh.f commandLetters;

    static {
        commandLetters = new com.belvovio.viewer.internal.c.a.cd.g.dh.f("Z", "z", "M", "m", "L", "l", "H", "h", "V", "v", "A", "a");
    }

    @Override
    public final boolean a() {
        // False keeps the parser's loop running, so the chosen command gets its turn on the next
        // pass.
        return false;
    }

    @Override
    public final void a(com.belvovio.viewer.internal.c.a.cd.g.fD.a xamlPathConverter, String[] pathData,
            com.belvovio.viewer.internal.c.a.cd.g.lX.j[] result) {
        if (xamlPathConverter == null) {
            throw new d_2("xamlPathConverter");
        }


        // The parser returns the command name and stores the shortened text back in pathData[0],
        // so the chosen command reads its numbers from what follows the letter.
        String commandName = xamlPathConverter.a(pathData);
        switch (commandLetters.a(commandName)) {
            case 0:
            case 1: {
                // "z"
                xamlPathConverter.a(new ClosePathCommand());
                break;
            }

            case 2: {
                // "M"
                xamlPathConverter.a(new AbsoluteMoveTo());
                break;
            }

            case 3: {
                // "m"
                xamlPathConverter.a(new RelativeMoveTo());
                break;
            }

            case 4: {
                // "L"
                xamlPathConverter.a(new AbsolutePolyLine());
                break;
            }

            case 5: {
                // "l"
                xamlPathConverter.a(new RelativePolyLine());
                break;
            }

            case 6: {
                // "H"
                xamlPathConverter.a(new HorizontalLineToCommand());
                break;
            }

            case 7: {
                // "h"
                xamlPathConverter.a(new RelativeHorizontalLineToCommand());
                break;
            }

            case 8: {
                // "V"
                xamlPathConverter.a(new AbsoluteVerticalLine());
                break;
            }

            case 9: {
                // "v"
                xamlPathConverter.a(new RelativeVerticalLine());
                break;
            }

            case 10: {
                // "A"
                xamlPathConverter.a(new AbsoluteArcCommand());
                break;
            }

            case 11: {
                // "a"
                xamlPathConverter.a(new RelativeArcCommand());
                break;
            }

            // Any name without a case installs EndCommand, so an unknown letter ends parsing
            // without an error and the path built so far is returned.
            default: {
                xamlPathConverter.a(new EndCommand());
                break;
            }

        }
    }
}
