/*
 * Abstract font data origin: opens a stream and reports availability.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.io7.Stream2;

public abstract class FontSource2 {
    public abstract Stream2 openStream();

    public abstract boolean isAvailable();
}
