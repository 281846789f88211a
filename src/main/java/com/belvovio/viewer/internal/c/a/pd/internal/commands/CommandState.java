/*
 * Holds integer codes for a command's lifecycle, registered with EnumBase under display names. The
 * private constructor keeps this a holder of constants, and commands store the raw int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.commands;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class CommandState extends EnumBase {
    public static final int INITIALIZATION = 0;
    public static final int RUNNING = 1;
    public static final int FINISHED = 2;
    public static final int FAILED = 3;

    static {
        register(new EnumBuilder(CommandState.class, Integer.class) {
            {
                addValue("Initialization", INITIALIZATION);
                addValue("Running", RUNNING);
                addValue("Finished", FINISHED);
                addValue("Failed", FAILED);
            }
        });
    }

    private CommandState() {
    }
}
