/*
 * Reads every point-visibility pair left in the current command. read loops until the reader is at
 * its end, each time reading a point and then an enum value, and keeps the pairs in stream order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PointVisibilityArray extends Command {
    private PointVisibility[] entries;

    /**
     * 
     * @description Ctor
     * @param entries
     */
    public PointVisibilityArray(PointVisibility[] entries) {
        super(4, 8);
        // The array is kept by reference, so later changes to the caller's array show through
        // getEntries.
        this.entries = entries;
    }

    /**
     * 
     * @description Entries
     */
    public PointVisibility[] getEntries() {
        return this.entries;
    }

    /**
     * 
     * @description Loads PointVisibilityArray class instance from binary file
     * @param reader IO reader
     * @return PointVisibilityArray instance
     */
    public static PointVisibilityArray read(CommandReader reader) {
        GenericList<PointVisibility> entries = new GenericList<PointVisibility>();
        while (!reader.isAtEnd()) {
            // Java evaluates arguments left to right, so the point is read before the enum, which
            // matches the pair order in the stream.
            entries.addItem(new PointVisibility(reader.readPoint().getValue().copy(), (int) reader.readEnum().getValue()));
        }
        return new PointVisibilityArray(entries.toArray(new PointVisibility[] {}));
    }
}
