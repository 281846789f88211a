package com.belvovio.viewer.internal.c.a.t.b.records4;

/**
 * Represents priority configuration.
 */
public class Priority extends SizedRecord {
    private int level;

    //
    //         <summary>
    //             Initializes from raw style data.
    //             </summary>
    //         Parameters:
    //           style:
    //             The style.
    public Priority(StyleBase style) {
        super(style);
    }

    //
    //         <summary>
    //             Gets priority level.
    //             </summary>
    public final int getLevel() {
        return level;
    }

    //
    //         <summary>
    //             Sets priority level.
    //             </summary>
    public final void setLevel(int value) {
        // Any int is stored. There is no range check, and nothing ties the level to the flags.
        level = (value);
    }
}
