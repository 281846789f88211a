// Stand-in for an absent class of the bundled engine: HTML export options of a message.
package com.belvovio.viewer.internal.mime;

/**
 * HTML export options.
 */
public class HtmlSaveOptions {
    private int flags;

    /** Sets the flags (1 writes the header lines). */
    public void setFlags(final int flags) {
        this.flags = flags;
    }

    /** The flags. */
    public int getFlags() {
        return this.flags;
    }
}
