/*
 * Keeps two pools of reusable parsers, one per parser type, each guarded by its own lock object.
 * Acquiring takes a pooled parser or builds a new one. Releasing resets the parser with initialize
 * and enqueues it, so callers must stop using a parser once it is released.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.eps;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections2.CircularBuffer;

public final class EpsPools {
    public static final CircularBuffer<EpsParser> parserPool = new CircularBuffer<EpsParser>();
    public static final CircularBuffer<EpsParser2> parser2Pool = new CircularBuffer<EpsParser2>();
    public static final Object parserLock = new Object();
    public static final Object parser2Lock = new Object();

    public static EpsParser acquireParser() {
        synchronized (parserLock) {
            if (parserPool.size() > 0) {
                return parserPool.dequeue();
            }
        }
        // Construction happens outside the lock, so building a parser never blocks other callers
        // of the pool.
        return new EpsParser();
    }

    public static EpsParser2 acquireParser2() {
        synchronized (parser2Lock) {
            if (parser2Pool.size() > 0) {
                return parser2Pool.dequeue();
            }
        }
        return new EpsParser2();
    }

    public static void releaseParser(EpsParser eps) {
        synchronized (parserLock) {
            // The reset runs under the lock, before the parser becomes visible to other acquirers.
            eps.initialize();
            parserPool.enqueue(eps);
        }
    }

    public static void releaseParser2(EpsParser2 eps) {
        synchronized (parser2Lock) {
            eps.initialize();
            parser2Pool.enqueue(eps);
        }
    }

    private EpsPools() {
    }
}
