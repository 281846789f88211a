package com.belvovio.viewer.internal.c.a.pd.internal.layout6;

import com.belvovio.viewer.internal.c.a.pd.internal.layout9.LineInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

/**
 Settings of a possible break.
 */
public class BreakSettings extends ArgumentException2 {
    private boolean keepTogether;
    private LineInfo target;
    private int level;

    /**
     Creates a new instance of the class for the specified flag, line
     information and level.

     @param allowBreak Break flag.
     @param target Line information.
     @param level Level of the break.
     */
    public BreakSettings(boolean allowBreak, LineInfo target, int level) {
        // The flag is stored as given and is not inverted, so getKeepTogether returns the
        // allowBreak argument exactly as it was passed in.
        keepTogether = allowBreak;
        this.target = target;
        this.level = level;
    }

    public boolean getKeepTogether() {
        return keepTogether;
    }

    public LineInfo getTarget() {
        return target;
    }

    public int getLevel() {
        return level;
    }
}
