/*
 * A map from integer codes to SizedNode entries that can optionally time its own reads and writes.
 * getEntry and tryGetEntry run the base lookup between the read timer's start and stop, and
 * setEntry does the same with the write timer. Each timer is created on the first timed call and
 * keeps adding time across calls, while a counter counts the timed operations that finished.
 * printStats reports these totals, and only when timing was enabled at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Stopwatch;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class EqtbCache extends Dictionary3<Integer, SizedNode> {
    private boolean enabled = false;
    private int readCount = 0;
    private int writeCount = 0;
    private Stopwatch readTimer = null;
    private Stopwatch writeTimer = null;

    EqtbCache() {
        this(false);
    }

    /**
     * The flag is fixed here and has no setter, so a cache built with the no-argument constructor
     * never times anything and printStats prints nothing.
     */
    EqtbCache(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Retrieves the entry stored under the given code, timing the read when enabled.
     */
    public SizedNode getEntry(int code) {
        startReadTimer();
        SizedNode n = super.get_Item(code);
        stopReadTimer();
        return n;
    }

    public void setEntry(int code, SizedNode value) {
        startWriteTimer();
        super.set_Item(code, value);
        stopWriteTimer();
    }

    /**
     * node is a one-element out array; its slot is filled by the base tryGetValue, and the
     * returned flag reports whether the code was found.
     */
    public boolean tryGetEntry(int code, SizedNode[] node) {
        startReadTimer();
        boolean f = super.tryGetValue(code, node);
        stopReadTimer();
        return f;
    }

    private void startReadTimer() {
        if (!enabled) {
            return;
        }

        // The timer is created lazily, so a disabled cache never allocates one.
        if (readTimer == null) {
            readTimer = new Stopwatch();
        }

        readTimer.start();
    }

    private void stopReadTimer() {
        if (!enabled) {
            return;
        }

        // This relies on startReadTimer having run first in the same call, so readCount counts
        // finished reads, failed tryGetEntry lookups included.
        readTimer.stop();
        ++readCount;
    }

    private void startWriteTimer() {
        if (!enabled) {
            return;
        }

        if (writeTimer == null) {
            writeTimer = new Stopwatch();
        }

        writeTimer.start();
    }

    private void stopWriteTimer() {
        if (!enabled) {
            return;
        }

        writeTimer.stop();
        ++writeCount;
    }

    private float getReadSeconds() {
        // Gives zero when no timed read has ever happened.
        return readTimer == null ? 0 : (float) readTimer.getElapsed().getTotalSeconds();
    }

    private float getWriteSeconds() {
        return writeTimer == null ? 0 : (float) writeTimer.getElapsed().getTotalSeconds();
    }

    void printStats() {
        if (!enabled) {
            return;
        }

        System.out.println(StringHelper.format("Read EQTB {0} times at total {1} s.", readCount, getReadSeconds()));
        System.out.println(StringHelper.format("Written EQTB {0} times at total {1} s.", writeCount, getWriteSeconds()));
        System.out.println(StringHelper.format("Entries in EQTB: {0}.", size()));
    }
}
