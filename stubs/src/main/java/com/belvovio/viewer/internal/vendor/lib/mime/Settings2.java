// Stand-in for an absent class of the bundled engine: settings of the Lotus Notes storage reader.
package com.belvovio.viewer.internal.vendor.lib.mime;

/**
 * Storage reader settings.
 */
public class Settings2 {
    private int maxMessages = Integer.MAX_VALUE;

    /** The largest number of messages read. */
    public int getMaxMessages() {
        return this.maxMessages;
    }
}
