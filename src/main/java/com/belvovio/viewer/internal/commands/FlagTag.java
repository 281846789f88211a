/*
 * Reads a number from the command text into flagValue and, on execute, turns the host's flag on
 * when that number is zero or more. toString writes the number back into the "&d#D" template after
 * emptyText.
 */
package com.belvovio.viewer.internal.commands;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class FlagTag extends SignedCommand {
    /**
     * Starts at -1, which execute rejects, so a tag that was never parsed changes nothing.
     */
    private int flagValue = -1;

    @Override
    public String getCode() {
        return "&dD";
    }

    @Override
    public int parse(String args) {
        try {
            this.flagValue = IntFormatter.parse(
                    Strings.substring(args, 2, args.length() - 1 - 2));
        } catch (FormatException2 ex) {
            // a malformed value counts as 0
            this.flagValue = 0;
        }

        return 0;
    }

    @Override
    public void execute(ContentHost host) {
        // A parse failure stores 0, so malformed input still turns the flag on. Nothing in this
        // class sets the flag back to false.
        if (this.flagValue > -1) {
            host.setFlagEnabled(true);
        }

    }

    @Override
    public String toString() {
        return Strings.concatAll(new String[]{emptyText, Strings.replace("&d#D", "#", IntFormatter.format(this.flagValue))});
    }
}
