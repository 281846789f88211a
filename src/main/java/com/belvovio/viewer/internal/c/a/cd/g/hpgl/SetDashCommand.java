package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

/**
 * SD command - an item of dashed line selection.
 */
public class SetDashCommand extends DrawCommand {
    @Override
    public String getText() {
        return "SD";
    }

    @Override
    public boolean isDashed() {
        // Overrides DrawCommand so that this command is treated as dashed.
        return true;
    }

    @Override
    public String toString() {
        return super.formatWithName("SD");
    }
}
