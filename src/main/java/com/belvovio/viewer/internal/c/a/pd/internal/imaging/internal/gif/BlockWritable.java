/*
 * Contract for objects that write their own bytes to a Stream2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public interface BlockWritable {
    void write(Stream2 stream);
}
