/*
 * Represents the AD command as a DrawCommand that is never visible and formats itself through the
 * inherited formatCommand helper.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

public class AddCommand extends DrawCommand {
    @Override
    public String getText() {
        return "AD";
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public String toString() {
        return super.formatCommand("AD");
    }

}
