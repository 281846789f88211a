/*
 * HeaderedRecord linking an Item header and a Segment config, with a flags integer that can be set
 * but not read through this class.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.core.engine.system.base.ArgumentOutOfRangeException2;

public class Settings extends HeaderedRecord {
    private int flags;
    private Item header;
    private Segment config;

    public final void setFlags(int value) {
        // Only zero passes; any other value throws ArgumentOutOfRangeException2, so flags can only
        // ever hold 0.
        if (value != 0) throw new ArgumentOutOfRangeException2("value");
        this.flags = value;
    }

    public final Item getHeader() {
        return this.header;
    }

    public final void setHeader(Item value) {
        this.header = value;
    }

    public final Segment getConfig() {
        return this.config;
    }

    public final void setConfig(Segment value) {
        this.config = value;
    }
}
